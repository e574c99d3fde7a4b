package com.selviro.aliyun.view;

public enum AliyunScreenMode {
    Small,//竖屏
    Full,//全屏
}
