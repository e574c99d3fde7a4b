/*
 * Response model for company certification: the inherited type and content plus one data object
 * describing a company. Its sixteen string fields each have a plain getter and setter, with no
 * checks and no derived values.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * 企业认证
 */

public class CompanyEntity extends BaseSelviRoEntity {
    /**
     * A single object rather than a list, and null unless set, so callers must check it before
     * reading its fields.
     */
    private CompanyData data;

    public CompanyData getData() {
        return data;
    }

    public void setData(CompanyData data) {
        this.data = data;
    }

    /**
     * Every field is a String, including dates, identifiers and contact numbers, so no parsing or
     * format check happens when values are set.
     */
    public static class CompanyData {

        private String createDate;
        private String enterpriseAddress;
        /**
         * enterpriseCatogory keeps this spelling in the field and in both accessors; renaming any
         * one of them alone would split the bean property.
         */
        private String enterpriseCatogory;
        /**
         * Cellphone and phone are separate fields, and setting one never fills the other.
         */
        private String enterpriseCellphone;
        private String enterpriseContact;
        /**
         * The email is stored as given; nothing here checks its form.
         */
        private String enterpriseEmail;
        /**
         * enterpriseLicense is only a string here; loading or displaying it is left to callers.
         */
        private String enterpriseLicense;
        private String enterpriseName;
        /**
         * enterpriseNumber is held as text, so leading zeros or letters survive unchanged.
         */
        private String enterpriseNumber;
        private String enterprisePhone;
        private String enterpriseProject;
        /**
         * establishedTime, like createDate and modifyDate, is a raw string; comparing times needs
         * parsing first.
         */
        private String establishedTime;
        /**
         * id is a string identifier passed through unchanged.
         */
        private String id;
        /**
         * legalPerson and legalPersonId are independent strings; nothing ties the id to the name.
         */
        private String legalPerson;
        private String legalPersonId;
        private String modifyDate;

        public String getCreateDate() {
            return createDate;
        }

        public String getEnterpriseAddress() {
            return enterpriseAddress;
        }

        public String getEnterpriseCatogory() {
            return enterpriseCatogory;
        }

        public String getEnterpriseCellphone() {
            return enterpriseCellphone;
        }

        public String getEnterpriseContact() {
            return enterpriseContact;
        }

        public String getEnterpriseEmail() {
            return enterpriseEmail;
        }

        public String getEnterpriseLicense() {
            return enterpriseLicense;
        }

        public String getEnterpriseName() {
            return enterpriseName;
        }

        public String getEnterpriseNumber() {
            return enterpriseNumber;
        }

        public String getEnterprisePhone() {
            return enterprisePhone;
        }

        public String getEnterpriseProject() {
            return enterpriseProject;
        }

        public String getEstablishedTime() {
            return establishedTime;
        }

        public String getId() {
            return id;
        }

        public String getLegalPerson() {
            return legalPerson;
        }

        public String getLegalPersonId() {
            return legalPersonId;
        }

        public String getModifyDate() {
            return modifyDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public void setEnterpriseAddress(String enterpriseAddress) {
            this.enterpriseAddress = enterpriseAddress;
        }

        public void setEnterpriseCatogory(String enterpriseCatogory) {
            this.enterpriseCatogory = enterpriseCatogory;
        }

        public void setEnterpriseCellphone(String enterpriseCellphone) {
            this.enterpriseCellphone = enterpriseCellphone;
        }

        public void setEnterpriseContact(String enterpriseContact) {
            this.enterpriseContact = enterpriseContact;
        }

        public void setEnterpriseEmail(String enterpriseEmail) {
            this.enterpriseEmail = enterpriseEmail;
        }

        public void setEnterpriseLicense(String enterpriseLicense) {
            this.enterpriseLicense = enterpriseLicense;
        }

        public void setEnterpriseName(String enterpriseName) {
            this.enterpriseName = enterpriseName;
        }

        public void setEnterpriseNumber(String enterpriseNumber) {
            this.enterpriseNumber = enterpriseNumber;
        }

        public void setEnterprisePhone(String enterprisePhone) {
            this.enterprisePhone = enterprisePhone;
        }

        public void setEnterpriseProject(String enterpriseProject) {
            this.enterpriseProject = enterpriseProject;
        }

        public void setEstablishedTime(String establishedTime) {
            this.establishedTime = establishedTime;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLegalPerson(String legalPerson) {
            this.legalPerson = legalPerson;
        }

        public void setLegalPersonId(String legalPersonId) {
            this.legalPersonId = legalPersonId;
        }

        public void setModifyDate(String modifyDate) {
            this.modifyDate = modifyDate;
        }
    }
}
