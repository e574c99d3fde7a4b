/*
 * Models a record that carries one QuestionMainData object: the outer class extends
 * BaseSelviRoEntity and adds a single data field, and the nested static class is a plain bean of
 * String fields with one getter and one setter each. Nothing is computed or validated. Every
 * getter returns exactly what the matching setter stored, and each field stays null until it is
 * set.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class QuestionMainEntity extends BaseSelviRoEntity {
    private QuestionMainData data;

    public QuestionMainData getData() {
        return data;
    }

    public void setData(QuestionMainData data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer instance. The outer class reaches it
     * only through getData and setData.
     */
    public static class QuestionMainData{

        private String correct;
        private String createDate;
        private String id;
        private String modifyDate;
        private String questionCategory;
        /**
         * The count, the score and the correct value are all kept as Strings, so any arithmetic or
         * comparison needs parsing by the caller; as text, "9" sorts after "10".
         */
        private String questionCount;
        private String questionId;
        private String score;
        private String userCellPhone;

        public String getCorrect() {
            return correct;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getQuestionCategory() {
            return questionCategory;
        }

        public String getQuestionCount() {
            return questionCount;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getScore() {
            return score;
        }

        public String getUserCellPhone() {
            return userCellPhone;
        }

        public void setCorrect(String correct) {
            this.correct = correct;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setQuestionCategory(String questionCategory) {
            this.questionCategory = questionCategory;
        }

        public void setQuestionCount(String questionCount) {
            this.questionCount = questionCount;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setUserCellPhone(String userCellPhone) {
            this.userCellPhone = userCellPhone;
        }
    }
}
