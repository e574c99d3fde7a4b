/*
 * Robolectric tests for the intro pager, the home shell's tab bar and centre popup, and the jobs
 * HomeActivity runs when it starts: automatic login from stored preferences, the update check and
 * APK download, push messages, and exiting on a double back press. Each test builds its activities
 * through Robolectric or the AppTests helpers. It then drains the main looper until the expected
 * state appears, because the backend's answers arrive asynchronously. SpfHelper preferences, the
 * DAO session and the backend carry state from one activity to the next, so the order of steps
 * inside a test matters. The update tests restore the backend's update offer in finally blocks so
 * that later tests see no update.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.backend;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.push;
import static com.selviro.electricalwiring.AppTests.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.IndexActivity;
import com.selviro.electricalwiring.activity.MyExtensionActivity;
import com.selviro.electricalwiring.activity.MyLearningActivity;
import com.selviro.electricalwiring.activity.ProgressActivity;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.FileUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;

/** Issue 8: the intro, the home shell and what HomeActivity does on start. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellJobsTest {

    @BeforeClass
    public static void freshBackend() {
        // The backend is reset only once for the whole class, not before each test, so the tests
        // here share whatever state it holds.
        AppTests.freshBackend();
    }

    /** A person signed in earlier: the stored phone and account type HomeActivity starts with. */
    private static void storedPerson(String phone) {
        SpfHelper.setSpf("phone", phone);
        // "0" marks a personal account; tests that need a company account set "1" themselves after
        // calling this.
        SpfHelper.setSpf("isCompany", "0");
    }

    @Test
    public void introAdvancesByTimerAndSwipeAndATickOnTheLastPageOpensHome() {
        // setup() takes the activity through create, start and resume, so the pager's timer is
        // already running when the test looks at it.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ViewPager pager = index.findViewById(R.id.activity_index_viewpager);
        // Nothing touches the pager before this point, so reaching page 1 shows that the timer
        // moves it on its own.
        idleUntil("the first tick", () -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, index.findViewById(R.id.index_view_ll).getVisibility());
        pager.setCurrentItem(2); // a swipe to the last page
        idle();
        // On the last page the row under the pager is hidden and the down button shown in its
        // place.
        assertEquals(View.GONE, index.findViewById(R.id.index_view_ll).getVisibility());
        assertEquals(View.VISIBLE, index.findViewById(R.id.index_down_btn).getVisibility());
        // Arriving on the last page does not close the intro; only the next tick does, which the
        // following wait checks.
        assertFalse(index.isFinishing());
        idleUntil("the tick on the last page", index::isFinishing);
        next(index, HomeActivity.class);
        // Finishing the intro records the first run, which is why a second launch below finishes
        // at once and forwards straight to HomeActivity.
        assertEquals("1", SpfHelper.getSpf("isfirstlogin"));

        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(again.isFinishing());
        next(again, HomeActivity.class);
    }

    @Test
    public void introPagesComeBackAfterRecreationAndBackEndsItsTimer() throws InterruptedException {
        // recreate() stands for a rotation: the activity is torn down and rebuilt with its saved
        // state.
        ActivityController<IndexActivity> rotated = Robolectric.buildActivity(IndexActivity.class).setup().recreate();
        ViewPager pages = rotated.get().findViewById(R.id.activity_index_viewpager);
        // All three page views are attached again after the rebuild.
        assertEquals(3, pages.getChildCount());
        rotated.pause().stop().destroy();

        ActivityController<IndexActivity> intro = Robolectric.buildActivity(IndexActivity.class).setup();
        ViewPager pager = intro.get().findViewById(R.id.activity_index_viewpager);
        // Back is pressed before the activity is destroyed, so both paths that could stop the
        // timer are exercised.
        intro.get().onBackPressed();
        intro.pause().stop().destroy();
        // Six seconds of real time pass, with the looper drained every 50 ms, so any tick still
        // scheduled would have moved the pager.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
        }
        assertEquals(0, pager.getCurrentItem());
        // Pressing back here started nothing, so HomeActivity was not opened.
        started(intro.get(), null);
    }

    @Test
    public void tabBarOpensTheFourTabsAndTheCentrePopupItsThreeScreens() {
        HomeActivity home = home();
        ViewPager container = home.findViewById(R.id.container);
        int[] tabs = {R.id.llview1, R.id.llview2, R.id.llview3, R.id.llview4};
        int[] texts = {R.id.text1, R.id.text2, R.id.text3, R.id.text4};
        // Walking the tabs from last to first means every click moves away from the page selected
        // before it; tab 0, current at start, is reached last, after a move.
        for (int i = tabs.length - 1; i >= 0; i--) {
            home.findViewById(tabs[i]).performClick();
            idle();
            assertEquals(i, container.getCurrentItem());
            // The selected tab's label takes colour jt_2E9FF6.
            assertEquals(home.getResources().getColor(R.color.jt_2E9FF6), ((TextView) home.findViewById(texts[i])).getCurrentTextColor());
        }

        // entries and screens are paired by index: each popup entry must open the screen at the
        // same position.
        int[] entries = {R.id.pop_progress, R.id.pop_profit, R.id.pop_study};
        Class<?>[] screens = {ProgressActivity.class, MyExtensionActivity.class, MyLearningActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // The popup is reopened on every pass because each tap dismisses it before the screen
            // starts.
            PopupWindow pop = openCentrePopup(home);
            pop.getContentView().findViewById(entries[i]).performClick();
            assertFalse(pop.isShowing());
            next(home, screens[i].asSubclass(Activity.class));
        }

        // a company has no earnings entry: its text is cleared and a tap opens nothing
        SpfHelper.setSpf("isCompany", "1");
        // A fresh HomeActivity is built so that the popup reads the company flag set just above.
        HomeActivity company = home();
        PopupWindow pop = openCentrePopup(company);
        TextView profit = pop.getContentView().findViewById(R.id.pop_profit);
        assertEquals("", profit.getText().toString());
        profit.performClick();
        started(company, null);
    }

    /**
     * Clicks the centre button, drains the looper, and returns the latest PopupWindow the
     * application's shadow recorded, failing if it is not showing.
     */
    private static PopupWindow openCentrePopup(HomeActivity home) {
        home.findViewById(R.id.rel_center).performClick();
        idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    @Test
    public void autoLoginAtStartStoresTheUsersBalancesGradeAndCertification() {
        // The backend's record for this user is read first, so the stored values can be compared
        // with it field by field.
        JSONObject user = backend().user("13800000001");
        storedPerson("13800000001");
        home();
        // A non-empty memberGrade is taken as the sign that the login answer has been stored.
        idleUntil("the automatic login", () -> !SpfHelper.getSpf("memberGrade").isEmpty());
        assertEquals(user.getString("yuan"), SpfHelper.getSpf("yuan"));
        assertEquals(user.getString("selviroCoin"), SpfHelper.getSpf("selviroCoin"));
        assertEquals(user.getJSONObject("memberShip").getString("id"), SpfHelper.getSpf("memberGrade"));
        assertEquals("1", SpfHelper.getSpf("isCertification"));
        // The login request has to go over HTTPS.
        assertOverHttps("login/verification");

        // the backend's refusals are shown: an unknown phone, a person's phone stored as a company
        storedPerson("13100000999");
        home();
        awaitToast("该手机号未注册");
        // A personal account's phone combined with the company flag makes the backend refuse the
        // account type.
        SpfHelper.setSpf("phone", "13800000001");
        SpfHelper.setSpf("isCompany", "1");
        home();
        awaitToast("该手机号是个人账号，请选择个人登录");
    }

    @Test
    public void updateCheckShowsTheDialogOnlyForANewerVersionAndInstallsTheDownloadedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage must be mounted, otherwise there is nowhere for the download to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The number of update checks answered so far is counted before the activity is built, so
        // the wait below sees this activity's own check.
        int checks = backend().answered("android/update.txt");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idleUntil("the update check", () -> backend().answered("android/update.txt") > checks);
        AppTests.settled("android/update.txt"); // and any other screen's check has had its answer
        try {
            // Version 2 is offered with its release notes; the finally block withdraws the offer
            // even if an assertion fails.
            backend().offerUpdate(2, "2.0：新增扫一扫，修复已知问题");
            comeBack(controller); // onStart checks again: first it asks for storage, and the user grants it
            // Request code 101 marks the storage request made on behalf of the update.
            idleUntil("the storage request", () -> shadowOf(home).getLastRequestedPermission().requestCode == 101);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(home).getLastRequestedPermission().requestedPermissions);
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            comeBack(controller); // the next start
            idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // Only the update dialog may be showing at this point.
            assertEquals(1, ShadowDialog.getShownDialogs().size());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // shown() joins the texts it finds with " | ", so the title and the release notes
            // appear as one string.
            assertTrue(AppTests.shown(dialog.getWindow().getDecorView()).contains("发现新版本，是否更新？ | 2.0：新增扫一扫，修复已知问题"));
            // In this dialog the negative button is the one that confirms the download.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
            awaitToast("下载完成");
            // Both the check and the APK download have to go over HTTPS.
            assertOverHttps("android/update.txt", "android/electricalwiring.apk");
        } finally {
            backend().offerUpdate(0, null);
        }
        // The path is built by plain string concatenation, so it matches only if getDiskCacheDir
        // returns a path that already ends with a separator.
        File apk = new File(FileUtils.getDiskCacheDir(app, "") + "electricalwiring.apk");
        // The file on disk holds exactly the body the backend served for the APK.
        assertEquals("stand-in APK", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // no install permission yet: the settings screen asks for it, and on return the file is installed
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        AppTests.freshFileProvider();
        // Returning RESULT_OK from the settings screen makes the activity go on to install the
        // file it downloaded earlier.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at the APK through a content URI from the app's FileProvider
        // authority, not at a file path.
        assertEquals(FileProvider.getUriForFile(app, "com.selviro.electricalwiring.fileprovider", apk), install.getData());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the download's progress dialog
    }

    @Test
    public void aFailedUpdateDownloadTakesItsDialogDownAndSaysSo() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted and the permission granted up front, so the first start goes straight
        // to the update dialog without the permission round.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backend().offerUpdate(2, "2.0：新增扫一扫，修复已知问题");
        // The next request for the APK fails, so the confirmed download ends in the failure path.
        backend().failNext("android/electricalwiring.apk");
        try {
            HomeActivity home = home();
            idleUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
            awaitToast("下载失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the download's progress dialog
            // and back works again
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // The first back press shows the exit hint, so the failed download left nothing that
            // swallows key events.
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        } finally {
            backend().offerUpdate(0, null);
        }
    }

    @Test
    public void aPushMessageIsStoredAndShowsTheMessagesBadge() {
        // Messages are stored under the signed-in phone, which is checked below.
        storedPerson("13100000001");
        HomeActivity home = home();
        View badge = home.findViewById(R.id.home_news_latest_info_count);
        assertEquals(View.GONE, badge.getVisibility());
        // The last argument is the message title that is checked in the database below.
        push("1", "1", "501", "1", "系统通知");
        idleUntil("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // The push is written through the application's DAO session, so it can be read back
        // directly.
        List<JPushEntity> stored = SelviRoApplication.getmDaoSession().getJPushEntityDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals("系统通知", stored.get(0).getTitle());
        assertEquals("13100000001", stored.get(0).getUser());
        // "0" marks the message as not yet viewed, which is what keeps the badge visible.
        assertEquals("0", stored.get(0).getIsview());

        // the next start shows it too, until the messages tab is opened
        HomeActivity again = home();
        View badge2 = again.findViewById(R.id.home_news_latest_info_count);
        assertEquals(View.VISIBLE, badge2.getVisibility());
        // The third tab is the messages tab; opening it hides the badge.
        again.findViewById(R.id.llview3).performClick();
        idle();
        assertEquals(View.GONE, badge2.getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        HomeActivity home = home();
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows a hint and leaves the activity running.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // A security manager that refuses exitVM turns System.exit into a SecurityException, so
        // the JVM running the tests stays up; the previous manager is restored in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
                if (perm.getName().startsWith("exitVM")) {
                    // Any exitVM permission, whatever its status code, is refused.
                    throw new SecurityException("exit");
                }
            }
        });
        try {
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Reaching this line means the second press did not try to exit.
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            // The activity has been finished before exit was attempted.
            assertTrue(home.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
