/*
 * Carries a list of Bank questions on top of the reply fields shared through BaseSelviRoEntity;
 * the list is null until it is set.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

/**
 * 题库下载: the questions of a bank
 */
public class BankEntity extends BaseSelviRoEntity {
    private List<Bank> data;

    public List<Bank> getData() {
        return data;
    }

    public void setData(List<Bank> data) {
        this.data = data;
    }
}
