/*
 * Holds a list of study records directly in data, one level shallower than the collection entity.
 * Each MyStudyData keeps nine strings through plain getters and setters. isComplete is a String,
 * not a boolean, so callers compare its text rather than test it. The class does not parse or
 * check any value.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

import java.util.List;

public class MyStudyEntity extends BaseSelviRoEntity {

	/**
	 * Null until setData is called, so iterating over it needs a null check first.
	 */
	private List<MyStudyData> data;

	public List<MyStudyData> getData() {
		return data;
	}

	public void setData(List<MyStudyData> data) {
		this.data = data;
	}

	public static class MyStudyData {

		private String courseCategory;
		private String courseClass;
		private String courseCourse;
		private String courseProfessional;
		private String createDate;
		private String id;
		private String isComplete;
		private String modifyDate;
		/**
		 * outTradeNo and the four course fields also appear in OrderData. The two classes share no
		 * type, so values are copied between them field by field.
		 */
		private String outTradeNo;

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
