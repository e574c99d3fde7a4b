/*
 * Robolectric tests that drive the messages tab, the industry news hub, the article and tender
 * detail screens, the collection lists and the picture pager against the fake backend from
 * AppTests. Each test signs in, taps views, follows each started activity with next, and waits on
 * idleUntil for answers that arrive off the main thread before it checks texts, visibility,
 * adapter counts or the backend's request counters. The helpers home, hub and loaded reach a
 * screen in a known state. failedFirst and idleAWhile build the failure and retry cases. The
 * backend is reset only once for the class, so data one test saves is still there for the others.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.PICTURE;
import static com.selviro.electricalwiring.AppTests.awaitStart;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.call;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.listed;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.push;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.AppTests.tapRow;
import static com.selviro.electricalwiring.AppTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.ImageViewViewPagerActivity;
import com.selviro.electricalwiring.activity.IndustryInfoActivity;
import com.selviro.electricalwiring.activity.IndustryInfoDetailActivity;
import com.selviro.electricalwiring.activity.IndustryInfoMoreActivity;
import com.selviro.electricalwiring.activity.MyAllCollectionActivity;
import com.selviro.electricalwiring.activity.MyCollectionActivity;
import com.selviro.electricalwiring.activity.MyTeamActivity;
import com.selviro.electricalwiring.activity.QuestionsAndAnswersDetailActivity;
import com.selviro.electricalwiring.activity.TeamDetailActivity;
import com.selviro.electricalwiring.activity.TenderingDetailActivity;
import com.selviro.electricalwiring.bean.JPushEntity;
import com.selviro.electricalwiring.helper.SpfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 14: the messages tab, industry news, article and tender detail, collections, the picture pager. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    /**
     * The account registered in freshBackend; the hub shows it only three filled sections, and its
     * company tiles answer with a toast.
     */
    private static final String PERSON = "13100000001";
    /**
     * Not registered in this class; the hub shows this account all five sections, filled.
     */
    private static final String VIP = "13900000001";

    @BeforeClass
    public static void freshBackend() {
        // Runs once before all tests, not before each, so pushed messages, collections and teams
        // added by one test stay for the next, in whatever order JUnit runs them.
        AppTests.freshBackend();
        AppTests.register(PERSON);
    }

    /** Signs in and opens the home screen on tab i. */
    private static HomeActivity home(String phone, int i) {
        // The session must exist before the home screen is built, so the screen starts signed in.
        signIn(phone);
        HomeActivity home = AppTests.home();
        // Tab 0 has the more-news link, tab 1 the urgent questions, tab 2 the messages, tab 3 the
        // collection and team links, as the tests below use them.
        tab(home, i);
        return home;
    }

    /** The industry hub as the home tab's "more news" opens it, with its lists filled. */
    private static IndustryInfoActivity hub(HomeActivity home, int lists) {
        // The hub is reached only through this link, so next can pick it up as the activity home
        // started.
        home.findViewById(R.id.electrical_more_news).performClick();
        IndustryInfoActivity hub = next(home, IndustryInfoActivity.class);
        // Section ids in screen order; lists says how many of the first sections must be filled,
        // e.g. 3 checks list1 to list3 and leaves the hidden fourth and fifth unchecked.
        int[] ids = {R.id.industry_information_list1, R.id.industry_information_list2, R.id.industry_information_list3,
                R.id.industry_information_list4, R.id.industry_information_list5};
        for (int i = 0; i < lists; i++) {
            ListView list = listed(hub, ids[i]);
            // Every filled section holds exactly four rows.
            assertEquals(4, list.getAdapter().getCount());
        }
        return hub;
    }

    @Test
    public void messagesTabListsThisAccountsPushMessagesWithBadgesTapAndDelete() {
        HomeActivity home = home(PERSON, 0);
        // As the assertions below bear out, the arguments are message type (1 system, 2 latest),
        // account kind (1 person, 2 company), the article id, its category and its title.
        push("1", "1", "501", "1", "系统通知");
        push("2", "1", "531", "4", "招标信息");
        push("1", "2", "502", "1", "企业通知"); // a company's: not listed for a person
        // The messages tab is opened only after all three pushes, so its badges count one unread
        // message in each list and ignore the company's.
        tab(home, 2);
        TextView sysCount = home.findViewById(R.id.news_system_info_count);
        TextView latestCount = home.findViewById(R.id.news_latest_info_count);
        assertEquals(View.VISIBLE, sysCount.getVisibility());
        assertEquals("1", sysCount.getText().toString());
        assertEquals(View.VISIBLE, latestCount.getVisibility());
        assertEquals("1", latestCount.getText().toString());
        ListView system = home.findViewById(R.id.system_news_listview);
        assertEquals(1, system.getAdapter().getCount());
        // shown joins the texts a view displays with " | ", so the row starts with the title, then
        // the summary, then the time.
        assertTrue(shown(system).startsWith("系统通知 | 系统通知，点击查看 | "));

        // opening a list clears its badge and marks its messages read
        home.findViewById(R.id.news_system_ll).performClick();
        // The badge hides on the click itself, with no idle needed, and the entity's isview turns
        // "1" in the adapter's own copy.
        assertEquals(View.GONE, sysCount.getVisibility());
        assertEquals("1", ((JPushEntity) system.getAdapter().getItem(0)).getIsview());
        // The row carries the pushed id and category (fourth push argument) into the article
        // screen, which loaded holds until its text is in.
        system.getChildAt(0).performClick();
        IndustryInfoDetailActivity article = loaded(next(home, IndustryInfoDetailActivity.class));
        assertEquals("1", article.getIntent().getStringExtra("category"));
        assertEquals("迎峰度夏电网负荷创新高 各地加强设备巡视", text(article, R.id.industry_info_detail_title));

        home.findViewById(R.id.news_latest_ll).performClick();
        // This list's messages are marked read only once queued work runs, so the badge is checked
        // after idle.
        idle();
        assertEquals(View.GONE, latestCount.getVisibility());
        ListView latest = home.findViewById(R.id.latest_news_listview);
        assertEquals(1, latest.getAdapter().getCount());
        latest.getChildAt(0).performClick();
        TenderingDetailActivity tender = next(home, TenderingDetailActivity.class);
        TextView tenderBody = tender.findViewById(R.id.tendering_info_detail_content);
        // The tender text arrives later than the screen starts, so the title is read only once the
        // body is filled.
        idleUntil("the tender", () -> tenderBody.length() > 0);
        assertEquals("某产业园区10kV配电工程施工招标公告", text(tender, R.id.tendering_info_title));

        // a long press asks first, then deletes
        latest.getChildAt(0).performLongClick();
        // The long press only shows the dialog; nothing is deleted until a button is pressed.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown(confirm.getWindow().getDecorView()).contains("确认删除本条消息？"));
        press(DialogInterface.BUTTON_NEGATIVE); // "确定"
        // The deleted row leaves both the adapter and the database.
        assertEquals(0, latest.getAdapter().getCount());
        List<JPushEntity> left = SelviRoApplication.getmDaoSession().getJPushEntityDao().loadAll();
        // Of three pushes, the two of type "1" are left: the system message and the company's,
        // which is stored though never listed.
        assertEquals(2, left.size());
        for (JPushEntity e : left) {
            assertEquals("1", e.getType());
        }
    }

    @Test
    public void industryHubFillsItsFiveSectionsForACompanyVipAndMoreOpensOneSection() {
        // Five sections are filled for this account, each with four rows.
        IndustryInfoActivity hub = hub(home(VIP, 0), 5);
        assertTrue(shown(hub.findViewById(R.id.industry_information_list1)).startsWith("迎峰度夏电网负荷创新高 各地加强设备巡视 | "));
        assertTrue(shown(hub.findViewById(R.id.industry_information_list4)).startsWith("某产业园区10kV配电工程施工招标公告 | "));
        assertTrue(shown(hub.findViewById(R.id.industry_information_list5)).startsWith("关于加强特种作业人员安全培训考核的通知 | "));

        // The fourth tile's "more" closes the hub and opens the list of that one section, titled
        // with the bidding string.
        hub.findViewById(R.id.industry_info_more4).performClick();
        assertTrue(hub.isFinishing());
        IndustryInfoMoreActivity more = next(hub, IndustryInfoMoreActivity.class);
        ListView list = listed(more, R.id.activity_industry_info_list);
        assertEquals(hub.getString(R.string.project_bidding), text(more, R.id.head_title));
        assertEquals(4, list.getAdapter().getCount());
        // Row 1 is the second tender, so its title differs from row 0's on the hub.
        tapRow(list, 1);
        TenderingDetailActivity tender = next(more, TenderingDetailActivity.class);
        TextView tenderBody = tender.findViewById(R.id.tendering_info_detail_content);
        idleUntil("the tender", () -> tenderBody.length() > 0);
        assertEquals("老旧小区供配电设施改造工程招标公告", text(tender, R.id.tendering_info_title));
    }

    @Test
    public void industryHubKeepsTendersAndPolicyForCompanyVipGrades() {
        // Only three sections filled; sections 4 and 5 are hidden, and tile 4's label is greyed.
        IndustryInfoActivity hub = hub(home(PERSON, 0), 3);
        assertEquals(View.GONE, hub.findViewById(R.id.industry_information_g4_ll).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.industry_information_z5_ll).getVisibility());
        assertEquals(Color.parseColor("#B2AFB6"), ((TextView) hub.findViewById(R.id.industry_information_text4)).getCurrentTextColor());
        for (int tile : new int[]{R.id.industry_information_modular4, R.id.industry_information_modular5}) {
            // Cleared before each tap, so the toast checked is the one this tile raised and not
            // the previous one.
            ShadowToast.reset();
            hub.findViewById(tile).performClick();
            assertEquals("仅对企业VIP和企业尊享会员开放", ShadowToast.getTextOfLatestToast());
            // A locked tile toasts and keeps the hub open; it starts no screen.
            assertFalse(hub.isFinishing());
        }
        // The education tile is open to this account and leads to its own section list.
        hub.findViewById(R.id.industry_information_modular2).performClick();
        IndustryInfoMoreActivity more = next(hub, IndustryInfoMoreActivity.class);
        // The head title is set only once the list's answer arrives, so the test waits on it.
        idleUntil("the education news", () -> !text(more, R.id.head_title).isEmpty());
        assertEquals(hub.getString(R.string.education_industry), text(more, R.id.head_title));
    }

    @Test
    public void articleDetailShowsTheArticleWithItsPictureAndPolicyAndIsCollectedAndUncollected() {
        IndustryInfoActivity hub = hub(home(VIP, 0), 5);
        // Row 0 of the fifth section is the policy notice whose fields are checked below.
        tapRow(hub.findViewById(R.id.industry_information_list5), 0);
        IndustryInfoDetailActivity article = loaded(next(hub, IndustryInfoDetailActivity.class));
        TextView content = article.findViewById(R.id.industry_info_detail_content);
        TextView policy = article.findViewById(R.id.industry_info_detail_policy_text);
        // The policy reading comes by a request of its own, later than the article text.
        idleUntil("the policy", () -> policy.length() > 0);
        assertEquals("关于加强特种作业人员安全培训考核的通知", text(article, R.id.industry_info_detail_title));
        assertEquals("信息来源:政策文件", text(article, R.id.industry_info_detail_source));
        assertEquals("发布时间2024-04-03", text(article, R.id.industry_info_detail_time));
        assertTrue(content.getText().toString().startsWith("通知要求特种作业人员必须经专门的安全技术培训"));
        // The body is HTML turned into a Spanned; its one picture is an ImageSpan, and a bounds
        // width above zero shows the picture was fetched and sized.
        ImageSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getDrawable().getBounds().width() > 0);
        assertTrue(policy.getText().toString().startsWith("解读："));
        // On opening, the screen asks whether the article is collected and toasts the answer.
        awaitToast("未收藏");

        // right_ll2 toggles the collection: it saves when not collected and cancels when
        // collected.
        article.findViewById(R.id.right_ll2).performClick();
        awaitToast("收藏成功");
        // A fresh screen from the same intent checks again, and the star turns to the selected
        // icon once the backend reports the collection.
        IndustryInfoDetailActivity again = loaded(Robolectric.buildActivity(IndustryInfoDetailActivity.class, article.getIntent()).setup().get());
        ImageView star = again.findViewById(R.id.right_img2);
        idleUntil("the collect check", () -> resId(star) == R.mipmap.ic_collect_selected);
        again.findViewById(R.id.right_ll2).performClick(); // collected: a tap takes it back
        awaitToast("取消成功");
        // A third screen from the same intent reports it not collected, proving the cancel reached
        // the backend.
        loaded(Robolectric.buildActivity(IndustryInfoDetailActivity.class, article.getIntent()).setup().get());
        awaitToast("未收藏");
    }

    @Test
    @Config(qualifiers = "w200dp")
    public void detailsTakeNoCollectTapBeforeTheyLoadAndFitAPictureWiderThanTheScreen() {
        signIn(VIP);
        // Baseline count of save requests; the taps made before the texts loaded must not add to
        // it.
        int saves = AppTests.backend().answered("my/saveCollect");
        // Article 541 of category 5 and tender 533 of category 4, each opened with its first text
        // request failing.
        ActivityController<IndustryInfoDetailActivity> article = failedFirst(IndustryInfoDetailActivity.class, "541", "5");
        ActivityController<TenderingDetailActivity> tender = failedFirst(TenderingDetailActivity.class, "533", "4");
        // each picture is 120 pixels wide, on a screen of 200: drawn 100 wide (the width less 100)
        for (TextView content : new TextView[]{article.get().findViewById(R.id.industry_info_detail_content),
                tender.get().findViewById(R.id.tendering_info_detail_content)}) {
            idleUntil("the text", () -> content.length() > 0);
            ImageSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class);
            assertEquals(1, pictures.length);
            int width = pictures[0].getDrawable().getBounds().width();
            // A little below 100 is allowed as well, so a rounded width still passes.
            assertTrue(width + " wide", width > 90 && width <= 100);
        }
        // Neither collect tap in failedFirst sent a save, since nothing was loaded to collect.
        assertEquals(saves, AppTests.backend().answered("my/saveCollect"));
        assertEquals(R.mipmap.ic_collect_default, resId(article.get().findViewById(R.id.right_img2)));
    }

    /** A detail screen whose first request for its text failed, where collect is tapped, then come back to. */
    private static <T extends android.app.Activity> ActivityController<T> failedFirst(Class<T> screen, String id, String category) {
        // Counting answered requests first lets the wait below tell the failed request from the
        // retry.
        int asked = AppTests.backend().answered("mainPage/getIndustry");
        AppTests.backend().failNext("mainPage/getIndustry");
        // setup runs create, start and resume, so the screen sends its text request at once and
        // gets the failure.
        ActivityController<T> detail = Robolectric.buildActivity(screen, new Intent().putExtra("id", id).putExtra("category", category)).setup();
        // Waits until the backend has answered the failed request before tapping, so the tap lands
        // on a screen that has no text.
        idleUntil("the failed request", () -> AppTests.backend().answered("mainPage/getIndustry") > asked);
        detail.get().findViewById(R.id.right_ll2).performClick(); // nothing to collect yet
        // Coming back to the screen sends the text request again; the second wait, for asked + 2,
        // sees the retry answered.
        comeBack(detail);
        idleUntil("the request again", () -> AppTests.backend().answered("mainPage/getIndustry") > asked + 1);
        return detail;
    }

    /** Lets an answer already on its way (a failure, which shows nothing) reach the screen. */
    private static void idleAWhile() {
        // Waits half a second by the wall clock while idling, because a failure changes nothing on
        // screen that idleUntil could wait for.
        long until = System.currentTimeMillis() + 500;
        idleUntil("a while", () -> System.currentTimeMillis() > until);
    }

    /** An article screen once its text (and the pictures in it, fetched on a thread of its own) is shown. */
    private static IndustryInfoDetailActivity loaded(IndustryInfoDetailActivity article) {
        TextView content = article.findViewById(R.id.industry_info_detail_content);
        // The text is set only after its pictures are fetched, so a non-empty body means the
        // pictures are in too.
        idleUntil("the article", () -> content.length() > 0);
        return article;
    }

    @Test
    public void tenderDetailShowsItsFieldsAndIsCollectedAndUncollected() {
        IndustryInfoActivity hub = hub(home(VIP, 0), 5);
        // Row 0 of the fourth section is the tender whose fields are checked below.
        tapRow(hub.findViewById(R.id.industry_information_list4), 0);
        TenderingDetailActivity tender = next(hub, TenderingDetailActivity.class);
        TextView content = tender.findViewById(R.id.tendering_info_detail_content);
        idleUntil("the tender", () -> content.length() > 0);
        awaitToast("未收藏"); // its collect check answered first
        assertEquals("某产业园区10kV配电工程施工招标公告", text(tender, R.id.tendering_info_title));
        assertEquals("招标编码:ZB-2024-0412", text(tender, R.id.tendering_info_tender_code));
        assertEquals("招标单位:产业园区管理委员会", text(tender, R.id.tendering_info_engineering_unit));
        assertEquals("截至时间:2024-04-30", text(tender, R.id.tendering_info_end_time));
        assertEquals("联系邮箱:bid@park.example", text(tender, R.id.tendering_info_contact_email));
        assertTrue(content.getText().toString().startsWith("本工程为产业园区一期10kV配电工程"));

        // Two taps in a row: the first saves and the second, now collected, cancels.
        tender.findViewById(R.id.right_ll2).performClick();
        awaitToast("收藏成功");
        tender.findViewById(R.id.right_ll2).performClick();
        awaitToast("取消成功");
        // A fresh screen from the same intent confirms the cancel stuck.
        Robolectric.buildActivity(TenderingDetailActivity.class, tender.getIntent()).setup();
        awaitToast("未收藏");
    }

    @Test
    public void myCollectionsListQuestionsAndNewsPagedAndOpenThem() {
        // Tab 3 holds the collection link used below.
        HomeActivity home = home(PERSON, 3);
        String userId = SpfHelper.getUserId();
        // 21 questions, one more than a page of 20, so the list needs a second page.
        for (int i = 1; i <= 21; i++) {
            String question = call("questionAnswer/release", "questionTitle", "收藏问题" + i, "memberContent", "内容",
                    "memberPicture", "", "userCellphone", PERSON, "reward", "0").getString("data");
            // collectType 1 marks a question collection, 2 (below) a news one; the news id 501 is
            // the article the system message opened.
            call("my/saveCollect", "userId", userId, "collectType", "1", "collectId", question,
                    "collectTitle", "收藏问题" + i, "collectTime", "2024-04-10");
        }
        call("my/saveCollect", "userId", userId, "collectType", "2", "collectId", "501",
                "collectTitle", "迎峰度夏电网负荷创新高 各地加强设备巡视", "collectTime", "2024-04-10");

        home.findViewById(R.id.my_collection_ll).performClick();
        MyCollectionActivity collections = next(home, MyCollectionActivity.class);
        collections.findViewById(R.id.my_collection_question_ll).performClick();
        MyAllCollectionActivity questions = next(collections, MyAllCollectionActivity.class);
        // the empty list comes to rest before the first page arrived: that page is still the first
        questions.onScrollStateChanged(questions.findViewById(R.id.my_all_collection_list), android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ListView list = listed(questions, R.id.my_all_collection_list);
        assertEquals("问答收藏", text(questions, R.id.head_title));
        // The first page holds 20 of the 21 collections.
        assertEquals(20, list.getCount());
        // scrolled to the end, the next page is appended; a page that failed is asked again
        list.setSelection(19);
        idle();
        // The next page request fails once; the following rest asks again and brings the 21st row.
        AppTests.backend().failNext("my/queryCollect");
        int asked = AppTests.backend().answered("my/queryCollect");
        questions.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil("the failed page", () -> AppTests.backend().answered("my/queryCollect") > asked);
        // Lets the failure reach the screen before the list is scrolled again.
        idleAWhile();
        questions.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil("the second page", () -> list.getCount() == 21);
        // Newest first, so row 20, the last, is the first question saved.
        tapRow(list, 20);
        QuestionsAndAnswersDetailActivity question = next(questions, QuestionsAndAnswersDetailActivity.class);
        idleUntil("the question", () -> text(question, R.id.questions_detail_title).length() > 0);
        assertEquals("标题：收藏问题1", text(question, R.id.questions_detail_title));

        collections.findViewById(R.id.my_collection_industry_ll).performClick();
        MyAllCollectionActivity news = next(collections, MyAllCollectionActivity.class);
        ListView newsList = listed(news, R.id.my_all_collection_list);
        assertEquals(1, newsList.getCount());
        assertTrue(shown(newsList).contains("迎峰度夏电网负荷创新高 各地加强设备巡视"));
        tapRow(newsList, 0);
        // Waits for the start of the article screen, which the tap does not start at once.
        awaitStart(news);
        // as the code has it: the article id travels under an empty key, the article's own id as collectId
        IndustryInfoDetailActivity article = next(news, IndustryInfoDetailActivity.class);
        assertEquals("501", article.getIntent().getStringExtra("collectId"));
        assertEquals("1", article.getIntent().getStringExtra("category"));
    }

    @Test
    public void aCollectionRowViewReusedForAnotherShowsThatOnesContent() {
        HomeActivity home = home("13800000003", 3);
        String userId = SpfHelper.getUserId();
        // The question with content is saved first and the empty one second, so the empty one is
        // listed first.
        for (String content : new String[]{"有内容的问题", ""}) {
            String question = call("questionAnswer/release", "questionTitle", "收藏的问题", "memberContent", content,
                    "memberPicture", "", "userCellphone", "13800000003", "reward", "0").getString("data");
            call("my/saveCollect", "userId", userId, "collectType", "1", "collectId", question,
                    "collectTitle", "收藏的问题", "collectTime", "2024-04-10");
        }
        home.findViewById(R.id.my_collection_ll).performClick();
        MyCollectionActivity collections = next(home, MyCollectionActivity.class);
        collections.findViewById(R.id.my_collection_question_ll).performClick();
        ListView list = listed(next(collections, MyAllCollectionActivity.class), R.id.my_all_collection_list);
        // newest first: the question without content, whose row view then shows the one with content
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // Position 1 gets the row view made for position 0 and must show its own content again
        // instead of keeping it hidden.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_industry_information_content).getVisibility());
    }

    @Test
    public void picturePagerShowsAQuestionsReplysAndTeamsPicturesFromTheTappedOne() {
        String[] urls = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each upload returns the picture's address in data; three are kept for the question
            // and two for its reply.
            urls[i] = call("questionAnswer/questionPhoto", "photo", PICTURE, "userId", "", "category", "1").getString("data");
        }
        String id = call("questionAnswer/release", "questionTitle", "带图片的问题", "memberContent", "见图",
                "memberPicture", String.join(",", urls), "userCellphone", "13800000001", "reward", "0").getString("data");
        call("questionAnswer/reply", "questionId", id, "memberContent", "看图回复", "answerCellphone", "13800000002",
                "memberPicture", urls[0] + "," + urls[1]);

        HomeActivity home = home(PERSON, 1);
        ListView urgent = listed(home, R.id.questions_urgent_list);
        // Row 0 of the urgent list is the question just released.
        tapRow(urgent, 0);
        QuestionsAndAnswersDetailActivity question = next(home, QuestionsAndAnswersDetailActivity.class);
        RecyclerView pictures = question.findViewById(R.id.questions_recycler_describe);
        idleUntil("the question's pictures", () -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3);
        // Tapping the second of three pictures opens the pager on that page: counter "2" of "3"
        // and item index 1.
        pictures.getChildAt(1).findViewById(R.id.item_img_94).performClick();
        ImageViewViewPagerActivity pager = next(question, ImageViewViewPagerActivity.class);
        assertEquals("2", text(pager, R.id.activity_image_viewpager_curr_page));
        assertEquals("3", text(pager, R.id.activity_image_viewpager_total_page));
        ViewPager pages = pager.findViewById(R.id.activity_image_viewpager);
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2); // a swipe
        assertEquals("3", text(pager, R.id.activity_image_viewpager_curr_page));

        ListView replies = question.findViewById(R.id.questions_detail_listview);
        idleUntil("the reply", () -> replies.getChildCount() == 1);
        RecyclerView replyPictures = replies.getChildAt(0).findViewById(R.id.item_questions_reply_recycler);
        // The reply's two pictures fill its own recycler; tapping the first gives "1" of "2".
        idleUntil("the reply's pictures", () -> replyPictures.getChildCount() == 2);
        replyPictures.getChildAt(0).findViewById(R.id.item_img_100).performClick();
        ImageViewViewPagerActivity replyPager = next(question, ImageViewViewPagerActivity.class);
        assertEquals("1", text(replyPager, R.id.activity_image_viewpager_curr_page));
        assertEquals("2", text(replyPager, R.id.activity_image_viewpager_total_page));

        // a team's logo is one picture: no counter
        call("my/saveTeam", "userId", SpfHelper.getUserId(), "teamName", "图片施工队", "teamProject", "配电", "teamHeader", "王工",
                "teamNumber", "8", "headerPhone", PERSON, "teamInstructions", "说明", "teamURL", PICTURE, "logo", PICTURE);
        // tab returns the home screen, so the team link is found on tab 3.
        tab(home, 3).findViewById(R.id.my_team_ll).performClick();
        MyTeamActivity teams = next(home, MyTeamActivity.class);
        ListView teamList = teams.findViewById(R.id.my_team_listview);
        idleUntil("the team", () -> teamList.getChildCount() > 0);
        teamList.getChildAt(0).findViewById(R.id.item_certificate_ll).performClick();
        TeamDetailActivity team = next(teams, TeamDetailActivity.class);
        RecyclerView logo = team.findViewById(R.id.team_detail_logo_recycler);
        idleUntil("the logo", () -> logo.getChildCount() == 1);
        logo.getChildAt(0).findViewById(R.id.item_img_94).performClick();
        ImageViewViewPagerActivity logoPager = next(team, ImageViewViewPagerActivity.class);
        assertEquals(View.GONE, logoPager.findViewById(R.id.activity_image_number_ll).getVisibility());
        logoPager.findViewById(R.id.fragment_default_image_view_img).performClick(); // a tap on the picture closes it
        assertTrue(logoPager.isFinishing());
    }
}
