/*
 * Robolectric tests of the question-and-answer tab, the all and solved lists with their paging,
 * asking a question, the question detail, the owner's view with adoption, and company demands.
 * Private helpers call backend paths directly through AppTests.call to set up questions, replies
 * and adoptions before the UI is driven. They also read backend state back for assertions. List
 * checks go through adapters: rows returns -1 before an adapter exists, so waits can tell "not
 * loaded" from "empty". rowText binds a fresh row view, so results do not depend on which rows are
 * laid out. All tests share one backend seeded once, and failNext makes the next answer on one
 * path fail.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.PICTURE;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.call;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.open;
import static com.selviro.electricalwiring.AppTests.pickPhoto;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.AppTests.tapRow;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.textIn;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.AllQuestionsActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.activity.InitiateQuestionsActivity;
import com.selviro.electricalwiring.activity.MyNeedInitActivity;
import com.selviro.electricalwiring.activity.MyNeedsActivity;
import com.selviro.electricalwiring.activity.MyNeedsAndAnswersDetailsActivity;
import com.selviro.electricalwiring.activity.MyQuestionsAndAnswersActivity;
import com.selviro.electricalwiring.activity.QuestionsAndAnswersDetailActivity;
import com.selviro.electricalwiring.activity.SolvedQuestionsActivity;
import com.selviro.electricalwiring.bean.ReplyEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the Q&A tab, question lists, asking, question detail, my Q&A with adoption, demands. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswerJobsTest {

    /**
     * Seeds one backend for the whole class. Questions released by one test stay visible to the
     * others, which is why several tests wait for their own title at the top of a list.
     */
    @BeforeClass
    public static void backend() {
        AppTests.freshBackend();
    }

    @Test
    public void qaTabShowsNewestQuestionsAndItsTilesOpenTheLists() {
        signIn("13800000001");
        HomeActivity home = home();
        View tab = tab(home, 1);
        ListView urgent = tab.findViewById(R.id.questions_urgent_list);
        ListView solved = tab.findViewById(R.id.questions_solved_list);
        // The urgent list shows four newest questions, and the solved list must have at least one
        // row before its first row is read.
        idleUntil("Q&A lists", () -> rows(urgent) == 4 && rows(solved) > 0);
        assertEquals("高压电工证复审需要准备哪些材料？", rowText(solved, 0, R.id.item_solved_question_title));
        // The solved row shows the answerer's masked phone and the coins gained.
        assertEquals("138****0001 获得:20", rowText(solved, 0, R.id.item_solved_question_money));
        tab.findViewById(R.id.fragment_questions_rl_all).performClick();
        next(home, AllQuestionsActivity.class);
        tab.findViewById(R.id.fragment_questions_rl_solved).performClick();
        next(home, SolvedQuestionsActivity.class);
        tab.findViewById(R.id.fragment_add_questions).performClick();
        next(home, InitiateQuestionsActivity.class);
        // Taps the first urgent row and then reads its title, because the detail screen must show
        // that same title after the "标题：" prefix.
        tapRow(urgent, 0);
        String title = rowText(urgent, 0, R.id.item_urgent_latest_news_title);
        QuestionsAndAnswersDetailActivity detail = next(home, QuestionsAndAnswersDetailActivity.class);
        idleUntil("detail", () -> text(detail, R.id.questions_detail_title).equals("标题：" + title));
    }

    @Test
    public void allAndSolvedQuestionsLoadTheNextPageAtTheEnd() {
        // Releases 20 open and 20 adopted questions so that each list has a full first page of 20
        // rows, newest first; this is why index 19 sits at the top.
        for (int i = 0; i < 20; i++) release("13900000001", "开放问题" + i, "");
        for (int i = 0; i < 20; i++) {
            String id = release("13900000001", "已解决问题" + i, "");
            adopt(id, reply(id, "13800000002"));
        }
        signIn("13800000001");
        HomeActivity home = home();
        tab(home, 1).findViewById(R.id.fragment_questions_rl_all).performClick();
        AllQuestionsActivity all = next(home, AllQuestionsActivity.class);
        ListView allList = all.findViewById(R.id.all_questions_list);
        idleUntil("first page", () -> rows(allList) == 20);
        assertEquals("开放问题19", rowText(allList, 0, R.id.item_urgent_latest_news_title));
        // Resting at the last row asks for the next page.
        scrollToEnd(allList, all);
        idleUntil("second page", () -> rows(allList) > 20);
        // After the second page, the last row is one of the backend's own questions, placed after
        // all 20 new ones.
        assertEquals("低压配电柜漏电保护器频繁跳闸怎么排查？", rowText(allList, rows(allList) - 1, R.id.item_urgent_latest_news_title));
        tapRow(allList, 0);
        QuestionsAndAnswersDetailActivity open = next(all, QuestionsAndAnswersDetailActivity.class);
        idleUntil("detail", () -> text(open, R.id.questions_detail_title).equals("标题：开放问题19"));

        tab(home, 1).findViewById(R.id.fragment_questions_rl_solved).performClick();
        SolvedQuestionsActivity solved = next(home, SolvedQuestionsActivity.class);
        ListView solvedList = solved.findViewById(R.id.activity_solved_question_list);
        // the empty list comes to rest before the first page arrived: that page is still the first
        solved.onScrollStateChanged(solvedList, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil("first page", () -> rows(solvedList) == 20);
        // a page that failed is asked again at the next rest at the end
        AppTests.backend().failNext("questionAnswer/answerSolve");
        int asked = AppTests.backend().answered("questionAnswer/answerSolve");
        scrollToEnd(solvedList, solved);
        idleUntil("the failed page", () -> AppTests.backend().answered("questionAnswer/answerSolve") > asked);
        // Nothing signals that the failure has been handled, so the test lets 500 ms of wall time
        // pass before resting at the end again.
        long until = System.currentTimeMillis() + 500;
        idleUntil("its failure", () -> System.currentTimeMillis() > until);
        scrollToEnd(solvedList, solved);
        idleUntil("second page", () -> rows(solvedList) > 20);
        assertEquals("高压电工证复审需要准备哪些材料？", rowText(solvedList, rows(solvedList) - 1, R.id.item_solved_question_title));
        tapRow(solvedList, 0);
        QuestionsAndAnswersDetailActivity detail = next(solved, QuestionsAndAnswersDetailActivity.class);
        idleUntil("detail", () -> text(detail, R.id.questions_detail_title).equals("标题：已解决问题19"));
        // A solved question's detail hides the reply button.
        assertEquals(View.GONE, detail.findViewById(R.id.right_ll1).getVisibility());
    }

    @Test
    public void askedQuestionWithPhotoIsReleasedAndListed() {
        // The balance is read before asking, so the 10-coin reward can be checked as deducted
        // after release.
        long coins = Long.parseLong(AppTests.backend().user("13800000001").getString("selviroCoin"));
        signIn("13800000001");
        HomeActivity home = home();
        tab(home, 1).findViewById(R.id.fragment_add_questions).performClick();
        InitiateQuestionsActivity ask = next(home, InitiateQuestionsActivity.class);
        type(ask, R.id.initate_question_edit_title, "变压器温升过高");
        type(ask, R.id.initate_question_edit_content, "夏天负载不大也报警");
        type(ask, R.id.initate_question_reward, "10");
        pickPhoto(ask, ask.findViewById(R.id.initate_question_add_img), true);
        // the picture's upload fails: the user is told, the question stays to be sent again
        AppTests.backend().failNext("questionAnswer/questionPhoto");
        ask.findViewById(R.id.initate_submit_ll).performClick();
        awaitToast("图片上传失败，问题未发布");
        // After the failed upload the screen stays open with its fields, so the same submit can be
        // repeated.
        assertFalse(ask.isFinishing());
        ask.findViewById(R.id.initate_submit_ll).performClick();
        idleUntil("released", ask::isFinishing);
        // Releasing the question takes exactly the typed reward of 10 coins from the asker.
        assertEquals(coins - 10, Long.parseLong(AppTests.backend().user("13800000001").getString("selviroCoin")));

        HomeActivity again = home();
        ListView urgent = tab(again, 1).findViewById(R.id.questions_urgent_list);
        // The new question is expected at the top of the urgent list of a freshly opened home.
        idleUntil("listed", () -> rows(urgent) > 0 && rowText(urgent, 0, R.id.item_urgent_latest_news_title).equals("变压器温升过高"));
        tapRow(urgent, 0);
        QuestionsAndAnswersDetailActivity detail = next(again, QuestionsAndAnswersDetailActivity.class);
        RecyclerView pictures = detail.findViewById(R.id.questions_recycler_describe);
        // The detail shows the one picture picked while asking.
        idleUntil("picture", () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 1);
    }

    @Test
    public void questionDetailShowsRepliesAndLikesCollectsAndReplies() {
        // The uploaded picture's path is released with the question, so the pager's first path can
        // be compared with it.
        String picture = upload();
        String id = release("13800000002", "断路器选型", picture);
        String replyId = reply(id, "13800000004");
        signIn("13800000001");
        HomeActivity home = home();
        ListView urgent = tab(home, 1).findViewById(R.id.questions_urgent_list);
        idleUntil("listed", () -> rows(urgent) > 0 && rowText(urgent, 0, R.id.item_urgent_latest_news_title).equals("断路器选型"));
        tapRow(urgent, 0);
        // Peeks at the intent without taking it off the queue, so next can still take it and a
        // second detail can be built from it later.
        Intent open = shadowOf(home).peekNextStartedActivity();
        QuestionsAndAnswersDetailActivity detail = next(home, QuestionsAndAnswersDetailActivity.class);
        // The collect check on open answers with the not-collected toast, and the star starts in
        // its default state.
        awaitToast("未收藏");
        assertEquals(R.mipmap.ic_collect_default, star(detail));
        ListView replies = detail.findViewById(R.id.questions_detail_listview);
        idleUntil("replies", () -> rows(replies) == 1);
        // The reward of 5 and the "内容：" prefix both come from the release helper's parameters.
        assertEquals("标题：断路器选型|5|内容：断路器选型", text(detail, R.id.questions_detail_title) + "|"
                + text(detail, R.id.questions_detail_reward) + "|" + text(detail, R.id.questions_detail_content));
        assertEquals("138****0004：", rowText(replies, 0, R.id.item_questions_reply_name));

        // the picture opens the pager
        RecyclerView pictures = detail.findViewById(R.id.questions_recycler_describe);
        pictures.getChildAt(0).findViewById(R.id.item_img_94).performClick();
        ImageViewViewPagerActivity pager = next(detail, ImageViewViewPagerActivity.class);
        assertEquals(picture, pager.getIntent().getStringArrayListExtra("imgPath").get(0));

        // like
        replies.getChildAt(0).findViewById(R.id.item_questions_reply_good_img).performClick();
        idleUntil("like", () -> textIn(replies.getChildAt(0), R.id.item_questions_reply_good_text).equals("1"));
        // The like is checked both in the row and in the backend's own reply data.
        assertEquals("1", replies(id).getJSONObject(0).getString("likes"));

        // collect; opened again the star shows it; uncollect there
        detail.findViewById(R.id.right_ll2).performClick();
        // The star flips at once on tap, before the backend has confirmed the collection, which
        // the wait then checks.
        assertEquals(R.mipmap.ic_collect_selected, star(detail));
        idleUntil("collected", () -> collected(id));
        // A second detail screen built from the same intent must read the collected state from the
        // backend.
        QuestionsAndAnswersDetailActivity reopened = Robolectric.buildActivity(QuestionsAndAnswersDetailActivity.class, open).setup().get();
        idleUntil("star", () -> star(reopened) == R.mipmap.ic_collect_selected);
        reopened.findViewById(R.id.right_ll2).performClick();
        assertEquals(R.mipmap.ic_collect_default, star(reopened));
        idleUntil("uncollected", () -> !collected(id));

        // a reply whose photo fails to upload is not sent, and the user is told
        AppTests.backend().failNext("questionAnswer/questionPhoto");
        // The next photo upload fails, so this reply is not sent.
        detail.findViewById(R.id.right_ll1).performClick();
        View failing = popup();
        ((TextView) failing.findViewById(R.id.pop_reply_question_edit)).setText("选C型");
        pickPhoto(detail, failing.findViewById(R.id.pop_reply_question_add_ll), false);
        failing.findViewById(R.id.pop_reply_question_btn).performClick();
        awaitToast("图片上传失败，回复未发送");

        // reply with text and an album photo: the question id goes under an emptied name, so the stand-in cannot place it
        detail.findViewById(R.id.right_ll1).performClick();
        View popView = popup();
        popView.findViewById(R.id.pop_reply_question_rl).performClick();
        ((TextView) popView.findViewById(R.id.pop_reply_question_edit)).setText("选D型");
        pickPhoto(detail, popView.findViewById(R.id.pop_reply_question_add_ll), false);
        idleUntil("photo", () -> ((RecyclerView) popView.findViewById(R.id.pop_reply_question_recycler)).getAdapter().getItemCount() == 1);
        popView.findViewById(R.id.pop_reply_question_btn).performClick();
        // No reply is saved: the backend still holds only the reply seeded at the start of this
        // test.
        awaitToast("缺少问题编号");
        assertEquals(1, replies(id).size());
        assertEquals(replyId, replies(id).getJSONObject(0).getString("id"));
    }

    @Test
    public void ownerAdoptsAReplyAndTheRewardMoves() {
        // The answerer's balance is read before adoption, so the transfer of the 100-coin reward
        // can be checked.
        String answerer = AppTests.backend().user("13800000002").getString("selviroCoin");
        signIn("13800000004");
        HomeActivity home = home();
        tab(home, 3).findViewById(R.id.my_questions_ll).performClick();
        MyQuestionsAndAnswersActivity mine = next(home, MyQuestionsAndAnswersActivity.class);
        ListView open = mine.findViewById(R.id.my_needs_list);
        // The wait also requires the open-list indicator to be visible, showing that the screen is
        // on its open tab.
        idleUntil("my questions", () -> rows(open) == 1 && mine.findViewById(R.id.my_needs_img2).getVisibility() == View.VISIBLE);
        tapRow(open, 0);
        MyNeedsAndAnswersDetailsActivity detail = next(mine, MyNeedsAndAnswersDetailsActivity.class);
        ListView replies = detail.findViewById(R.id.my_questions_detail_listview);
        idleUntil("replies", () -> rows(replies) == 1);
        assertEquals("悬赏:100", text(detail, R.id.my_questions_detail_reward));
        View row = replies.getChildAt(0);
        assertEquals("采纳", textIn(row, R.id.my_item_questions_reply_accept));

        row.findViewById(R.id.my_item_questions_reply_good_img).performClick();
        idleUntil("like", () -> textIn(replies.getChildAt(0), R.id.my_item_questions_reply_good).equals("1"));
        // Adopting gives a success toast, and the row's accept text changes from "采纳" to "已采纳".
        replies.getChildAt(0).findViewById(R.id.my_item_questions_reply_accept).performClick();
        awaitToast("采纳成功");
        assertOverHttps("questionAnswer/adopt");
        idleUntil("adopted", () -> textIn(replies.getChildAt(0), R.id.my_item_questions_reply_accept).equals("已采纳"));
        // The answerer gains exactly the 100 coins of the question's reward.
        assertEquals(Long.parseLong(answerer) + 100, Long.parseLong(AppTests.backend().user("13800000002").getString("selviroCoin")));
        // Accepting again is refused, with a toast that the question is already adopted.
        replies.getChildAt(0).findViewById(R.id.my_item_questions_reply_accept).performClick();
        awaitToast("问题已采纳");

        tab(home, 3).findViewById(R.id.my_questions_ll).performClick();
        MyQuestionsAndAnswersActivity after = next(home, MyQuestionsAndAnswersActivity.class);
        ListView solved = after.findViewById(R.id.my_solved_list);
        // Reopened, the question has moved to the solved list, and the solved indicator shows.
        idleUntil("solved", () -> rows(solved) == 1 && after.findViewById(R.id.my_needs_img1).getVisibility() == View.VISIBLE);
        tapRow(solved, 0);
        MyNeedsAndAnswersDetailsActivity again = next(after, MyNeedsAndAnswersDetailsActivity.class);
        idleUntil("solved badge", () -> again.findViewById(R.id.my_questions_issoloved_img).getVisibility() == View.VISIBLE);
    }

    @Test
    public void submittedDemandIsListedWithTheBackendsOwn() {
        signIn("13900000001");
        HomeActivity home = home();
        tab(home, 3).findViewById(R.id.my_company_needs).performClick();
        // open keeps the controller, so comeBack can resume this screen after the demand form
        // finishes, and the list can reload.
        ActivityController<MyNeedsActivity> needs = open(home, MyNeedsActivity.class);
        ListView open = needs.get().findViewById(R.id.my_needs_list1);
        ListView solved = needs.get().findViewById(R.id.my_needs_list2);
        idleUntil("demands", () -> rows(open) == 1 && rows(solved) == 1);
        assertEquals("跟进情况:跟进", rowText(open, 0, R.id.item_solved_question_money));
        assertEquals("跟进情况:已解决", rowText(solved, 0, R.id.item_solved_question_money));

        needs.get().findViewById(R.id.my_need_submit_ll).performClick();
        MyNeedInitActivity init = next(needs.get(), MyNeedInitActivity.class);
        RecyclerView chips = init.findViewById(R.id.my_need_init_recycler);
        // Tapping the fourth chip copies its label into the other field.
        chips.getChildAt(3).findViewById(R.id.item_modular_select_text).performClick();
        assertEquals("施工队伍", text(init, R.id.my_need_other_edit));
        type(init, R.id.my_need_leave_edit, "王工 13900000001");
        init.findViewById(R.id.my_need_submit_ll).performClick();
        awaitToast("发布成功");
        assertOverHttps("my/postDemand");
        assertTrue(init.isFinishing());
        comeBack(needs);
        // The new demand is listed first with the status not yet handled, above the backend's own
        // open demand.
        idleUntil("listed", () -> rows(open) == 2);
        assertEquals("施工队伍|王工 13900000001|跟进情况:暂未处理", rowText(open, 0, R.id.item_solved_question_title) + "|"
                + rowText(open, 0, R.id.item_solved_question_content) + "|" + rowText(open, 0, R.id.item_solved_question_money));
    }

    @Test
    public void askingNeedsAGradeAndEveryFieldAndPhotosCanBeRemoved() {
        signIn("13800000003");
        HomeActivity home = home();
        tab(home, 1).findViewById(R.id.fragment_add_questions).performClick();
        // This account's grade is too low to ask, so a toast is shown and nothing opens.
        assertEquals("会员等级不足", ShadowToast.getTextOfLatestToast());
        started(home, null);

        signIn("13800000002");
        home = home();
        tab(home, 1).findViewById(R.id.fragment_add_questions).performClick();
        InitiateQuestionsActivity ask = next(home, InitiateQuestionsActivity.class);
        int[] fields = {R.id.initate_question_edit_title, R.id.initate_question_edit_content, R.id.initate_question_reward};
        // Each submit with one required field still empty is expected to leave no toast text, and
        // then that field is filled with " x ".
        for (int i = 0; i < fields.length; i++) {
            ShadowToast.reset();
            ask.findViewById(R.id.initate_submit_ll).performClick();
            assertEquals("", ShadowToast.getTextOfLatestToast());
            type(ask, fields[i], " x ");
        }
        pickPhoto(ask, ask.findViewById(R.id.initate_question_add_img), true);
        RecyclerView photos = ask.findViewById(R.id.initate_question_img_recycler);
        idleUntil("photo", () -> photos.getChildCount() == 1);
        // A long press and the dialog's positive button remove the picked photo, and the screen
        // stays open.
        photos.getChildAt(0).findViewById(R.id.item_img_100).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        idleUntil("removed", () -> photos.getAdapter().getItemCount() == 0);
        assertTrue(!ask.isFinishing());
    }

    @Test
    public void replyingNeedsAGradeAndText() {
        signIn("13800000003");
        HomeActivity home = home();
        ListView urgent = tab(home, 1).findViewById(R.id.questions_urgent_list);
        idleUntil("Q&A list", () -> rows(urgent) > 0);
        tapRow(urgent, 0);
        QuestionsAndAnswersDetailActivity detail = next(home, QuestionsAndAnswersDetailActivity.class);
        detail.findViewById(R.id.right_ll1).performClick();
        View popView = popup();
        // Here too the grade check refuses with a toast.
        popView.findViewById(R.id.pop_reply_question_rl).performClick();
        assertEquals("会员等级不足", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With no reply text, pressing send is expected to leave no toast text.
        popView.findViewById(R.id.pop_reply_question_btn).performClick();
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demandChecksLoginTypeAndContact() {
        HomeActivity home = home();
        android.widget.GridView grid = tab(home, 0).findViewById(R.id.electrical_grid);
        // Grid item 7 on the first tab opens the demand form without a sign-in.
        grid.performItemClick(grid.getChildAt(7), 7, 7);
        MyNeedInitActivity init = next(home, MyNeedInitActivity.class);
        init.findViewById(R.id.my_need_submit_ll).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        signIn("13800000002");
        // Signing in while the form is open is seen on the next submit, which now moves on to the
        // demand-type check.
        init.findViewById(R.id.my_need_submit_ll).performClick();
        assertEquals("请选择需求类型", ShadowToast.getTextOfLatestToast());
        RecyclerView chips = init.findViewById(R.id.my_need_init_recycler);
        chips.getChildAt(0).findViewById(R.id.item_modular_select_text).performClick();
        // Tapping the "other" option empties the field that the chip filled.
        init.findViewById(R.id.my_need_other_text).performClick();
        assertEquals("", text(init, R.id.my_need_other_edit));
        type(init, R.id.my_need_other_edit, "电费核算");
        init.findViewById(R.id.my_need_submit_ll).performClick();
        // A type alone is not enough: contact details are required, and the form stays open.
        assertEquals("请留下您的联系方式、方便后续办理", ShadowToast.getTextOfLatestToast());
        assertTrue(!init.isFinishing());
    }

    @Test
    public void replyRowViewsReusedForAnotherReplyShowAndLikeOnlyThatReply() {
        // Builds a question with two replies and adopts the first, so the adopted reply is listed
        // first.
        String id = release("13800000002", "电缆截面怎么选", "");
        String adopted = reply(id, "13800000004");
        reply(id, "13800000006");
        adopt(id, adopted);
        signIn("13800000001");
        // the question's detail: the adopted reply first, with its reward and solved mark; it is liked
        ListView replies = Robolectric.buildActivity(QuestionsAndAnswersDetailActivity.class, new Intent().putExtra("questionId", id))
                .setup().get().findViewById(R.id.questions_detail_listview);
        idleUntil("replies", () -> rows(replies) == 2);
        like(replies, 0, R.id.item_questions_reply_good_img);
        // A row view made for position 1 is rebound to position 0. It must then show the adopted
        // reply's coin and solved marks, and because that reply is liked, performClick returns
        // false as the like icon has no click listener.
        View other = replies.getAdapter().getView(1, null, replies);
        replies.getAdapter().getView(0, other, replies);
        assertEquals(View.VISIBLE, other.findViewById(R.id.item_questions_reply_coin).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.item_questions_reply_solve_img).getVisibility());
        assertFalse(other.findViewById(R.id.item_questions_reply_good_img).performClick());
        // Bound back to position 1, the same view hides both marks again.
        replies.getAdapter().getView(1, other, replies);
        assertEquals(View.GONE, other.findViewById(R.id.item_questions_reply_coin).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.item_questions_reply_solve_img).getVisibility());

        // the asker's detail: the other reply is liked; the adopted reply's row view bound to it
        signIn("13800000002");
        ListView mine = Robolectric.buildActivity(MyNeedsAndAnswersDetailsActivity.class, new Intent().putExtra("questionId", id))
                .setup().get().findViewById(R.id.my_questions_detail_listview);
        idleUntil("replies", () -> rows(mine) == 2);
        like(mine, 1, R.id.my_item_questions_reply_good_img);
        // A view made for position 0 is rebound to position 1, which was just liked, so its like
        // icon must have no listener.
        View first = mine.getAdapter().getView(1, mine.getAdapter().getView(0, null, mine), mine);
        assertFalse(first.findViewById(R.id.my_item_questions_reply_good_img).performClick());
    }

    // ---- helpers

    /** Taps the like icon of the reply's row and waits until the list has it liked. */
    private static void like(ListView replies, int position, int icon) {
        replies.getAdapter().getView(position, null, replies).findViewById(icon).performClick();
        // Waits on the adapter's item rather than the row view, because the row drawn for the
        // click is a detached copy.
        idleUntil("like", () -> "1".equals(((ReplyEntity.ReplyEntityData) replies.getAdapter().getItem(position)).getIsLikes()));
    }

    private static int star(Activity a) {
        return resId(a.findViewById(R.id.right_img2));
    }

    private static int rows(ListView list) {
        // -1 stands for "no adapter yet", so a wait on a count of 0 never passes before the list
        // has loaded.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String rowText(ListView list, int position, int id) {
        // A new row view is bound for each call, so positions outside the visible rows can be
        // read.
        return textIn(list.getAdapter().getView(position, null, list), id);
    }

    /** Shows the last row and lets the list come to rest there, as a fling to the end does. */
    private static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        // Selects the last row and lets layout run, then checks that it is really visible before
        // calling the screen's listener with the idle state, as a fling to the end would.
        list.setSelection(list.getCount() - 1);
        idle();
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    // The stand-in's own paths, for the state a test starts from (questions, replies and adoptions of other users).

    private static String release(String phone, String title, String picture) {
        // Every released question carries a reward of 5, and the answer's data field holds the new
        // question's id.
        return call("questionAnswer/release", "questionTitle", title, "memberContent", "内容：" + title, "memberPicture", picture,
                "userCellphone", phone, "reward", "5").getString("data");
    }

    private static String reply(String questionId, String phone) {
        // The answer's data field holds the new reply's id.
        return call("questionAnswer/reply", "questionId", questionId, "answerCellphone", phone, "memberContent", "答复", "memberPicture", "").getString("data");
    }

    private static boolean collected(String questionId) {
        // Reports collected when the backend answers type success for user 1 and category 1.
        return call("my/checkCollect", "userId", "1", "questionId", questionId, "category", "1").getString("type").equals("success");
    }

    private static void adopt(String questionId, String replyId) {
        call("questionAnswer/adopt", "questionId", questionId, "replyId", replyId);
    }

    private static com.alibaba.fastjson.JSONArray replies(String questionId) {
        // Reads the question's replies as the backend holds them, including like counts and ids.
        return call("questionAnswer/queryQuestion", "questionId", questionId).getJSONArray("data");
    }

    private static String upload() {
        // Uploads the shared test picture and returns the path the backend gives it.
        return call("questionAnswer/questionPhoto", "photo", PICTURE).getString("data");
    }
}
