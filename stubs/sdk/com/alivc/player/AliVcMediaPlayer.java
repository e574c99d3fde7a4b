package com.alivc.player;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Aliyun player SDK's AliVcMediaPlayer (no registry serves that SDK): only the
 * one-time init the app calls. The stand-in player has no native part, so there is nothing to load.
 */
public class AliVcMediaPlayer {

    public static void init(Context context) {
        Log.i("AliVcMediaPlayer", "init " + context.getPackageName());
    }
}
