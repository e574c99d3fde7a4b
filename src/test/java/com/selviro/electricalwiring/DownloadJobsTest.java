/*
 * Tests the My Downloads screen's all, downloading and finished tabs and the downloaded-video
 * player for one account that has bought every stage, using CourseVideoJobsTest's helpers for the
 * course tree, rows, saved downloads and the download manager's listener count. In the all tab, a
 * lesson tap shows an AlertDialog whose positive button plays the lesson and whose negative button
 * starts a download. The download helper then polls the MediaInfo table until the row count
 * reaches the expected total and the newest file is as long as its stored size. The backend is
 * seeded once for the class, and each test signs in before it opens a screen.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.freshBackend;
import static com.selviro.electricalwiring.AppTests.fromMyTab;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.CourseVideoJobsTest.awaitPlaying;
import static com.selviro.electricalwiring.CourseVideoJobsTest.courseTree;
import static com.selviro.electricalwiring.CourseVideoJobsTest.downloads;
import static com.selviro.electricalwiring.CourseVideoJobsTest.laidOut;
import static com.selviro.electricalwiring.CourseVideoJobsTest.listeners;
import static com.selviro.electricalwiring.CourseVideoJobsTest.row;
import static com.selviro.electricalwiring.CourseVideoJobsTest.tapLesson;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.activity.DownVideoPlayActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.bean.MediaInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** Issue 11: my downloads (all, downloading, finished) and the downloaded-video player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
    private static final String PHONE = "13800000001"; // has bought every stage

    @BeforeClass
    public static void seeded() {
        freshBackend();
    }

    private static MyDownloadActivity myDownloads(String phone) {
        // Sign-in comes first because a guest's tap on the downloads entry only shows a toast, as
        // downloadsNeedASignInAndAllTabRefusesLessonsAboveTheGrade checks.
        signIn(phone);
        return fromMyTab(R.id.my_download_ll, MyDownloadActivity.class).get();
    }

    /** Taps a lesson in "all" and answers the "操作" dialog with 播放 (positive) or 下载 (negative). */
    private static AlertDialog lessonDialog(ExpandableListView tree, int group, int child) {
        // The caller must pick a lesson the account may open; a refused lesson shows a toast and
        // no dialog, which the assertion below would catch.
        tapLesson(tree, group, child);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static boolean complete(MediaInfo m) {
        // File.length gives 0 for a file that doesn't exist, so a missing file doesn't count as
        // complete unless its stored size is "0".
        return new File(m.getSavePath()).length() == Long.parseLong(m.getSize());
    }

    private static void download(ExpandableListView tree, int group, int child, int count) {
        lessonDialog(tree, group, child).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // count is the expected total of rows for the account after this download, so tests call
        // it with 1, then 2.
        idleUntil("download " + count, () -> downloads(PHONE).size() == count && complete(downloads(PHONE).get(count - 1)));
    }

    @Test
    public void allTabPlaysAndDownloadsALessonThatDownloadingAndFinishedShowThenOpenAndDelete() {
        MyDownloadActivity mine = myDownloads(PHONE);
        ExpandableListView tree = courseTree(mine, R.id.download_expandableListView);
        assertEquals(6, tree.getExpandableListAdapter().getGroupCount());
        AlertDialog operate = lessonDialog(tree, 1, 0);
        String texts = shown(operate.getWindow().getDecorView());
        // The shown text is the failure message, so a mismatch prints what the dialog held.
        assertTrue(texts, texts.contains("操作 | 第1讲 建设工程项目的组织（免费试看） |") && texts.contains("下载") && texts.contains("播放"));
        operate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AliyunVodPlayerView allPlayer = mine.findViewById(R.id.down_all_video_view);
        awaitPlaying(allPlayer, "第1讲 建设工程项目的组织（免费试看）", "26:16");
        allPlayer.findViewById(R.id.alivc_control_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_speed_twice).performClick();
        assertEquals(2f, allPlayer.getCurrentSpeed(), 0);

        lessonDialog(tree, 1, 1).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        mine.findViewById(R.id.my_download_ll2).performClick();
        ListView loading = mine.findViewById(R.id.fragment_down_ing_listview);
        // While downloading, the single row reads the title followed by a whole percentage, e.g.
        // "第2讲 施工成本控制 | 40% |".
        idleUntil("progress", () -> loading.getAdapter() != null && loading.getAdapter().getCount() == 1
                && shown(laidOut(loading, 0)).matches("第2讲 施工成本控制 \\| \\d+% \\|"));
        // The row leaves the downloading list once the download completes.
        idleUntil("completion", () -> loading.getAdapter().getCount() == 0);
        List<MediaInfo> saved = downloads(PHONE);
        assertEquals(1, saved.size());
        assertTrue(complete(saved.get(0)));

        mine.findViewById(R.id.my_download_ll3).performClick();
        idle();
        ListView finished = mine.findViewById(R.id.fragment_down_finish_listiview);
        View done = row(finished, 0);
        assertEquals("第2讲 施工成本控制 | 0.0 MB |", shown(done));
        finished.performItemClick(done, 0, 0);
        DownVideoPlayActivity player = next(mine, DownVideoPlayActivity.class);
        // The finished row hands its file's saved path to the player as the "path" extra.
        assertEquals(saved.get(0).getSavePath(), player.getIntent().getStringExtra("path"));
        idleUntil("local play", () -> shown(player.findViewById(R.id.down_video_view)).contains("41:56"));

        // The long-click listener is called directly with the finished row's view and position 0.
        finished.getOnItemLongClickListener().onItemLongClick(finished, done, 0, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(confirm.getWindow().getDecorView()).contains("确认删除第2讲 施工成本控制视频？"));
        press(DialogInterface.BUTTON_NEGATIVE); // 确定
        assertFalse(new File(saved.get(0).getSavePath()).exists());
        assertEquals(0, downloads(PHONE).size());
        assertEquals(0, finished.getAdapter().getCount());
    }

    @Test
    public void downloadedVideoPlayerPlaysTheFileListsThisPhonesFilesAndDeletesAllAsTheCodeHasIt() {
        MyDownloadActivity mine = myDownloads(PHONE);
        ExpandableListView tree = courseTree(mine, R.id.download_expandableListView);
        download(tree, 2, 0, 1);
        download(tree, 2, 1, 2);
        mine.findViewById(R.id.my_download_ll3).performClick();
        idle();
        ListView finished = mine.findViewById(R.id.fragment_down_finish_listiview);
        finished.performItemClick(row(finished, 0), 0, 0);
        DownVideoPlayActivity dva = next(mine, DownVideoPlayActivity.class);
        View player = dva.findViewById(R.id.down_video_view);
        idleUntil("local play", () -> shown(player).contains("26:37"));

        ListView files = dva.findViewById(R.id.down_video_play);
        assertEquals("第1讲 建设工程基本法律知识（免费试看） | 26分37秒 |", shown(row(files, 0)));
        assertEquals("第2讲 施工许可法律制度 | 42分17秒 |", shown(row(files, 1)));
        // Tapping the second file switches the player to that lesson.
        files.performItemClick(row(files, 1), 1, 1);
        awaitPlaying(player, "第2讲 施工许可法律制度", "42:17");

        // the dialog's title and both labels are emptied literals, so it shows no buttons;
        // its hidden "confirm" deletes the external-storage root and every row
        dva.findViewById(R.id.right_ll1).performClick();
        AlertDialog all = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(all.getWindow().getDecorView()).contains("确认删除所有已下载视频？"));
        assertEquals(View.GONE, all.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, all.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        File root = Environment.getExternalStorageDirectory();
        // The saved file lies under the external-storage root, which the delete below removes.
        assertTrue(new File(downloads(PHONE).get(0).getSavePath()).getPath().startsWith(root.getPath()));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(root.exists());
        // The whole MediaInfo table is counted, not just this account's rows.
        assertEquals(0, SelviRoApplication.getmDaoSession().getMediaInfoDao().count());
        assertEquals(0, files.getAdapter().getCount());
    }

    @Test
    public void myDownloadsKeepsOneListenerPerListAndDropsTheDownloadingListsWhenClosed() {
        signIn(PHONE);
        int before = listeners();
        ActivityController<MyDownloadActivity> screen = fromMyTab(R.id.my_download_ll, MyDownloadActivity.class);
        ExpandableListView tree = courseTree(screen.get(), R.id.download_expandableListView);
        download(tree, 2, 2, 1);
        int listening = listeners();
        download(tree, 2, 3, 2);
        // A second download reuses the screen's listeners instead of adding another.
        assertEquals(listening, listeners());
        screen.pause().stop().destroy();
        assertEquals(before + 1, listeners()); // the all list's stays, to save a download that completes later
    }

    @Test
    public void downloadsNeedASignInAndAllTabRefusesLessonsAboveTheGrade() {
        HomeActivity guest = home();
        tab(guest, 3).findViewById(R.id.my_download_ll).performClick();
        awaitToast("请先登录");
        // After the toast, the guest's tap has started no screen.
        started(guest, null);

        MyDownloadActivity mine = myDownloads("13800000002"); // member grade 2, no 一级建造师 stage bought
        ExpandableListView tree = courseTree(mine, R.id.download_expandableListView);
        assertTrue(lessonDialog(tree, 3, 1).isShowing()); // lesson 2: any grade but 0 and 4
        // The dialog is dismissed so the check below can show the refused tap opened no new
        // dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tapLesson(tree, 3, 2); // lesson 3: grades 3 and 6 only
        assertEquals("请提升会员等级", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Lesson 4 opens the sign-up screen instead of the dialog.
        tapLesson(tree, 3, 3);
        next(mine, Modular1Activity.class);
    }
}
