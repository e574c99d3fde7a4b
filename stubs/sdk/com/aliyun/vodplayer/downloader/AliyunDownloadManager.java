/*
 * Unlike the Aliyun VOD SDK, whose download manager fetches the video from the VOD service and
 * stores it, this stub contacts no server and downloads no media: preparing builds a single info
 * locally, and starting writes a few lines of text describing the media to the save path, in four
 * timed steps on a worker thread.
 */
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.aliyun.vodplayer.media.AliyunVidSts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Aliyun VOD SDK's download manager (no registry serves that SDK), one per
 * process. Preparing a vid gives one media info in the asked quality (else "LD") and format (else
 * "mp4"), with title, duration and cover read from the play auth. Adding gives it its file in the
 * configured download directory; starting writes there a small file, the media's description as
 * "key=value" lines, in four pieces, reporting start, progress and completion. At most maxNums run
 * at once; the others wait. Every event goes to every listener on the main thread. Adding or
 * starting the same media again does nothing.
 */
public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadInfoListener> listeners = new ArrayList<>();
    private final Map<String, AliyunDownloadMediaInfo> medias = new HashMap<>();
    private final List<AliyunDownloadMediaInfo> waiting = new ArrayList<>();
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    private AliyunRefreshPlayAuthCallback refreshCallback;
    private int running;

    private interface Event {
        void send(AliyunDownloadInfoListener l);
    }

    private AliyunDownloadManager() {
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void addDownloadInfoListener(AliyunDownloadInfoListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDownloadInfoListener(AliyunDownloadInfoListener listener) {
        listeners.remove(listener);
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        refreshCallback = callback;
    }

    public void prepareDownloadMedia(AliyunPlayAuth auth) {
        prepare(auth.getVid(), auth.getQuality(), auth.getFormat(), auth.getTitle(), auth.getDuration(), auth.getCoverUrl());
    }

    public void prepareDownloadMedia(AliyunVidSts vidSts) {
        prepare(vidSts.getVid(), null, null, vidSts.getTitle(), 0, null);
    }

    private void prepare(String vid, String quality, String format, String title, long duration, String cover) {
        String q = quality == null ? "LD" : quality;
        String f = format == null ? "mp4" : format;
        AliyunDownloadMediaInfo info = medias.get(vid + "/" + q + "/" + f);
        if (info == null) {
            info = new AliyunDownloadMediaInfo();
            info.vid = vid;
            info.quality = q;
            info.format = f;
            info.title = title == null ? vid : title;
            info.duration = duration;
            info.coverUrl = cover;
            info.size = content(info).length;
            // The size is the byte length of that short text, not of any video, so sizeStr shows a
            // tiny figure such as 0.00M.
            info.sizeStr = String.format(Locale.US, "%.2fM", info.size / 1048576.0);
            info.status = AliyunDownloadMediaInfo.Status.Prepare;
            medias.put(vid + "/" + q + "/" + f, info);
        }
        final List<AliyunDownloadMediaInfo> infos = new ArrayList<>();
        infos.add(info);
        dispatch(l -> l.onPrepared(infos));
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (info.savePath == null) {
            info.savePath = new File(config.downloadDir, info.vid + "_" + info.quality + "." + info.format).getAbsolutePath();
        }
    }

    public void startDownloadMedia(final AliyunDownloadMediaInfo info) {
        AliyunDownloadMediaInfo.Status s = info.status;
        if (s == AliyunDownloadMediaInfo.Status.Start || s == AliyunDownloadMediaInfo.Status.Wait
                || s == AliyunDownloadMediaInfo.Status.Complete) {
            return;
        }
        if (info.savePath == null) {
            fail(info, 1, "media not added");
            return;
        }
        // Here the refresh callback only decides whether the start goes ahead: a null auth fails
        // it with code 2, and any auth it returns is otherwise unused.
        if (refreshCallback != null && refreshCallback.refreshPlayAuth(info.vid, info.quality, info.format, info.title, false) == null) {
            fail(info, 2, "no play auth");
            return;
        }
        if (running >= config.maxNums) {
            info.status = AliyunDownloadMediaInfo.Status.Wait;
            waiting.add(info);
            dispatch(l -> l.onWait(info));
            return;
        }
        run(info);
    }

    public void stopDownloadMedia(final AliyunDownloadMediaInfo info) {
        boolean wasRunning = info.status == AliyunDownloadMediaInfo.Status.Start;
        if (!wasRunning && info.status != AliyunDownloadMediaInfo.Status.Wait) {
            return;
        }
        waiting.remove(info);
        dispatch(l -> l.onStop(info));
        if (wasRunning) {
            finish(info, AliyunDownloadMediaInfo.Status.Stop);
        } else {
            info.status = AliyunDownloadMediaInfo.Status.Stop;
        }
    }

    public void stopDownloadMedias(List<AliyunDownloadMediaInfo> infos) {
        for (AliyunDownloadMediaInfo info : new ArrayList<>(infos)) {
            stopDownloadMedia(info);
        }
    }

    private void run(final AliyunDownloadMediaInfo info) {
        running++;
        info.status = AliyunDownloadMediaInfo.Status.Start;
        info.progress = 0;
        dispatch(l -> l.onStart(info));
        new Thread(() -> write(info)).start();
    }

    /** Worker thread: writes the file in four pieces, handing each step to the main thread. */
    private void write(final AliyunDownloadMediaInfo info) {
        byte[] data = content(info);
        try (OutputStream out = new FileOutputStream(info.savePath)) {
            for (int i = 1; i <= 4; i++) {
                Thread.sleep(250);
                if (info.status != AliyunDownloadMediaInfo.Status.Start) {
                    return;
                }
                int from = (i - 1) * data.length / 4;
                out.write(data, from, i * data.length / 4 - from);
                out.flush();
                final int percent = i * 25;
                main.post(() -> {
                    if (info.status == AliyunDownloadMediaInfo.Status.Start) {
                        info.progress = percent;
                        send(l -> l.onProgress(info, percent));
                    }
                });
            }
        } catch (final Exception e) {
            main.post(() -> {
                if (info.status == AliyunDownloadMediaInfo.Status.Start) {
                    finish(info, AliyunDownloadMediaInfo.Status.Error);
                    send(l -> l.onError(info, 3, e.toString(), ""));
                }
            });
            return;
        }
        main.post(() -> {
            if (info.status == AliyunDownloadMediaInfo.Status.Start) {
                finish(info, AliyunDownloadMediaInfo.Status.Complete);
                send(l -> l.onCompletion(info));
            }
        });
    }

    private void finish(AliyunDownloadMediaInfo info, AliyunDownloadMediaInfo.Status status) {
        info.status = status;
        running--;
        if (!waiting.isEmpty()) {
            run(waiting.remove(0));
        }
    }

    private void fail(final AliyunDownloadMediaInfo info, final int code, final String msg) {
        info.status = AliyunDownloadMediaInfo.Status.Error;
        dispatch(l -> l.onError(info, code, msg, ""));
    }

    private static byte[] content(AliyunDownloadMediaInfo info) {
        String text = "vid=" + info.vid + "\ntitle=" + info.title + "\nquality=" + info.quality
                + "\nformat=" + info.format + "\nduration=" + info.duration + "\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private void dispatch(final Event event) {
        main.post(() -> send(event));
    }

    private void send(Event event) {
        for (AliyunDownloadInfoListener l : new ArrayList<>(listeners)) {
            event.send(l);
        }
    }
}
