/*
 * Holds a list of progress records in data. Each ProgressListData keeps thirteen strings with
 * plain accessors. The one exception is getProgress, which returns a trimmed form of the stored
 * progress text whenever it contains a %. A record copied through getProgress into setProgress
 * therefore changes, for example from 50% to 50.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class ProgressEntity extends BaseSelviRoEntity {

	/**
	 * Null until setData is called.
	 */
	private List<ProgressListData> data;

	public List<ProgressListData> getData() {
		return data;
	}

	public void setData(List<ProgressListData> data) {
		this.data = data;
	}

	public static class ProgressListData {

		private String category;
		private String commissioner;
		private String company;
		private String createDate;
		private String id;
		/**
		 * isComplete, isNotComplete, isFlag and ongoing are four independent strings, and nothing
		 * keeps them consistent with each other.
		 */
		private String isComplete;
		private String isFlag;
		private String isNotComplete;
		private String modifyDate;
		private String ongoing;
		private String phone;
		private String profession;
		private String progress;

		public String getCategory() {
			return category;
		}

		public String getCommissioner() {
			return commissioner;
		}

		public String getCompany() {
			return company;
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

		public String getIsFlag() {
			return isFlag;
		}

		public String getIsNotComplete() {
			return isNotComplete;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getOngoing() {
			return ongoing;
		}

		public String getPhone() {
			return phone;
		}

		public String getProfession() {
			return profession;
		}

		// Drops the trailing percent sign, e.g. "50%" -> "50"
		public String getProgress() {
			// The last character is removed whenever a % appears anywhere in the value; a value
			// without % (or none at all, when the reply leaves it out) is returned unchanged.
			if(progress != null && progress.contains("%")){
				// Worked case: 80% has length 3, so substring(0, 2) yields 80.
				return progress.substring(0,progress.length()-1);
			}else{
				return progress;
			}
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public void setCommissioner(String commissioner) {
			this.commissioner = commissioner;
		}

		public void setCompany(String company) {
			this.company = company;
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

		public void setIsFlag(String isFlag) {
			this.isFlag = isFlag;
		}

		public void setIsNotComplete(String isNotComplete) {
			this.isNotComplete = isNotComplete;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setOngoing(String ongoing) {
			this.ongoing = ongoing;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

		public void setProfession(String profession) {
			this.profession = profession;
		}

		/**
		 * Stores the text unchanged, % included, because trimming happens only on read. After
		 * setProgress with 75%, getProgress yields 75.
		 */
		public void setProgress(String progress) {
			this.progress = progress;
		}



	}
}
