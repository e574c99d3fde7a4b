/*
 * Opens the web page whose address arrives in the Intent extra url in a WebView, after enabling
 * JavaScript, DOM and database storage, the application cache and wide-viewport overview scaling.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * 网页显示
 */
public class WebViewActivity extends BaseImmersiveActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.default_webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);// 启用应用缓存
        // 设置执行JS
        webSettings.setJavaScriptEnabled(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 启用数据库存储
        webSettings.setDatabaseEnabled(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        String url = getIntent().getStringExtra("url");
        // The page is loaded only after all settings are applied, so the first load already runs
        // with JavaScript and storage enabled.
        webView.loadUrl(url);
    }


    @Override
    public void initListener() {

    }
}
