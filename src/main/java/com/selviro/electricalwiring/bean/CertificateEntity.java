/*
 * Response model for certificates: data is a list of records. Each record holds names, numbers, a
 * photo field, validity times and dates as strings, plus a local isLast flag.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

/**
 * 我的证书
 */
public class CertificateEntity extends BaseSelviRoEntity {
    /**
     * Null unless set. getData returns the same list reference, so edits made by a caller show up
     * in later reads.
     */
    private List<CertificateEntityData> data;

    public List<CertificateEntityData> getData() {
        return data;
    }

    public void setData(List<CertificateEntityData> data) {
        this.data = data;
    }

    public static class CertificateEntityData {

        /**
         * certificateBigenTime keeps this spelling in the field and in both accessors; as bean
         * property names they must stay matched.
         */
        private String certificateBigenTime;
        /**
         * Begin and end times are plain strings; this class neither parses them nor checks that
         * the end follows the begin.
         */
        private String certificateEndTime;
        private String certificateName;
        private String certificateNumber;
        /**
         * certificatePhoto is only a string here; how it is loaded or shown is left to the caller.
         */
        private String certificatePhoto;
        private String createDate;
        private String id;
        private String modifyDate;
        /**
         * qualificationOwner is carried through unchanged by its getter and setter.
         */
        private String qualificationOwner;
        /**
         * Starts false and changes only through setLast or the payload; nothing in this class
         * computes it from the list position.
         */
        private boolean isLast = false;

        public String getCertificateBigenTime() {
            return certificateBigenTime;
        }

        public String getCertificateEndTime() {
            return certificateEndTime;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public String getCertificateNumber() {
            return certificateNumber;
        }

        public String getCertificatePhoto() {
            return certificatePhoto;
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

        public String getQualificationOwner() {
            return qualificationOwner;
        }

        public boolean isLast() {
            return isLast;
        }

        public void setCertificateBigenTime(String certificateBigenTime) {
            this.certificateBigenTime = certificateBigenTime;
        }

        public void setCertificateEndTime(String certificateEndTime) {
            this.certificateEndTime = certificateEndTime;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }

        public void setCertificateNumber(String certificateNumber) {
            this.certificateNumber = certificateNumber;
        }

        public void setCertificatePhoto(String certificatePhoto) {
            this.certificatePhoto = certificatePhoto;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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

        public void setQualificationOwner(String qualificationOwner) {
            this.qualificationOwner = qualificationOwner;
        }
    }
}
