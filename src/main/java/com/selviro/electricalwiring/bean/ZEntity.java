/*
 * Response wrapper whose data is a list of ZData records. Each record is a flat set of String
 * fields with getters and setters and no logic. The list stays null until setData is called, so
 * callers must check before iterating.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class ZEntity extends BaseSelviRoEntity {

	private List<ZData> data;

	public List<ZData> getData() {
		return data;
	}

	public void setData(List<ZData> data) {
		this.data = data;
	}

	/**
	 * Every field is a String, including correct, score and questionProgress. Arithmetic on them
	 * needs parsing, and Integer.parseInt, for example, throws NumberFormatException on an empty
	 * or non-numeric value.
	 */
	public static class ZData {
		private String correct;
		private String createDate;
		private String id;
		private String modifyDate;
		private String professionCategory;
		private String professionName;
		private String questionProgress;
		private String questionType;
		private String record;
		private String score;
		/**
		 * The getUserdTime/setUserdTime pair defines the bean property name "userdTime". Renaming
		 * the field or its accessors changes which key a name-based mapper fills, and would leave
		 * the value null.
		 */
		private String userdTime;

		

		public String getCorrect() {
			return correct;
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

		public String getProfessionCategory() {
			return professionCategory;
		}

		public String getProfessionName() {
			return professionName;
		}

		public String getQuestionProgress() {
			return questionProgress;
		}

		public String getQuestionType() {
			return questionType;
		}

		public String getRecord() {
			return record;
		}

		public String getScore() {
			return score;
		}

		public String getUserdTime() {
			return userdTime;
		}

		public void setCorrect(String correct) {
			this.correct = correct;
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

		public void setProfessionCategory(String professionCategory) {
			this.professionCategory = professionCategory;
		}

		public void setProfessionName(String professionName) {
			this.professionName = professionName;
		}

		public void setQuestionProgress(String questionProgress) {
			this.questionProgress = questionProgress;
		}

		public void setQuestionType(String questionType) {
			this.questionType = questionType;
		}

		public void setRecord(String record) {
			this.record = record;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setUserdTime(String userdTime) {
			this.userdTime = userdTime;
		}

	}
}
