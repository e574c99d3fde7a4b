/*
 * Robolectric tests that sign in as a personal or a company account and drive the home tab:
 * banner, grid, popular courses, search words, customer service, daily sign-in, the notice ticker,
 * the urgent-question and news lists, and sharing to WeChat. home(phone) signs in, builds
 * HomeActivity and waits until both lists have rows, so later steps can tap into them. Routes are
 * checked after each tap through AppTests.started and next. The backend is reset once for the
 * class, so coins and sign-in state carry over between tests. The ticker test reads the fragment's
 * private thread field by reflection to watch the ticker stop on pause and start again on resume.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.tapRow;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.selviro.electricalwiring.activity.AllQuestionsActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.IndustryInfoActivity;
import com.selviro.electricalwiring.activity.IndustryInfoDetailActivity;
import com.selviro.electricalwiring.activity.MyNeedInitActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.QuestionsAndAnswersDetailActivity;
import com.selviro.electricalwiring.activity.WxShareActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.activity.modular.Modular3Activity;
import com.selviro.electricalwiring.activity.modular.Modular4Activity;
import com.selviro.electricalwiring.activity.modular.Modular5Activity;
import com.selviro.electricalwiring.activity.modular.Modular6Activity;
import com.selviro.electricalwiring.activity.modular.Modular6SelectActivity;
import com.selviro.electricalwiring.fragment.ElectricalWiringFragment;
import com.selviro.electricalwiring.helper.SpfHelper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the home tab (routes, daily sign-in, ticker, urgent questions, news) and sharing. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabOrderJobsTest {

    @BeforeClass
    public static void fresh() {
        // One backend reset serves every test in the class, so each test uses the phone numbers it
        // needs without clearing earlier data.
        AppTests.freshBackend();
    }

    /** Signs in (unless phone is null) and opens the home screen once its lists are filled. */
    static HomeActivity home(String phone) {
        // With a null phone no sign-in happens, and the screen opens with whatever preferences are
        // already stored.
        if (phone != null) signIn(phone);
        HomeActivity home = AppTests.home();
        // Both lists are filled from backend answers that arrive later, so tapping rows is
        // possible only once each has a row.
        idleUntil("home lists", () -> ((ListView) home.findViewById(R.id.latest_news_list)).getCount() > 0
                && ((ListView) home.findViewById(R.id.urgent_questions_answer_list)).getCount() > 0);
        return home;
    }

    /** Taps banner pages 0..2 (all three pages exist while the second is current). */
    private static void banner(HomeActivity home, Class<?>... expected) {
        // The banner view wraps its ViewPager as its first child.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.electrical_banner)).getChildAt(0);
        // With page 1 current, pages 0 and 2 are its neighbours, so under ViewPager's default
        // offscreen limit of one all three are attached.
        pager.setCurrentItem(1, false);
        idleUntil("banner pages", () -> pager.getChildCount() == 3);
        for (int i = 0; i < expected.length; i++) {
            pager.getChildAt(i).performClick();
            started(home, expected[i]);
        }
    }

    @Test
    public void homeTabRoutesBannerGridCoursesSearchAndCustomerService() {
        HomeActivity home = home("13800000001");
        // A personal account's banner pages open modules 1, 5 and 2, in that order.
        banner(home, Modular1Activity.class, Modular5Activity.class, Modular2Activity.class);

        AdapterView<?> grid = home.findViewById(R.id.electrical_grid);
        // Cell 5 is null because a personal account gets no screen from it, only the refusal toast
        // checked after the loop.
        Class<?>[] cells = {Modular1Activity.class, Modular2Activity.class, Modular3Activity.class, Modular4Activity.class,
                Modular5Activity.class, null, IndustryInfoActivity.class, MyNeedInitActivity.class, QuestionBankActivity.class};
        assertEquals(9, grid.getCount());
        for (int i = 0; i < cells.length; i++) {
            // The position and the id are both passed as i.
            grid.performItemClick(grid.getChildAt(i), i, i);
            started(home, cells[i]);
        }
        // The refusal from cell 5 is still the latest toast after the remaining cells, so none of
        // those cells shows a toast.
        assertEquals("资质办理目前仅对企业开放", ShadowToast.getTextOfLatestToast());

        RecyclerView courses = home.findViewById(R.id.popular_courses_recycler);
        Class<?>[] tiles = {Modular1Activity.class, Modular1Activity.class, Modular5Activity.class, Modular3Activity.class};
        for (int i = 0; i < tiles.length; i++) {
            // findViewHolderForAdapterPosition returns null for a position that is not laid out,
            // so all four tiles must be on screen.
            courses.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_popular_courses_img).performClick();
            started(home, tiles[i]);
        }

        String[] words = {"一级建造师", "安监证书", "资料员", "职称评审", "学历"};
        Class<?>[] modules = {Modular1Activity.class, Modular2Activity.class, Modular3Activity.class, Modular4Activity.class, Modular5Activity.class};
        for (int i = 0; i < words.length; i++) {
            // Each known word opens its module and clears the search box, so the next word starts
            // from empty.
            type(home, R.id.electrical_search, words[i]);
            started(home, modules[i]);
            assertEquals("", text(home, R.id.electrical_search));
        }
        // A word with no match opens nothing and stays in the box.
        type(home, R.id.electrical_search, "配电");
        started(home, null);
        assertEquals("配电", text(home, R.id.electrical_search));

        home.findViewById(R.id.electrical_wiring_customer).performClick();
        // The customer service button starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void companyHomeTabRoutesToTheQualificationScreens() {
        HomeActivity home = home("13900000001");
        // The company layout has no popular courses list.
        assertNull(home.findViewById(R.id.popular_courses_recycler));
        // For a company account the banner's first and last pages lead to other screens than for a
        // person.
        banner(home, Modular6SelectActivity.class, Modular5Activity.class, Modular1Activity.class);
        AdapterView<?> grid = home.findViewById(R.id.electrical_grid);
        // The cell that refuses a person opens the qualification selection for a company.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        started(home, Modular6SelectActivity.class);

        home.findViewById(R.id.company_4_1).performClick();
        Intent energy = started(home, Modular6Activity.class);
        // The extras are read with a -1 default, so a missing extra fails the check.
        assertEquals(29, energy.getIntExtra("id", -1));
        assertEquals(0, energy.getIntExtra("position", -1));
        home.findViewById(R.id.company_4_2).performClick();
        Intent committee = started(home, Modular6Activity.class);
        assertEquals(30, committee.getIntExtra("id", -1));
        assertEquals(1, committee.getIntExtra("position", -1));
        home.findViewById(R.id.company_4_3).performClick();
        started(home, Modular3Activity.class);
        home.findViewById(R.id.company_4_4).performClick();
        started(home, Modular4Activity.class);
        home.findViewById(R.id.company_4_quali).performClick();
        started(home, Modular6SelectActivity.class);
    }

    @Test
    public void dailySignInAddsTheBackendsCoinsOnceADay() {
        // No other test in this class signs in with this phone, so its coin balance changes only
        // here.
        HomeActivity home = home("13800000002");
        // The balance is read from the backend before the tap, so the check below does not depend
        // on the seeded value.
        long before = AppTests.backend().user("13800000002").getLongValue("selviroCoin");
        home.findViewById(R.id.electrical_wiring_sign_in).performClick();
        awaitToast("签到成功");
        // One sign-in adds ten coins on the backend.
        assertEquals(before + 10, AppTests.backend().user("13800000002").getLongValue("selviroCoin"));
        // The local copy of the balance is updated as well.
        assertEquals(String.valueOf(before + 10), SpfHelper.getSpf("selviroCoin"));
        // "-1" is what the activity stores once today's sign-in is done.
        assertEquals("-1", SpfHelper.getSpf("sign"));
        ImageView gif = home.findViewById(R.id.electrical_signin_img);
        // Glide loads the animation in the background, so the test waits until the image holds a
        // GifDrawable.
        idleUntil("gif", () -> gif.getDrawable() instanceof GifDrawable);
        // it runs once its window is shown (Robolectric's never is); then it plays once, three 300 ms frames
        gif.getDrawable().setVisible(true, true);
        // Each check moves the looper's clock on 100 ms until the animation has ended and the icon
        // has been set as the background.
        idleUntil("signed icon", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return gif.getBackground() != null;
        });
        assertEquals(R.mipmap.ic_register_selected, shadowOf(gif.getBackground()).getCreatedFromResId());

        // Clearing the old toasts makes the wait match only the toast from the second tap.
        ShadowToast.reset();
        home.findViewById(R.id.electrical_wiring_sign_in).performClick();
        awaitToast("今日已签到");
        // The second tap leaves the backend balance unchanged.
        assertEquals(before + 10, AppTests.backend().user("13800000002").getLongValue("selviroCoin"));

        // A fresh HomeActivity shows the signed-in icon from the stored state and leaves the
        // sign-in button with no click listener.
        HomeActivity again = AppTests.home();
        ImageView icon = again.findViewById(R.id.electrical_signin_img);
        assertEquals(R.mipmap.ic_register_selected, resId(icon));
        assertFalse(again.findViewById(R.id.electrical_wiring_sign_in).hasOnClickListeners());
    }

    @Test
    public void tickerUrgentQuestionsAndNewsComeFromTheBackendAndOpen() {
        // No sign-in is made here, so the screen runs with whatever earlier tests left in the
        // preferences.
        HomeActivity home = home(null);
        TextSwitcher ticker = home.findViewById(R.id.notice_auto_textview);
        // The ticker's text arrives from a background thread, so the test waits until a sign-up
        // line is on screen.
        idleUntil("ticker", () -> ((TextView) ticker.getCurrentView()).getText().toString().endsWith("报名成功"));
        // one of the seeded paid sign-ups (earlier tests' ticker threads may have moved it on)
        String line = ((TextView) ticker.getCurrentView()).getText().toString();
        assertTrue(line, line.matches("2024-0\\d-\\d\\d (华东电力安装有限公司 电力电缆|赵磊 低压电工|李强 高压电工)作业新培  报名成功"
                + "|2024-03-02 张明 一级建造师机电专业\\S+精讲班  报名成功"));

        ListView urgent = home.findViewById(R.id.urgent_questions_answer_list);
        // The backend supplies four urgent questions and four news items.
        assertEquals(4, urgent.getCount());
        // shown() joins a row's texts with " | "; the first part is the title the detail screen
        // must show.
        String title = shown(urgent.getChildAt(0)).split(" \\| ")[0];
        tapRow(urgent, 0);
        QuestionsAndAnswersDetailActivity question = next(home, QuestionsAndAnswersDetailActivity.class);
        // The detail screen loads its content afterwards, so the test waits until the title
        // appears in its views.
        idleUntil("question", () -> shown(question.getWindow().getDecorView()).contains(title));

        ListView news = home.findViewById(R.id.latest_news_list);
        assertEquals(4, news.getCount());
        String headline = shown(news.getChildAt(0)).split(" \\| ")[0];
        tapRow(news, 0);
        IndustryInfoDetailActivity article = next(home, IndustryInfoDetailActivity.class);
        // Opening from the home news list passes category "1" to the article screen.
        assertEquals("1", article.getIntent().getStringExtra("category"));
        idleUntil("article", () -> shown(article.getWindow().getDecorView()).contains(headline));

        home.findViewById(R.id.electrical_more_news).performClick();
        started(home, IndustryInfoActivity.class);
        home.findViewById(R.id.electrical_all_qus).performClick();
        started(home, AllQuestionsActivity.class);
    }

    @Test
    public void theTickerKeepsRunningPastARefusedGridCellAndAPause() throws Exception {
        signIn("13800000001");
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = screen.get();
        // FragmentPagerAdapter tags its fragments "android:switcher:<container id>:<position>", so
        // this finds the first tab's fragment.
        Fragment tab = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0");
        // The ticker thread is private to the fragment and is read by reflection.
        Field field = ElectricalWiringFragment.class.getDeclaredField("noticeThread");
        field.setAccessible(true);
        // The thread is created after the fragment starts, so the test waits until the field is
        // filled.
        idleUntil("the ticker's thread", () -> {
            try {
                return field.get(tab) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        Thread ticking = (Thread) field.get(tab);
        AdapterView<?> grid = home.findViewById(R.id.electrical_grid);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        assertEquals("资质办理目前仅对企业开放", ShadowToast.getTextOfLatestToast());
        // join waits up to four seconds; a thread still alive afterwards means the refused cell
        // and its toast did not stop the ticker.
        ticking.join(4000);
        assertTrue(ticking.isAlive());

        screen.pause(); // a dialog over the home screen, such as a permission request
        // After the pause the thread must end within five seconds.
        ticking.join(5000);
        assertFalse(ticking.isAlive());
        screen.resume();
        // Resuming puts a new, live thread into the same field.
        assertTrue(((Thread) field.get(tab)).isAlive());
    }

    @Test
    public void shareFromTheModulesAndTheCourseScreenReachesWxShare() {
        HomeActivity home = home("13800000001");
        AdapterView<?> grid = home.findViewById(R.id.electrical_grid);
        // Cell 0 opens the first module, whose share button is used below.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Modular1Activity m1 = next(home, Modular1Activity.class);
        m1.findViewById(R.id.right_ll2).performClick();
        // Without WeChat installed, the share button only shows a toast.
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());

        // A package with WeChat's package name and a one-byte signature is registered so the share
        // popup opens.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature(new byte[]{1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        m1.findViewById(R.id.right_ll2).performClick();
        // The moments entry starts the share screen with isWx false; the default of true makes a
        // missing extra fail.
        popup().findViewById(R.id.pop_share_pyq).performClick();
        assertFalse(started(m1, WxShareActivity.class).getBooleanExtra("isWx", true));
        popup().findViewById(R.id.pop_share_wx).performClick();
        WxShareActivity share = next(m1, WxShareActivity.class);
        // the SDK refuses the request without a signed WeChat app, so the screen stays
        assertFalse(share.isFinishing());
    }
}
