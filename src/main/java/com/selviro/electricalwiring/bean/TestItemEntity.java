package com.selviro.electricalwiring.bean;

/**
 * 答题选项: option letter, its text, and type 0 plain, 1 chosen, 2 marked (the right answer)
 */
public class TestItemEntity {
    private String option;
    private String content;
    private int type;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
