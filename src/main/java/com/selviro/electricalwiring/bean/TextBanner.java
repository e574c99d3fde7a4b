/*
 * Models a list of banner text records: the outer class extends BaseSelviRoEntity with an
 * ArrayList of TextBannerData, and each item carries course, trade number, amount and address
 * fields as Strings. getString is the one derived member, combining the formatted creation date,
 * the name and the four course fields into one display line. Every other accessor returns what its
 * setter stored.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.utils.DateUtils;

import java.util.ArrayList;

public class TextBanner extends BaseSelviRoEntity {
    /**
     * Declared as ArrayList rather than List, so setData and getData both use that concrete type.
     */
    private ArrayList<TextBannerData> data;

    public ArrayList<TextBannerData> getData() {
        return data;
    }

    public void setData(ArrayList<TextBannerData> data) {
        this.data = data;
    }

    public static class TextBannerData {

        private String address;
        private String amount;
        private String courseCategory;
        private String courseClass;
        private String courseCourse;
        private String courseProfessional;
        private String createDate;
        private String id;
        private String isComplete;
        private String modifyDate;
        private String name;
        private String outTradeNo;
        private String temporary;

        public String getAddress() {
            return address;
        }

        public String getAmount() {
            return amount;
        }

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

        public String getName() {
            return name;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        /**
         * Rebuilt on every call from the current field values, so a later setter call changes the
         * next result.
         */
        public String getString() {
            String dateStr;
            String courseCategoryStr;
            String courseClassStr;
            String courseProfessionalStr;
            String courseCourseStr;
            // The date part comes from DateUtils.getWantDate, given createDate and the pattern
            // "yyyy-MM-dd"; how a null or unparsable createDate is treated is decided there.
            dateStr = DateUtils.getWantDate(createDate, "yyyy-MM-dd");
            // Each course field is replaced by an empty string when null, so the concatenation
            // below never prints the text "null" for a missing course value.
            if (courseCategory == null)
                courseCategoryStr = "";
            else
                courseCategoryStr = courseCategory;
            if (courseProfessional == null)
                courseProfessionalStr = "";
            else
                courseProfessionalStr = courseProfessional;
            if (courseCourse == null)
                courseCourseStr = "";
            else
                courseCourseStr = courseCourse;
            if (courseClass == null)
                courseClassStr = "";
            else
                courseClassStr = courseClass;
            // Date and name are separated by single spaces, while the four course strings are
            // joined with no separator in the order category, professional, course, class. For
            // example, category "A", professional null, course "B" and class "C" give "<date>
            // <name> ABC". name is not guarded, and Java concatenation turns a null name into the
            // text "null".
            return dateStr + " " + name + " " + courseCategoryStr + courseProfessionalStr + courseCourseStr + courseClassStr;
        }

        public String getTemporary() {
            return temporary;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAmount(String amount) {
            this.amount = amount;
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

        public void setName(String name) {
            this.name = name;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setTemporary(String temporary) {
            this.temporary = temporary;
        }
    }
}
