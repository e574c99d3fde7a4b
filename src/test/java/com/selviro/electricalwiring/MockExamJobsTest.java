/*
 * Robolectric tests of the timed papers in DoTestActivity: the mock exam started from the safety
 * bank home, a first-class past paper chosen by title, and a paper resumed from a record. The
 * tests lean on QuestionBankJobsTest's helpers to open banks, read the bank entry behind a page,
 * answer, reach grid cells and hand results back. This class adds label, jump, backKey, handIn and
 * rows. A paper runs from answering, through the grid and the hand-in, to TestScoreActivity. The
 * analysis is then sent back into the paper, and the uploaded record shows in ZCSActivity. Uploads
 * are checked by the backend's test record count before and after.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitStart;
import static com.selviro.electricalwiring.AppTests.call;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.open;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.textIn;
import static com.selviro.electricalwiring.QuestionBankJobsTest.answer;
import static com.selviro.electricalwiring.QuestionBankJobsTest.bank;
import static com.selviro.electricalwiring.QuestionBankJobsTest.cell;
import static com.selviro.electricalwiring.QuestionBankJobsTest.choose;
import static com.selviro.electricalwiring.QuestionBankJobsTest.circle;
import static com.selviro.electricalwiring.QuestionBankJobsTest.page;
import static com.selviro.electricalwiring.QuestionBankJobsTest.returnResult;
import static com.selviro.electricalwiring.QuestionBankJobsTest.row;
import static com.selviro.electricalwiring.QuestionBankJobsTest.safetyHome;
import static com.selviro.electricalwiring.QuestionBankJobsTest.tap;
import static com.selviro.electricalwiring.QuestionBankJobsTest.wrong;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.DoTestActivity;
import com.selviro.electricalwiring.activity.FirstClassQuestionBankActivity;
import com.selviro.electricalwiring.activity.SMMLKActivity;
import com.selviro.electricalwiring.activity.SafetySupervisionBureauActivityHome;
import com.selviro.electricalwiring.activity.SetTopicSelectionActivity;
import com.selviro.electricalwiring.activity.TestScoreActivity;
import com.selviro.electricalwiring.activity.ZCSActivity;
import com.selviro.electricalwiring.adapter.DefaultFragmentAdapter;
import com.selviro.electricalwiring.bean.Bank;
import com.selviro.electricalwiring.bean.TestScoreEntity;
import com.selviro.electricalwiring.fragment.TestFragment;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.greendao.BankDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Issue 12: the timed papers (set tests) of DoTestActivity, their score sheet and records. */
@RunWith(RobolectricTestRunner.class)
public class MockExamJobsTest {
    @BeforeClass
    public static void backend() {
        // The backend is reset once for the class, so records uploaded by one test stay for the
        // others.
        AppTests.freshBackend();
    }

    private static String label(DoTestActivity test) {
        // The number of the question on screen, counted from 1.
        return text(test, R.id.dotest_right_curr_num);
    }

    /** Moves to the question at this index through the paper's grid. */
    private static void jump(DoTestActivity test, int index) {
        // Opens the grid and clicks the one cell whose text is the 1-based number, e.g. index 20
        // clicks "21 |", checking every group because the number may sit in any of them.
        tap(test, R.id.dotest_finishtop_selection_set);
        SetTopicSelectionActivity grid = next(test, SetTopicSelectionActivity.class);
        for (int g : new int[]{R.id.set_top_selection_recycler1, R.id.set_top_selection_recycler2, R.id.set_top_selection_recycler3}) {
            RecyclerView numbers = grid.findViewById(g);
            // A group without an adapter holds no cells and is skipped.
            for (int i = 0; numbers.getAdapter() != null && i < numbers.getAdapter().getItemCount(); i++) {
                View c = cell(grid, g, i);
                if (shown(c).equals((index + 1) + " |")) {
                    c.performClick();
                }
            }
        }
        // Hands the grid's result back to the paper, which moves to the chosen question, as the
        // assertion after it checks.
        returnResult(test, grid);
        assertEquals(String.valueOf(index + 1), label(test));
    }

