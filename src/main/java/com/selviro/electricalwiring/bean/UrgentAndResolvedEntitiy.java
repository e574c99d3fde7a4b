/*
 * Holds a server response whose payload is a list of question-style records, each a plain
 * getter/setter object with no validation. The only derived value is getPictures, which gathers
 * the six separate picture fields into one list through PubFunction.getStringList. The isNews flag
 * is the only non-String field and is not tied to any other field. UrgentAndResolvedIDEntitiy
 * wraps a single record of the same nested type.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.utils.PubFunction;

import java.util.List;

/**
 * Response wrapper whose payload is a list of records. Everything else comes from BaseSelviRoEntity.
 * UrgentAndResolvedIDEntitiy reuses the same nested record type for a single item, so a field
 * change here affects both.
 */
public class UrgentAndResolvedEntitiy extends BaseSelviRoEntity {

	/**
	 * Stays null until setData is called, so callers iterating getData() must check for null
	 * first.
	 */
	private List<UrgentAndResolvedData> data;

	public List<UrgentAndResolvedData> getData() {
		return data;
	}

	public void setData(List<UrgentAndResolvedData> data) {
		this.data = data;
	}

	/**
	 * Every field except isNews is a String, including likes and questionReward. Any value used as
	 * a number must be parsed by the caller, and Integer.parseInt, for example, throws
	 * NumberFormatException on an empty or non-numeric value.
	 */
	public static class UrgentAndResolvedData {
		private String createDate;
		private String id;
		private String isSolve;
		private String likes;
		private String memberContent;
		private String memberPicture;
		private String memberPicture1;
		private String memberPicture2;
		private String memberPicture3;
		private String memberPicture4;
		private String memberPicture5;
		private String modifyDate;
		private String questionReward;
		private String questionTitle;
		private String replyId;
		private String solver;
		private String userCellphone;
		/**
		 * Starts false and changes only through setNews. Under JavaBeans naming, the accessors
		 * isNews()/setNews expose this as a property called "news", not "isNews", so name-based
		 * tools see it under that name.
		 */
		private boolean isNews=false;
		
		/**
		 * @return the isNews
		 */
		public boolean isNews() {
			return isNews;
		}

		/**
		 * @param isNews the isNews to set
		 */
		public void setNews(boolean isNews) {
			this.isNews = isNews;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getId() {
			return id;
		}

		public String getIsSolve() {
			return isSolve;
		}

		public String getLikes() {
			return likes;
		}

		public String getMemberContent() {
			return memberContent;
		}

		public String getMemberPicture() {
			return memberPicture;
		}

		public String getMemberPicture1() {
			return memberPicture1;
		}

		public String getMemberPicture2() {
			return memberPicture2;
		}

		public String getMemberPicture3() {
			return memberPicture3;
		}

		public String getMemberPicture4() {
			return memberPicture4;
		}

		public String getMemberPicture5() {
			return memberPicture5;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		/**
		 * Passes the fields in a fixed order: memberPicture, then memberPicture1 through
		 * memberPicture5. Any positional use of the result depends on that order. The list is
		 * rebuilt from the current fields on every call, so a setter called between two calls is
		 * reflected in the second result.
		 */
		public List<String> getPictures() {
			return PubFunction.getStringList(memberPicture, memberPicture1, memberPicture2, memberPicture3,
					memberPicture4, memberPicture5);
		}

		public String getQuestionReward() {
			return questionReward;
		}

		public String getQuestionTitle() {
			return questionTitle;
		}

		public String getReplyId() {
			return replyId;
		}

		public String getSolver() {
			return solver;
		}

		public String getUserCellphone() {
			return userCellphone;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsSolve(String isSolve) {
			this.isSolve = isSolve;
		}

		public void setLikes(String likes) {
			this.likes = likes;
		}

		public void setMemberContent(String memberContent) {
			this.memberContent = memberContent;
		}

		public void setMemberPicture(String memberPicture) {
			this.memberPicture = memberPicture;
		}

		public void setMemberPicture1(String memberPicture1) {
			this.memberPicture1 = memberPicture1;
		}

		public void setMemberPicture2(String memberPicture2) {
			this.memberPicture2 = memberPicture2;
		}

		public void setMemberPicture3(String memberPicture3) {
			this.memberPicture3 = memberPicture3;
		}

		public void setMemberPicture4(String memberPicture4) {
			this.memberPicture4 = memberPicture4;
		}

		public void setMemberPicture5(String memberPicture5) {
			this.memberPicture5 = memberPicture5;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setQuestionReward(String questionReward) {
			this.questionReward = questionReward;
		}

		public void setQuestionTitle(String questionTitle) {
			this.questionTitle = questionTitle;
		}

		public void setReplyId(String replyId) {
			this.replyId = replyId;
		}

		public void setSolver(String solver) {
			this.solver = solver;
		}

		public void setUserCellphone(String userCellphone) {
			this.userCellphone = userCellphone;
		}

	}
}
