/*
 * Robolectric tests that drive the home grid's course modules and the company qualification
 * screens through a fake backend. Each module test picks choices row by row, waits for the price,
 * confirms the notice popup and checks the names and price handed to the order screen. The order
 * tests then add or remove persons, pay by balance, coins or Alipay and read the new balances and
 * the order list. The qualification tests follow the type, level and agreement checks up to the
 * saved progress entry. Backend failures are queued with failNext before the screen that asks for
 * the data.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.assertOverHttps;
import static com.selviro.electricalwiring.AppTests.awaitToast;
import static com.selviro.electricalwiring.AppTests.comeBack;
import static com.selviro.electricalwiring.AppTests.idle;
import static com.selviro.electricalwiring.AppTests.idleUntil;
import static com.selviro.electricalwiring.AppTests.next;
import static com.selviro.electricalwiring.AppTests.open;
import static com.selviro.electricalwiring.AppTests.popup;
import static com.selviro.electricalwiring.AppTests.press;
import static com.selviro.electricalwiring.AppTests.shown;
import static com.selviro.electricalwiring.AppTests.started;
import static com.selviro.electricalwiring.AppTests.text;
import static com.selviro.electricalwiring.HomeTabOrderJobsTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selviro.electricalwiring.activity.CompanyAuthenticationActivity;
import com.selviro.electricalwiring.activity.HomeActivity;
import com.selviro.electricalwiring.activity.MyOrderActivity;
import com.selviro.electricalwiring.activity.ProgressActivity;
import com.selviro.electricalwiring.activity.modular.Modular1Activity;
import com.selviro.electricalwiring.activity.modular.Modular2Activity;
import com.selviro.electricalwiring.activity.modular.Modular3Activity;
import com.selviro.electricalwiring.activity.modular.Modular4Activity;
import com.selviro.electricalwiring.activity.modular.Modular5Activity;
import com.selviro.electricalwiring.activity.modular.Modular6Activity;
import com.selviro.electricalwiring.activity.modular.Modular6SelectActivity;
import com.selviro.electricalwiring.activity.modular.Order6Activity;
import com.selviro.electricalwiring.activity.modular.OrderActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: the course modules 1–5 and their order, and the qualification handling for companies. */
@RunWith(RobolectricTestRunner.class)
public class ModularOrderJobsTest {
    /**
     * Indexed by home grid position, so the cast in module() only holds while this order matches
     * the grid: index 5 is the qualification type picker rather than a sixth course module.
     */
    private static final Class<?>[] MODULES = {Modular1Activity.class, Modular2Activity.class, Modular3Activity.class,
            Modular4Activity.class, Modular5Activity.class, Modular6SelectActivity.class};
    /**
     * Computed once when the class loads, in the default time zone, to match the date the order
     * list prints for orders placed during the run.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /**
     * Resets the backend once for the whole class, so balances and orders carry over between
     * tests. Each balance is asserted only for an account that no other test here pays from.
     */
    @BeforeClass
    public static void fresh() {
        AppTests.freshBackend();
    }

    /** Opens grid cell i of the home tab (0–4 the course modules, 5 the qualification handling). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T module(HomeActivity home, int i) {
        // The grid cell is clicked with its index as both position and id, so i must be a visible
        // cell.
        AdapterView<?> grid = home.findViewById(R.id.electrical_grid);
        grid.performItemClick(grid.getChildAt(i), i, i);
        return next(home, (Class<T>) MODULES[i]);
    }

    /** Taps the choice with this name in a choice row once the row shows it. */
    private static void choose(Activity a, int row, String name) {
        RecyclerView list = a.findViewById(row);
        // Choice rows fill from backend answers, so the choice is awaited and only then looked up
        // again to be clicked.
        idleUntil(name, () -> choice(list, name) != null);
        choice(list, name).performClick();
        // Lets the click's follow-up work, such as loading the next row or the price, run before
        // the caller goes on.
        idle();
    }

