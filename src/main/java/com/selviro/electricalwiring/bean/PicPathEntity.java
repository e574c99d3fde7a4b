package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * 上传图片: data is the stored picture's path
 */
public class PicPathEntity extends BaseSelviRoEntity {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
