/*
 * Binds a payout account for a verified user. initView checks the stored "isCertification" flag:
 * only "1" shows the form. Any other value shows a toast and sends the user to company or personal
 * verification, then closes this screen. Save posts the typed account with the stored user id. On
 * a success reply the account is kept locally and the screen closes; on a failure reply the
 * server's message is shown. The header service button hands off to PubFunction.setCustomer.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.bean.StringDataEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetUpAccountActivity extends BaseImmersiveActivity{

    private EditText account;
    private Button save;
    private LinearLayout customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setup_account);
        super.onCreate(savedInstanceState);
    }

    /**
     * Form-body POST; the parsed success flag decides the outcome, and a network error only logs,
     * leaving the screen open with no message to the user.
     */
    private void doBindAccount(final String alipayAccount) {
        RequestParams params = new RequestParams("https://www.api-host.example/ElectricUtility/my/bound");
        params.addBodyParameter("id", SpfHelper.getUserId());
        params.addBodyParameter("account", alipayAccount);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("  绑定支付宝--->Res   " + result);
                StringDataEntitiy dataEntitiy = JSON.parseObject(result, StringDataEntitiy.class);
                if (dataEntitiy.isSuccess()){
                    // The account is written to local preferences only after the server confirms,
                    // so a rejected bind leaves the stored value unchanged.
                    SpfHelper.setSpf("alipay_account", alipayAccount);
                    finish();
                }else {
                    Toast.makeText(SetUpAccountActivity.this, dataEntitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void initListener() {
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty entry is sent, and it is sent exactly as typed; an empty field
                // shows a prompt instead of a request.
                if (NullUtils.isNotEmpty(account.getText().toString())){
                    doBindAccount(account.getText().toString());
                }else {
                    Toast.makeText(v.getContext(), "请输入支付宝账号!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PubFunction.setCustomer(getImmActivity());
            }
        });
    }

    @Override
    public void initView() {
        account = (EditText) findViewById(R.id.setup_account);
        save = (Button) findViewById(R.id.setup_save);
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
        // The flag is compared as a string: "1" means verified, "3" gives the pending-review
        // message, and any other value asks the user to verify first.
        if (SpfHelper.getSpf("isCertification").equals("1")){
            showBack();
            setHeadTitle(getString(R.string.collection_account));
        }else {
            // Default message; the branch below picks the final text.
            String state = "请先认证";
            if (SpfHelper.getSpf("isCertification").equals("3")){
                state = "待审核";
            }else {
                state = "请先认证";
            }
            Toast.makeText(this, state, Toast.LENGTH_SHORT).show();
            Intent intent = null;
            // "isCompany" equal to "1" picks the company flow, anything else the personal one;
            // "isMyjump" tells the target it was opened from here.
            if (SpfHelper.getSpf("isCompany").equals("1")){
                intent = new Intent(this, CompanyAuthenticationActivity.class);
            }else {
                intent = new Intent(this, PersonAuthenticationActivity.class);
            }
            startActivity(intent.putExtra("isMyjump", true));
            // Closed after redirecting, so going back from verification does not land on this
            // form.
            finish();
        }
    }

}
