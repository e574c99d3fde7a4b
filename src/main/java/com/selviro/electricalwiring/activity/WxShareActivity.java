/*
 * Shares a link to the app download page to WeChat, with a title, a description and the app logo
 * as thumbnail, then closes once WeChat accepts the request. initView reads the target and creates
 * the API object through register. doShare, called after super.onCreate, needs that object to
 * exist.
 */
package com.selviro.electricalwiring.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享界面
 */

public class WxShareActivity extends BaseImmersiveActivity {
    private IWXAPI api;
    private boolean isWx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wx_share);
        super.onCreate(savedInstanceState);
        doShare();
    }

    @Override
    public void initView() {
        // Defaults to true, a chat session; false shares to the Moments timeline.
        isWx = getIntent().getBooleanExtra("isWx", true);
        register();
    }

    @Override
    public void initListener() {

    }

    private void doShare() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://203.0.113.10:8080/ElectricUtility/download/download.html";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "电业通";
        msg.description = "电力行业一站式服务平台";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.img_logo);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the thumbnail bytes.
        thumb.compress(Bitmap.CompressFormat.PNG, 100, baos);
        msg.thumbData = baos.toByteArray();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.scene = isWx ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        req.transaction = "设置一个tag";
        req.message = msg;
        // The screen closes only if sendReq accepted the request; otherwise it stays open.
        if (api.sendReq(req)) {
            finish();
        }
    }

    public void register() {
        // The API object is created and registered only once per activity.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
        }
    }
}
