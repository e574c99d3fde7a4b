package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.CompanyAuthenticationActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.activity.MyCertificateActivity;
import com.selviro.electricalwiring.activity.MyCollectionActivity;
import com.selviro.electricalwiring.activity.MyDownloadActivity;
import com.selviro.electricalwiring.activity.MyExtensionActivity;
import com.selviro.electricalwiring.activity.MyLearningActivity;
import com.selviro.electricalwiring.activity.MyMemberActivity;
import com.selviro.electricalwiring.activity.MyMemberExplainActivity;
import com.selviro.electricalwiring.activity.MyNeedsActivity;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.MyQuestionsAndAnswersActivity;
import com.selviro.electricalwiring.activity.MyTeamActivity;
import com.selviro.electricalwiring.activity.OpenMembershipActivity;
import com.selviro.electricalwiring.activity.PersonAuthenticationActivity;
import com.selviro.electricalwiring.activity.ProgressActivity;
import com.selviro.electricalwiring.activity.QuestionBankActivity;
import com.selviro.electricalwiring.activity.SetUpAccountActivity;
import com.selviro.electricalwiring.activity.SettingActivity;
import com.selviro.electricalwiring.activity.AccountDetailActivity;
import com.selviro.electricalwiring.helper.SpfHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Issue 15: the "my" tab, the membership screen, the Alipay account, promotion and my orders. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    @BeforeClass
    public static void seeded() {
        AppTests.freshBackend();
    }

    @Test
    public void myTabShowsThePersonAndOpensItsEntries() {
        signIn("13800000001", "abc12345", false);
        HomeActivity home = home();
        View my = myTab(home);
        idleUntil("user fetched", () -> text(home, R.id.my_jinbi_text).equals("50000金币"));
        assertEquals("138****0001", text(home, R.id.my_phone_login));
        assertEquals("5000元", text(home, R.id.my_yuan_text));
        assertEquals(R.mipmap.img_pre_lv3, resId(home, R.id.my_member_grade));
        assertEquals(R.mipmap.ic_pre_renzheng_succeed, resId(home, R.id.my_authentication_img));
        assertEquals(View.GONE, home.findViewById(R.id.my_progress_or_study_ll).getVisibility());
        home.findViewById(R.id.my_authentication_img).performClick();
        assertTrue(started(home, PersonAuthenticationActivity.class).getBooleanExtra("isMyjump", false));
        int[] ids = {R.id.my_person_stub_study, R.id.my_person_stub_bank, R.id.my_person_stub_member, R.id.my_person_stub_order,
                R.id.my_collection_ll, R.id.my_questions_ll, R.id.my_needs_or_bank_ll, R.id.my_qualification_ll, R.id.my_team_ll,
                R.id.my_download_ll, R.id.my_promotion_ll, R.id.my_setting_ll};
        Class<?>[] screens = {MyLearningActivity.class, QuestionBankActivity.class, MyMemberActivity.class, MyOrderActivity.class,
                MyCollectionActivity.class, MyQuestionsAndAnswersActivity.class, MyNeedsActivity.class, MyCertificateActivity.class,
                MyTeamActivity.class, MyDownloadActivity.class, MyExtensionActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            started(home, screens[i]);
        }
        my.findViewById(R.id.my_exit_ll).performClick();
        started(home, LoginActivity.class);
        assertEquals("", SpfHelper.getPhone());
    }

    @Test
    public void companyTabHasItsOwnEntries() {
        signIn("13900000001", "abc12345", true);
        HomeActivity home = home();
        View my = myTab(home);
        idleUntil("user fetched", () -> text(home, R.id.my_jinbi_text).equals("3000000金币"));
        assertEquals(R.mipmap.img_bus_lv2, resId(home, R.id.my_member_grade));
        assertEquals(R.mipmap.ic_bus_renzheng_succeed, resId(home, R.id.my_authentication_img));
        assertEquals(View.GONE, my.findViewById(R.id.my_promotion_ll).getVisibility());
        assertEquals(home.getString(R.string.my_study), text(home, R.id.my_progress_or_study_text));
        assertEquals(home.getString(R.string.my_question_bank), text(home, R.id.my_needs_or_bank_text));
        int[] ids = {R.id.my_company_progress, R.id.my_company_needs, R.id.my_company_member, R.id.my_company_order,
                R.id.my_progress_or_study_ll, R.id.my_needs_or_bank_ll, R.id.my_authentication_img};
        Class<?>[] screens = {ProgressActivity.class, MyNeedsActivity.class, MyMemberActivity.class, MyOrderActivity.class,
                MyLearningActivity.class, QuestionBankActivity.class, CompanyAuthenticationActivity.class};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            started(home, screens[i]);
        }
    }

    @Test
    public void withoutAPhoneTheGuardedEntriesAskToLogIn() {
        HomeActivity home = home();
        View my = myTab(home);
        awaitToast("该手机号未注册");
        assertEquals("登录/注册", text(home, R.id.my_phone_login));
        for (int id : new int[]{R.id.my_person_stub_bank, R.id.my_person_stub_member, R.id.my_questions_ll, R.id.my_download_ll}) {
            ShadowToast.reset();
            my.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(home).getNextStartedActivity());
        }
        my.findViewById(R.id.my_person_stub_order).performClick();
        started(home, MyOrderActivity.class);
        my.findViewById(R.id.my_phone_login).performClick();
        started(home, LoginActivity.class);
    }

    @Test
    public void memberScreenShowsTheCardAndBalancesOfABoundAccount() {
        MyMemberActivity member = member("13800000001");
        idleUntil("binding checked", () -> "zhangming@alipay.example".equals(SpfHelper.getSpf("alipay_account")));
        assertNull(shadowOf(member).getNextStartedActivity());
        assertEquals(R.mipmap.img_card_pre_lv3_bj, resId(member, R.id.my_member_card_bk));
        assertEquals("5,000", text(member, R.id.my_member_rmb));
        assertEquals("50,000", text(member, R.id.my_member_jinbi));
        member.findViewById(R.id.my_member_cash).performClick();
        assertEquals("开通会员30天后，方可提现", ShadowToast.getTextOfLatestToast());
        member.findViewById(R.id.my_member_ll6).performClick();
        MyMemberExplainActivity explain = next(member, MyMemberExplainActivity.class);
        assertEquals(explain.getString(R.string.member_msg), text(explain, R.id.my_member_msg));
    }

    @Test
    public void aCertifiedUserBindsAnAlipayAccount() {
        MyMemberActivity member = member("13800000002");
        idleUntil("binding checked", () -> shadowOf(member).peekNextStartedActivity() != null);
        SetUpAccountActivity setUp = next(member, SetUpAccountActivity.class);
        setUp.findViewById(R.id.setup_save).performClick();
        assertEquals("请输入支付宝账号!", ShadowToast.getTextOfLatestToast());
        type(setUp, R.id.setup_account, "liqiang@alipay.example");
        setUp.findViewById(R.id.setup_save).performClick();
        idleUntil("account saved", setUp::isFinishing);
        SpfHelper.setSpf("alipay_account", "");
        MyMemberActivity again = openMember(false);
        idleUntil("binding read back", () -> "liqiang@alipay.example".equals(SpfHelper.getSpf("alipay_account")));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void anUncertifiedUserIsSentToAuthentication() {
        String[][] cases = {{"13800000003", "请先认证"}, {"13800000005", "待审核"}, {"13900000002", "请先认证"}};
        for (String[] c : cases) {
            boolean company = c[0].startsWith("139");
            MyMemberActivity member = member(c[0]);
            idleUntil("binding checked", () -> shadowOf(member).peekNextStartedActivity() != null);
            SetUpAccountActivity setUp = next(member, SetUpAccountActivity.class);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertTrue(setUp.isFinishing());
            Intent auth = started(setUp, company ? CompanyAuthenticationActivity.class : PersonAuthenticationActivity.class);
            assertTrue(auth.getBooleanExtra("isMyjump", false));
        }
    }

    @Test
    public void promotionShowsEarningsRankingAndBothRewardLists() {
        signIn("13800000001", "abc12345", false);
        MyExtensionActivity ext = promotion();
        ListView ranking = ext.findViewById(R.id.my_extension_listview);
        ListView direct = ext.findViewById(R.id.my_extension_reward_listview1);
        ListView indirect = ext.findViewById(R.id.my_extension_reward_listview2);
        idleUntil("lists", () -> ranking.getAdapter() != null && direct.getAdapter() != null && indirect.getAdapter() != null
                && text(ext, R.id.my_extension_jsum).length() > 0);
        assertEquals("0", text(ext, R.id.my_extension_jday));
        assertEquals("历史总收益: 300", text(ext, R.id.my_extension_jsum));
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_mas_rl).getVisibility());
        assertEquals(5, ranking.getAdapter().getCount());
        assertEquals("1 张明 138****0001 3人", row(ranking, 0));
        assertEquals("5 陈静 138****0005 0人", row(ranking, 4));
        assertEquals(1, direct.getAdapter().getCount());
        assertEquals("李强 已认证 200", row(direct, 0));
        assertEquals("赵磊 已认证 100", row(indirect, 0));

        ext.findViewById(R.id.my_extension_more).performClick();
        PopupWindow pop = shadowOf(ext.getApplication()).getLatestPopupWindow();
        View top = pop.getContentView();
        assertEquals("张明", ((TextView) top.findViewById(R.id.pop_extension_name1)).getText().toString());
        assertEquals("赵磊", ((TextView) top.findViewById(R.id.pop_extension_name3)).getText().toString());
        ListView rest = top.findViewById(R.id.pop_extension_list);
        assertEquals(3, rest.getAdapter().getCount());
        assertEquals("4 王芳 0人 +0", row(rest, 0));
        assertEquals("6 刘洋 0人 +0", row(rest, 2));

        ext.findViewById(R.id.my_extension_reward_account_details).performClick();
        started(ext, AccountDetailActivity.class);
    }

    @Test
    public void promotionListsRewardsByGradeAndItsButtonsOpenMembership() {
        signIn("13800000002", "abc12345", false);
        MyExtensionActivity ext = promotion();
        ListView direct = ext.findViewById(R.id.my_extension_reward_listview1);
        idleUntil("direct rewards", () -> direct.getAdapter() != null);
        assertEquals("赵磊 已认证 200", row(direct, 0));
        assertNull(((ListView) ext.findViewById(R.id.my_extension_reward_listview2)).getAdapter());
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        assertEquals(View.VISIBLE, ext.findViewById(R.id.my_extension_mas_rl).getVisibility());

        signIn("13800000006", "abc12345", false);
        ext = promotion();
        assertEquals(View.VISIBLE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        ext.findViewById(R.id.my_extension_jump_open_member_gold).performClick();
        assertEquals(1, started(ext, OpenMembershipActivity.class).getIntExtra("extendNum", 0));
        ext.findViewById(R.id.my_extension_jump_open_member).performClick();
        assertEquals(2, started(ext, OpenMembershipActivity.class).getIntExtra("extendNum", 0));
    }

    @Test
    public void myOrdersListAllPaidAndUnpaidAndPayingAgainLeavesItUnpaid() {
        signIn("13800000003", "abc12345", false);
        MyOrderActivity orders = orders();
        assertEquals("一级建造师 未支付  冲刺班 2024-03-09 ¥ 680.0", row(orderList(orders, 0), 0));
        assertEquals(0, orderList(orders, 1).getAdapter().getCount());
        ListView unpaid = orderList(orders, 2);
        assertEquals(1, unpaid.getAdapter().getCount());
        unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
        idleUntil("Alipay answered", () -> ShadowLog.getLogsForTag("PayTask").size() > 0);
        assertEquals(1, orderList(orders(), 2).getAdapter().getCount());

        signIn("13800000001", "abc12345", false);
        orders = orders();
        assertEquals(4, orderList(orders, 0).getAdapter().getCount());
        assertEquals(4, orderList(orders, 1).getAdapter().getCount());
        assertTrue(row(orderList(orders, 1), 0).matches("一级建造师 已完成 .* ¥ 980.0"));
        assertEquals(0, orderList(orders, 2).getAdapter().getCount());
    }

    /** The home screen, past its permission request. */
    static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        return home;
    }

    /** Opens the "my" tab of home; returns its page. */
    static View myTab(HomeActivity home) {
        home.findViewById(R.id.llview4).performClick();
        idleUntil("my tab", () -> home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":3") != null);
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":3").getView();
    }

    /** Signs in and opens the membership screen from the "my" tab. */
    static MyMemberActivity member(String phone) {
        signIn(phone, "abc12345", phone.startsWith("139"));
        return openMember(phone.startsWith("139"));
    }

    static MyMemberActivity openMember(boolean company) {
        HomeActivity home = home();
        myTab(home).findViewById(company ? R.id.my_company_member : R.id.my_person_stub_member).performClick();
        return next(home, MyMemberActivity.class);
    }

    private static MyExtensionActivity promotion() {
        HomeActivity home = home();
        myTab(home).findViewById(R.id.my_promotion_ll).performClick();
        return next(home, MyExtensionActivity.class);
    }

    private static MyOrderActivity orders() {
        HomeActivity home = home();
        myTab(home).findViewById(R.id.my_person_stub_order).performClick();
        return next(home, MyOrderActivity.class);
    }

    /** Opens the order tab; returns its list once the answer arrived. */
    private static ListView orderList(MyOrderActivity orders, int tab) {
        orders.findViewById(new int[]{R.id.my_order_ll_view1, R.id.my_order_ll_view2, R.id.my_order_ll_view3}[tab]).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":" + tab)
                .getView().findViewById(R.id.fragment_all_order_list);
        idleUntil("orders", () -> list.getAdapter() != null);
        return list;
    }

    /** Asserts the activity started the given screen; returns its intent. */
    static Intent started(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    static int resId(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The visible texts of a list row, as its adapter builds it. */
    static String row(ListView list, int position) {
        List<String> texts = new ArrayList<>();
        collect(list.getAdapter().getView(position, null, list), texts);
        return String.join(" ", texts);
    }

    private static void collect(View v, List<String> texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
