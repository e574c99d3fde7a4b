package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the JPush push service's JPushInterface (init, debug mode, alias). There is no push
 * service here: it logs the settings.
 */
public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        Log.i("JPushInterface", "init " + context.getPackageName() + ", debug " + debugMode);
    }

    /** Binds the device to an alias (the app uses the user's phone); sequence tags the request. */
    public static void setAlias(Context context, int sequence, String newAlias) {
        Log.i("JPushInterface", "alias #" + sequence + ": " + newAlias);
    }
}
