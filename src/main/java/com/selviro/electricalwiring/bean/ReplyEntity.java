/*
 * Models a list of replies: the outer class extends BaseSelviRoEntity and holds a list of
 * ReplyEntityData, each a reply with content, six picture fields, like values and status flags.
 * Most members are plain pass-through accessors, and two are derived. getPaths gathers the picture
 * fields through PubFunction.getStringList, and isGood is computed from isLikes. The boolean flags
 * isAccept and isSolve start false and change only through their setters.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

public class ReplyEntity extends BaseSelviRoEntity {
    private List<ReplyEntityData> data;

    public List<ReplyEntityData> getData() {
        return data;
    }

    public void setData(List<ReplyEntityData> data) {
        this.data = data;
    }

    public static class ReplyEntityData {
        private String createDate;
        private String id;
        private String isLikes;
        private boolean isAccept;
        private String likes;
        private String memberContent;
        /**
         * memberPicture and memberPicture1 to memberPicture5 are six separate slots, and getPaths
         * hands all six to PubFunction.getStringList.
         */
        private String memberPicture;
        private String memberPicture1;
        private String memberPicture2;
        private String memberPicture3;
        private String memberPicture4;
        private String memberPicture5;
        private String modifyDate;
        /**
         * getPaths does not return this field; it builds its list from the picture fields on every
         * call, and there is no setter for paths.
         */
        private List<String> paths;
        private String questionTitle;
        private String reward;
        private boolean isGood;
        private String userCellphone;
        private boolean isSolve = false;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getIsLikes() {
            return isLikes;
        }

        public String getLikes() {
            return likes;
        }

        public String getMemberContent() {
            return memberContent;
        }

        public String getMemberPicture() {
            return memberPicture;
        }

        public String getMemberPicture1() {
            return memberPicture1;
        }

        public String getMemberPicture2() {
            return memberPicture2;
        }

        public String getMemberPicture3() {
            return memberPicture3;
        }

        public String getMemberPicture4() {
            return memberPicture4;
        }

        public String getMemberPicture5() {
            return memberPicture5;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        /**
         * Computed from the six picture fields, memberPicture first and memberPicture5 last,
         * through PubFunction.getStringList. How empty or null slots are handled is left to that
         * helper.
         */
        public List<String> getPaths() {
            return PubFunction.getStringList(memberPicture, memberPicture1, memberPicture2, memberPicture3, memberPicture4, memberPicture5);
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public String getReward() {
            return reward;
        }

        public String getUserCellphone() {
            return userCellphone;
        }

        public boolean isAccept() {
            return isAccept;
        }

        /**
         * Derived, not stored: it returns true only when isLikes is exactly "0" under a
         * case-sensitive equals, so "0" gives true while "1" or " 0" gives false. isLikes must be
         * set first, because calling equals on a null isLikes throws NullPointerException. It does
         * not read the value passed to setGood.
         */
        public boolean isGood() {
            return isLikes.equals("0");
        }

        public boolean isSolve() {
            return isSolve;
        }

        public void setAccept(boolean accept) {
            isAccept = accept;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setGood(boolean good) {
            isGood = good;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsLikes(String isLikes) {
            this.isLikes = isLikes;
        }

        public void setLikes(String likes) {
            this.likes = likes;
        }

        public void setMemberContent(String memberContent) {
            this.memberContent = memberContent;
        }

        public void setMemberPicture(String memberPicture) {
            this.memberPicture = memberPicture;
        }

        public void setMemberPicture1(String memberPicture1) {
            this.memberPicture1 = memberPicture1;
        }

        public void setMemberPicture2(String memberPicture2) {
            this.memberPicture2 = memberPicture2;
        }

        public void setMemberPicture3(String memberPicture3) {
            this.memberPicture3 = memberPicture3;
        }

        public void setMemberPicture4(String memberPicture4) {
            this.memberPicture4 = memberPicture4;
        }

        public void setMemberPicture5(String memberPicture5) {
            this.memberPicture5 = memberPicture5;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setSolve(boolean solve) {
            isSolve = solve;
        }

        public void setUserCellphone(String userCellphone) {
            this.userCellphone = userCellphone;
        }
    }
}
