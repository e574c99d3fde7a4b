/*
 * Robolectric tests that drive the question-bank screens as a user would: the ninth home-grid
 * tile, a bank button on QuestionBankActivity, the bank home, then DoTestActivity practice and
 * exams, the BaseTopicSelectionActivity number grid, and the SMMLKActivity and ZCSActivity lists.
 * All tests share one backend, created once for the class, and the greendao session of
 * SelviRoApplication. Each test signs in first (or deliberately does not), because what the bank
 * home offers depends on the signed-in user's courses. The static helpers find views, click them,
 * and idle the main looper so that posted work and network replies land before the next assertion.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.awaitStart;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.open;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.BaseTopicSelectionActivity;
import com.selviro.electricalwiring.activity.DoTestActivity;
import com.selviro.electricalwiring.activity.FirstClassQuestionBankActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.SMMLKActivity;
import com.selviro.electricalwiring.activity.SafetySupervisionBureauActivityHome;
import com.selviro.electricalwiring.activity.ZCSActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.fragment.TestFragment;
import com.selviro.greendao.BankDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/** Issue 12: question banks, practice (DoTestActivity) and the lists of ZCSActivity. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankJobsTest {
    /** Owns the 高压电工作业 course; 13800000001 owns first-class courses. */
    private static final String SAFETY = "13800000002";

    /**
     * Runs once for the whole class, so records, collections and answer counts pile up across
     * tests; tests that count backend calls take a baseline first and compare against it.
     */
    @BeforeClass
    public static void backend() {
        AppTests.freshBackend();
    }

    /** Home, its 精品题库 tile, then one bank button: the bank is checked (and downloaded) and its home opens. */
    static <T extends Activity> ActivityController<T> choose(int button, Class<T> expected) {
        // Clicking grid position 8 is the question-bank tile; choice::isFinishing is the sign that
        // the bank check, and any download, has ended, and only then is the expected screen opened
        // from it.
        HomeActivity home = home();
        GridView grid = home.findViewById(R.id.electrical_grid);
        grid.performItemClick(grid.getChildAt(8), 8, 8);
        QuestionBankActivity choice = next(home, QuestionBankActivity.class);
        tap(choice, button);
        idleUntil("bank check", choice::isFinishing);
        return open(choice, expected);
    }

    /**
     * Waits until the total-number field is filled, which is the test's sign that the user's
     * course data has arrived; reading the counts earlier would see empty text.
     */
    static ActivityController<SafetySupervisionBureauActivityHome> safetyHome() {
        ActivityController<SafetySupervisionBureauActivityHome> home = choose(R.id.bank_select_aj1, SafetySupervisionBureauActivityHome.class);
        idleUntil("my course", () -> !text(home.get(), R.id.safety_super_vision_total_num).isEmpty());
        return home;
    }

    /**
     * Every click is followed by idle() so that handlers, dialogs and activity starts it posts
     * have run before the caller inspects the screen.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the fragment for the pager's current item through the adapter, so it always tracks the
     * question on screen after answers, taps or swipes have moved the pager.
     */
    static TestFragment page(DoTestActivity test) {
        ViewPager pager = test.findViewById(R.id.dotest_viewpager);
        return (TestFragment) ((DefaultFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /**
     * Looks up the local Bank row whose id the fragment received as its "id" argument; get(0)
     * throws if no row matches, which makes a missing question fail the test loudly.
     */
    static Bank bank(TestFragment page) {
        return SelviRoApplication.getmDaoSession().getBankDao().queryBuilder()
                .where(BankDao.Properties.id.eq(page.getArguments().getString("id"))).list().get(0);
    }

    /** A letter of the question's options that is not in its answer. */
    static String wrong(Bank b) {
        // Picks by whether "A" occurs in the answer: an answer of "C" gives "A", an answer of "A"
        // gives "B".
        return b.getAnswer().contains("A") ? "B" : "A";
    }

    /** Taps the options with these letters on the page shown. */
    static void answer(DoTestActivity test, String letters) {
        // Answers are comma-separated letters, and each letter maps to a list child by its
        // distance from 'A', so "A,C" clicks child 0 and then child 2; idle() after each click
        // lets the page react before the next one.
        ListView options = page(test).getView().findViewById(R.id.test_listview);
        for (String l : letters.split(",")) {
            options.getChildAt(l.charAt(0) - 'A').findViewById(R.id.item_test_select_bk).performClick();
            idle();
        }
    }

    /** The number cell at this index of a topic grid. */
    static View cell(Activity grid, int recycler, int index) {
        // The index is an adapter position, so index 9 is the cell numbered 10; the view holder
        // must already be laid out for this to return a view.
        return ((RecyclerView) grid.findViewById(recycler)).findViewHolderForAdapterPosition(index).itemView;
    }

    /** The circle a grid cell shows. */
    static int circle(View cell) {
        // The circle is the background of the cell's first child, and Robolectric reports the
        // drawable resource it was created from, so it can be compared with R.drawable ids.
        return shadowOf(((ViewGroup) cell).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    /** Hands what a finished screen set back to the screen that started it for a result. */
    static void returnResult(Activity caller, Activity called) {
        // Robolectric does not deliver activity results by itself; this passes the called screen's
        // start intent, result code and result intent to the caller's onActivityResult.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }

    static int star(DoTestActivity test) {
        // The star's image resource tells whether the shown question is collected
        // (ic_collect_selected) or not (ic_collect_default).
        return resId(test.findViewById(R.id.dotest_right_img));
    }

    /** A row of a list, scrolled to as a user does. */
    static View row(Activity a, int list, int index) {
        // Waits until the adapter holds more than index rows, scrolls to the row, then converts
        // the adapter position into a child position: with row 12 wanted and row 10 the first
        // visible, child 2 is returned.
        ListView l = a.findViewById(list);
        idleUntil("list rows", () -> l.getAdapter() != null && l.getAdapter().getCount() > index);
        l.setSelection(index);
        idle();
        return l.getChildAt(index - l.getFirstVisiblePosition());
    }

    static FirstClassQuestionBankActivity firstClassBank(ActivityController<FirstClassQuestionBankActivity> screen) {
        FirstClassQuestionBankActivity bank = screen.get();
        // The random-practice label taking this color is what the test waits on before trusting
        // that the user's courses have loaded.
        idleUntil("my courses", () -> ((TextView) bank.findViewById(R.id.first_class_random_text)).getCurrentTextColor() == 0xFF333333);
        return bank;
    }

    /** Opens the paper of the first row of a first-class list. */
    static ActivityController<DoTestActivity> firstPaper(FirstClassQuestionBankActivity bank, int tile, String title) {
        // The tile opens a paper list; the first row's title is checked before its button is
        // clicked, so a wrong list or order fails here rather than inside the paper.
        tap(bank, tile);
        SMMLKActivity papers = next(bank, SMMLKActivity.class);
        View first = row(papers, R.id.smmlk_listview, 0);
        assertEquals(title, textIn(first, R.id.item_smmlk_title));
        first.findViewById(R.id.item_smmlk_button).performClick();
        return open(papers, DoTestActivity.class);
    }

    /** Drags a finger from right to left across the pager, once its last page change has scrolled into place. */
    static void swipe(ViewPager v) {
        // Idles one second and calls computeScroll so that the pager's previous animated page
        // change has settled; a drag begun mid-scroll could be taken differently.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.computeScroll();
        // The drag goes down at 90% of the width, moves 8 times in 10 ms steps, 10% of the width
        // each (0.8w, 0.7w, ... 0.1w), and goes up at 0.1w after 90 ms, a fast leftward fling that
        // turns to the next page.
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
    }

    /**
     * Converts "h:mm:ss" to seconds, so "1:02:03" gives 3600 + 120 + 3 = 3723; text with fewer
     * than three colon-separated parts, such as an empty timer, gives 0.
     */
    static int seconds(String hms) {
        String[] t = hms.split(":");
        return t.length < 3 ? 0 : Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    @Test
    public void bankChoiceDownloadsTheBankOnceAndOpensItsHome() {
        signIn(SAFETY);
        SafetySupervisionBureauActivityHome home = safetyHome().get();
        // The first choice of this bank downloads its questions: 120 local rows in the category,
        // none practiced yet.
        assertEquals("高压电工作业", text(home, R.id.head_title));
        BankDao banks = SelviRoApplication.getmDaoSession().getBankDao();
        assertEquals(120, banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业")).count());
        assertEquals("0/120", text(home, R.id.safety_super_vision_practice));

        // the local bank is up to date: the check opens its home without downloading again
        banks.delete(banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业")).list().get(5));
        // The practice counter follows the local row count, so 119 after deleting one row proves
        // the second check did not download the bank again.
        SafetySupervisionBureauActivityHome again = safetyHome().get();
        assertEquals("0/119", text(again, R.id.safety_super_vision_practice));
    }

    @Test
    public void aFailedBankCheckOrDownloadTakesItsDialogDownAndSaysSo() {
        signIn(SAFETY);
        // Each round makes the next call to one backend path fail: first the version check, then
        // the download. A separate toast is expected for each.
        String[] paths = {"mainPage/checkVersion", "mainPage/questionDownload"};
        String[] toasts = {"题库版本检查失败，请稍后重试", "题库下载失败，请稍后重试"};
        for (int i = 0; i < paths.length; i++) {
            AppTests.backend().failNext(paths[i]);
            HomeActivity home = home();
            GridView grid = home.findViewById(R.id.electrical_grid);
            grid.performItemClick(grid.getChildAt(8), 8, 8);
            QuestionBankActivity choice = next(home, QuestionBankActivity.class);
            // After a failure the progress dialog must be gone and the selection screen still
            // open, so the user can try again.
            tap(choice, R.id.bank_select_aj3);
            awaitToast(toasts[i]);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(choice.isFinishing());
        }
    }

    @Test
    public void bankHomeOpensPracticeExamAndListsForAnOwnedCourseAndSignUpOtherwise() {
        signIn(SAFETY);
        // A fresh course starts at zero answered, zero correct and a score of zero.
        SafetySupervisionBureauActivityHome home = safetyHome().get();
        assertEquals("0", text(home, R.id.safety_super_vision_total_num));
        assertEquals("0", text(home, R.id.safety_super_vision_correct));
        assertEquals("0分", text(home, R.id.safety_super_vision_score));
        tap(home, R.id.safety_super_vision_img_practice);
        // The getIntExtra and getBooleanExtra defaults are the opposite of the expected values, so
        // a missing extra fails just as a wrong one would; practice is type 1 without a set test,
        // the exam type 2 with one.
        Intent practice = started(home, DoTestActivity.class);
        assertEquals(1, practice.getIntExtra("testType", 0));
        assertFalse(practice.getBooleanExtra("isSetTest", true));
        tap(home, R.id.safety_super_vision_img_score);
        Intent exam = started(home, DoTestActivity.class);
        assertEquals(2, exam.getIntExtra("testType", 0));
        assertTrue(exam.getBooleanExtra("isSetTest", false));
        int[] lists = {R.id.safety_super_vision_record, R.id.safety_super_vision_book, R.id.safety_super_vision_collection};
        String[] titles = {"做题记录", "错题本", "试题收藏"};
        // The three list buttons all open ZCSActivity, told apart only by the title they show.
        for (int i = 0; i < 3; i++) {
            tap(home, lists[i]);
            assertEquals(titles[i], text(next(home, ZCSActivity.class), R.id.head_title));
        }

        // a new user owns no course: both tests lead to the sign-up module instead
        AppTests.register("13500000001");
        signIn("13500000001");
        SafetySupervisionBureauActivityHome other = choose(R.id.bank_select_aj1, SafetySupervisionBureauActivityHome.class).get();
        for (int button : new int[]{R.id.safety_super_vision_img_practice, R.id.safety_super_vision_img_score}) {
            tap(other, button);
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pop.isShowing());
            pop.getContentView().findViewById(R.id.pop_default_jump_btn).performClick();
            assertFalse(pop.isShowing());
            next(other, Modular2Activity.class);
        }
    }

    @Test
    public void practiceSavesEachAnswerAndMovesBetweenQuestions() {
        signIn(SAFETY);
        ActivityController<SafetySupervisionBureauActivityHome> screen = safetyHome();
        SafetySupervisionBureauActivityHome home = screen.get();
        tap(home, R.id.safety_super_vision_img_practice);
        // Practice opens on question 1.
        DoTestActivity test = next(home, DoTestActivity.class);
        assertEquals("1", text(test, R.id.dotest_right_curr_num));

        // a single answer shows the answer and moves on
        TestFragment first = page(test);
        // A correct single-choice answer reveals the answer block with the user's answer, the
        // right answer and the explanation, and advances the pager by one.
        Bank b = bank(first);
        answer(test, b.getAnswer());
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.test_answer_ll).getVisibility());
        assertEquals(b.getAnswer(), textIn(first.getView(), R.id.test_answer_user));
        assertEquals(b.getAnswer(), textIn(first.getView(), R.id.test_answer));
        assertEquals(b.getExplains(), textIn(first.getView(), R.id.test_answer_analysis));
        assertEquals("2", text(test, R.id.dotest_right_curr_num));
        // Question 2 is answered wrongly; question 3 is expected to be a true/false question (type
        // 3) and is answered wrongly too, which moves the counter on to 4.
        answer(test, wrong(bank(page(test))));
        Bank judge = bank(page(test));
        assertEquals(3, judge.getQuestionType());
        answer(test, wrong(judge));
        assertEquals("4", text(test, R.id.dotest_right_curr_num));

        // previous, next and a swipe
        tap(test, R.id.dotest_top_last);
        assertEquals("3", text(test, R.id.dotest_right_curr_num));
        tap(test, R.id.dotest_top_next);
        assertEquals("4", text(test, R.id.dotest_right_curr_num));
        swipe(test.findViewById(R.id.dotest_viewpager));
        assertEquals("5", text(test, R.id.dotest_right_curr_num));

        // the grid shows right (blue), wrong (red) and the current question (grey); a number opens its question
        tap(test, R.id.dotest_topic_selection_btn);
        BaseTopicSelectionActivity grid = next(test, BaseTopicSelectionActivity.class);
        // Expected circles, cell by cell: 1 right (blue), 2 and 3 wrong (red), 4 shown but left
        // unanswered (black), 5 the question on screen (grey).
        int[] shapes = {R.drawable.shape_circle_1dp_bule, R.drawable.shape_circle_1dp_red, R.drawable.shape_circle_1dp_red,
                R.drawable.shape_circle_1dp_black, R.drawable.shape_circle_1dp_gray};
        for (int i = 0; i < shapes.length; i++) {
            assertEquals("cell " + (i + 1), shapes[i], circle(cell(grid, R.id.base_topic_selection_recycler, i)));
        }
        int checks = AppTests.settled("mainPage/checkCollection"); // the pages passed on the way have had their checks answered
        // Cell index 9 is question 10; the grid's result has to be handed back by hand before the
        // practice screen moves there.
        cell(grid, R.id.base_topic_selection_recycler, 9).performClick();
        returnResult(test, grid);
        assertEquals("10", text(test, R.id.dotest_right_curr_num));

        // the star collects and uncollects the question on the backend, once the page's own check has answered
        idleUntil("collection check", () -> AppTests.backend().answered("mainPage/checkCollection") > checks);
        AppTests.settled("mainPage/checkCollection");
        assertEquals(R.mipmap.ic_collect_default, star(test));
        tap(test, R.id.dotest_right_img);
        awaitToast("收藏成功");
        assertEquals(R.mipmap.ic_collect_selected, star(test));
        tap(test, R.id.dotest_right_img);
        awaitToast("取消成功");
        assertEquals(R.mipmap.ic_collect_default, star(test));

        // leaving: the bank home shows where the practice stands and what the backend counted
        tap(test, R.id.dotest_back_layout);
        // Leaving finishes the practice; comeBack resumes the bank home, which stores the position
        // reached (10 of 120).
        assertTrue(test.isFinishing());
        comeBack(screen);
        assertEquals("10/120", text(home, R.id.safety_super_vision_practice));
        // The backend counted three answers, of which only the first was right.
        idleUntil("counts", () -> text(home, R.id.safety_super_vision_total_num).equals("3"));
        assertEquals("1", text(home, R.id.safety_super_vision_correct));
    }

    @Test
    public void withoutSignInTheBankHomeShowsTheBackendsAnswerAndOffersSignUp() {
        // Without a signed-in user the bank home still opens, shows the backend's sign-in toast,
        // and the practice button leads to the popup.
        SafetySupervisionBureauActivityHome home = choose(R.id.bank_select_aj1, SafetySupervisionBureauActivityHome.class).get();
        awaitToast("请先登录");
        tap(home, R.id.safety_super_vision_img_practice);
        popup();
    }

    @Test
    public void firstClassBankShowsMyCoursesAndOpensEachKindOfPaper() {
        signIn("13800000001");
        ActivityController<FirstClassQuestionBankActivity> screen = choose(R.id.bank_select_first, FirstClassQuestionBankActivity.class);
        FirstClassQuestionBankActivity bank = firstClassBank(screen);
        assertEquals("一级建造师", text(bank, R.id.head_title));
        // The main call of this bank must go over HTTPS, and its questions (906 local rows) are
        // stored under the profession.
        assertOverHttps("mainPage/questionMain");
        assertEquals(906, SelviRoApplication.getmDaoSession().getBankDao().queryBuilder()
                .where(BankDao.Properties.questionProfession.eq("一级建造师")).count());

        // random practice: one row per course of mine with its local count; a multiple answer is judged when its page is left
        tap(bank, R.id.first_class_random);
        SMMLKActivity courses = next(bank, SMMLKActivity.class);
        assertEquals("随机练习", text(courses, R.id.head_title));
        // Random practice lists four courses for this user; the first shows its local question
        // count of 150 and opens a practice of 30 questions.
        assertEquals(4, ((ListView) courses.findViewById(R.id.smmlk_listview)).getCount());
        View course = row(courses, R.id.smmlk_listview, 0);
        assertEquals("建设工程经济", textIn(course, R.id.item_smmlk_title));
        assertEquals("150", textIn(course, R.id.item_smmlk_total));
        course.findViewById(R.id.item_smmlk_button).performClick();
        DoTestActivity test = next(courses, DoTestActivity.class);
        assertEquals("/30", text(test, R.id.dotest_right_curr_total_num));
        tap(test, R.id.dotest_topic_selection_btn);
        BaseTopicSelectionActivity grid = next(test, BaseTopicSelectionActivity.class);
        // Question 21 is a multiple-choice question (type 2): choosing its options does not reveal
        // the answer, but leaving the page with next does.
        cell(grid, R.id.base_topic_selection_recycler, 20).performClick();
        returnResult(test, grid);
        TestFragment multi = page(test);
        assertEquals(2, bank(multi).getQuestionType());
        answer(test, bank(multi).getAnswer());
        assertEquals(View.GONE, multi.getView().findViewById(R.id.test_answer_ll).getVisibility());
        tap(test, R.id.dotest_top_next);
        assertEquals(View.VISIBLE, multi.getView().findViewById(R.id.test_answer_ll).getVisibility());
        assertEquals(bank(multi).getAnswer(), textIn(multi.getView(), R.id.test_answer_user));
        tap(test, R.id.dotest_back_layout);
        comeBack(screen);
        // Back on the bank home the statistics show one answer, counted as correct, since the
        // multiple answer given was the right one.
        idleUntil("statistics", () -> text(bank, R.id.first_class_total_num).equals("1"));
        assertEquals("1", text(bank, R.id.first_class_correct));

        // daily practice: today's ten questions of each course
        tap(bank, R.id.first_class_daily);
        SMMLKActivity daily = next(bank, SMMLKActivity.class);
        // The daily list shows today's date as yyyyMMdd in the China locale, and each daily
        // practice holds 10 questions.
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), text(daily, R.id.right_text1));
        View today = row(daily, R.id.smmlk_listview, 0);
        assertEquals("建设工程经济每日一练", textIn(today, R.id.item_smmlk_title));
        today.findViewById(R.id.item_smmlk_button).performClick();
        assertEquals("/10", text(next(daily, DoTestActivity.class), R.id.dotest_right_curr_total_num));

        // mock papers, past papers and simulation papers open as timed papers
        int[] tiles = {R.id.first_class_mock, R.id.first_class_year, R.id.first_class_guess_pro};
        String[] titles = {"建设工程经济模拟考试(一)", "建设工程经济2019年真题", "建设工程经济模拟精题(一)"};
        // Each kind of paper opens as a 30-question paper with the timer row visible; its
        // controller is torn down before the next paper is opened.
        for (int i = 0; i < 3; i++) {
            ActivityController<DoTestActivity> paper = firstPaper(bank, tiles[i], titles[i]);
            assertEquals("/30", text(paper.get(), R.id.dotest_right_curr_total_num));
            assertEquals(View.VISIBLE, paper.get().findViewById(R.id.dotest_right_time_ll).getVisibility());
            paper.pause().stop().destroy();
        }
        int[] lists = {R.id.first_class_record, R.id.first_class_error_book, R.id.first_class_collection};
        // The record, wrong-book and collection buttons pass positions 1, 2 and 3 to the screen
        // they start.
        for (int i = 0; i < 3; i++) {
            tap(bank, lists[i]);
            assertEquals(i + 1, shadowOf(bank).getNextStartedActivity().getIntExtra("position", 0));
        }

        // without the course the tiles lead to sign-up; past papers stay open
        signIn("13800000003");
        FirstClassQuestionBankActivity other = choose(R.id.bank_select_first, FirstClassQuestionBankActivity.class).get();
        tap(other, R.id.first_class_random);
        popup().findViewById(R.id.pop_default_jump_btn).performClick();
        next(other, Modular1Activity.class);
        tap(other, R.id.first_class_year);
        next(other, SMMLKActivity.class);
    }

    @Test
    public void redoingTheWrongBookKeepsItsQuestionsInTheirOwnBank() {
        signIn("13800000004"); // owns the 低压电工作业 course
        SafetySupervisionBureauActivityHome home = choose(R.id.bank_select_aj2, SafetySupervisionBureauActivityHome.class).get();
        idleUntil("my course", () -> !text(home, R.id.safety_super_vision_total_num).isEmpty());
        tap(home, R.id.safety_super_vision_img_practice);
        DoTestActivity practice = next(home, DoTestActivity.class);
        // Baseline of answer uploads, since the shared backend has already counted uploads from
        // earlier tests.
        int answers = AppTests.backend().answered("mainPage/nextQuestion");
        for (int i = 0; i < 2; i++) {
            answer(practice, wrong(bank(page(practice))));
        }
        // Leaving before both uploads arrive could leave the wrong book without these questions.
        idleUntil("answer uploads", () -> AppTests.backend().answered("mainPage/nextQuestion") >= answers + 2);
        tap(practice, R.id.dotest_back_layout);

        // 错题重做 reopens the wrong questions; a question answered wrongly again stays in this bank's book
        tap(home, R.id.safety_super_vision_book);
        ZCSActivity book = next(home, ZCSActivity.class);
        // The first row's text1 is the redo action; awaitStart waits for the screen to start it,
        // which happens only after the wrong-record call.
        row(book, R.id.zcs_listview, 0).findViewById(R.id.item_zcs_text1).performClick();
        awaitStart(book);
        DoTestActivity redo = next(book, DoTestActivity.class);
        assertOverHttps("mainPage/wrongRecord");
        Bank missed = bank(page(redo));
        answer(redo, wrong(missed));
        // The third upload is the redo answer; the backend's wrong record for this user and
        // profession must still contain the question's id.
        idleUntil("answer upload", () -> AppTests.backend().answered("mainPage/nextQuestion") >= answers + 3);
        assertTrue(AppTests.call("mainPage/wrongRecord", "userCellPhone", "13800000004", "professionName", "低压电工作业")
                .getJSONArray("data").contains(String.valueOf(missed.getId())));
    }

    @Test
    public void recordsWrongBookAndCollectionsReopenTheirQuestions() {
        signIn("13800000001");
        FirstClassQuestionBankActivity bank = firstClassBank(choose(R.id.bank_select_first, FirstClassQuestionBankActivity.class));
        // a practice with one wrong answer and one collected question
        tap(bank, R.id.first_class_random);
        SMMLKActivity courses = next(bank, SMMLKActivity.class);
        row(courses, R.id.smmlk_listview, 0).findViewById(R.id.item_smmlk_button).performClick();
        DoTestActivity practice = next(courses, DoTestActivity.class);
        // The first question is answered wrongly, which moves on; going back to it and starring it
        // makes the same question both wrong and collected.
        Bank missed = bank(page(practice));
        answer(practice, wrong(missed));
        tap(practice, R.id.dotest_top_last);
        tap(practice, R.id.dotest_right_img);
        awaitToast("收藏成功");
        tap(practice, R.id.dotest_back_layout);

        // the wrong book: a row per chapter; it reopens the questions without, or with, their answers
        for (boolean withAnswers : new boolean[]{false, true}) {
            tap(bank, R.id.first_class_error_book);
            ZCSActivity wrong = next(bank, ZCSActivity.class);
            View chapter = row(wrong, R.id.zcs_listview, 0);
            // The chapter row reads as its chapter, one single-choice, zero multiple-choice, and
            // the redo and show-answer actions.
            assertEquals(missed.getQuestionChapter() + " | 单选: | 1 | 多选: | 0 | 错题重做 | 查看答案 |", AppTests.shown(chapter.findViewById(R.id.item_zcs_ll2)));
            // Clicking the row opens the redo without answers; text2 opens it with answers shown.
            chapter.findViewById(withAnswers ? R.id.item_zcs_text2 : R.id.item_zcs_ll2).performClick();
            awaitStart(wrong);
            DoTestActivity again = next(wrong, DoTestActivity.class);
            // A one-question paper hides the next button and shows the missed question, with the
            // answer block visible only when answers were asked for.
            assertEquals("/1", text(again, R.id.dotest_right_curr_total_num));
            assertEquals(View.GONE, again.findViewById(R.id.dotest_top_next).getVisibility());
            assertEquals(missed.getId(), bank(page(again)).getId());
            assertEquals(withAnswers ? View.VISIBLE : View.GONE, page(again).getView().findViewById(R.id.test_answer_ll).getVisibility());
        }

        // the collection: a row per question type; it reopens the collected questions
        tap(bank, R.id.first_class_collection);
        ZCSActivity collected = next(bank, ZCSActivity.class);
        View type = row(collected, R.id.zcs_listview, 0);
        // The collection groups by question type; one single-choice question was collected, and
        // reopening it must show it with its star selected.
        assertEquals("单选题 | 1 |", AppTests.shown(type.findViewById(R.id.item_zcs_ll3)));
        type.findViewById(R.id.item_zcs_ll3).performClick();
        awaitStart(collected);
        DoTestActivity kept = next(collected, DoTestActivity.class);
        assertEquals(missed.getId(), bank(page(kept)).getId());
        idleUntil("star", () -> star(kept) == R.mipmap.ic_collect_selected);

        // records: a paper left with its upload is listed, and resumes with the time it had left
        ActivityController<DoTestActivity> paper = firstPaper(bank, R.id.first_class_mock, "建设工程经济模拟考试(一)");
        DoTestActivity exam = paper.get();
        answer(exam, bank(page(exam)).getAnswer());
        // Waits until the countdown reads with an hour digit of 1, so that a running timer is
        // recorded before the paper is left.
        idleUntil("countdown", () -> text(exam, R.id.dotest_timer).matches("1:\\d+:\\d+"));
        // Baseline count of stored test records; leaving asks to confirm, and the positive button
        // uploads the record.
        int stored = AppTests.backend().testRecords().size();
        tap(exam, R.id.dotest_back_layout);
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("record upload", () -> AppTests.backend().testRecords().size() > stored);
        paper.pause().stop().destroy();
        tap(bank, R.id.first_class_record);
        ZCSActivity records = next(bank, ZCSActivity.class);
        View record = row(records, R.id.zcs_listview, 0);
        assertEquals("建设工程经济模拟考试(一)", textIn(record, R.id.item_zcs_title1));
        assertEquals("1", textIn(record, R.id.item_zcs_progress));
        // The record shows one question done; the expected 0.03 matches one right answer of the
        // paper's 30, 1/30 ≈ 0.033 to two places.
        assertEquals("0.03", textIn(record, R.id.item_zcs_rate));
        // The time the paper had left, as the record shows it, becomes the reference for the
        // resumed countdown.
        String left = textIn(record, R.id.item_zcs_use_time);
        record.findViewById(R.id.item_zcs_ll1).performClick();
        ActivityController<DoTestActivity> resumed = open(records, DoTestActivity.class);
        idleUntil("countdown", () -> seconds(text(resumed.get(), R.id.dotest_timer)) > 0);
        int now = seconds(text(resumed.get(), R.id.dotest_timer));
        // The resumed countdown must start from the stored time and have run for less than a
        // minute: with "1:29:40" stored (5380 s), any value from 5321 to 5379 passes.
        assertTrue(now + " of " + left, now < seconds(left) && now > seconds(left) - 60);
        resumed.pause().stop().destroy();
    }
}
