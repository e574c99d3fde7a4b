package com.alivc.player;

import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's log helper (no registry serves that SDK): writes to logcat.
 */
public class VcPlayerLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
