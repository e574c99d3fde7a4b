package com.selviro.electricalwiring.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class TestRecord {
    @Id(autoincrement = true)
    private Long id;
    private Long questionId;
    private String userCellPhone;
    private String isRight;
    private String item;
    private String wrongType;
    private String profession;
    private String chapter;
    private double score;
    private int testType;


    @Generated(hash = 1987457267)
    public TestRecord(Long id, Long questionId, String userCellPhone,
                      String isRight, String item, String wrongType, String profession,
                      String chapter, double score, int testType) {
        this.id = id;
        this.questionId = questionId;
        this.userCellPhone = userCellPhone;
        this.isRight = isRight;
        this.item = item;
        this.wrongType = wrongType;
        this.profession = profession;
        this.chapter = chapter;
        this.score = score;
        this.testType = testType;
    }

    @Generated(hash = 962828545)
    public TestRecord() {
    }


    public String getChapter() {
        return this.chapter;
    }

    public Long getId() {
        return this.id;
    }

    public String getIsRight() {
        return this.isRight;
    }

    public String getItem() {
        return this.item;
    }

    public String getProfession() {
        return this.profession;
    }

    public Long getQuestionId() {
        return this.questionId;
    }

    public double getScore() {
        return this.score;
    }

    public int getTestType() {
        return this.testType;
    }

    public String getUserCellPhone() {
        return this.userCellPhone;
    }

    public String getWrongType() {
        return this.wrongType;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRight(String isRight) {
        this.isRight = isRight;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setQuestionId(Long questionId) {
        this.questionId = questionId;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setTestType(int testType) {
        this.testType = testType;
    }

    public void setUserCellPhone(String userCellPhone) {
        this.userCellPhone = userCellPhone;
    }

    public void setWrongType(String wrongType) {
        this.wrongType = wrongType;
    }
}
