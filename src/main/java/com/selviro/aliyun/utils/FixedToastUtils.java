package com.selviro.aliyun.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * One Toast for the player screens: a new message replaces the one on screen instead of queueing.
 */
public class FixedToastUtils {
    private static Toast toast;

    public static void show(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }
}
