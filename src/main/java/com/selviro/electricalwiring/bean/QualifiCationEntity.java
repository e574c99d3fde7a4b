/*
 * Holds a list of qualification records in data. Each QualificationData keeps nine strings with
 * plain accessors plus an isLast flag. The flag starts false and changes only through setLast, so
 * any code that marks the final list entry must call it explicitly. All other values are stored
 * and returned unchanged.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class QualifiCationEntity extends BaseSelviRoEntity {


	private List<QualificationData> data;

	public List<QualificationData> getData() {
		return data;
	}

	public void setData(List<QualificationData> data) {
		this.data = data;
	}

	public static class QualificationData {

		private String createDate;
		private String id;
		private String modifyDate;
		/**
		 * qualificationBigenTime and qualificationEndTime keep these spellings in their accessors.
		 * They are raw strings, and no order between them is checked.
		 */
		private String qualificationBigenTime;
		private String qualificationEndTime;
		private String qualificationName;
		private String qualificationNumber;
		private String qualificationOwner;
		/**
		 * The photo value is stored exactly as given; nothing here checks it or loads it.
		 */
		private String qualificationPhoto;


		/**
		 * The accessors isLast/setLast name the bean property last. Setting it on one entry does
		 * not clear it on the others, so more than one entry can end up marked.
		 */
		private boolean isLast = false;


		public String getCreateDate() {
			return createDate;
		}

		public String getId() {
			return id;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getQualificationBigenTime() {
			return qualificationBigenTime;
		}

		public String getQualificationEndTime() {
			return qualificationEndTime;
		}

		public String getQualificationName() {
			return qualificationName;
		}

		public String getQualificationNumber() {
			return qualificationNumber;
		}

		public String getQualificationOwner() {
			return qualificationOwner;
		}

		public String getQualificationPhoto() {
			return qualificationPhoto;
		}

		public boolean isLast() {
			return isLast;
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

		public void setQualificationBigenTime(String qualificationBigenTime) {
			this.qualificationBigenTime = qualificationBigenTime;
		}

		public void setQualificationEndTime(String qualificationEndTime) {
			this.qualificationEndTime = qualificationEndTime;
		}

		public void setQualificationName(String qualificationName) {
			this.qualificationName = qualificationName;
		}

		public void setQualificationNumber(String qualificationNumber) {
			this.qualificationNumber = qualificationNumber;
		}

		public void setQualificationOwner(String qualificationOwner) {
			this.qualificationOwner = qualificationOwner;
		}

		public void setQualificationPhoto(String qualificationPhoto) {
			this.qualificationPhoto = qualificationPhoto;
		}
	}
}
