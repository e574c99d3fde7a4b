package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

/**
 * Stand-in for the Aliyun VOD SDK's play-auth refresh callback (no registry serves that SDK): the
 * stand-in manager asks it for a current auth before a download starts.
 */
public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encrypted);
}