    /**
     * Scans only the row's laid-out children, so a choice that is not laid out is not found.
     * Returns null when no child's text matches, which choose() and the tests use as "not loaded
     * yet".
     */
    private static View choice(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.item_modular_select_text);
            // contentEquals compares against the CharSequence itself, so styled text matches as
            // well as plain Strings.
            if (name.contentEquals(t.getText())) return t;
        }
        return null;
    }

    /**
     * Polls until the view's text equals the expected string, for prices that update after a
     * backend reply.
     */
    private static void awaitText(Activity a, int id, String text) {
        idleUntil(text, () -> text.equals(text(a, id)));
    }

    /** The order the module started: its names and price. */
    private static OrderActivity order(Activity module, String price, String... names) {
        // The checks run in chosen order: the "list" extra must hold the names in the same order
        // they were picked, and the module must finish once it hands off to the order.
        OrderActivity order = next(module, OrderActivity.class);
        assertEquals(Arrays.asList(names), order.getIntent().getStringArrayListExtra("list"));
        assertEquals(price, order.getIntent().getStringExtra("price"));
        assertTrue(module.isFinishing());
        return order;
    }

    /** Module 3 "资料员" orders directly: 新培 ¥980, 复审 ¥500. */
    private static OrderActivity order3(HomeActivity home, String kind, String price) {
        // Grid cell 2 is module 3, which goes straight to the order without a notice popup.
        Modular3Activity m3 = module(home, 2);
        choose(m3, R.id.m3_recycler1, "资料员");
        choose(m3, R.id.m3_recycler2, kind);
        awaitText(m3, R.id.m3_text_price, price);
        m3.findViewById(R.id.m3_button).performClick();
        return order(m3, price, "资料员", kind);
    }

    /**
     * Enters the phone in the add-person popup and confirms; validation results show only as
     * toasts, which callers assert.
     */
    private static void addPerson(OrderActivity order, String phone) {
        order.findViewById(R.id.order_add_person_img).performClick();
        View pop = popup();
        ((EditText) pop.findViewById(R.id.login_phone)).setText(phone);
        pop.findViewById(R.id.pop_confirm_button).performClick();
    }

    private static String persons(OrderActivity order) {
        // Idles first so the person list has redrawn after the last add, delete or toggle.
        idle();
        return shown(order.findViewById(R.id.order_recycler2));
    }

    /** The order list ("my orders", all) once it shows this text. */
    private static String myOrders(String expected) {
        // A fresh list screen is built each call, and its pages fill asynchronously, so the text
        // is read only once the expected fragment appears.
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        idleUntil("orders", () -> shown(orders.findViewById(R.id.my_order_viewpager)).contains(expected));
        return shown(orders.findViewById(R.id.my_order_viewpager));
    }

    @Test
    public void modular1ChainsItsChoicesAndPriceToTheNoticeAndTheOrder() {
        HomeActivity home = home("13800000003");
        Modular1Activity m1 = module(home, 0);
        // the first certificate is chosen as the screen opens, and each level's price is shown
        idleUntil("professionals", () -> choice(m1.findViewById(R.id.m1_professional_choice_recycler), "机电专业") != null);
        // Before any tap the price already shows 680, which only holds if a first certificate was
        // preselected.
        assertEquals("680", text(m1, R.id.m1_text_price));
        choose(m1, R.id.m1_professional_choice_recycler, "机电专业");
        choose(m1, R.id.m1_subject_selection_recycler, "建设工程经济");
        choose(m1, R.id.m1_course_selection_recycler, "精讲班");
        assertEquals("¥980", text(m1, R.id.m1_text_price));
        // another course whose classes fail to load: the class chosen under the first is not ordered with it
        AppTests.backend().failNext("mainPage/class1");
        int asked = AppTests.backend().answered("mainPage/class1");
        choose(m1, R.id.m1_subject_selection_recycler, "建设工程项目管理");
        idleUntil("the failed classes", () -> AppTests.backend().answered("mainPage/class1") > asked);
        // Cleared so the toast asserted next can only come from this button press.
        ShadowToast.reset();
        m1.findViewById(R.id.m1_button).performClick();
        assertEquals(m1.getString(R.string.please_choice_course), ShadowToast.getTextOfLatestToast());
        assertFalse(m1.isFinishing());
        // Picking the first subject again reloads its classes, and the course must be chosen anew
        // before the price returns to ¥980.
        choose(m1, R.id.m1_subject_selection_recycler, "建设工程经济");
        choose(m1, R.id.m1_course_selection_recycler, "精讲班");
        assertEquals("¥980", text(m1, R.id.m1_text_price));

        m1.findViewById(R.id.m1_button).performClick();
        View notice = popup();
        assertEquals("一级建造师报考须知", ((TextView) notice.findViewById(R.id.notice_of_entry_title)).getText().toString());
        assertEquals("每年6月末7月初", ((TextView) notice.findViewById(R.id.notice_of_entry_btime)).getText().toString());
        notice.findViewById(R.id.notice_of_entry_submit).performClick();
        // The ordered names start with the preselected certificate, followed by the three picked
        // choices.
        OrderActivity order = order(m1, "¥980", "一级建造师", "机电专业", "建设工程经济", "精讲班");
        assertTrue(shown(order.getWindow().getDecorView()).contains("小计：¥980"));
    }

    @Test
    public void modules2To5ChainTheirChoicesToTheirNoticesAndOrders() {
        HomeActivity home = home("13800000003");
        Modular2Activity m2 = module(home, 1);
        choose(m2, R.id.m2_recycler1, "电力电缆作业");
        choose(m2, R.id.m2_recycler2, "新培");
        awaitText(m2, R.id.m2_text_price, "¥520");
        m2.findViewById(R.id.m2_button).performClick();
        View notice = popup();
        assertEquals("每个月7号之前", ((TextView) notice.findViewById(R.id.notice_of_entry_btime)).getText().toString());
        notice.findViewById(R.id.notice_of_entry_submit).performClick();
        order(m2, "¥520", "电力电缆作业", "新培");

        Modular3Activity m3 = module(home, 2);
        choose(m3, R.id.m3_recycler1, "施工员");
        choose(m3, R.id.m3_recycler2, "复审");
        awaitText(m3, R.id.m3_text_price, "¥600");
        m3.findViewById(R.id.m3_button).performClick();
        popup().findViewById(R.id.notice_of_entry_submit).performClick();
        order(m3, "¥600", "施工员", "复审");
        // A second module-3 order right after the first, this time for the new-training kind at
        // ¥980.
        order3(home, "新培", "¥980");

        Modular4Activity m4 = module(home, 3);
        choose(m4, R.id.m4_recycler1, "电力工程");
        choose(m4, R.id.m4_recycler2, "输配电及用电");
        // After two profession picks the count label must equal the more_professional_total string
        // formatted with 2.
        assertEquals(m4.getString(R.string.more_professional_total, 2), text(m4, R.id.m4_p_choice));
        choose(m4, R.id.m4_recycler3, "中级");
        awaitText(m4, R.id.m4_text_price, "¥4800");
        m4.findViewById(R.id.m4_button).performClick();
        popup().findViewById(R.id.notice_of_entry_submit).performClick();
        order(m4, "¥4800", "电力工程", "输配电及用电", "中级");

        Modular5Activity m5 = module(home, 4);
        choose(m5, R.id.m5_recycler1, "专升本");
        choose(m5, R.id.m5_recycler2, "工程造价");
        awaitText(m5, R.id.m5_text_price, "¥6800");
        m5.findViewById(R.id.m5_button).performClick();
        popup().findViewById(R.id.notice_of_entry_submit).performClick();
        order(m5, "¥6800", "专升本", "工程造价");
    }

    @Test
    public void modulesAskForTheLoginAndTheMissingChoice() {
        // A guest home, with no logged-in phone, for the login check on every module's button.
        HomeActivity guest = home(null);
        int[] buttons = {R.id.m1_button, R.id.m2_button, R.id.m3_button, R.id.m4_button, R.id.m5_button};
        for (int i = 0; i < buttons.length; i++) {
            module(guest, i).findViewById(buttons[i]).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        HomeActivity home = home("13800000003");
        // Paired by index with buttons: each module names the first choice it is missing.
        int[] prompts = {R.string.please_choice_course, R.string.please_choice_category, R.string.please_choice_subject,
                R.string.please_choice_level, R.string.please_choice_school};
        for (int i = 0; i < buttons.length; i++) {
            Activity m = module(home, i);
            // Idles so the module's rows have loaded and the prompt reflects a missing choice
            // rather than unloaded data.
            idle();
            m.findViewById(buttons[i]).performClick();
            assertEquals(m.getString(prompts[i]), ShadowToast.getTextOfLatestToast());
            // started is given null here, where other calls give the expected next screen class.
            started(m, null);
        }
    }

    @Test
    public void orderPaysByBalanceAndByCoinsThroughTheBackend() {
        HomeActivity home = home("13800000001");
        OrderActivity order = order3(home, "复审", "¥500");
        // The account holder is listed as the first person by default, so the total starts at one
        // seat: ￥500.0.
        assertEquals("学员1： | 13800000001 |", persons(order));
        assertEquals("￥500.0", text(order, R.id.order_total_text));
        addPerson(order, "13300000001");
        assertEquals("学员1： | 13800000001 | 学员2： | 13300000001 |", persons(order));
        // Two persons at ¥500 each make ￥1000.0.
        assertEquals("￥1000.0", text(order, R.id.order_total_text));
        order.findViewById(R.id.order_balance_img).performClick();
        order.findViewById(R.id.order_submit).performClick();
        awaitToast("购买成功");
        assertTrue(order.isFinishing());
        // The balance is read from the backend, not the screen, to prove the server charged the
        // order.
        assertEquals("4000", AppTests.backend().user("13800000001").getString("yuan"));

        OrderActivity byCoins = order3(home, "复审", "¥500");
        byCoins.findViewById(R.id.order_coin_click).performClick();
        byCoins.findViewById(R.id.order_submit).performClick();
        idleUntil("coin payment", byCoins::isFinishing);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // The coin payment empties the coins while the balance stays at 4000, so the second order
        // was charged in coins only.
        assertEquals("0", AppTests.backend().user("13800000001").getString("selviroCoin"));
        assertEquals("4000", AppTests.backend().user("13800000001").getString("yuan"));
        // Waits for the earlier ¥1000 order. The list must start with the newer ¥500 coin order
        // and then the ¥1000 balance order, both completed and dated today.
        String orders = myOrders("¥ 1000.0");
        assertTrue(orders, orders.startsWith("资料员 | 已完成 | 复审 | " + TODAY + " | ¥ 500.0 | 资料员 | 已完成 | 复审 | " + TODAY + " | ¥ 1000.0"));
    }

    @Test
    public void alipayOrderIsLeftUnpaidByTheBillingStandIn() {
        HomeActivity home = home("13800000004");
        OrderActivity order = order3(home, "新培", "¥980");
        // No payment method is tapped before submitting, so the order goes down the Alipay path,
        // detected by a log under the PayTask tag.
        order.findViewById(R.id.order_submit).performClick();
        idleUntil("payment", () -> !ShadowLog.getLogsForTag("PayTask").isEmpty());
        idle();
        // The order screen stays open and the balance is unchanged at 800, since no payment
        // completed.
        assertFalse(order.isFinishing());
        assertEquals("800", AppTests.backend().user("13800000004").getString("yuan"));
        String orders = myOrders("未支付");
        // The new order heads the list as unpaid, ahead of an older completed order that the
        // backend already held for this account.
        assertTrue(orders, orders.startsWith("资料员 | 未支付 | 新培 | " + TODAY + " | ¥ 980.0 | 低压电工作业 | 已完成"));
    }

    @Test
    public void orderPersonsFollowTheChecksAndTooLittleMoneyIsRefused() {
        HomeActivity home = home("13800000006");
        OrderActivity order = order3(home, "新培", "¥980");
        assertEquals(View.GONE, order.findViewById(R.id.order_other_ll).getVisibility());
        // A too-short number and the account's own number are both refused with their own toasts
        // and add nobody.
        addPerson(order, "1330000");
        assertEquals(order.getString(R.string.please_input_right_phone), ShadowToast.getTextOfLatestToast());
        addPerson(order, "13800000006");
        assertEquals(order.getString(R.string.exist_same_phone), ShadowToast.getTextOfLatestToast());
        addPerson(order, "13300000002");
        // Two persons at ¥980 each make ￥1960.0.
        assertEquals("￥1960.0", text(order, R.id.order_total_text));
        assertEquals("学员1： | 13800000006 | 学员2： | 13300000002 |", persons(order));
        RecyclerView rows = order.findViewById(R.id.order_recycler2);
        // Row 1 is the added person; deleting it leaves only the account holder.
        rows.getChildAt(1).findViewById(R.id.item_order_phone_delete).performClick();
        assertEquals("学员1： | 13800000006 |", persons(order));
        // The sign-up image toggles whether the account holder is a person: off empties the list
        // and the total drops to ￥0, on restores both.
        order.findViewById(R.id.order_sign_up_img).performClick();
        assertEquals("", persons(order));
        assertEquals("￥0", text(order, R.id.order_total_text));
        order.findViewById(R.id.order_sign_up_img).performClick();
        assertEquals("学员1： | 13800000006 |", persons(order));

        // With a one-person ¥980 order, this account's balance and coins are each too low, so
        // choosing either method gives its refusal toast.
        order.findViewById(R.id.order_balance_img).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.order_jin_coin_img).performClick();
        assertEquals("锦币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void companyOrderGetsTheDiscountOnWhatItPays() {
        HomeActivity home = home("13900000001");
        OrderActivity order = order3(home, "新培", "¥980");
        assertEquals(View.VISIBLE, order.findViewById(R.id.order_discount_information_ll).getVisibility());
        assertEquals("9.5折", text(order, R.id.order_discount_text));
        addPerson(order, "13300000003");
        // Two persons at ¥980 make 1960, and the 9.5 fold discount gives 1960 × 0.95 = 1862.
        assertEquals("￥1862.0", text(order, R.id.order_total_text));
        order.findViewById(R.id.order_balance_img).performClick();
        order.findViewById(R.id.order_submit).performClick();
        awaitToast("购买成功");
        // 198138 plus the discounted 1862 makes 200000, so the expected charge is the discounted
        // sum, not 1960.
        assertEquals("198138", AppTests.backend().user("13900000001").getString("yuan"));
    }

    @Test
    public void companyQualificationApplicationIsSavedAndListedInProgress() {
        HomeActivity home = home("13900000001");
        Modular6SelectActivity select = module(home, 5);
        // The type picker shows its options only once the types have loaded.
        idleUntil("types", () -> select.findViewById(R.id.m6_select_ll).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.m6_select_text1).performClick();
        Modular6Activity m6 = next(select, Modular6Activity.class);
        choose(m6, R.id.m6_recycler1, "二级");
        choose(m6, R.id.m6_recycler2, "承试");
        m6.findViewById(R.id.m6_submit_ll).performClick();
        // the enterprise look-up fails: the user is told; coming back asks again
        AppTests.backend().failNext("login/getEnterprise");
        ActivityController<Order6Activity> order6 = open(m6, Order6Activity.class);
        Order6Activity o6 = order6.get();
        awaitToast("获取认证信息失败，请稍后再试");
        // Coming back to the screen must ask for the enterprise again; the button gains its click
        // listener only after that look-up succeeds, which the wait below relies on.
        comeBack(order6);
        assertEquals("能源局", o6.getIntent().getStringExtra("category"));
        // The profession extra joins the qualification family with the picked level and kind,
        // while the two text views show the level and kind alone.
        assertEquals("承装修试二级承试", o6.getIntent().getStringExtra("profession"));
        assertEquals("二级", text(o6, R.id.order6_text1));
        assertEquals("承试", text(o6, R.id.order6_text2));
        idleUntil("enterprise", () -> o6.findViewById(R.id.order6_button).hasOnClickListeners());
        // saving fails: the user is told and the order stays to be sent again
        AppTests.backend().failNext("mainPage/saveSchedule");
        // The first save fails and the screen stays open, so the same button can send the order
        // again.
        o6.findViewById(R.id.order6_button).performClick();
        awaitToast("提交失败，请稍后再试");
        assertFalse(o6.isFinishing());
        o6.findViewById(R.id.order6_button).performClick();
        awaitToast("提交成功");
        assertOverHttps("mainPage/saveSchedule");
        assertTrue(o6.isFinishing());

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class).setup().get();
        // Progress lists the saved application as the enterprise name with the profession in
        // parentheses, fetched over https.
        idleUntil("progress", () -> shown(progress.getWindow().getDecorView()).contains("华东电力安装有限公司(承装修试二级承试)"));
        assertOverHttps("mainPage/queryProcess");
    }

    @Test
    public void qualificationPathsAgreementAndAuthenticationPrompts() {
        HomeActivity home = home("13900000001");
        // This home tile opens the qualification screen directly, skipping the type picker.
        home.findViewById(R.id.company_4_2).performClick();
        Modular6Activity committee = next(home, Modular6Activity.class);
        choose(committee, R.id.m6_recycler1, "电力工程施工总承包");
        committee.findViewById(R.id.m6_submit_ll).performClick();
        // The general-contracting choice needs handling contents chosen as well, so submitting
        // with just the first row is refused.
        assertEquals(committee.getString(R.string.notice_choice_handling_contents), ShadowToast.getTextOfLatestToast());
        choose(committee, R.id.m6_recycler1, "施工劳务资质");
        // The labour qualification hides the level row and submits with only the first row chosen;
        // the order then hides its second text.
        assertEquals(View.GONE, committee.findViewById(R.id.m6_dj_ll).getVisibility());
        committee.findViewById(R.id.m6_submit_ll).performClick();
        Order6Activity labour = next(committee, Order6Activity.class);
        assertEquals("施工劳务资质", text(labour, R.id.order6_text1));
        assertEquals(View.GONE, labour.findViewById(R.id.order6_text2).getVisibility());
        idleUntil("enterprise", () -> labour.findViewById(R.id.order6_button).hasOnClickListeners());
        // After one tap on the agreement image the submit is refused with please_agree_order.
        labour.findViewById(R.id.order6_img).performClick();
        labour.findViewById(R.id.order6_button).performClick();
        assertEquals(labour.getString(R.string.please_agree_order), ShadowToast.getTextOfLatestToast());

        Modular6SelectActivity select = module(home, 5);
        idleUntil("types", () -> select.findViewById(R.id.m6_select_ll).getVisibility() == View.VISIBLE);
        select.findViewById(R.id.m6_select_text3).performClick();
        Modular6Activity permit = next(select, Modular6Activity.class);
        // The permit type submits without any pick once its row has an adapter, passing fixed
        // category and profession extras to the order.
        idleUntil("permit", () -> ((RecyclerView) permit.findViewById(R.id.m6_recycler1)).getAdapter() != null);
        permit.findViewById(R.id.m6_submit_ll).performClick();
        Intent safety = started(permit, Order6Activity.class);
        assertEquals("安许", safety.getStringExtra("category"));
        assertEquals("新办", safety.getStringExtra("profession"));

        HomeActivity other = home("13900000002");
        other.findViewById(R.id.company_4_1).performClick();
        // the first row fails to load: submit asks for the choice; coming back loads it
        int asked = AppTests.backend().answered("mainPage/professional");
        AppTests.backend().failNext("mainPage/professional");
        ActivityController<Modular6Activity> energyScreen = open(other, Modular6Activity.class);
        Modular6Activity energy = energyScreen.get();
        idleUntil("the failed row", () -> AppTests.backend().answered("mainPage/professional") > asked);
        ShadowToast.reset();
        energy.findViewById(R.id.m6_submit_ll).performClick();
        assertEquals(energy.getString(R.string.notice_choice_qualification_level), ShadowToast.getTextOfLatestToast());
        // Coming back reloads the failed row. Level alone is still refused; the kind row must also
        // be chosen before the order opens.
        comeBack(energyScreen);
        choose(energy, R.id.m6_recycler1, "一级");
        energy.findViewById(R.id.m6_submit_ll).performClick();
        assertEquals(energy.getString(R.string.notice_choice_qualification_level), ShadowToast.getTextOfLatestToast());
        choose(energy, R.id.m6_recycler2, "承装");
        energy.findViewById(R.id.m6_submit_ll).performClick();
        Order6Activity unauthenticated = next(energy, Order6Activity.class);
        // This account is not authenticated, so the order screen shows a dialog whose positive
        // button leads to company authentication.
        idleUntil("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        press(DialogInterface.BUTTON_POSITIVE);
        ShadowToast.reset();
        CompanyAuthenticationActivity auth = next(unauthenticated, CompanyAuthenticationActivity.class);
        // The authentication screen is opened with isMyjump set to true.
        assertTrue(auth.getIntent().getBooleanExtra("isMyjump", false));
        awaitToast("请先完成企业认证"); // its https look-up finds no enterprise either
    }
}