    private static void backKey(DoTestActivity test) {
        // Both halves of the key press are sent, as a real back key would send them.
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        test.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static TestScoreActivity handIn(DoTestActivity test) {
        // Handing in starts the score sheet, returned for the test to read.
        tap(test, R.id.dotest_hand_in_btn);
        return next(test, TestScoreActivity.class);
    }

    /** The rows of the score sheet (as its adapter holds them: not all fit on the screen). */
    private static String rows(TestScoreActivity score) {
        // Reads the adapter, not the child views, so rows scrolled off screen still count.
        ListAdapter sheet = ((ListView) score.findViewById(R.id.test_score_listview)).getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sheet.getCount(); i++) {
            TestScoreEntity r = (TestScoreEntity) sheet.getItem(i);
            // Each row gives type, total and score; the first row is the heading, so the result
            // starts with its labels.
            sb.append(r.getType()).append(" | ").append(r.getTotal()).append(" | ").append(r.getScore()).append(" | ");
        }
        // trim drops the last separator's space, so the string ends with " |".
        return sb.toString().trim();
    }

    @Test
    public void mockExamCountsDownAndIsScoredOnHandIn() {
        signIn("13800000002");
        ActivityController<SafetySupervisionBureauActivityHome> screen = safetyHome();
        SafetySupervisionBureauActivityHome home = screen.get();
        tap(home, R.id.safety_super_vision_img_score);
        ActivityController<DoTestActivity> exam = open(home, DoTestActivity.class);
        DoTestActivity test = exam.get();

        // 70 single-choice and 30 true/false questions; the countdown runs from 1:20:0
        assertEquals("/100", text(test, R.id.dotest_right_curr_total_num));
        DefaultFragmentAdapter pages = (DefaultFragmentAdapter) ((ViewPager) test.findViewById(R.id.dotest_viewpager)).getAdapter();
        // Indexed by question type; only types 1 and 3 occur in this paper.
        int[] types = new int[5];
        for (int i = 0; i < 100; i++) {
            types[bank((TestFragment) pages.getItem(i)).getQuestionType()]++;
        }
        assertEquals(70, types[1]);
        assertEquals(30, types[3]);
        // Either the full 1:20:0 or a later tick between 1:19 and 1:10, so a second already passed
        // does not fail the check.
        idleUntil("countdown", () -> text(test, R.id.dotest_timer).matches("1:(20:0|1\\d:\\d+)"));
        String start = text(test, R.id.dotest_timer);
        // A different reading proves the clock counts down.
        idleUntil("countdown", () -> !text(test, R.id.dotest_timer).equals(start));

        // answers stay hidden while the paper runs; a single answer moves on
        Bank first = bank(page(test));
        answer(test, first.getAnswer());
        // Question 1 was answered right, yet its answer panel stays hidden.
        assertEquals(View.GONE, pages.getItem(0).getView().findViewById(R.id.test_answer_ll).getVisibility());
        answer(test, wrong(bank(page(test))));
        // Two answers given, so the paper moved on twice, from question 1 to question 3.
        assertEquals("3", label(test));

        // the grid: answered questions orange, the current one grey
        tap(test, R.id.dotest_finishtop_selection_set);
        SetTopicSelectionActivity grid = next(test, SetTopicSelectionActivity.class);
        assertEquals(View.GONE, grid.findViewById(R.id.set_top_selection_mult).getVisibility());
        // Cells 1 and 2 are answered, 3 is the current question, 4 is still open.
        int[] shapes = {R.drawable.shape_circle_1dp_orange, R.drawable.shape_circle_1dp_orange, R.drawable.shape_circle_1dp_gray,
                R.drawable.shape_circle_1dp_black};
        for (int i = 0; i < shapes.length; i++) {
            assertEquals("cell " + (i + 1), shapes[i], circle(cell(grid, R.id.set_top_selection_recycler1, i)));
        }
        // Cell 99 is question 100, the last.
        cell(grid, R.id.set_top_selection_recycler1, 99).performClick();
        returnResult(test, grid);
        assertEquals("100", label(test));

        // the last question, answered right, counts in the score as it is handed in
        answer(test, bank(page(test)).getAnswer());
        int stored = AppTests.backend().testRecords().size();
        TestScoreActivity score = handIn(test);
        // Questions 1 and 100 were right and 2 wrong, so 2.0 of a total of 100.0.
        assertEquals("题型 | 总分 | 得分 | 单选题 | 100.0 | 2.0 |", rows(score));
        assertEquals("总分：100.0", text(score, R.id.test_score_score));
        assertEquals("2.0", text(score, R.id.test_score_curr_score));
        // The score is also kept in shared preferences under "acourse", which the bank home shows
        // below.
        assertEquals("2.0", SpfHelper.getSpf("acourse"));

        // then the analysis: every answer shown, no second hand-in, the clock stopped
        tap(score, R.id.test_score_show_analysis);
        assertTrue(score.isFinishing());
        // The score screen's result goes back to the paper, which then shows answers and stops.
        returnResult(test, score);
        assertEquals(View.VISIBLE, pages.getItem(0).getView().findViewById(R.id.test_answer_ll).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.dotest_hand_in_btn).getVisibility());
        idleUntil("handed in", () -> text(test, R.id.dotest_timer).equals("已交卷"));
        tap(test, R.id.dotest_back_layout);
        assertTrue(test.isFinishing());
        // Ends the paper's lifecycle, so the home screen comes back as the top screen.
        exam.pause().stop().destroy();

