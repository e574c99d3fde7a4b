/*
 * Holds one score entry: a type label, a total and a score kept as Strings, plus an isRed flag,
 * all set and read back unchanged.
 */
package com.selviro.electricalwiring.bean;

public class TestScoreEntity {
    private String type;
    private boolean isRed;
    private String total;
    private String score;

    public String getScore() {
        return score;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isRed() {
        return isRed;
    }

    public void setRed(boolean red) {
        isRed = red;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }
}
