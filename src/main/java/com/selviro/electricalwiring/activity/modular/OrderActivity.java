/*
 * Confirms and pays for a course enrollment, taking the course ids and a currency-prefixed unit
 * price from the intent. The user builds phoneList, the phone numbers to enroll, from their own
 * stored phone and numbers typed into a popup. phoneList is shared with
 * OrderPersonRecyclerAdapter, and changes made here are followed by CalculationTotal, which shows
 * unit price × number of phones × discount multiplier. Submitting either asks the server for
 * Alipay order info and hands it to PayTask on a background thread, with the result returned
 * through mHandler, or posts a balance or coin payment directly. Franchise users (isCompany) get
 * the discount, and everyone else pays the full price.
 */
package com.selviro.electricalwiring.activity.modular;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.PayResult;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 确认订单
 */
public class OrderActivity extends BaseImmersiveActivity implements View.OnClickListener {
    //加盟店
    private boolean isCompany;
    private TextView totalText;
    private TextView coinText;
    private TextView discountText;
    private TextView balanceText;
    /**
     * The discount information row is hidden for users who are not franchise members; the
     * other-person row is hidden when the stored "isCompany" value is "0".
     */
    private LinearLayout discount, otherll;
    private TextView subTotal;
    /**
     * isUser tracks whether the user's own phone is in phoneList. CalculationTotal subtracts the
     * balance or coins only while isBalance or isJinCoin is true, and both start false.
     */
    private boolean isUser = false, isOther = false, isAlipay = false, isBalance = false,
            isJinCoin = false;
    private Button subimt;
    private ImageView signUp, otherSignUp, alipay, balance, jinCoin, add;
    private RecyclerView recyclerView, orderList;
    /**
     * Unit price text from the intent with its first character removed. It is parsed as an Integer
     * for totals and as a Double for the affordability checks.
     */
    private String price;
    /**
     * One entry per enrolled person, so the total scales with its size. The same instance is
     * handed to adapter2, and changeList replaces it with the adapter's list.
     */
    private List<String> phoneList;
    private OrderRecyclerAdapter adapter1;
    private OrderPersonRecyclerAdapter adapter2;
    private PopupWindow pop;
    /**
     * Starts as 9.5, the value shown in the discount text. initCompany then turns it into a
     * multiplier: 9.5 × 0.1 = 0.95 for franchise users, or 1 for everyone else.
     */
    private double cDiscount = 9.5;
    /**
     * Coins count at 100 per currency unit: the coin check compares price × 100 against this
     * value, and CalculationTotal subtracts coin / 100.
     */
    private double coin = 0.00;
    /**
     * Stays 0 when the stored "yuan" value is empty.
     */
    private double balanceNum = 0.00;
    //支付方式 1支付宝 2余额 3锦币
    private int payType = 1;
    /**
     * Comma-joined course ids sent to the server, e.g. ids [3, 7] give "3,7".
     */
    private String subjecy = "";

    private TextView pText, oText, zfbText, yeText, jbText;

