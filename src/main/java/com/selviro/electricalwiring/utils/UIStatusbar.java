/*
 * Sets the translucent status flag on an activity's window, so its content extends beneath the
 * status bar.
 */
package com.selviro.electricalwiring.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 沉浸式状态栏 for API 19-22
 */
public class UIStatusbar {

    public static void setOSStatusbaer(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
