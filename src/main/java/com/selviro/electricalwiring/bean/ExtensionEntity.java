/*
 * Holds one row as four independent Strings (coin, name, person and phone), with no parsing or
 * validation.
 */
package com.selviro.electricalwiring.bean;

/**
 * 推广排行的一行
 */
public class ExtensionEntity {
    private String coin;
    private String name;
    /**
     * Person and phone are kept as text, so any formatting is left to the code that shows them.
     */
    private String person;
    private String phone;

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
