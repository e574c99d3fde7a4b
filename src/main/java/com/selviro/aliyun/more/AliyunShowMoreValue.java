/*
 * Plain holder for the values the more panel opens with. ShowMoreView reads them once in its
 * constructor, so later changes here do not reach a panel already built.
 */
package com.selviro.aliyun.more;

/**
 * 更多弹框的初始值: speed as a rate (1.0 = normal), volume and brightness in percent.
 */
public class AliyunShowMoreValue {
    /**
     * Left unset it is 0, which the panel shows as normal speed.
     */
    private float speed;
    private int volume;
    private int screenBrightness;

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        this.screenBrightness = screenBrightness;
    }
}
