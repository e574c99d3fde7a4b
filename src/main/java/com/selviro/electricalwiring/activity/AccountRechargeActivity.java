/*
 * Lets the user top up their balance through Alipay. Tapping the button sends the entered amount
 * to the recharge endpoint. A successful reply carries an order string, which payV2 hands to
 * Alipay's PayTask on a new thread, because that call waits until payment ends. The result map
 * returns to the main thread through mHandler. On status "9000", mHandler adds the entered amount
 * to the shown balance. The balance starts from the stored "yuan" value and is then updated only
 * on screen.
 */
package com.selviro.electricalwiring.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * 充值
 */

public class AccountRechargeActivity extends BaseImmersiveActivity implements View.OnClickListener {
    /**
     * Shows the balance. Its text is also read back as the base for the new balance after a
     * payment.
     */
    private TextView balace;
    private EditText edit;
    private Button submit;
    /**
     * Message code that marks a payment result for mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private LinearLayout customer;

    /**
     * Created without a looper argument while the activity is built on the main thread. Results
     * are therefore handled on the UI thread and may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" is treated as success; any other status is just logged.
                if (TextUtils.equals(resultStatus, "9000")) {
                    LogUtil.e("payResult--->" + payResult);
                    // The new balance combines the shown balance and the entered amount via
                    // PubFunction.add. The amount is read from the edit box when the result
                    // arrives, so editing it during payment changes what is added.
                    double banlaeDouble = PubFunction.add(Double.valueOf(balace.getText().toString()), Double.valueOf(edit.getText().toString()));
                    balace.setText(PubFunction.addComma(banlaeDouble + ""));
                    Toast.makeText(AccountRechargeActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    LogUtil.e("payResult--->" + payResult);
                }
            }
        }
    };

    @Override
    public void initListener() {
        submit.setOnClickListener(this);
        customer.setOnClickListener(this);
    }

    @Override
    public void initView() {
        showBack();
        balace = (TextView) findViewById(R.id.account_recharge_balance);
        edit = (EditText) findViewById(R.id.account_recharge_edit);
        submit = (Button) findViewById(R.id.account_recharge_btn);
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
        //用户余额
        balace.setText(PubFunction.addComma(SpfHelper.getSpf("yuan")));

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_recharge);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.account_recharge_btn:
                // Empty input sends nothing. Otherwise the text is passed as entered, with no
                // numeric check here.
                if (NullUtils.isNotEmpty(edit.getText().toString())) {
                    doRecharge(edit.getText().toString());
                }
                break;
            // The header's right view, registered in initListener, opens customer service.
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
        }
    }

    /**
     * 充值
     */
    private void doRecharge(String s) {
        // The amount is posted as sum. On success the reply's data holds the order string given to
        // Alipay.
        RequestParams params = new RequestParams("https://www.service.example/ElectricUtility/my/recharge");
        params.addBodyParameter("userId", SpfHelper.getUserId());
        params.addBodyParameter("sum", s);
        params.addBodyParameter("subjecy", "");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s + "");
                StringDataEntitiy entity = JSON.parseObject(s, StringDataEntitiy.class);
                // A failed reply shows the server's content text and starts no payment.
                if (entity.isSuccess()) {
                    payV2(entity.getData());
                } else {
                    Toast.makeText(AccountRechargeActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.e("Error   " + throwable.toString());
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogUtil.e("Cancell   " + e.toString());

            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });

    }


    /**
     * Runs the Alipay call off the main thread and posts its result back. orderInfo is final so
     * the runnable can capture it.
     */
    private void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(AccountRechargeActivity.this);
                // Blocks until the Alipay flow ends; passing true lets the SDK show its loading
                // indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                LogUtil.e("" + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // mHandler delivers the map to handleMessage on the main thread.
                mHandler.sendMessage(msg);
            }
        };

        // Each tap that reaches here starts its own thread, so repeated taps start separate
        // payments.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