        // the bank home shows the score; the record lists what was sent
        comeBack(screen);
        assertEquals("2.0分", text(home, R.id.safety_super_vision_score));
        idleUntil("record upload", () -> AppTests.backend().testRecords().size() > stored);
        tap(home, R.id.safety_super_vision_record);
        ZCSActivity records = next(home, ZCSActivity.class);
        View record = row(records, R.id.zcs_listview, 0);
        assertEquals("高压电工作业模拟考试", textIn(record, R.id.item_zcs_title1));
        // Three questions were answered: 1, 2 and 100.
        assertEquals("3", textIn(record, R.id.item_zcs_progress));
        // The time recorded is read off the countdown, still at 1:20 or 1:19.
        assertTrue(textIn(record, R.id.item_zcs_use_time).matches("1:(20|19):\\d+"));
        assertEquals("2.0", textIn(record, R.id.item_zcs_score));
    }

    @Test
    public void leavingAnAnsweredExamAsksToUploadItFirst() {
        signIn("13800000004");
        // The low-voltage bank; the record title below names it.
        ActivityController<SafetySupervisionBureauActivityHome> screen = choose(R.id.bank_select_aj2, SafetySupervisionBureauActivityHome.class);
        SafetySupervisionBureauActivityHome home = screen.get();
        idleUntil("my course", () -> !text(home, R.id.safety_super_vision_total_num).isEmpty());

        // nothing answered: it closes at once
        tap(home, R.id.safety_super_vision_img_score);
        ActivityController<DoTestActivity> exam = open(home, DoTestActivity.class);
        // With no answer given, back closes the paper with no dialog and no upload.
        tap(exam.get(), R.id.dotest_back_layout);
        assertTrue(exam.get().isFinishing());
        exam.pause().stop().destroy();

        tap(home, R.id.safety_super_vision_img_score);
        exam = open(home, DoTestActivity.class);
        DoTestActivity test = exam.get();
        // Questions 1 and 100 are answered right, so the record shows 2 answered and 2.0.
        answer(test, bank(page(test)).getAnswer());
        jump(test, 99);
        answer(test, bank(page(test)).getAnswer());
        // the back key asks and waits; cancel stays on the paper, and the next press asks again
        for (int i = 0; i < 2; i++) {
            backKey(test);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("确认上传做题记录并返回？", textIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
            assertFalse(test.isFinishing());
            press(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(test.isFinishing());
        }
        // the back button asks again; sure uploads the record and leaves
        int stored = AppTests.backend().testRecords().size();
        tap(test, R.id.dotest_back_layout);
        // The positive button uploads the record and closes the paper.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(test.isFinishing());
        idleUntil("record upload", () -> AppTests.backend().testRecords().size() > stored);
        exam.pause().stop().destroy();

        tap(home, R.id.safety_super_vision_record);
        ZCSActivity records = next(home, ZCSActivity.class);
        View record = row(records, R.id.zcs_listview, 0);
        assertEquals("低压电工作业模拟考试", textIn(record, R.id.item_zcs_title1));
        assertEquals("2", textIn(record, R.id.item_zcs_progress));
        assertEquals("2.0", textIn(record, R.id.item_zcs_score));
    }

    @Test
    public void anExamTakesWhatItsBankHolds() {
        signIn("13800000002");
        SafetySupervisionBureauActivityHome home = safetyHome().get();
        BankDao banks = SelviRoApplication.getmDaoSession().getBankDao();
        // Single-choice entries of the high-voltage bank; all beyond the first 60 are deleted.
        List<Bank> single = banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业"),
                BankDao.Properties.questionType.eq("1")).list();
        banks.deleteInTx(single.subList(60, single.size()));

        // 60 single-choice questions left: all of them and 30 true/false
        tap(home, R.id.safety_super_vision_img_score);
        ActivityController<DoTestActivity> exam = open(home, DoTestActivity.class);
        // 60 single-choice and 30 true/false: 60 + 30 = 90 questions.
        assertEquals("/90", text(exam.get(), R.id.dotest_right_curr_total_num));
        tap(exam.get(), R.id.dotest_back_layout);
        assertTrue(exam.get().isFinishing());
        exam.pause().stop().destroy();

        // none left: an empty paper offers no next question and closes on back
        banks.deleteInTx(banks.queryBuilder().where(BankDao.Properties.questionCategory.eq("高压电工作业")).list());
        tap(home, R.id.safety_super_vision_img_score);
        exam = open(home, DoTestActivity.class);
        DoTestActivity empty = exam.get();
        assertEquals("/0", text(empty, R.id.dotest_right_curr_total_num));
        // An empty paper hides its next button and closes on the back key without a dialog.
        assertEquals(View.GONE, empty.findViewById(R.id.dotest_finish_next).getVisibility());
        backKey(empty);
        assertTrue(empty.isFinishing());
        exam.pause().stop().destroy();
    }

    @Test
    public void scoreSheetCountsSingleMultipleAndReadingQuestionsByTheirRules() {
        signIn("13800000001");
        FirstClassQuestionBankActivity bank = choose(R.id.bank_select_first, FirstClassQuestionBankActivity.class).get();
        tap(bank, R.id.first_class_year);
        SMMLKActivity papers = next(bank, SMMLKActivity.class);
        int i = 0;
        // Walks the list row by row until the 2019 paper's title turns up.
        while (!textIn(row(papers, R.id.smmlk_listview, i), R.id.item_smmlk_title).equals("机电工程管理与实务2019年真题")) {
            i++;
        }
        row(papers, R.id.smmlk_listview, i).findViewById(R.id.item_smmlk_button).performClick();
        ActivityController<DoTestActivity> paper = open(papers, DoTestActivity.class);
        DoTestActivity test = paper.get();
        // 31 questions: singles, three multiples from question 21 on, and one reading question as
        // number 31.
        assertEquals("/31", text(test, R.id.dotest_right_curr_total_num));

        // single choice: 1 when right, 0 when wrong
        answer(test, bank(page(test)).getAnswer());
        answer(test, wrong(bank(page(test))));
        // multiple choice, judged when left: 2 when right, 0.5 per right letter, 0 with a wrong letter
        jump(test, 20);
        Bank multi = bank(page(test));
        assertEquals(2, multi.getQuestionType());
        answer(test, multi.getAnswer());
        // A multiple choice is judged on leaving it, so each one is followed by next.
        tap(test, R.id.dotest_finish_next);
        // Only the first right letter: half a point.
        answer(test, bank(page(test)).getAnswer().substring(0, 1));
        tap(test, R.id.dotest_finish_next);
        Bank third = bank(page(test));
        // A letter outside the answer: for "A,C" the class "[AC]" removes A and C from "ABCD",
        // leaving "BD", so "B".
        String none = "ABCD".replaceAll("[" + third.getAnswer().replace(",", "") + "]", "").substring(0, 1);
        // A right letter with a wrong one scores 0.
        answer(test, third.getAnswer().substring(0, 1) + "," + none);
        tap(test, R.id.dotest_finish_next);
        // the reading question is marked by the user
        jump(test, 30);
        // The reading question shows no right-answer panel; it is marked by the user.
        assertEquals(View.GONE, test.findViewById(R.id.dotest_right_ll).getVisibility());

        TestScoreActivity score = handIn(test);
        // Singles 1 + 0 = 1.0; multiples 2 + 0.5 + 0 = 2.5; totals 20 + 20 + 120 = 160.
        assertEquals("题型 | 总分 | 得分 | 单选题 | 20.0 | 1.0 | 多选题 | 20.0 | 2.5 | 阅读分析 | 120 | 请自行估分 |", rows(score));
        // the heading row, bound in the view of a red score row, shows its score in the plain colour
        ListView sheet = score.findViewById(R.id.test_score_listview);
        // The view made for row 1 is passed back as the recycled view for row 0.
        View heading = sheet.getAdapter().getView(0, sheet.getAdapter().getView(1, null, sheet), sheet);
        assertEquals(Color.parseColor("#333333"), ((TextView) heading.findViewById(R.id.item_test_score_score)).getCurrentTextColor());
        assertEquals("总分：160.0", text(score, R.id.test_score_score));
        // 1.0 + 2.5 = 3.5; the reading question adds nothing.
        assertEquals("3.5", text(score, R.id.test_score_curr_score));
        assertEquals(View.VISIBLE, score.findViewById(R.id.test_score_object).getVisibility());
        paper.pause().stop().destroy();
    }

    @Test
    public void aResumedPaperIsHandedInWhenItsTimeRunsOut() {
        signIn("13800000001");
        // a paper left on another device with one second to go
        call("mainPage/saveRecord", "userCellPhone", "13800000001", "profession", "一级建造师", "questionName", "建设工程经济模拟考试(一)",
                "progress", "2", "questionType", "4", "record", "1", "userTime", "0:0:1", "score", "2.0", "correct", "0.07");
        FirstClassQuestionBankActivity bank = choose(R.id.bank_select_first, FirstClassQuestionBankActivity.class).get();
        tap(bank, R.id.first_class_record);
        ZCSActivity records = next(bank, ZCSActivity.class);
        View record = row(records, R.id.zcs_listview, 0);
        // The record shows its remaining time and correct rate as saved.
        assertEquals("0:0:1", textIn(record, R.id.item_zcs_use_time));
        assertEquals("0.07", textIn(record, R.id.item_zcs_rate));
        record.findViewById(R.id.item_zcs_ll1).performClick();
        ActivityController<DoTestActivity> paper = open(records, DoTestActivity.class);
        DoTestActivity test = paper.get();
        assertEquals("/30", text(test, R.id.dotest_right_curr_total_num));
        // A resumed paper starts on question 1.
        assertEquals("1", label(test));

        // The one second runs out once the paper is running, and the paper hands itself in.
        awaitStart(test);
        assertEquals("已交卷", text(test, R.id.dotest_timer));
        TestScoreActivity score = next(test, TestScoreActivity.class);
        // The score sheet the paper opened on its own shows 0.0, not the record's 2.0.
        assertEquals("0.0", text(score, R.id.test_score_curr_score));
        paper.pause().stop().destroy();
    }
}
