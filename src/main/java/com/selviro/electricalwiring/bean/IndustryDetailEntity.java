/*
 * Carries one industry detail record. The outer entity extends BaseSelviRoEntity and adds a single
 * data object. The nested IndustryDetailData holds nineteen text fields behind plain getters and
 * setters. Nothing is validated or converted: dates, times and contact values stay as the strings
 * given to the setters, so callers parse them if they need numbers or dates. A fresh instance
 * returns null from every getter until the matching setter is called.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class IndustryDetailEntity extends BaseSelviRoEntity {

	/**
	 * A single record, not a list, unlike the list-valued data of several sibling entities here.
	 * It is null until setData runs, so a chain like getData().getId() needs a null check on the
	 * first step.
	 */
	private IndustryDetailData data;

	public IndustryDetailData getData() {
		return data;
	}

	public void setData(IndustryDetailData data) {
		this.data = data;
	}

	/**
	 * Static nested, so it can be created without an outer instance, and it holds no reference
	 * back to IndustryDetailEntity.
	 */
	public static class IndustryDetailData {

		private String areas;
		/**
		 * beginTime and endTime are raw strings. No order between them is checked, so an end
		 * earlier than the begin is stored as given.
		 */
		private String beginTime;
		private String contact;
		private String contactEmail;
		private String contactNumber;
		private String content;
		private String createDate;
		private String endTime;
		private String engineeringAddress;
		private String engineeringCategory;
		private String engineeringUnit;
		/**
		 * id is a String here, so comparisons between records must use equals rather than ==.
		 */
		private String id;
		private String indestryCode;
		private String industryContent;
		private String industryTitle;
		private String informationSource;
		private String modifyDate;
		private String policyInterpretation;
		private String tenderCode;

		/**
		 * Getters return the stored reference directly, giving null for any field that was never
		 * set.
		 */
		public String getAreas() {
			return areas;
		}

		public String getBeginTime() {
			return beginTime;
		}

		public String getContact() {
			return contact;
		}

		public String getContactEmail() {
			return contactEmail;
		}

		public String getContactNumber() {
			return contactNumber;
		}

		public String getContent() {
			return content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getEndTime() {
			return endTime;
		}

		public String getEngineeringAddress() {
			return engineeringAddress;
		}

		public String getEngineeringCategory() {
			return engineeringCategory;
		}

		public String getEngineeringUnit() {
			return engineeringUnit;
		}

		public String getId() {
			return id;
		}

		/**
		 * The accessor keeps the indestryCode spelling, so any code that maps values by property
		 * name must use exactly that spelling.
		 */
		public String getIndestryCode() {
			return indestryCode;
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

		public String getTenderCode() {
			return tenderCode;
		}

		/**
		 * Setters overwrite without checks, and passing null clears the field.
		 */
		public void setAreas(String areas) {
			this.areas = areas;
		}

		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}

		public void setContact(String contact) {
			this.contact = contact;
		}

		public void setContactEmail(String contactEmail) {
			this.contactEmail = contactEmail;
		}

		public void setContactNumber(String contactNumber) {
			this.contactNumber = contactNumber;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setEngineeringAddress(String engineeringAddress) {
			this.engineeringAddress = engineeringAddress;
		}

		public void setEngineeringCategory(String engineeringCategory) {
			this.engineeringCategory = engineeringCategory;
		}

		public void setEngineeringUnit(String engineeringUnit) {
			this.engineeringUnit = engineeringUnit;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIndestryCode(String indestryCode) {
			this.indestryCode = indestryCode;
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

		public void setTenderCode(String tenderCode) {
			this.tenderCode = tenderCode;
		}

	}

}
