/*
 * Converts between the account's yuan balance and its coin balance at 100 coins per yuan. Each of
 * the two input fields drives a text watcher. Typing into one field shows the converted amount in
 * its label, clears the other field and records the direction in isGetCoin, so at most one field
 * holds text at a time. The exchange button posts the direction and the amount from the field
 * edited last. A successful reply updates the balances cached in SpfHelper and the balance labels,
 * which onStart fills from that cache.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.UserMemberEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ExchangeJinGoldActivity extends BaseImmersiveActivity implements View.OnClickListener {

    private LinearLayout customer;
    private EditText rmbToCoin, coinToRmb;
    private Button button;
    private ImageView img1, img2;
    private TextView rmb, jinBi, text1, text2;
    /**
     * True when the yuan field was edited last (category "1", amount from rmbToCoin), false for
     * the coin field (category "2"); starts as true.
     */
    private boolean isGetCoin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_jincoin);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(this);
        button.setOnClickListener(this);
        rmbToCoin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rToc(s, start, before);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        coinToRmb.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cTor(s, start, before);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 锦币兑换为人名币监听
     */
    private void cTor(CharSequence s, int start, int before) {
        if (NullUtils.isEmpty(s.toString())) {
            text2.setText("");
            return;
        }
        img1.setImageResource(R.mipmap.ic_check_default);
        img2.setImageResource(R.mipmap.ic_check_selected);
        int change = Integer.valueOf(s.toString());
        // Typing a first digit into an empty coin field multiplies it by 100, so "5" becomes
        // "500". setText fires this watcher again with before 1, so the nested call skips this
        // step and fills the label.
        if (start == 0 && before == 0 && change > 0 && change < 100) {
            int changs = Integer.valueOf(s.toString()) * 100;
            coinToRmb.setText(String.valueOf(changs));
        }
        // Read again after the possible replacement above, so coinM and coins hold "500", not "5".
        String coinM = coinToRmb.getText().toString();
        int coins = Integer.valueOf(coinM);
        // Fewer than 100 coins make no whole yuan, so the field is cleared; otherwise the label
        // shows whole yuan by integer division, e.g. 5250 gives 52.
        if (coins < 100) {
            coinToRmb.setText("");
        } else {
            text2.setText(Integer.valueOf(coinToRmb.getText().toString()) / 100 + "");
        }
        isGetCoin = false;
        // When text is left, the cursor goes before the last two digits: in "500" it lands after
        // the 5, so a typed 2 makes "5200".
        int length = coinM.length();
        // A field cleared above holds no text, so the cursor goes to its start.
        coinToRmb.setSelection(coins < 100 ? 0 : length - 2);
        // Clearing the yuan field fires its watcher with empty text, which blanks text1, so only
        // this direction's figure remains.
        rmbToCoin.setText("");
    }

    /**
     * 人名币兑换为锦币监听
     */
    private void rToc(CharSequence s, int start, int before) {
        if (NullUtils.isEmpty(s.toString())) {
            text1.setText("");
            return;
        }

        img1.setImageResource(R.mipmap.ic_check_selected);
        img2.setImageResource(R.mipmap.ic_check_default);
        int change = Integer.valueOf(s.toString()).intValue();
        // A leading "0" in the yuan field is replaced by "1", and the nested watcher call then
        // shows 100 coins.
        if (start == 0 && before == 0 && change == 0) {
            rmbToCoin.setText("1");
        }
        if (start == 0 && before == 1 && s.equals("")) {
            text1.setText("");
            return;
        }
        isGetCoin = true;
        // Read from the field rather than from s so the value reflects any replacement made just
        // above.
        int coins = Integer.valueOf(rmbToCoin.getText().toString());
        // One yuan gives 100 coins, so "3" shows 300.
        text1.setText(coins * 100 + "");
        // Clearing the coin field fires its watcher with empty text, which blanks text2.
        coinToRmb.setText("");
    }


    @Override
    public void initView() {
        setHeadTitle(getString(R.string.account_convertibility));
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
        rmbToCoin = (EditText) findViewById(R.id.exchange_jingold_edit1);
        coinToRmb = (EditText) findViewById(R.id.exchange_jingold_edit2);
        img1 = (ImageView) findViewById(R.id.exchange_jingold_img1);
        img2 = (ImageView) findViewById(R.id.exchange_jingold_img2);
        text1 = (TextView) findViewById(R.id.exchange_jingold_text1);
        text2 = (TextView) findViewById(R.id.exchange_jingold_text2);
        button = (Button) findViewById(R.id.account_recharge_btn);
        rmb = (TextView) findViewById(R.id.exchange_jincoin_rmb);
        jinBi = (TextView) findViewById(R.id.exchange_jincoin_jb);
    }

    @Override
    public void onClick(View v) {
        String category;
        switch (v.getId()) {

            case R.id.right_ll1://联系客服
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.account_recharge_btn:
                //兑换
                if (!NullUtils.isNotEmpty(rmbToCoin.getText().toString()) && !NullUtils.isNotEmpty(coinToRmb.getText().toString())) {
                    Toast.makeText(v.getContext(), isGetCoin ? "请输入人民币之后兑换" : "请输入锦币之后兑换", Toast.LENGTH_SHORT).show();
                    return;
                }
                category = isGetCoin ? "1" : "2";
                String sum = isGetCoin ? rmbToCoin.getText().toString() : coinToRmb.getText().toString();
                doExchange(category, sum);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Balances come from the values cached under "yuan" and "selviroCoin" and are shown again
        // each time the screen becomes visible.
        rmb.setText(PubFunction.addComma(SpfHelper.getSpf("yuan")));
        jinBi.setText(PubFunction.addComma(SpfHelper.getSpf("selviroCoin")));
    }

    /**
     * 兑换行为
     */
    private void doExchange(String category, String sum) {
        // Sends direction, amount and user id as body parameters; the result arrives only through
        // the callback below.
        RequestParams params = new RequestParams("https://api.example/ElectricUtility/my/exchange");
        params.addBodyParameter("category", category);
        params.addBodyParameter("sum", sum);
        params.addBodyParameter("userId", SpfHelper.getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("" + result);
                UserMemberEntity entity = JSON.parseObject(result, UserMemberEntity.class);
                if (entity.isSuccess()) {
                    // Writes the new balances back to the same keys onStart reads, so they are
                    // shown there after leaving the screen.
                    SpfHelper.setSpf("yuan", entity.getData().getYuan());
                    SpfHelper.setSpf("selviroCoin", entity.getData().getSelviroCoin());
                    rmb.setText(PubFunction.addComma(entity.getData().getYuan()));
                    jinBi.setText(PubFunction.addComma(entity.getData().getSelviroCoin()));
                    // Only the field for the direction just exchanged is cleared, together with
                    // its label.
                    if (isGetCoin) {
                        rmbToCoin.setText("");
                        text1.setText("");
                    } else {
                        coinToRmb.setText("");
                        text2.setText("");
                    }

                    Toast.makeText(ExchangeJinGoldActivity.this, "", Toast.LENGTH_SHORT).show();
                } else {
                    // When the server refuses the exchange, its content message is shown and the
                    // fields keep what was typed.
                    Toast.makeText(ExchangeJinGoldActivity.this, entity.getContent(), Toast.LENGTH_SHORT).show();
                }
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
}
