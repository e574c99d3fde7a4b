package com.selviro.aliyun.download;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import com.selviro.aliyun.view.AliyunScreenMode;

/**
 * 下载选择弹框: without title, at the bottom in small screen and at the right edge in full screen.
 */
public class DownloadChoiceDialog extends Dialog {

    public DownloadChoiceDialog(Context context, AliyunScreenMode screenMode) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(screenMode == AliyunScreenMode.Full ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
    }
}
