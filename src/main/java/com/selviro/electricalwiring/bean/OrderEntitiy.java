/*
 * Holds a list of orders in data. Each OrderData keeps eleven strings: the course fields and
 * outTradeNo also found in MyStudyData, plus address and amount. amount is text, so any sum or
 * comparison needs parsing first. isComplete is also text rather than a boolean, and the class
 * does no conversion or checking.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class OrderEntitiy extends BaseSelviRoEntity {


	/**
	 * Null until setData runs.
	 */
	private List<OrderData> data;

	public List<OrderData> getData() {
		return data;
	}

	public void setData(List<OrderData> data) {
		this.data = data;
	}

	public static class OrderData {

		private String address;
		/**
		 * Kept as text, so amounts such as 12.50 and 12.5 are different strings unless a caller
		 * parses them.
		 */
		private String amount;
		private String courseCategory;
		private String courseClass;
		private String courseCourse;
		private String courseProfessional;
		private String createDate;
		private String id;
		private String isComplete;
		private String modifyDate;
		/**
		 * Stays a String, so matching it against MyStudyData's outTradeNo needs equals rather than
		 * ==.
		 */
		private String outTradeNo;

		public String getAddress() {
			return address;
		}

		public String getAmount() {
			return amount;
		}

		public String getCourseCategory() {
			return courseCategory;
		}

		public String getCourseClass() {
			return courseClass;
		}

		public String getCourseCourse() {
			return courseCourse;
		}

		public String getCourseProfessional() {
			return courseProfessional;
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

		public String getModifyDate() {
			return modifyDate;
		}

		public String getOutTradeNo() {
			return outTradeNo;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public void setCourseCategory(String courseCategory) {
			this.courseCategory = courseCategory;
		}

		public void setCourseClass(String courseClass) {
			this.courseClass = courseClass;
		}

		public void setCourseCourse(String courseCourse) {
			this.courseCourse = courseCourse;
		}

		public void setCourseProfessional(String courseProfessional) {
			this.courseProfessional = courseProfessional;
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

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setOutTradeNo(String outTradeNo) {
			this.outTradeNo = outTradeNo;
		}

	}
}
