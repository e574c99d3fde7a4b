/*
 * Robolectric tests of the home screen's "my" tab and the screens it opens: membership, Alipay
 * account setup, promotion and orders. Each test signs in by phone number through AppTests and
 * then opens the home tab or goes through fromMyTab. Because results arrive asynchronously, it
 * waits with idleUntil or awaitStart before asserting on views, toasts and started intents.
 * Numbers starting with 139 are company accounts in member() and in the uncertified cases, and a
 * few entries differ by account kind. All tests share one backend seeded before the class, so a
 * test that reconfigures it restores it in a finally block.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.awaitStart;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.fromMyTab;
import static com.selviro.electricalwiring.AppTests.home;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.listed;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.row;
import static com.selviro.electricalwiring.AppTests.signIn;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.tab;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: the "my" tab, the membership screen, the Alipay account, promotion and my orders. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

    /**
     * Seeds the backend once for the whole class, so every test sees the same accounts and any
     * data an earlier test changed.
     */
    @BeforeClass
    public static void seeded() {
        AppTests.freshBackend();
    }

    @Test
    public void myTabShowsThePersonAndOpensItsEntries() {
        // A person account. The company account in the next test shows different entries and
        // icons.
        signIn("13800000001");
        HomeActivity home = home();
        // Index 3 is the "my" tab.
        View my = tab(home, 3);
        // The coin text changes only once the user fetch has answered, so the assertions below
        // never read placeholder values.
        idleUntil("user fetched", () -> text(home, R.id.my_jinbi_text).equals("50000金币"));
        assertOverHttps("login/verification");
        // The phone shows its first three and last four digits with the middle masked, so
        // 13800000001 becomes 138****0001.
        assertEquals("138****0001", text(home, R.id.my_phone_login));
        assertEquals("5000元", text(home, R.id.my_yuan_text));
        assertEquals(R.mipmap.img_pre_lv3, resId(home.findViewById(R.id.my_member_grade)));
        assertEquals(R.mipmap.ic_pre_renzheng_succeed, resId(home.findViewById(R.id.my_authentication_img)));
        // The progress/study row is hidden for a person account. The company test below reads its
        // label instead.
        assertEquals(View.GONE, home.findViewById(R.id.my_progress_or_study_ll).getVisibility());
        home.findViewById(R.id.my_authentication_img).performClick();
        // The authentication screen is started with isMyjump set to true, marking that it was
        // opened from this tab.
        assertTrue(started(home, PersonAuthenticationActivity.class).getBooleanExtra("isMyjump", false));
        // The ids and screens arrays are parallel: a tap on ids[i] must start screens[i], so any
        // entry added to one needs its match in the other.
        int[] ids = {R.id.my_person_stub_study, R.id.my_person_stub_bank, R.id.my_person_stub_member, R.id.my_person_stub_order,
                R.id.my_collection_ll, R.id.my_questions_ll, R.id.my_needs_or_bank_ll, R.id.my_qualification_ll, R.id.my_team_ll,
                R.id.my_download_ll, R.id.my_promotion_ll, R.id.my_setting_ll};
        Class<?>[] screens = {MyLearningActivity.class, QuestionBankActivity.class, MyMemberActivity.class, MyOrderActivity.class,
                MyCollectionActivity.class, MyQuestionsAndAnswersActivity.class, MyNeedsActivity.class, MyCertificateActivity.class,
                MyTeamActivity.class, MyDownloadActivity.class, MyExtensionActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            my.findViewById(ids[i]).performClick();
            // Each tap is checked at once, so the loop expects each click to start exactly the
            // screen at the same index.
            started(home, screens[i]);
        }
    }

    @Test
    public void companyTabHasItsOwnEntries() {
        signIn("13900000001");
        HomeActivity home = home();
        View my = tab(home, 3);
        // This company account's coin total shows that its user fetch has answered.
        idleUntil("user fetched", () -> text(home, R.id.my_jinbi_text).equals("3000000金币"));
        assertEquals(R.mipmap.img_bus_lv2, resId(home.findViewById(R.id.my_member_grade)));
        assertEquals(R.mipmap.ic_bus_renzheng_succeed, resId(home.findViewById(R.id.my_authentication_img)));
        // The promotion entry is hidden for company accounts, while the person test above opens
        // it.
        assertEquals(View.GONE, my.findViewById(R.id.my_promotion_ll).getVisibility());
        // The shared progress/study and needs/bank rows are relabelled to study and question bank
        // for a company account.
        assertEquals(home.getString(R.string.my_study), text(home, R.id.my_progress_or_study_text));
        assertEquals(home.getString(R.string.my_question_bank), text(home, R.id.my_needs_or_bank_text));
        // For a company account, the authentication image opens CompanyAuthenticationActivity
        // rather than the person screen.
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
        // With no sign-in the tab loads with no phone, and the backend answers with the
        // not-registered toast awaited next.
        HomeActivity home = home();
        View my = tab(home, 3);
        awaitToast("该手机号未注册");
        assertEquals("登录/注册", text(home, R.id.my_phone_login));
        // Each guarded entry is expected to give the log-in-first toast and open nothing.
        for (int id : new int[]{R.id.my_person_stub_bank, R.id.my_person_stub_member, R.id.my_questions_ll, R.id.my_download_ll}) {
            // Clears the last toast so that each check sees only the toast from its own click.
            ShadowToast.reset();
            my.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            started(home, null);
        }
        // The order entry is not guarded: it opens even without a phone.
        my.findViewById(R.id.my_person_stub_order).performClick();
        started(home, MyOrderActivity.class);
        // Without a user the phone field reads as a log-in link and opens LoginActivity.
        my.findViewById(R.id.my_phone_login).performClick();
        started(home, LoginActivity.class);
    }

    @Test
    public void memberScreenShowsTheCardAndBalancesOfABoundAccount() {
        MyMemberActivity member = member("13800000001");
        // The bound account is stored in SpfHelper under alipay_account once the binding check has
        // answered, and that stored value is what the wait watches.
        idleUntil("binding checked", () -> "zhangming@alipay.example".equals(SpfHelper.getSpf("alipay_account")));
        // Because an account is bound, the member screen starts nothing, unlike the next test,
        // where it opens account setup.
        started(member, null);
        assertEquals(R.mipmap.img_card_pre_lv3_bj, resId(member.findViewById(R.id.my_member_card_bk)));
        // Balances on the card use thousands separators: the 5000 yuan and 50000 coins shown on
        // the tab appear as 5,000 and 50,000.
        assertEquals("5,000", text(member, R.id.my_member_rmb));
        assertEquals("50,000", text(member, R.id.my_member_jinbi));
        member.findViewById(R.id.my_member_cash).performClick();
        // Withdrawal is refused with a toast because the membership has not run for 30 days.
        assertEquals("开通会员30天后，方可提现", ShadowToast.getTextOfLatestToast());
        member.findViewById(R.id.my_member_ll6).performClick();
        MyMemberExplainActivity explain = next(member, MyMemberExplainActivity.class);
        assertEquals(explain.getString(R.string.member_msg), text(explain, R.id.my_member_msg));
    }

    @Test
    public void aCertifiedUserBindsAnAlipayAccount() {
        MyMemberActivity member = member("13800000002");
        // This certified user has no bound account, so the member screen goes on to start
        // SetUpAccountActivity.
        awaitStart(member);
        SetUpAccountActivity setUp = next(member, SetUpAccountActivity.class);
        // Saving with the account field empty gives a toast and leaves the screen open.
        setUp.findViewById(R.id.setup_save).performClick();
        assertEquals("请输入支付宝账号!", ShadowToast.getTextOfLatestToast());
        type(setUp, R.id.setup_account, "liqiang@alipay.example");
        setUp.findViewById(R.id.setup_save).performClick();
        // A successful save finishes the setup screen, and that finishing is what the wait
        // watches.
        idleUntil("account saved", setUp::isFinishing);
        assertOverHttps("my/bound");
        // Clears the cached account so that the next wait can pass only once the reopened screen
        // has read the binding back from the backend.
        SpfHelper.setSpf("alipay_account", "");
        MyMemberActivity again = openMember(false);
        idleUntil("binding read back", () -> "liqiang@alipay.example".equals(SpfHelper.getSpf("alipay_account")));
        started(again, null);
    }

    @Test
    public void anUncertifiedUserIsSentToAuthentication() {
        // Each case pairs a phone with its expected toast: two unauthenticated accounts and one
        // whose check is pending.
        String[][] cases = {{"13800000003", "请先认证"}, {"13800000005", "待审核"}, {"13900000002", "请先认证"}};
        for (String[] c : cases) {
            // The 139 prefix selects the company member entry and the company authentication
            // screen.
            boolean company = c[0].startsWith("139");
            MyMemberActivity member = member(c[0]);
            awaitStart(member);
            SetUpAccountActivity setUp = next(member, SetUpAccountActivity.class);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // The setup screen finishes itself and hands over to the authentication screen that
            // matches the account kind.
            assertTrue(setUp.isFinishing());
            Intent auth = started(setUp, company ? CompanyAuthenticationActivity.class : PersonAuthenticationActivity.class);
            assertTrue(auth.getBooleanExtra("isMyjump", false));
        }
    }

    @Test
    public void promotionShowsEarningsRankingAndBothRewardLists() {
        signIn("13800000001");
        MyExtensionActivity ext = fromMyTab(R.id.my_promotion_ll, MyExtensionActivity.class).get();
        ListView ranking = ext.findViewById(R.id.my_extension_listview);
        ListView direct = ext.findViewById(R.id.my_extension_reward_listview1);
        ListView indirect = ext.findViewById(R.id.my_extension_reward_listview2);
        // Waits for all three adapters and the total-earnings text, because each list fills from
        // its own answer.
        idleUntil("lists", () -> ranking.getAdapter() != null && direct.getAdapter() != null && indirect.getAdapter() != null
                && text(ext, R.id.my_extension_jsum).length() > 0);
        assertEquals("0", text(ext, R.id.my_extension_jday));
        assertEquals("历史总收益: 300", text(ext, R.id.my_extension_jsum));
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_mas_rl).getVisibility());
        // The ranking has five rows numbered from 1, so row 4 reads as place 5.
        assertEquals(5, ranking.getAdapter().getCount());
        assertEquals("1 张明 138****0001 3人", row(ranking, 0));
        assertEquals("5 陈静 138****0005 0人", row(ranking, 4));
        assertEquals(1, direct.getAdapter().getCount());
        assertEquals("李强 已认证 200", row(direct, 0));
        assertEquals("赵磊 已认证 100", row(indirect, 0));

        // The "more" popup shows the top three by name and lists the later places below them.
        ext.findViewById(R.id.my_extension_more).performClick();
        View top = popup();
        assertEquals("张明", ((TextView) top.findViewById(R.id.pop_extension_name1)).getText().toString());
        assertEquals("赵磊", ((TextView) top.findViewById(R.id.pop_extension_name3)).getText().toString());
        ListView rest = top.findViewById(R.id.pop_extension_list);
        // The popup list starts at place 4, so its first row is place 4.
        assertEquals(3, rest.getAdapter().getCount());
        assertEquals("4 王芳 0人 +0", row(rest, 0));
        assertEquals("6 刘洋 0人 +0", row(rest, 2));

        ext.findViewById(R.id.my_extension_reward_account_details).performClick();
        started(ext, AccountDetailActivity.class);
    }

    @Test
    public void aRankingOfTwoIsListedAndShownInTheTopPlaces() {
        signIn("13800000001");
        // Reconfigures the shared backend to return two ranking rows. The finally block resets it
        // even when an assertion fails, so later tests are unaffected.
        AppTests.backend().rankingRows(2);
        try {
            MyExtensionActivity ext = fromMyTab(R.id.my_promotion_ll, MyExtensionActivity.class).get();
            ListView ranking = listed(ext, R.id.my_extension_listview);
            assertEquals(2, ranking.getAdapter().getCount());
            assertEquals("1 张明 138****0001 3人", row(ranking, 0));
            ext.findViewById(R.id.my_extension_more).performClick();
            View top = popup();
            assertEquals("张明", ((TextView) top.findViewById(R.id.pop_extension_name1)).getText().toString());
            assertEquals("李强", ((TextView) top.findViewById(R.id.pop_extension_name2)).getText().toString());
            // With two ranked users the third top slot stays empty and the list below is empty.
            assertEquals("", ((TextView) top.findViewById(R.id.pop_extension_name3)).getText().toString());
            assertEquals(0, ((ListView) top.findViewById(R.id.pop_extension_list)).getAdapter().getCount());
        } finally {
            AppTests.backend().rankingRows(0);
        }
    }

    @Test
    public void promotionListsRewardsByGradeAndItsButtonsOpenMembership() {
        // This account has only a direct reward, so the second list never gets an adapter. Its
        // grade shows the second prompt rather than the gold one.
        signIn("13800000002");
        MyExtensionActivity ext = fromMyTab(R.id.my_promotion_ll, MyExtensionActivity.class).get();
        ListView direct = listed(ext, R.id.my_extension_reward_listview1);
        assertEquals("赵磊 已认证 200", row(direct, 0));
        assertNull(((ListView) ext.findViewById(R.id.my_extension_reward_listview2)).getAdapter());
        assertEquals(View.GONE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        assertEquals(View.VISIBLE, ext.findViewById(R.id.my_extension_mas_rl).getVisibility());

        // Signing in again within the same test switches to an account whose grade shows the gold
        // prompt.
        signIn("13800000006");
        ext = fromMyTab(R.id.my_promotion_ll, MyExtensionActivity.class).get();
        assertEquals(View.VISIBLE, ext.findViewById(R.id.my_extension_gold_rl).getVisibility());
        ext.findViewById(R.id.my_extension_jump_open_member_gold).performClick();
        // The gold button opens membership with extendNum 1 and the other button with 2.
        assertEquals(1, started(ext, OpenMembershipActivity.class).getIntExtra("extendNum", 0));
        ext.findViewById(R.id.my_extension_jump_open_member).performClick();
        assertEquals(2, started(ext, OpenMembershipActivity.class).getIntExtra("extendNum", 0));
    }

    @Test
    public void myOrdersListAllPaidAndUnpaidAndPayingAgainLeavesItUnpaid() {
        // Order tabs 0, 1 and 2 hold all, paid and unpaid orders, as orderList selects.
        signIn("13800000003");
        MyOrderActivity orders = fromMyTab(R.id.my_person_stub_order, MyOrderActivity.class).get();
        assertEquals("一级建造师 未支付  冲刺班 2024-03-09 ¥ 680.0", row(orderList(orders, 0), 0));
        assertEquals(0, orderList(orders, 1).getAdapter().getCount());
        ListView unpaid = orderList(orders, 2);
        assertEquals(1, unpaid.getAdapter().getCount());
        // Tapping the unpaid order starts payment. The wait ends once the payment task has logged
        // an answer under the PayTask tag.
        unpaid.performItemClick(unpaid.getAdapter().getView(0, null, unpaid), 0, 0);
        idleUntil("Alipay answered", () -> ShadowLog.getLogsForTag("PayTask").size() > 0);
        // A freshly opened order screen still lists one unpaid order, so the payment attempt did
        // not mark it paid.
        assertEquals(1, orderList(fromMyTab(R.id.my_person_stub_order, MyOrderActivity.class).get(), 2).getAdapter().getCount());

        signIn("13800000001");
        orders = fromMyTab(R.id.my_person_stub_order, MyOrderActivity.class).get();
        // This account's four orders are all paid, so the unpaid tab is empty.
        assertEquals(4, orderList(orders, 0).getAdapter().getCount());
        assertEquals(4, orderList(orders, 1).getAdapter().getCount());
        assertTrue(row(orderList(orders, 1), 0).matches("一级建造师 已完成 .* ¥ 980.0"));
        assertEquals(0, orderList(orders, 2).getAdapter().getCount());
    }

    /** Signs in and opens the membership screen from the "my" tab. */
    static MyMemberActivity member(String phone) {
        signIn(phone);
        // The 139 prefix picks the company member entry.
        return openMember(phone.startsWith("139"));
    }

    static MyMemberActivity openMember(boolean company) {
        // Person and company accounts reach the member screen through different entry ids on the
        // tab.
        return fromMyTab(company ? R.id.my_company_member : R.id.my_person_stub_member, MyMemberActivity.class).get();
    }

    /** Opens the order tab; returns its list once the answer arrived. */
    private static ListView orderList(MyOrderActivity orders, int tab) {
        // The tab index picks one of three header views, so an index outside 0 to 2 throws.
        orders.findViewById(new int[]{R.id.my_order_ll_view1, R.id.my_order_ll_view2, R.id.my_order_ll_view3}[tab]).performClick();
        // Lets the pager create the fragment for the chosen tab before it is looked up by tag.
        idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id plus the
        // position, so tab 2 is found under ":2" after the pager id.
        ListView list = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.my_order_viewpager + ":" + tab)
                .getView().findViewById(R.id.fragment_all_order_list);
        // Returns only once the list has an adapter, meaning the order answer has arrived.
        idleUntil("orders", () -> list.getAdapter() != null);
        return list;
    }
}
