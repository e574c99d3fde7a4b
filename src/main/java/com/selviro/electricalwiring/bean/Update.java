/*
 * Holds update details for two entries, OA and ELECTRIC, each an UpdateObje with a download URL,
 * version code, release note, update time and mPackage, all as Strings. The accessors only store
 * and return values; nothing here compares versions or picks an entry.
 */
package com.selviro.electricalwiring.bean;

public class Update {

    private UpdateObje OA;
    private UpdateObje ELECTRIC;

    public UpdateObje getELECTRIC() {
        return ELECTRIC;
    }

    public UpdateObje getOA() {
        return OA;
    }

    public void setELECTRIC(UpdateObje ELECTRIC) {
        this.ELECTRIC = ELECTRIC;
    }

    public void setOA(UpdateObje OA) {
        this.OA = OA;
    }

    public static class UpdateObje{

        private String downloadUrl;
        /**
         * Kept as a String, so comparing "10" with "9" as text puts "10" first; numeric comparison
         * needs parsing.
         */
        private String versionCode;
        private String releaseNote;
        private String updateTime;
        private String mPackage;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getmPackage() {
            return mPackage;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setReleaseNote(String releaseNote) {
            this.releaseNote = releaseNote;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setmPackage(String mPackage) {
            this.mPackage = mPackage;
        }
    }
}
