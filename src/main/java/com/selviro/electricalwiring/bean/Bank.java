/*
 * Holds one question as plain fields, with a getter and a setter for each. Nothing here checks,
 * converts or links the values, so the meaning of the codes and strings lies with whoever fills
 * and reads them.
 */
package com.selviro.electricalwiring.bean;

/**
 * 题库的一道题 (table BANK, see BankDao), as the server sends it: questionType 1 单选, 2 多选,
 * 3 判断, 4 阅读; item1..item5 the options (null when absent); answer the option letters ("A,C").
 */
public class Bank {
    /**
     * A boxed Long, so it can be null while no id has been set.
     */
    private Long id;
    private String content;
    /**
     * A primitive int, so an unset type reads as 0, which a caller cannot tell apart from a real
     * 0.
     */
    private int questionType;
    /**
     * Only the address is stored; no image is loaded by this class.
     */
    private String photoUrl;
    /**
     * Five separate option slots rather than a list; each is read and written on its own and may
     * stay null.
     */
    private String item1;
    private String item2;
    private String item3;
    private String item4;
    private String item5;
    /**
     * Kept exactly as given; nothing here parses it or compares it with item1 to item5.
     */
    private String answer;
    private String explains;
    /**
     * Chapter, category, profession and version are all stored as Strings, with no numeric
     * conversion here.
     */
    private String questionChapter;
    private String questionCategory;
    private String questionProfession;
    private String version;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getItem1() {
        return item1;
    }

    public void setItem1(String item1) {
        this.item1 = item1;
    }

    public String getItem2() {
        return item2;
    }

    public void setItem2(String item2) {
        this.item2 = item2;
    }

    public String getItem3() {
        return item3;
    }

    public void setItem3(String item3) {
        this.item3 = item3;
    }

    public String getItem4() {
        return item4;
    }

    public void setItem4(String item4) {
        this.item4 = item4;
    }

    public String getItem5() {
        return item5;
    }

    public void setItem5(String item5) {
        this.item5 = item5;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExplains() {
        return explains;
    }

    public void setExplains(String explains) {
        this.explains = explains;
    }

    public String getQuestionChapter() {
        return questionChapter;
    }

    public void setQuestionChapter(String questionChapter) {
        this.questionChapter = questionChapter;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(String questionCategory) {
        this.questionCategory = questionCategory;
    }

    public String getQuestionProfession() {
        return questionProfession;
    }

    public void setQuestionProfession(String questionProfession) {
        this.questionProfession = questionProfession;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
