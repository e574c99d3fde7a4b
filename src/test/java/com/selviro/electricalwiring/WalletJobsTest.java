/*
 * Exercises the wallet actions reached from the membership screen, against a backend seeded once
 * for the class: buying a membership level with coins, recharging through Alipay, exchanging
 * between money and coins, and paging the account history. Each test gets the membership screen
 * for one account from member, follows a tile to the next activity and acts on it. It then checks
 * both the screen and the backend user record or the saved preferences. Work that goes to the
 * backend is awaited by idling until a toast, a finishing activity or a changed label shows it is
 * done.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.listed;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.resId;
import static com.selviro.electricalwiring.AppTests.row;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.AppTests.type;
import static com.selviro.electricalwiring.MyTabJobsTest.member;
import static com.selviro.electricalwiring.MyTabJobsTest.openMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selviro.electricalwiring.activity.AccountDetailActivity;
import com.selviro.electricalwiring.activity.AccountRechargeActivity;
import com.selviro.electricalwiring.activity.ExchangeJinGoldActivity;
import com.selviro.electricalwiring.activity.MyMemberActivity;
import com.selviro.electricalwiring.activity.OpenMembershipActivity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: open membership, recharge, exchange and the account detail, from the membership screen. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    @BeforeClass
    public static void seeded() {
        AppTests.freshBackend();
    }

    @Test
    public void goldMembershipIsBoughtWithCoins() {
        MyMemberActivity member = member("13800000003");
        member.findViewById(R.id.my_member_ll3).performClick();
        OpenMembershipActivity open = next(member, OpenMembershipActivity.class);
        // This account holds 2600 coins and the first level costs 2000, so the buy button is
        // enabled.
        assertEquals("2600", text(open, R.id.open_member_own_price));
        assertEquals("2000", text(open, R.id.open_member_price));
        assertTrue(open.findViewById(R.id.open_member_button).isClickable());
        open.findViewById(R.id.open_member_rl2).performClick();
        assertEquals("36800", text(open, R.id.open_member_price));
        // 36800 is more than the 2600 held, so the button is disabled for that level.
        assertFalse(open.findViewById(R.id.open_member_button).isClickable());
        open.findViewById(R.id.open_member_rl1).performClick();
        open.findViewById(R.id.open_member_button).performClick();
        awaitToast("开通成功");
        assertTrue(open.isFinishing());
        JSONObject user = AppTests.backend().user("13800000003");
        assertEquals("2", user.getJSONObject("memberShip").getString("id"));
        // 2600 - 2000 = 600 coins are left, and the account now holds membership level 2.
        assertEquals("600", user.getString("selviroCoin"));
        MyMemberActivity again = openMember(false);
        // Reopening the membership screen shows the level-2 card background and the new coin
        // count.
        assertEquals(R.mipmap.img_card_pre_lv2_bj, resId(again.findViewById(R.id.my_member_card_bk)));
        assertEquals("600", text(again, R.id.my_member_jinbi));
    }

    @Test
    public void companyPricesAndARefusedPurchase() {
        MyMemberActivity member = member("13900000001");
        member.findViewById(R.id.my_member_ll3).performClick();
        OpenMembershipActivity open = next(member, OpenMembershipActivity.class);
        // A company account sees company prices and the company message.
        assertEquals("2980000", text(open, R.id.open_member_price));
        assertEquals(open.getString(R.string.open_member_company_msg), text(open, R.id.open_member_text_msg));
        assertTrue(open.findViewById(R.id.open_member_button).isClickable());
        open.findViewById(R.id.open_member_rl2).performClick();
        assertEquals("4980000", text(open, R.id.open_member_price));
        // 4980000 exceeds the 3000000 coins held, so that level cannot be bought.
        assertFalse(open.findViewById(R.id.open_member_button).isClickable());
        open.findViewById(R.id.open_member_rl1).performClick();
        open.findViewById(R.id.open_member_button).performClick();
        // The affordable level is refused because the account already holds it or a higher one, so
        // the screen stays open and no coins are taken.
        awaitToast("您已是该等级或更高等级的会员");
        assertFalse(open.isFinishing());
        assertEquals("3000000", AppTests.backend().user("13900000001").getString("selviroCoin"));
    }

    @Test
    public void rechargeMakesAnAlipayOrderThatStaysUnpaid() {
        MyMemberActivity member = member("13800000002");
        member.findViewById(R.id.my_member_ll1).performClick();
        AccountRechargeActivity recharge = next(member, AccountRechargeActivity.class);
        // Balances are shown with a thousands comma.
        assertEquals("1,200", text(recharge, R.id.account_recharge_balance));
        recharge.findViewById(R.id.account_recharge_btn).performClick();
        idle();
        // With no amount typed the click reaches no Alipay task, which would log under PayTask.
        assertTrue(ShadowLog.getLogsForTag("PayTask").isEmpty());
        type(recharge, R.id.account_recharge_edit, "100");
        recharge.findViewById(R.id.account_recharge_btn).performClick();
        idleUntil("Alipay answered", () -> ShadowLog.getLogsForTag("PayTask").size() > 0);
        // The order carries the amount URL-encoded, %22 being a quote and %3A a colon, so this
        // reads total_amount":"100.00 with two decimals.
        assertTrue(ShadowLog.getLogsForTag("PayTask").get(0).msg.contains("total_amount%22%3A%22100.00"));
        idleUntil("pay result handled", () -> shadowOf(Looper.getMainLooper()).isIdle());
        // The order is never paid, so neither the screen nor the backend balance changes.
        assertEquals("1,200", text(recharge, R.id.account_recharge_balance));
        assertEquals("1200", AppTests.backend().user("13800000002").getString("yuan"));
    }

    @Test
    public void moneyAndCoinsAreExchangedAtAHundredToOne() {
        MyMemberActivity member = member("13800000004");
        member.findViewById(R.id.my_member_ll2).performClick();
        ExchangeJinGoldActivity exchange = next(member, ExchangeJinGoldActivity.class);
        // The account starts with 800 money and 3500 coins.
        assertEquals("800", text(exchange, R.id.exchange_jincoin_rmb));
        assertEquals("3,500", text(exchange, R.id.exchange_jincoin_jb));
        exchange.findViewById(R.id.account_recharge_btn).performClick();
        assertEquals("请输入人民币之后兑换", ShadowToast.getTextOfLatestToast());

        type(exchange, R.id.exchange_jingold_edit1, "10");
        // Each unit of money is worth 100 coins, so 10 shows 1000.
        assertEquals("1000", text(exchange, R.id.exchange_jingold_text1));
        exchange.findViewById(R.id.account_recharge_btn).performClick();
        // 10 money become 1000 coins: 800 - 10 = 790 and 3500 + 1000 = 4500, saved to the
        // preferences without the comma.
        idleUntil("money exchanged", () -> text(exchange, R.id.exchange_jincoin_rmb).equals("790"));
        assertEquals("4,500", text(exchange, R.id.exchange_jincoin_jb));
        assertEquals("4500", SpfHelper.getSpf("selviroCoin"));

        type(exchange, R.id.exchange_jingold_edit2, "5");
        // A coin amount typed as 5 is expanded to 500 coins, worth 5 money.
        assertEquals("500", text(exchange, R.id.exchange_jingold_edit2));
        assertEquals("5", text(exchange, R.id.exchange_jingold_text2));
        exchange.findViewById(R.id.account_recharge_btn).performClick();
        idleUntil("coins exchanged", () -> text(exchange, R.id.exchange_jincoin_jb).equals("4,000"));
        // 4500 - 500 = 4000 coins and 790 + 5 = 795 money, and the backend record matches both.
        assertEquals("795", text(exchange, R.id.exchange_jincoin_rmb));
        assertEquals("795", SpfHelper.getSpf("yuan"));
        JSONObject user = AppTests.backend().user("13800000004");
        assertEquals("795", user.getString("yuan"));
        assertEquals("4000", user.getString("selviroCoin"));
        exchange.findViewById(R.id.account_recharge_btn).performClick();
        // After the exchange the coin field is empty, so a further click asks for coins.
        assertEquals("请输入锦币之后兑换", ShadowToast.getTextOfLatestToast());

        // fewer than 100 coins clear the field: a 0 typed first, or digits deleted down to a 5
        type(exchange, R.id.exchange_jingold_edit2, "0");
        assertEquals("", text(exchange, R.id.exchange_jingold_edit2));
        type(exchange, R.id.exchange_jingold_edit2, "5");
        ((EditText) exchange.findViewById(R.id.exchange_jingold_edit2)).getText().delete(1, 3);
        assertEquals("", text(exchange, R.id.exchange_jingold_edit2));
        assertEquals("", text(exchange, R.id.exchange_jingold_text2));
    }

    @Test
    public void accountDetailPagesThroughTheChanges() {
        MyMemberActivity member = member("13800000002");
        member.findViewById(R.id.my_member_ll2).performClick();
        ExchangeJinGoldActivity exchange = next(member, ExchangeJinGoldActivity.class);
        // Eleven exchanges of 1 money each, each waiting for the balance 1200 - i, formatted the
        // way the screen shows it, before the next starts.
        for (int i = 1; i <= 11; i++) {
            type(exchange, R.id.exchange_jingold_edit1, "1");
            exchange.findViewById(R.id.account_recharge_btn).performClick();
            String left = String.valueOf(1200 - i);
            idleUntil("exchange " + i, () -> text(exchange, R.id.exchange_jincoin_rmb).equals(PubFunction.addComma(left)));
        }
        member.findViewById(R.id.my_member_ll4).performClick();
        AccountDetailActivity detail = next(member, AccountDetailActivity.class);
        ListView list = listed(detail, R.id.account_detail_list);
        // Each exchange writes two records, 22 in all, and the first page holds 20.
        assertEquals(20, list.getAdapter().getCount());
        String today = DateUtils.getCurrentTime("yyyy-MM-dd");
        // Newest first: the last exchange's coin credit, after which 1189 money and 9100 coins
        // remain; the debit just below it reports the coins before that credit, 9000.
        assertEquals("余额兑换 +100锦币 " + today + " 余额：1189元 9100金币", row(list, 0));
        assertEquals("兑换锦币 -1元 现金 " + today + " 余额：1189元 9000金币", row(list, 1));
        list.setSelection(19);
        idle();
        // Scrolling to the last row and reporting an idle scroll state asks for the next page.
        detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil("second page", () -> list.getAdapter().getCount() == 22);
        // The oldest record is the first exchange's debit: 1199 money and 8000 coins, 1100 fewer
        // coins than after the eleventh credit.
        assertEquals("兑换锦币 -1元 现金 " + today + " 余额：1199元 8000金币", row(list, 21));
    }
}
