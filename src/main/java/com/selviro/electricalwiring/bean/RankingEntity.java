/*
 * Models a ranking in three levels. The outer class extends BaseSelviRoEntity with one
 * RankingData, RankingData names a month and a year and holds a list of RankingText entries, and
 * each RankingText is one ranked row. All values are Strings passed through getters and setters
 * unchanged. Nothing here sorts or filters the rows, or checks that they belong to the period
 * named in RankingData.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class RankingEntity extends BaseSelviRoEntity {
    private RankingData data;

    public RankingData getData() {
        return data;
    }

    public void setData(RankingData data) {
        this.data = data;
    }

    public static class RankingData{
        private String month;
        /**
         * Stored and returned as the same list object, so changes made through getText are seen by
         * every holder of this RankingData. It stays null until setText is called.
         */
        private List<RankingText> text;
        private String year;

        public String getMonth() {
            return month;
        }

        public List<RankingText> getText() {
            return text;
        }

        public String getYear() {
            return year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setText(List<RankingText> text) {
            this.text = text;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }

    /**
     * Each row carries its own month and year fields alongside those of the enclosing RankingData,
     * and no code here keeps the two in agreement.
     */
    public static class RankingText{

        private String cellPhone;
        private String createDate;
        private String grade;
        private String id;
        private String modifyDate;
        private String month;
        private String name;
        /**
         * Held as a String, so ordering rows by it as text puts "10" before "2"; numeric order
         * needs Integer.parseInt first.
         */
        private String ranking;
        private String recommended;
        private String reward;
        private String year;

        public String getCellPhone() {
            return cellPhone;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getGrade() {
            return grade;
        }

        public String getId() {
            return id;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getMonth() {
            return month;
        }

        public String getName() {
            return name;
        }

        public String getRanking() {
            return ranking;
        }

        public String getRecommended() {
            return recommended;
        }

        public String getReward() {
            return reward;
        }

        public String getYear() {
            return year;
        }

        public void setCellPhone(String cellPhone) {
            this.cellPhone = cellPhone;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public void setRecommended(String recommended) {
            this.recommended = recommended;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setYear(String year) {
            this.year = year;
        }
    }
}
