package com.selviro.aliyun.utils;

/**
 * 当前播放源的参数。PLAY_PARAM_TYPE is "vidsts" for a vid source and "localSource" for a
 * downloaded file; only a vid source can be downloaded.
 */
public class PlayParameter {
    public static String PLAY_PARAM_TYPE = "vidsts";
    public static String PLAY_PARAM_URL = "";
    public static String PLAY_PARAM_AK_ID = "";
    public static String PLAY_PARAM_AK_SECRE = "";
    public static String PLAY_PARAM_SCU_TOKEN = "";
}