    /**
     * Message code that payV2 uses to post the PayTask result to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(OrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.e("payResult--->" + payResult);
                    break;
                }
            }
        }
    };

    @Override
    public void initListener() {
        signUp.setOnClickListener(this);
        otherSignUp.setOnClickListener(this);
        alipay.setOnClickListener(this);
        balance.setOnClickListener(this);
        jinCoin.setOnClickListener(this);
        subimt.setOnClickListener(this);
        add.setOnClickListener(this);
        pText.setOnClickListener(this);
        oText.setOnClickListener(this);
        zfbText.setOnClickListener(this);
        yeText.setOnClickListener(this);
        jbText.setOnClickListener(this);
    }

    @Override
    public void initView() {
        coin = Double.valueOf(SpfHelper.getSpf("selviroCoin"));
        if (NullUtils.isNotEmpty(SpfHelper.getSpf("yuan"))) {
            balanceNum = Double.valueOf(SpfHelper.getSpf("yuan"));
        }
        // isCompany is true only for the stored value "1". The row check below hides the row only
        // for "0", so any other value keeps the row visible even though isCompany is false.
        isCompany = SpfHelper.getSpf("isCompany").equals("1");
        discount = (LinearLayout) findViewById(R.id.order_discount_information_ll);
        subTotal = (TextView) findViewById(R.id.order_subtotal);
        subimt = (Button) findViewById(R.id.order_submit);
        signUp = (ImageView) findViewById(R.id.order_sign_up_img);
        otherSignUp = (ImageView) findViewById(R.id.order_other_sign_up_img);
        alipay = (ImageView) findViewById(R.id.order_alipay_img);
        balance = (ImageView) findViewById(R.id.order_balance_img);
        jinCoin = (ImageView) findViewById(R.id.order_jin_coin_img);
        recyclerView = (RecyclerView) findViewById(R.id.order_recycler1);
        orderList = (RecyclerView) findViewById(R.id.order_recycler2);
        add = (ImageView) findViewById(R.id.order_add_person_img);
        coinText = (TextView) findViewById(R.id.order_coin);
        discountText = (TextView) findViewById(R.id.order_discount_text);
        balanceText = (TextView) findViewById(R.id.order_balance_text);
        totalText = (TextView) findViewById(R.id.order_total_text);
        otherll = (LinearLayout) findViewById(R.id.order_other_ll);
        pText = (TextView) findViewById(R.id.order_sign_up_text);
        oText = (TextView) findViewById(R.id.order_add_person_text);
        zfbText = (TextView) findViewById(R.id.order_alipay_text);
        yeText = (TextView) findViewById(R.id.order_balance_text_click);
        jbText = (TextView) findViewById(R.id.order_coin_click);

        if (SpfHelper.getSpf("isCompany").equals("0")) {
            otherll.setVisibility(View.GONE);
        }
        // 报名课程集合
        ArrayList<String> idList = getIntent().getStringArrayListExtra("list");

        // Appends each id with a trailing comma, then strips the last character, so ["3","7"]
        // becomes "3,7," and then "3,7".
        for (int i = 0; i < idList.size(); i++) {
            subjecy += idList.get(i) + ",";
        }
        subjecy = subjecy.substring(0, subjecy.length() - 1);
        adapter1 = new OrderRecyclerAdapter(this, idList);
        // A single horizontal row listing the selected courses.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter1);
        price = getIntent().getStringExtra("price");
        // 去掉￥
        price = price.substring(1);

        // 设置小计
        if (NullUtils.isNotEmpty(price))
            subTotal.setText(String.format(getResources().getString(R.string.subtotal_colon), price));
        // ownPhone sets the sign-up image, so it has to run after signUp is looked up above.
        adapter2 = new OrderPersonRecyclerAdapter(this, ownPhone());
        orderList.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        orderList.setAdapter(adapter2);

        // deletePhone clears the own-phone tick when the user's own number is deleted in the list.
        // changeList adopts the adapter's list and recomputes the total.
        adapter2.setIsUesr(new OrderPhoneIsUesr() {

            @Override
            public void deletePhone(String phone, int position) {
                if (phone.equals(SpfHelper.getSpf("phone"))) {
                    isUser = false;
                    signUp.setBackgroundResource(R.mipmap.ic_choice_default);
                }
            }

            @Override
            public void changeList(List<String> changList) {
                phoneList = changList;
                CalculationTotal();
            }
        });
        // 默认支付方式
        isAlipay = true;
        alipay.setBackgroundResource(R.mipmap.ic_choice_selected);
        balanceText.setText("" + balanceNum);
        coinText.setText("" + coin);
        // Shows the raw 9.5 because initCompany has not yet turned it into a multiplier.
        discountText.setText(String.format(getString(R.string.double_discount), "" + cDiscount));
        initCompany();
        setHeadTitle(getString(R.string.confirm_oder));
        CalculationTotal();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //被报名人
            case R.id.order_other_sign_up_img:
                // Only the flag and image change; phoneList is left alone.
                if (isOther) {
                    isOther = false;
                    otherSignUp.setBackgroundResource(R.mipmap.ic_choice_default);
                } else {
                    isOther = true;
                    otherSignUp.setBackgroundResource(R.mipmap.ic_choice_selected);
                }
                break;
            //报名人
            case R.id.order_sign_up_img:
            case R.id.order_sign_up_text:
                // Toggling the user's own phone. An empty list with the tick on simply gets the
                // phone added. Otherwise, when ticking, the phone is appended and the list is
                // replaced by the result of PubFunction.getSingle. When unticking, entries equal
                // to the user's phone are removed, e.g. [own, B] becomes [B].
                if (isUser) {
                    isUser = false;
                    signUp.setBackgroundResource(R.mipmap.ic_choice_default);
                } else {
                    isUser = true;
                    signUp.setBackgroundResource(R.mipmap.ic_choice_selected);
                }
                if (phoneList.size() == 0 && isUser) {
                    phoneList.add(SpfHelper.getSpf("phone"));
                    adapter2.setList(phoneList);
                    CalculationTotal();
                } else {
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (isUser) {
                            phoneList.add(SpfHelper.getSpf("phone"));
                            phoneList = PubFunction.getSingle(phoneList);
                        } else {
                            if (phoneList.get(i).equals(SpfHelper.getSpf("phone"))) {
                                phoneList.remove(i);
                            }
                        }
                    }
                    adapter2.setList(phoneList);
                    CalculationTotal();
                }
                break;
            //添加人员
            case R.id.order_add_person_img:
            case R.id.order_add_person_text:
                // The popup reads a new phone number and adds it to phoneList.
                initPopwindow(view);
                break;
            case R.id.order_alipay_img:
            case R.id.order_alipay_text:
                payType = 1;
                alipay.setBackgroundResource(R.mipmap.ic_choice_selected);
                balance.setBackgroundResource(R.mipmap.ic_choice_default);
                jinCoin.setBackgroundResource(R.mipmap.ic_choice_default);
                break;
            case R.id.order_balance_img:
            case R.id.order_balance_text_click:
                // The check uses the unit price. For example, a price of 120 against a balance of
                // 100 shows the toast and returns, leaving payType and the images unchanged.
                if (Double.valueOf(price) > balanceNum) {
                    Toast.makeText(this, "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 2;
                alipay.setBackgroundResource(R.mipmap.ic_choice_default);
                balance.setBackgroundResource(R.mipmap.ic_choice_selected);
                jinCoin.setBackgroundResource(R.mipmap.ic_choice_default);
                break;
            case R.id.order_jin_coin_img:
            case R.id.order_coin_click:
                // For example, a price of 120 needs at least 12000 coins.
                if ((Double.valueOf(price) * 100) > coin) {
                    Toast.makeText(this, "锦币不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                payType = 3;
                alipay.setBackgroundResource(R.mipmap.ic_choice_default);
                balance.setBackgroundResource(R.mipmap.ic_choice_default);
                jinCoin.setBackgroundResource(R.mipmap.ic_choice_selected);
                break;
            //确认订单
            case R.id.order_submit:
                String pType = "";
                // Alipay uses its own request. Balance payment sends pattern "2" and coin payment
                // sends pattern "1", so the server codes do not match the payType numbers.
                switch (payType) {
                    case 1:
                        doAlipay();
                        break;
                    case 2:
                        pType = "2";
                        doPay(pType);
                        break;
                    case 3:
                        pType = "1";
                        doPay(pType);
                        break;
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order);
        super.onCreate(savedInstanceState);
        showBack();
    }

    /**
     * Builds a fresh list holding the stored phone when one exists, and marks the user as
     * enrolled. It is called once from initView, and its result becomes both phoneList and the
     * adapter's list.
     */
    public List<String> ownPhone() {
        phoneList = new ArrayList<String>();
        if (NullUtils.isNotEmpty(SpfHelper.getSpf("phone"))) {
            phoneList.add(SpfHelper.getSpf("phone"));
            isUser = true;
            signUp.setBackgroundResource(R.mipmap.ic_choice_selected);
        }
        return phoneList;
    }

