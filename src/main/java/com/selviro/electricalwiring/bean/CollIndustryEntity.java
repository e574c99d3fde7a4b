/*
 * Response model for an industry guide entry. data is a single object, not a list, holding title,
 * category, content, source, interpretation, id and dates, all as strings.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * 搜索之后的行业指南
 */
public class CollIndustryEntity extends BaseSelviRoEntity {
    /**
     * Null unless set, so readers of getData must handle a response with no entry.
     */
    private CollIndustryData data;

    public CollIndustryData getData() {
        return data;
    }

    public void setData(CollIndustryData data) {
        this.data = data;
    }

    /**
     * Flat holder with paired getters and setters and no validation; every field accepts null or
     * empty text.
     */
    public static class CollIndustryData {

        /**
         * Creation and modification dates are kept as strings, so sorting or comparing them needs
         * parsing by the caller.
         */
        private String createDate;
        private String id;
        private String industryCategory;
        /**
         * industryContent and policyInterpretation are returned exactly as stored, with no
         * trimming or formatting.
         */
        private String industryContent;
        private String industryTitle;
        /**
         * informationSource is carried as given; nothing here checks its format.
         */
        private String informationSource;
        private String modifyDate;
        private String policyInterpretation;

        public String getCreateDate() {
            return createDate;
        }

        public String getId() {
            return id;
        }

        public String getIndustryCategory() {
            return industryCategory;
        }

        public String getIndustryContent() {
            return industryContent;
        }

        public String getIndustryTitle() {
            return industryTitle;
        }

        public String getInformationSource() {
            return informationSource;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public String getPolicyInterpretation() {
            return policyInterpretation;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIndustryCategory(String industryCategory) {
            this.industryCategory = industryCategory;
        }

        public void setIndustryContent(String industryContent) {
            this.industryContent = industryContent;
        }

        public void setIndustryTitle(String industryTitle) {
            this.industryTitle = industryTitle;
        }

        public void setInformationSource(String informationSource) {
            this.informationSource = informationSource;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }

        public void setPolicyInterpretation(String policyInterpretation) {
            this.policyInterpretation = policyInterpretation;
        }
    }
}
