package com.selviro.aliyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.LinearLayout;

import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.selviro.aliyun.more.SpeedValue;
import com.selviro.aliyun.view.AliyunScreenMode;
import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The player and downloader stand-ins (stubs/sdk) through the app's player view: a vid is
 * prepared, downloaded into a file and played back from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliyunPlayerStandInTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Records every event, and checks that each arrives on the main thread. */
    private static class Recorder implements AliyunDownloadInfoListener {
        final List<String> events = new ArrayList<>();
        AliyunDownloadMediaInfo prepared;

        private void add(String e) {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            events.add(e);
        }

        public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
            prepared = infos.get(0);
            add("prepared");
        }

        public void onStart(AliyunDownloadMediaInfo info) {
            add("start");
        }

        public void onProgress(AliyunDownloadMediaInfo info, int percent) {
            add("progress " + percent);
        }

        public void onStop(AliyunDownloadMediaInfo info) {
            add("stop");
        }

        public void onCompletion(AliyunDownloadMediaInfo info) {
            add("completion");
        }

        public void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId) {
            add("error " + msg);
        }

        public void onWait(AliyunDownloadMediaInfo info) {
            add("wait");
        }

        public void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index) {
            add("m3u8");
        }
    }

    private static AliyunPlayAuth auth(String vid, String title, int seconds) {
        String meta = "{\"VideoMeta\":{\"VideoId\":\"" + vid + "\",\"Title\":\"" + title + "\",\"Duration\":" + seconds + "}}";
        AliyunPlayAuth.AliyunPlayAuthBuilder b = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        b.setVid(vid);
        b.setPlayAuth(Base64.encodeToString(meta.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        b.setQuality("LD");
        return b.build();
    }

    private static void idleUntil(List<String> events, String last) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(last); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void downloadThenPlayTheFile() throws Exception {
        AliyunDownloadManager manager = AliyunDownloadManager.getInstance(Robolectric.setupActivity(Activity.class));
        AliyunDownloadConfig config = new AliyunDownloadConfig();
        config.setDownloadDir(dir.getRoot().getAbsolutePath());
        config.setMaxNums(2);
        manager.setDownloadConfig(config);
        Recorder one = new Recorder();
        Recorder two = new Recorder();
        manager.addDownloadInfoListener(one);
        manager.addDownloadInfoListener(two);

        manager.prepareDownloadMedia(auth("v1", "第一课", 3));
        shadowOf(Looper.getMainLooper()).idle();
        AliyunDownloadMediaInfo info = one.prepared;
        assertNotNull(info);
        assertEquals("第一课", info.getTitle());
        assertEquals(3, info.getDuration());

        manager.addDownloadMedia(info);
        manager.addDownloadMedia(info);
        manager.startDownloadMedia(info);
        manager.startDownloadMedia(info);
        idleUntil(two.events, "completion");

        String[] expected = {"prepared", "start", "progress 25", "progress 50", "progress 75", "progress 100", "completion"};
        for (Recorder r : new Recorder[]{one, two}) {
            assertEquals(java.util.Arrays.asList(expected), r.events);
        }
        File file = new File(info.getSavePath());
        assertEquals(dir.getRoot(), file.getParentFile());
        assertEquals(info.getSize(), file.length());
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("duration=3"));
        assertEquals(AliyunDownloadMediaInfo.Status.Complete, info.getStatus());

        // the app's player view plays the downloaded file: prepared, started, completed after 3 s
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout root = new LinearLayout(activity);
        LinearLayout below = new LinearLayout(activity);
        AliyunVodPlayerView view = new AliyunVodPlayerView(activity);
        root.addView(view, new LinearLayout.LayoutParams(-1, 300));
        root.addView(below);
        activity.setContentView(root);
        view.setCourseL1(below);
        final List<String> played = new ArrayList<>();
        view.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            public void onPrepared() {
                played.add("prepared");
            }
        });
        view.setOnFirstFrameStartListener(new IAliyunVodPlayer.OnFirstFrameStartListener() {
            public void onFirstFrameStart() {
                played.add("started");
            }
        });
        view.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            public void onCompletion() {
                played.add("completed");
            }
        });
        final List<AliyunScreenMode> modes = new ArrayList<>();
        view.setOrientationChangeListener(new AliyunVodPlayerView.OnOrientationChangeListener() {
            public void orientationChange(boolean from, AliyunScreenMode currentMode) {
                modes.add(currentMode);
            }
        });
        view.setAutoPlay(true);
        view.changeSpeed(SpeedValue.Twice);
        AliyunLocalSource.AliyunLocalSourceBuilder b = new AliyunLocalSource.AliyunLocalSourceBuilder();
        b.setSource(info.getSavePath());
        b.setTitle(info.getTitle());
        view.setLocalSource(b.build());
        view.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("prepared", "started"), played);
        shadowOf(Looper.getMainLooper()).idleFor(1400, TimeUnit.MILLISECONDS);
        assertEquals(2, played.size());
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(java.util.Arrays.asList("prepared", "started", "completed"), played);
        assertEquals(2f, view.getCurrentSpeed(), 0f);

        activity.findViewById(R.id.alivc_control_screen).performClick();
        assertEquals(AliyunScreenMode.Full, modes.get(0));
        assertEquals(android.view.View.GONE, below.getVisibility());
    }
}