    /**
     * 余额、锦币支付
     */
    private void doPay(String pType) {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electric.example/ElectricUtility/my/buyCourse");
        params.addBodyParameter("subjecy", subjecy);
        params.addBodyParameter("total", getTotalPrice());
        params.addBodyParameter("pattern", pType);
        params.addBodyParameter("userCellPhones", getPhones());
        // The discount is sent on the server's 10-point scale, e.g. 0.95 × 10 gives "9.5".
        // Non-franchise users send an empty value.
        params.addBodyParameter("discount", isCompany ? (cDiscount * 10) + "" : "");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                LogUtil.e("Cancell   " + arg0.toString());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("Error   " + arg0.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("余额、锦币支付--->" + arg0);
                StringDataEntitiy resultEntitiy = JSON.parseObject(arg0, StringDataEntitiy.class);
                // The server's data text is shown as the message in both cases; only a success
                // closes the screen.
                if (resultEntitiy.isSuccess()) {
                    Toast.makeText(OrderActivity.this, resultEntitiy.getData(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(OrderActivity.this, resultEntitiy.getData(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void doAlipay() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electric.example/ElectricUtility/alipay/orders");
        params.addBodyParameter("subjecy", subjecy);
        params.addBodyParameter("total", getTotalPrice());
        params.addBodyParameter("userCellPhones", getPhones());
        params.addBodyParameter("discount", isCompany ? (cDiscount * 10) + "" : "");
        params.addBodyParameter("userCellPhone", SpfHelper.getPhone());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException arg0) {
                LogUtil.e("Cancell   " + arg0.toString());
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                LogUtil.e("Error   " + arg0.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String arg0) {
                LogUtil.e("支付宝支付结果--->" + arg0);
                StringDataEntitiy resultEntitiy = JSON.parseObject(arg0, StringDataEntitiy.class);
                if (resultEntitiy.isSuccess()) {
                    payV2(resultEntitiy.getData());
                } else {
                    Toast.makeText(OrderActivity.this, resultEntitiy.getData(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private String getTotalPrice() {
        String finalPrice = "";
        // Unit price × number of phones × the discount multiplier, e.g. 120 × 2 × 0.95 = 228.
        finalPrice = PubFunction.mul((Integer.valueOf(price) * phoneList.size()), cDiscount) + "";
        return finalPrice;
    }

    /**
     * 拼接phone传后台
     */
    private String getPhones() {
        // Builds ",A,B" and then drops the leading comma, giving "A,B".
        String ret = "";
        for (int i = 0; i < phoneList.size(); i++) {
            ret += "," + phoneList.get(i);
        }
        return ret.substring(1, ret.length());
    }

    /**
     * 计算总价
     */
    private void CalculationTotal() {
        if (isAlipay) {
            // With no phones enrolled, the total shows zero instead of being computed.
            if (phoneList.size() < 1) {
                totalText.setText("￥0");
            } else {
                double finalPrice = 0;
                finalPrice = PubFunction.mul((Integer.valueOf(price) * phoneList.size()), cDiscount);
                if (isBalance) {
                    finalPrice -= balanceNum;
                }
                if (isJinCoin) {
                    // Coins are converted at 100 per currency unit before subtracting, e.g. 500
                    // coins take 5 off.
                    finalPrice = PubFunction.sub(finalPrice, coin / 100.0);
                }
                totalText.setText("￥" + finalPrice);
            }
        } else {
            // Reached only when no payment method flag is set, and it shows a reminder instead of
            // a total.
            Toast.makeText(this, getString(R.string.please_choice_payment), Toast.LENGTH_SHORT).show();
        }
    }


    // 判断是否是加盟店
    private void initCompany() {
        if (isCompany) {
            // Turns the displayed 9.5 into the multiplier 0.95. Any other user gets 1 and has the
            // discount row hidden.
            cDiscount = PubFunction.mul(cDiscount, 0.1);
        } else {
            discount.setVisibility(View.GONE);
            cDiscount = 1;
        }
    }

    // 报名人PopupWindow
    private void initPopwindow(View v) {
        // The confirm button accepts a number only if PubFunction.CheckPhoneOrEmail approves it
        // with mode 1 and it is not already in phoneList. It then adds the number, refreshes the
        // adapter and recomputes the total.
        View view = LayoutInflater.from(this).inflate(R.layout.pop_add_order_person, null);
        ImageView cancel = (ImageView) view.findViewById(R.id.pop_add_order_person_cancel);
        final EditText phone = (EditText) view.findViewById(R.id.login_phone);
        Button button = (Button) view.findViewById(R.id.pop_confirm_button);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PubFunction.CheckPhoneOrEmail(phone.getText().toString(), 1)) {
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (phone.getText().toString().equals(phoneList.get(i))) {
                            Toast.makeText(getApplicationContext(), getString(R.string.exist_same_phone), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    phoneList.add(phone.getText().toString());
                    adapter2.setList(phoneList);
                    // More than one phone means someone besides the first entry is enrolled, so
                    // the other-person tick is switched on.
                    if (phoneList.size() > 1) {
                        isOther = true;
                        otherSignUp.setBackgroundResource(R.mipmap.ic_choice_selected);
                    }
                    CalculationTotal();
                    pop.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.please_input_right_phone), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A full-screen, focusable popup so the phone field can take input, and touches outside it
        // dismiss it.
        pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        PubFunction.fitPopupWindowOverStatusBar(true, pop);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    /**
     * 支付宝支付
     */
    private void payV2(final String orderInfo) {

        // PayTask.payV2 waits for the payment flow to finish, so it runs on a new thread. The
        // result is sent through mHandler back to the main thread, where the toast can be shown.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderActivity.this);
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
}
