/*
 * Reads the display's current width in pixels from the context's resources.
 */
package com.selviro.aliyun.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
