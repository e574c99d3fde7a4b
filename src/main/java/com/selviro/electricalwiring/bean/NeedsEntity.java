/*
 * Holds a list of demand records in data. Each NeedsData keeps seven string fields, among them
 * demandCategory, demandContent, isComplete and userId, with plain getters and setters and no
 * checks.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class NeedsEntity extends BaseSelviRoEntity {


	/**
	 * Null until setData runs, so getData may return null as well as an empty list.
	 */
	private List<NeedsData> data;

	public List<NeedsData> getData() {
		return data;
	}

	public void setData(List<NeedsData> data) {
		this.data = data;
	}

	public static class NeedsData {

		private String createDate;
		private String demandCategory;
		private String demandContent;
		private String id;
		/**
		 * A String rather than a boolean: whatever text is set is returned unchanged, so callers
		 * compare it against the exact text they expect.
		 */
		private String isComplete;
		private String modifyDate;
		private String userId;

		public String getCreateDate() {
			return createDate;
		}

		public String getDemandCategory() {
			return demandCategory;
		}

		public String getDemandContent() {
			return demandContent;
		}

		public String getId() {
			return id;
		}

		public String getIsComplete() {
			return isComplete;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getUserId() {
			return userId;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setDemandCategory(String demandCategory) {
			this.demandCategory = demandCategory;
		}

		public void setDemandContent(String demandContent) {
			this.demandContent = demandContent;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsComplete(String isComplete) {
			this.isComplete = isComplete;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

	}
}
