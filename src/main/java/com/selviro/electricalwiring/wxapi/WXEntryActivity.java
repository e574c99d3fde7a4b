/*
 * Receives WeChat SDK callbacks: each incoming intent, on creation or reuse, goes to the SDK's
 * handleIntent, which calls onReq or onResp on this activity. The activity shows nothing and
 * finishes after each callback, or at once if the SDK does not handle the intent.
 */
package com.selviro.electricalwiring.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selviro.electricalwiring.activity.LoginActivity;
import com.selviro.electricalwiring.activity.WxRegiserActivity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.util.LogUtil;

/**
 * 微信回调: a granted login keeps WeChat's authorization code as the "openid" pref (sent by
 * WxRegiserActivity as weiXinCode) and goes on to WxRegiserActivity in place of the login screen;
 * anything else (a share, a refusal) just closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the existing activity is reused for a new
        // callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // handleIntent returns false for intents it does not recognise; finishing here keeps the
        // empty activity from staying open.
        if (!WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogUtil.e("微信回调--->" + baseResp.getType() + " " + baseResp.errCode);
        // Only a successful authorization response reaches the cast to SendAuth.Resp.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            SpfHelper.setSpf("openid", ((SendAuth.Resp) baseResp).code);
            startActivity(new Intent(this, WxRegiserActivity.class));
            // Closing the static login instance means the back button does not return to the login
            // screen.
            if (LoginActivity.instance != null) {
                LoginActivity.instance.finish();
            }
        }
        finish();
    }
}
