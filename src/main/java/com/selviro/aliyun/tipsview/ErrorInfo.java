package com.selviro.aliyun.tipsview;

/**
 * 播放出错的种类
 */
public enum ErrorInfo {
    Normal,//正常
    UnConnectInternet,//断网
}
