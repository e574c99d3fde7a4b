/*
 * Nests a collection list two levels deep. The entity's data is a single MyCollectionData, whose
 * text field holds the MyCollectionText items. Readers therefore go through getData().getText()
 * and must null-check both steps. Each item keeps nine string fields with plain accessors and no
 * conversion.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class MyCollectionEntity extends BaseSelviRoEntity {

	private MyCollectionData data;

	public MyCollectionData getData() {
		return data;
	}

	public void setData(MyCollectionData data) {
		this.data = data;
	}

	public static class MyCollectionData {

		/**
		 * Null until setText is called, so callers must handle a missing list as a separate case
		 * from an empty one.
		 */
		private List<MyCollectionText> text;

		public List<MyCollectionText> getText() {
			return text;
		}

		public void setText(List<MyCollectionText> text) {
			this.text = text;
		}
	}

	public static class MyCollectionText {

		private String collectId;
		/**
		 * collectTime, createDate and modifyDate are three separate strings, and none is derived
		 * from another.
		 */
		private String collectTime;
		private String collectTitle;
		private String collectType;
		/**
		 * A capitalized field paired with lowercase getContent/setContent. The setter's parameter
		 * name differs from the field, so the bare assignment reaches the field.
		 */
		private String Content;
		private String createDate;
		private String id;
		private String modifyDate;
		private String userId;

		public String getCollectId() {
			return collectId;
		}

		public String getCollectTime() {
			return collectTime;
		}

		public String getCollectTitle() {
			return collectTitle;
		}

		public String getCollectType() {
			return collectType;
		}

		public String getContent() {
			return Content;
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

		public String getUserId() {
			return userId;
		}

		public void setCollectId(String collectId) {
			this.collectId = collectId;
		}

		public void setCollectTime(String collectTime) {
			this.collectTime = collectTime;
		}

		public void setCollectTitle(String collectTitle) {
			this.collectTitle = collectTitle;
		}

		public void setCollectType(String collectType) {
			this.collectType = collectType;
		}

		public void setContent(String content) {
			Content = content;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

	}
}
