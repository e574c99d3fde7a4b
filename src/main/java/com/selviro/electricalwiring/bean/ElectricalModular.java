/*
 * Pairs an int, which ElectricalGridViewAdapter passes to setImageResource, with the label text
 * shown under it.
 */
package com.selviro.electricalwiring.bean;

/**
 * 首页九宫格的一项: icon and text
 */
public class ElectricalModular {
    private int img;
    private String text;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
