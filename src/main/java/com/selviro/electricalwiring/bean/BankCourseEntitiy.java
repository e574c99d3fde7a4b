/*
 * Response model whose data is a list of course records, each a flat set of string fields with
 * getters and setters and no logic of its own.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class BankCourseEntitiy extends BaseSelviRoEntity {
    /**
     * A list, unlike the single data objects of several sibling responses; it is null unless set.
     */
    private List<BankCourseData> data;

    public List<BankCourseData> getData() {
        return data;
    }

    public void setData(List<BankCourseData> data) {
        this.data = data;
    }

    /**
     * One course record. Every field, including the dates and the completion marker, is kept as a
     * raw string, so callers parse or compare it themselves.
     */
    public static class BankCourseData {

        private String courseCategory;
        private String courseClass;
        private String courseCourse;
        private String courseProfessional;
        private String createDate;
        private String id;
        /**
         * isComplete is a String rather than a boolean, so checks must compare its text rather
         * than test it as a flag.
         */
        private String isComplete;
        private String modifyDate;
        /**
         * outTradeNo is held as a string and only passed through its accessors here.
         */
        private String outTradeNo;

        public String getCourseCategory() {
            return courseCategory;
        }

        public String getCourseClass() {
            return courseClass;
        }

        public String getCourseCourse() {
            return courseCourse;
        }

        public String getCourseProfessional() {
            return courseProfessional;
        }

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getIsComplete() {
            return isComplete;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setCourseCategory(String courseCategory) {
            this.courseCategory = courseCategory;
        }

        public void setCourseClass(String courseClass) {
            this.courseClass = courseClass;
        }

        public void setCourseCourse(String courseCourse) {
            this.courseCourse = courseCourse;
        }

        public void setCourseProfessional(String courseProfessional) {
            this.courseProfessional = courseProfessional;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsComplete(String isComplete) {
            this.isComplete = isComplete;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }
    }
}
