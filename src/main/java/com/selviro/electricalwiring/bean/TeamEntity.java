/*
 * Models a list of teams: the outer class extends BaseSelviRoEntity and holds a list of TeamData
 * items. Each item carries a team's name, number, header, header phone, logo, URL, instructions,
 * project, userId and timestamps as Strings. Apart from isLast, every field is filled by its
 * setter and read back unchanged, and nothing validates formats or lengths.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class TeamEntity extends BaseSelviRoEntity {
    /**
     * Stored and returned as the same list object; a caller reading it before setData gets null.
     */
    private List<TeamData> data;

    public List<TeamData> getData() {
        return data;
    }

    public void setData(List<TeamData> data) {
        this.data = data;
    }

    public static class TeamData {

        private String createDate;
        private String headerPhone;
        private String id;
        private String modifyDate;
        private String teamHeader;
        private String teamInstructions;
        private String teamLogo;
        private String teamName;
        /**
         * Kept as a String, so leading zeros or non-digit characters survive as given, and numeric
         * comparison needs parsing.
         */
        private String teamNumber;
        private String teamProject;
        private String teamURL;
        private String userId;
        /**
         * The only field that starts with a set value, false. It changes only through setLast, and
         * no code here ties it to the item's position in the list.
         */
        private boolean isLast = false;

        public String getCreateDate() {
            return createDate;
        }

        public String getHeaderPhone() {
            return headerPhone;
        }

        public String getId() {
            return id;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getTeamHeader() {
            return teamHeader;
        }

        public String getTeamInstructions() {
            return teamInstructions;
        }

        public String getTeamLogo() {
            return teamLogo;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamNumber() {
            return teamNumber;
        }

        public String getTeamProject() {
            return teamProject;
        }

        public String getTeamURL() {
            return teamURL;
        }

        public String getUserId() {
            return userId;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setHeaderPhone(String headerPhone) {
            this.headerPhone = headerPhone;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLast(boolean last) {
            isLast = last;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setTeamHeader(String teamHeader) {
            this.teamHeader = teamHeader;
        }

        public void setTeamInstructions(String teamInstructions) {
            this.teamInstructions = teamInstructions;
        }

        public void setTeamLogo(String teamLogo) {
            this.teamLogo = teamLogo;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public void setTeamNumber(String teamNumber) {
            this.teamNumber = teamNumber;
        }

        public void setTeamProject(String teamProject) {
            this.teamProject = teamProject;
        }

        public void setTeamURL(String teamURL) {
            this.teamURL = teamURL;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
