/*
 * Holds a list of industry news items in data. Each NewsIndustryMsgData keeps ten strings,
 * including title, subtitle, category, content, picture, source and policy text, with plain
 * accessors and no conversion. It overlaps IndustryDetailData in industryTitle, industryContent,
 * informationSource and policyInterpretation, but the two share no type. Moving values from a list
 * item into a detail record therefore means copying those fields one by one.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class NewsIndustryMsgEntity extends BaseSelviRoEntity {

	/**
	 * Null until setData is called, with one list entry per news item.
	 */
	private List<NewsIndustryMsgData> data;

	public List<NewsIndustryMsgData> getData() {
		return data;
	}

	public void setData(List<NewsIndustryMsgData> data) {
		this.data = data;
	}

	public static class NewsIndustryMsgData {

		private String createDate;
		private String id;
		private String industryCategory;
		private String industryContent;
		private String industryTitle;
		private String informationSource;
		private String modifyDate;
		/**
		 * The picture value is stored exactly as given; nothing here checks it or loads it.
		 */
		private String picture;
		private String policyInterpretation;
		private String subtitle;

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

		public String getPicture() {
			return picture;
		}

		public String getPolicyInterpretation() {
			return policyInterpretation;
		}

		public String getSubtitle() {
			return subtitle;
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

		public void setPicture(String picture) {
			this.picture = picture;
		}

		public void setPolicyInterpretation(String policyInterpretation) {
			this.policyInterpretation = policyInterpretation;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

	}

}
