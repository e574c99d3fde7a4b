/*
 * Shows the member's card, cash balance and coin balance, and sends taps to the recharge,
 * exchange, membership, detail, account setup and explanation screens. Each time the screen
 * becomes visible it reloads both balances from SpfHelper. Unless a redirect already happened, it
 * also asks the server whether a withdrawal account is set. The withdrawal flow chains a confirm
 * popup, a server call that returns an order string, an Alipay PayTask on a worker thread, and
 * mHandler back on the main thread. The balance and withdrawAmount fields carry the numbers from
 * the first step to the last.
 */
package com.selviro.electricalwiring.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.PayResult;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyMemberActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private Button cash;
    private LinearLayout customer, recharge, exchange, opening, detail, receivables, explain;
    private TextView rmb, jinBi;
    private ImageView cardBk;
    private PopupWindow pop;
    /**
     * Set once doCheckUser has sent the user to SetUpAccountActivity; onStart then skips the
     * check, and nothing here clears it, so the redirect happens at most once per activity
     * instance.
     */
    private boolean  jump=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_member);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // Runs on every return to this screen, so the values stored under "yuan" and "selviroCoin"
        // are reread each time; rmb, jinBi and cardBk must already have been found by initView.
        super.onStart();
        //设置会员卡
        setCardBk();
        // 显示余额
        rmb.setText(PubFunction.addComma(SpfHelper.getSpf("yuan")));
        jinBi.setText(PubFunction.addComma(SpfHelper.getSpf("selviroCoin")));
        if(!jump)
        doCheckUser();
    }

    // 设置卡背景
    private void setCardBk() {
        // Picks the card image from the stored grade string; any string not listed here leaves
        // cardBk with whatever image it already had.
        switch (SpfHelper.getSpf("memberGrade")) {
            case "0":
                cardBk.setImageResource(R.mipmap.img_card_pre_lv1_bj);
                break;
            case "2":
                cardBk.setImageResource(R.mipmap.img_card_pre_lv2_bj);
                break;
            case "3":
                cardBk.setImageResource(R.mipmap.img_card_pre_lv3_bj);
                break;
            case "4":
                cardBk.setImageResource(R.mipmap.img_card_bus_lv1_bj);
                break;
            case "5":
                cardBk.setImageResource(R.mipmap.img_card_bus_lv2_bj);
                break;
            case "6":
                cardBk.setImageResource(R.mipmap.img_card_bus_lv3_bj);
                break;
        }
    }

    @Override
    public void initListener() {
        cash.setOnClickListener(this);
        customer.setOnClickListener(this);
        recharge.setOnClickListener(this);
        exchange.setOnClickListener(this);
        opening.setOnClickListener(this);
        detail.setOnClickListener(this);
        receivables.setOnClickListener(this);
        explain.setOnClickListener(this);
    }

    @Override
    public void initView() {
        cash = (Button) findViewById(R.id.my_member_cash);
        recharge = (LinearLayout) findViewById(R.id.my_member_ll1);
        exchange = (LinearLayout) findViewById(R.id.my_member_ll2);
        opening = (LinearLayout) findViewById(R.id.my_member_ll3);
        detail = (LinearLayout) findViewById(R.id.my_member_ll4);
        receivables = (LinearLayout) findViewById(R.id.my_member_ll5);
        explain = (LinearLayout) findViewById(R.id.my_member_ll6);
        rmb = (TextView) findViewById(R.id.my_member_rmb);
        jinBi = (TextView) findViewById(R.id.my_member_jinbi);
        cardBk = (ImageView) findViewById(R.id.my_member_card_bk);
        // customer is obtained from the base class's showright1 rather than found in this layout.
        customer = showright1(R.mipmap.ic_service_w, getString(R.string.customer), R.color.jt_FFFFFF);
        showBack();
    }

    @Override
    public void onClick(View v) {
        // intent stays null for the service and cash cases, which act in place; every other case
        // picks one target screen, started once after the switch.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
            //提现功能
            case R.id.my_member_cash:
                Toast.makeText(MyMemberActivity.this, "开通会员30天后，方可提现", Toast.LENGTH_SHORT).show();
                break;
            case R.id.my_member_ll1:
                intent = new Intent(this, AccountRechargeActivity.class);
                break;
            case R.id.my_member_ll2:
                intent = new Intent(this, ExchangeJinGoldActivity.class);
                break;
            case R.id.my_member_ll3:
                intent = new Intent(this, OpenMembershipActivity.class);
                break;
            case R.id.my_member_ll4:
                intent = new Intent(this, AccountDetailActivity.class);
                break;
            case R.id.my_member_ll5:
                intent = new Intent(this, SetUpAccountActivity.class);
                break;
            case R.id.my_member_ll6:
                intent = new Intent(this, MyMemberExplainActivity.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    // 先检测支付宝绑定
    private void doCheckUser() {
        // Posts the user id. On a successful reply whose data is "0" it marks jump and opens
        // SetUpAccountActivity; any other data is kept under "alipay_account". A reply with
        // success false toasts the server's content text, while network errors and cancels are
        // only logged.
        RequestParams params = new RequestParams("https://www.server.example/ElectricUtility/my/checkUser");
        params.addBodyParameter("id", SpfHelper.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("  检测绑定支付宝--->Res   " + result);
                StringDataEntitiy entity = JSON.parseObject(result, StringDataEntitiy.class);
                if (entity.isSuccess()) {
                    if (entity.getData().equals("0")) {
                        // Setting jump before starting the setup screen stops onStart from running
                        // this check again when the user comes back, so the redirect does not
                        // repeat.
                        jump=true;
                        startActivity(new Intent(MyMemberActivity.this, SetUpAccountActivity.class));
                    } else {
                        SpfHelper.setSpf("alipay_account", entity.getData());
                    }
                } else
                    Toast.makeText(MyMemberActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * Builds a full-screen focusable popup showing the given account and the stored balance;
     * confirm validates the typed amount and calls doWithDrawal, cancel dismisses it. Each call
     * replaces the pop field, so cancel closes the most recently created popup.
     */
    private void initAccountPopwindow(View view, final String account) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_confirm_cash, null);
        RelativeLayout cancel = popView.findViewById(R.id.pop_confirm_cancel_rl);
        TextView accountText = popView.findViewById(R.id.pop_confirm_account);
        final EditText price = popView.findViewById(R.id.pop_confirm_price);
        Button confirm = popView.findViewById(R.id.pop_confirm_button);
        TextView balanceText = popView.findViewById(R.id.pop_confirm_cash_balance);
        balanceText.setText("账户余额:" + SpfHelper.getSpf("yuan"));
        accountText.setText(account);
        //新建pop
        pop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 确认键监听
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // balance and withdrawAmount go into fields because mHandler reads them after the
                // payment returns. The amount must be strictly below the balance: with 100 stored
                // and 100 typed the check fails and the 余额不足 toast appears.
                balance = Double.valueOf(SpfHelper.getSpf("yuan"));
                if (NullUtils.isNotEmpty(price.getText().toString())) {
                    withdrawAmount = Double.valueOf(price.getText().toString());
                    if (balance > withdrawAmount) {
                        doWithDrawal(price.getText().toString());
                    } else {
                        Toast.makeText(MyMemberActivity.this, "余额不足", Toast.LENGTH_SHORT).show();
                    }
                } else
                    Toast.makeText(MyMemberActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });


        // Sized MATCH_PARENT and fitted over the status bar, the popup covers the whole screen.
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);


    }

    /**
     * Both are set by the confirm click and read by mHandler when the payment result arrives; they
     * stay 0.0 until a confirm has parsed them.
     */
    private double balance = 0.0d;

    private double withdrawAmount = 0.0d;

    /**
     * Offers the account setup screen: toSet dismisses the popup before starting
     * SetUpAccountActivity, and cancel only dismisses it.
     */
    private void initNoAccountPopwindow(View view) {
        View popView = LayoutInflater.from(this).inflate(R.layout.pop_no_account, null);
        RelativeLayout cancel = popView.findViewById(R.id.pop_no_account_cancel_rl);
        Button toSet = popView.findViewById(R.id.pop_no_account_to_set);
        //新建pop
        pop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        toSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
                startActivity(new Intent(MyMemberActivity.this, SetUpAccountActivity.class));

            }
        });
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    private void doWithDrawal(String s) {
        // Sends the amount exactly as typed, with a fixed 提现 subject. On success the reply's data
        // is treated as an Alipay order string and passed to payV2; otherwise the server's content
        // text is toasted.
        RequestParams params = new RequestParams("https://www.server.example/ElectricUtility/my/recharge");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("sum", s);
        params.addBodyParameter("subjecy", "提现");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                LogUtil.e("  充值返回--->Res   " + result);
                StringDataEntitiy entity = JSON.parseObject(result, StringDataEntitiy.class);
                if (entity.isSuccess()) {
                    payV2(entity.getData());
                } else
                    Toast.makeText(MyMemberActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * Message.what tag that handleMessage uses to recognise a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private void payV2(final String orderInfo) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // map goes back through mHandler because views may only be changed on the main thread. The
        // true argument asks the SDK to show its loading indicator.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MyMemberActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.e("msp---->" + result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Only a 9000 status changes the shown balance, to PubFunction.sub of the
                        // amounts saved at confirm time. The stored "yuan" is not written here, so
                        // the next onStart shows the stored value again. Other statuses are only
                        // logged.
                        rmb.setText("" + PubFunction.sub(balance, withdrawAmount));
                    }
                    LogUtil.e("payResult--->" + payResult);
                    break;
                }
            }
        }
    };


}
