/*
 * Walks a user through the "my" tab's learning, course video and progress screens under
 * Robolectric, one journey per test, and checks what each screen shows and starts. The static
 * helpers here are shared with DownloadJobsTest: they expand and click the course tree, wait with
 * idleUntil for adapters and player text that arrive later, force a layout so list rows exist as
 * views, and read saved downloads straight from the greenDAO MediaInfo table. The backend is
 * seeded once for the class, so each test signs in first and works on shared seeded data. Texts
 * are compared through shown, whose output the expected strings show joined by " | ".
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.call;
import static com.selviro.electricalwiring.AppTests.freshBackend;
import static com.selviro.electricalwiring.AppTests.fromMyTab;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.listed;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.open;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.selviro.aliyun.view.AliyunVodPlayerView;
import com.selviro.electricalwiring.activity.CourseVideoActivity;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.activity.MyLearningActivity;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.ProgressActivity;
import com.selviro.electricalwiring.activity.ProgressDetailActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.SafetySupervisionBureauActivityHome;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.bean.MediaInfo;
import com.selviro.greendao.BankDao;
import com.selviro.greendao.MediaInfoDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** Issue 11: course videos, my learning and progress, from the "my" tab as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class CourseVideoJobsTest {

    /**
     * Runs once before any test of the class, so later tests see changes made by earlier ones,
     * such as the handling saved in progressStepRowViewsReusedForOtherStepsShowThoseSteps.
     */
    @BeforeClass
    public static void seeded() {
        freshBackend();
    }

    /** Taps a lesson of the course tree as its row would. */
    static void tapLesson(ExpandableListView tree, int group, int child) {
        // The group is expanded first because getFlatListPosition gives -1 for a child of a
        // collapsed group, and a click at -1 would reach no lesson.
        tree.expandGroup(group);
        // A null view still goes through ExpandableListView's item-click dispatch, which calls its
        // child-click listener as a row tap would; for group 0, child 2 with group 0 open, the
        // flat position is 3 (header at 0, children at 1 to 3).
        tree.performItemClick(null, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Lets the work the click posts run before the caller asserts on the player, a toast or a
        // started screen.
        idle();
    }

    /**
     * Returns a lesson's row without clicking it; the caller must have expanded the group, as
     * unboughtStagesOpenByGradeAndLaterLessonsAskToSignUp does with expandGroup(1), or the flat
     * position is -1 and no row is found.
     */
    static View lesson(ExpandableListView tree, int group, int child) {
        return row(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
    }

    /**
     * Waits for an adapter because group counts and flat positions can't be read before the tree
     * has one.
     */
    static ExpandableListView courseTree(Activity a, int id) {
        ExpandableListView tree = a.findViewById(id);
        idleUntil("course tree", () -> tree.getExpandableListAdapter() != null);
        return tree;
    }

    /** Waits until the player shows the lesson's title and length. */
    static void awaitPlaying(View player, String title, String length) {
        // The title must be followed by " | " so a longer title that merely starts with it doesn't
        // match; the length is the mm:ss text, e.g. "45:52", which appears only once the player
        // knows the video.
        idleUntil("playing " + title, () -> shown(player).contains(title + " | ") && shown(player).contains(length));
    }

    /** A list's row as the screen lays it out, once the list has it. */
    static View row(ListView list, int position) {
        // Waits until the adapter holds more than position rows, e.g. at least 1 for position 0,
        // so laidOut asks for a row that exists.
        idleUntil("row " + position, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return laidOut(list, position);
    }

    static View laidOut(ListView list, int position) {
        // A list that has not been measured and laid out has no child views; 1080 px wide exactly
        // and at most 5000 px tall gives rows room to exist, but a row past that height would not
        // get a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // ListView keeps child views only for rows on screen, so the child index is the position
        // minus the first visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static List<MediaInfo> downloads(String phone) {
        // Filters by the phone column only; tests read get(count - 1) as the newest download.
        return SelviRoApplication.getmDaoSession().getMediaInfoDao().queryBuilder().where(MediaInfoDao.Properties.phone.eq(phone)).list();
    }

    @Test
    public void boughtCourseFromMyLearningPlaysAndItsMoreDialogSetsSpeedLightVolumeAndDownloads() {
        signIn("13800000001");
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        View course = row(learning.findViewById(R.id.my_learning_list), 0);
        // The " |" separators are stripped so the row's texts compare as one course name.
        assertEquals("一级建造师 机电专业", shown(course).replace(" |", ""));
        // The empty-list image stays hidden while the list has a course; compare
        // unboughtStagesOpenByGradeAndLaterLessonsAskToSignUp, where the list is empty and it
        // shows.
        assertEquals(View.GONE, learning.findViewById(R.id.my_learning_img).getVisibility());
        course.performClick();
        // My Learning finishes itself as it opens the course screen.
        assertTrue(learning.isFinishing());
        CourseVideoActivity cva = next(learning, CourseVideoActivity.class);

        ExpandableListView tree = courseTree(cva, R.id.course_expandableListView);
        assertEquals(6, tree.getExpandableListAdapter().getGroupCount());
        assertEquals("建设工程经济", tree.getExpandableListAdapter().getGroup(0));
        tapLesson(tree, 0, 2); // a bought stage (limit 1) opens every lesson
        AliyunVodPlayerView player = cva.findViewById(R.id.video_view);
        awaitPlaying(player, "第3讲 建设工程项目总投资", "45:52");
        assertOverHttps("my/auth");

        player.findViewById(R.id.alivc_control_more).performClick();
        // The latest dialog is the more dialog, since the click just before showed it.
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more.isShowing());
        more.findViewById(R.id.rb_speed_twice).performClick();
        assertEquals(2f, player.getCurrentSpeed(), 0);
        ((SeekBar) more.findViewById(R.id.alivc_more_light)).setProgress(30);
        // Progress 30 of the light bar becomes window brightness 0.3, i.e. progress / 100; the
        // 0.001 tolerance absorbs float rounding.
        assertEquals(0.3f, cva.getWindow().getAttributes().screenBrightness, 0.001);
        AudioManager audio = (AudioManager) cva.getSystemService(Context.AUDIO_SERVICE);
        ((SeekBar) more.findViewById(R.id.alivc_more_voice)).setProgress(60);
        // Volume is set as a percentage of the stream maximum with integer division, e.g. a
        // maximum of 15 gives 60 * 15 / 100 = 9.
        assertEquals(60 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        more.findViewById(R.id.alivc_more_download).performClick();
        assertFalse(more.isShowing());
        // A download counts as done only when the file on disk is as long as the size stored in
        // its row, so a row for a partly written file doesn't pass.
        idleUntil("download", () -> downloads("13800000001").size() == 1
                && new File(downloads("13800000001").get(0).getSavePath()).length() == Long.parseLong(downloads("13800000001").get(0).getSize()));

        MyDownloadActivity mine = fromMyTab(R.id.my_download_ll, MyDownloadActivity.class).get();
        // The third tab of My Downloads is the finished list.
        mine.findViewById(R.id.my_download_ll3).performClick();
        idle();
        View done = row(mine.findViewById(R.id.fragment_down_finish_listiview), 0);
        assertEquals("第3讲 建设工程项目总投资 | 0.0 MB |", shown(done));
    }

    /** How many listeners the app-wide download manager holds. */
    static int listeners() {
        // Reads AliyunDownloadManager's private listeners list by reflection on the app-wide
        // manager, so tests can see whether screens add and remove their listeners; a missing
        // field becomes an IllegalStateException that fails the test.
        try {
            Field field = AliyunDownloadManager.class.getDeclaredField("listeners");
            field.setAccessible(true);
            return ((List<?>) field.get(SelviRoApplication.getDownloadManager())).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void eachDownloadFromTheMoreDialogIsSavedOnceAndTheScreenStopsListeningWhenClosed() {
        signIn("13800000001");
        int before = listeners();
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        row(learning.findViewById(R.id.my_learning_list), 0).performClick();
        // An ActivityController is needed, not just the activity, so the test can drive pause,
        // stop and destroy at the end.
        ActivityController<CourseVideoActivity> screen = open(learning, CourseVideoActivity.class);
        ExpandableListView tree = courseTree(screen.get(), R.id.course_expandableListView);
        AliyunVodPlayerView player = screen.get().findViewById(R.id.video_view);
        // Each entry holds the child index as text, the lesson title and its length.
        String[][] lessons = {{"0", "第1讲 资金的时间价值（免费试看）", "26:02"}, {"3", "第4讲 建设工程定额", "50:02"}};
        for (int i = 0; i < lessons.length; i++) {
            tapLesson(tree, 0, Integer.parseInt(lessons[i][0]));
            awaitPlaying(player, lessons[i][1], lessons[i][2]);
            player.findViewById(R.id.alivc_control_more).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.alivc_more_download).performClick();
            // The lambda can't capture i, which the loop changes, so the count is copied into a
            // variable that is effectively final.
            int count = i + 1;
            // After the first download, row 0 must be complete; after the second, row 1, so each
            // tap saves its own row.
            idleUntil("download " + count, () -> downloads("13800000001").size() >= count
                    && new File(downloads("13800000001").get(count - 1).getSavePath()).length() == Long.parseLong(downloads("13800000001").get(count - 1).getSize()));
        }
        assertEquals(2, downloads("13800000001").size());
        screen.pause().stop().destroy();
        // Equal counts show the course screen removed every listener it added to the shared
        // manager.
        assertEquals(before, listeners());
    }

    @Test
    public void unboughtStagesOpenByGradeAndLaterLessonsAskToSignUp() {
        signIn("13800000003"); // no membership (grade 0), course order unpaid
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        ListView courses = listed(learning, R.id.my_learning_list);
        assertEquals(0, courses.getAdapter().getCount());
        assertEquals(View.VISIBLE, learning.findViewById(R.id.my_learning_img).getVisibility());
        // The banner's first child is taken as the pager, and its first page is tapped.
        ViewGroup pager = (ViewGroup) ((ViewGroup) learning.findViewById(R.id.my_learning_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Modular1Activity signUp = next(learning, Modular1Activity.class);
        signUp.findViewById(R.id.jump_video).performClick();
        CourseVideoActivity cva = next(signUp, CourseVideoActivity.class);

        ExpandableListView tree = courseTree(cva, R.id.course_expandableListView);
        tree.expandGroup(1);
        // Lesson labels: the free trial, a members' trial on lesson 3 and a sign-up prompt on
        // lesson 4.
        assertEquals("第1节 | 第1讲 建设工程项目的组织（免费试看） | 免费试听 |", shown(lesson(tree, 1, 0)));
        assertTrue(shown(lesson(tree, 1, 2)).endsWith("会员试听 |"));
        assertTrue(shown(lesson(tree, 1, 3)).endsWith("立即报名 |"));
        AliyunVodPlayerView player = cva.findViewById(R.id.video_view);
        tapLesson(tree, 1, 0); // free trial
        awaitPlaying(player, "第1讲 建设工程项目的组织（免费试看）", "26:16");
        for (int lesson : new int[]{1, 2}) { // lesson 2: any grade but 0 and 4; lesson 3: grades 3 and 6 only
            // Resetting before each tap makes the assertion read this tap's toast, not one left
            // from the previous lesson.
            ShadowToast.reset();
            tapLesson(tree, 1, lesson);
            assertEquals("请提升会员等级", ShadowToast.getTextOfLatestToast());
        }
        // The refused taps leave the course screen open; only the sign-up lesson finishes it.
        assertFalse(cva.isFinishing());
        tapLesson(tree, 1, 3);
        assertTrue(cva.isFinishing());
        next(cva, Modular1Activity.class);
    }

    @Test
    public void courseScreenTabsQuestionBankOrderShareAndSignUp() {
        signIn("13800000001");
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        row(learning.findViewById(R.id.my_learning_list), 0).performClick();
        CourseVideoActivity cva = next(learning, CourseVideoActivity.class);
        courseTree(cva, R.id.course_expandableListView);

        cva.findViewById(R.id.course_course_introduction).performClick();
        assertEquals(View.VISIBLE, cva.findViewById(R.id.course_introduction_img).getVisibility());
        assertEquals(View.GONE, cva.findViewById(R.id.course_expandableListView).getVisibility());
        cva.findViewById(R.id.course_course_catalogue).performClick();
        assertEquals(View.GONE, cva.findViewById(R.id.course_introduction_img).getVisibility());
        assertEquals(View.VISIBLE, cva.findViewById(R.id.course_expandableListView).getVisibility());

        cva.findViewById(R.id.course_question_bank).performClick();
        next(cva, QuestionBankActivity.class);
        cva.findViewById(R.id.course_course_off_line).performClick();
        started(cva, MyDownloadActivity.class);
        cva.findViewById(R.id.right_ll1).performClick();
        next(cva, MyOrderActivity.class);
        cva.findViewById(R.id.right_ll2).performClick();
        // Without the WeChat package installed, the share button only shows a toast.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Adds a package named com.tencent.mm to Robolectric's package manager, so the next share
        // tap opens the popup instead of the toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        cva.findViewById(R.id.right_ll2).performClick();
        View share = popup();
        share.findViewById(R.id.pop_share_wx).performClick();
        // The defaults passed to getBooleanExtra are the opposite of the expected values, so a
        // missing extra fails the check.
        assertTrue(started(cva, WxShareActivity.class).getBooleanExtra("isWx", false));
        share.findViewById(R.id.pop_share_pyq).performClick();
        assertFalse(started(cva, WxShareActivity.class).getBooleanExtra("isWx", true));

        cva.findViewById(R.id.course_submit_ll).performClick();
        assertTrue(cva.isFinishing());
        next(cva, Modular1Activity.class);
    }

    @Test
    public void myLearningDownloadsANewerQuestionBankAndOpensItsHome() {
        signIn("13800000002"); // bought 高压电工作业, no local bank yet
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        View course = row(learning.findViewById(R.id.my_learning_list), 0);
        assertEquals("高压电工作业 新培 |", shown(course));
        course.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // My Learning finishes once the bank home is opened, which is the point the download has
        // been handled.
        idleUntil("bank home", learning::isFinishing);
        assertFalse(wait.isShowing());
        BankDao banks = SelviRoApplication.getmDaoSession().getBankDao();
        long stored = banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业")).count();
        assertTrue(stored > 0);
        assertEquals("2", banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业")).list().get(0).getVersion());
        Intent open = started(learning, SafetySupervisionBureauActivityHome.class);
        assertEquals("高压电工作业", open.getStringExtra("title"));
        assertEquals("高压电工作业", open.getStringExtra("nextCategory"));

        // the bank is up to date now: the backend says so and the home opens with no download
        MyLearningActivity again = Robolectric.buildActivity(MyLearningActivity.class).setup().get();
        row(again.findViewById(R.id.my_learning_list), 0).performClick();
        idleUntil("bank home", again::isFinishing);
        // The whole bank table is compared with the count for this one category, so the check
        // passes only if no rows of any category were added.
        assertEquals(stored, banks.count());
        next(again, SafetySupervisionBureauActivityHome.class);
    }

    @Test
    public void progressListsRunningAndFinishedHandlingsAndTheDetailTabsListTheirSteps() {
        signIn("13900000001");
        ProgressActivity progress = fromMyTab(R.id.my_company_progress, ProgressActivity.class).get();
        View running = row(progress.findViewById(R.id.progress_processing_list), 0);
        assertEquals("华东电力安装有限公司(承装修试四级承装) | 33% | 起始时间:2024-03-28 | 跟进人员:周工 |", shown(running));
        ListView finished = progress.findViewById(R.id.progress_finish_list);
        assertEquals("华东电力安装有限公司(三级) | 100% | 起始时间:2024-01-15 | 跟进人员:吴工 |", shown(row(finished, 0)));
        assertEquals(1, finished.getAdapter().getCount());

        ListView runningList = progress.findViewById(R.id.progress_processing_list);
        runningList.performItemClick(running, 0, 0);
        ProgressDetailActivity detail = next(progress, ProgressDetailActivity.class);
        assertTrue(shown(detail.getWindow().getDecorView()).contains(
                "承装修试四级承装 | 公司： | 华东电力安装有限公司 | 跟进人员： | 周工 | 起始时间： | 2024-03-28 | 办理进度： | 33% |"));
        ListView base = detail.findViewById(R.id.fragment_base_progress_list);
        // Splits on " | " (the pipe escaped for the regex) and keeps the first field, the step's
        // name.
        assertEquals("签订资质办理服务合同", shown(row(base, 0)).split(" \\| ")[0]);
        assertEquals(6, base.getAdapter().getCount());
        ViewPager tabs = detail.findViewById(R.id.progress_detail_viewpager);
        detail.findViewById(R.id.progress_coll_ll).performClick();
        idle();
        // The document tab's button moves the pager to page 1 and the base tab's button back to
        // page 0.
        assertEquals(1, tabs.getCurrentItem());
        ListView coll = detail.findViewById(R.id.fragment_coll_progress_list);
        assertEquals("营业执照副本扫描件", shown(row(coll, 0)).split(" \\| ")[0]);
        assertEquals(5, coll.getAdapter().getCount());
        detail.findViewById(R.id.progress_base_ll).performClick();
        idle();
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void progressStepRowViewsReusedForOtherStepsShowThoseSteps() {
        signIn("13900000001");
        ProgressDetailActivity detail = progressDetail();
        // base steps 0 and 1 are done (with their time), 2 is in progress, 3 to 5 are not started
        ListView base = detail.findViewById(R.id.fragment_base_progress_list);
        View going = row(base, 2);
        assertEquals("进行中 | 专员审核申报资料 |", shown(base.getAdapter().getView(2, going, base)));
        // The in-progress row's view is reused for done step 0, so any leftover "进行中" text or
        // missing time would show here.
        assertEquals("签订资质办理服务合同 | 2024-03-28 09:00:00 |", shown(base.getAdapter().getView(0, going, base)));
        // documents 0 to 2 are in, 3 is asked for with a reminder, 4 is not started
        detail.findViewById(R.id.progress_coll_ll).performClick();
        idle();
        ListView coll = detail.findViewById(R.id.fragment_coll_progress_list);
        View reminded = row(coll, 3);
        View later = row(coll, 4);
        // The view of the reminded document is rebound to document 0 and its button clicked;
        // shown(reminded) is read afterwards, so the check relies on getView returning the view
        // passed in.
        coll.getAdapter().getView(0, reminded, coll).findViewById(R.id.item_coll_detail_bk).performClick();
        assertEquals("营业执照副本扫描件 | 2024-03-28 09:00:00 |", shown(reminded));
        assertEquals("技术负责人及电工证书 | 2024-03-28 09:00:00 |", shown(coll.getAdapter().getView(1, later, coll)));

        // a new handling: its first step is in progress with a reminder
        call("mainPage/saveSchedule", "phone", "13900000002", "name", "华北电力工程有限公司", "category", "能源局", "profession", "承装修试五级承装");
        signIn("13900000002");
        ListView first = progressDetail().findViewById(R.id.fragment_base_progress_list);
        View step = row(first, 0);
        // The first step's view, which has a reminder, is rebound to step 1 and its button
        // clicked; it must then show the step name alone.
        first.getAdapter().getView(1, step, first).findViewById(R.id.item_base_detail_bk).performClick();
        assertEquals("收集企业及人员资料 |", shown(step));
    }

    /** The detail of the first running handling, opened from 办理进度 of the "my" tab. */
    private static ProgressDetailActivity progressDetail() {
        ProgressActivity progress = fromMyTab(R.id.my_company_progress, ProgressActivity.class).get();
        ListView running = progress.findViewById(R.id.progress_processing_list);
        running.performItemClick(row(running, 0), 0, 0);
        return next(progress, ProgressDetailActivity.class);
    }

    @Test
    public void myLearningTakesTheWaitDialogDownAndSaysSoWhenTheBankCheckOrDownloadFails() {
        signIn("13800000002"); // bought 高压电工作业, no local bank yet
        MyLearningActivity learning = fromMyTab(R.id.my_person_stub_study, MyLearningActivity.class).get();
        View course = row(learning.findViewById(R.id.my_learning_list), 0);
        // the version check fails
        AppTests.backend().failNext("mainPage/checkVersion");
        course.performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        awaitToast("网络异常，请稍后重试");
        assertFalse(wait.isShowing());
        // the check passes, then the download fails
        ShadowToast.reset();
        AppTests.backend().failNext("mainPage/questionDownload");
        course.performClick();
        // A new dialog is read for the second click, since the first was already dismissed.
        Dialog again = ShadowDialog.getLatestDialog();
        awaitToast("网络异常，请稍后重试");
        assertFalse(again.isShowing());
        // Neither failure opened the bank home, so My Learning is still open.
        assertFalse(learning.isFinishing());
    }
}
