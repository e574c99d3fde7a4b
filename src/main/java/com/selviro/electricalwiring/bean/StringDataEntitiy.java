package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * data is one string (a message, an order string, "0"/"1" ...)
 */
public class StringDataEntitiy extends BaseSelviRoEntity {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
