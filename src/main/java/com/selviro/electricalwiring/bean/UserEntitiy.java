/*
 * Holds a user response in three nested levels: data is a UserData, which pairs a sign string with
 * a UserDataUser profile, which in turn holds a UserMemberShip. Every class is a plain holder, and
 * every object-typed field stays null unless its setter is called. A chain such as
 * getData().getUser().getMemberShip() therefore needs a null check at each step. UserMemberEntity
 * reuses UserDataUser directly as its payload.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class UserEntitiy extends BaseSelviRoEntity {

	/**
	 * Null until setData is called.
	 */
	private UserData data;

	public UserData getData() {
		return data;
	}

	public void setData(UserData data) {
		this.data = data;
	}

	/**
	 * Holds only an id and two date strings. It appears solely as UserDataUser.memberShip.
	 */
	public static class UserMemberShip {
		private String createDate;
		private String id;
		private String modifyDate;

		public String getCreateDate() {
			return createDate;
		}

		public String getId() {
			return id;
		}

		public String getModifyDate() {
			return modifyDate;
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

	}

	/**
	 * Shared by UserEntitiy.UserData and UserMemberEntity, so renaming or retyping a field changes
	 * both responses. All values are strings, including selviroCoin and yuan, and must be parsed
	 * where numbers are needed.
	 */
	public static class UserDataUser {
		private String createDate;
		private String educatPhoto;
		private String icCardFace;
		private String icCardReverse;
		private String id;
		/**
		 * Kept as a String, not a boolean, so checks against it are string comparisons.
		 */
		private String isCertification;
		private String selviroCoin;
		/**
		 * The only non-String field of the profile. It stays null when never set, so reading its
		 * id or dates needs a null check first.
		 */
		private UserMemberShip memberShip;
		private String modifyDate;
		private String userAddress;
		private String userCategory;
		private String userCensus;
		private String userEducation;
		private String userEmail;
		private String userIDCard;
		private String userInterest;
		private String userInviter;
		private String userName;
		private String userPhone;
		private String userSex;
		/**
		 * Kept as a String like selviroCoin. Parsing an empty value with Double.parseDouble, for
		 * example, throws NumberFormatException.
		 */
		private String yuan;

		public String getCreateDate() {
			return createDate;
		}

		public String getEducatPhoto() {
			return educatPhoto;
		}

		public String getIcCardFace() {
			return icCardFace;
		}

		public String getIcCardReverse() {
			return icCardReverse;
		}

		public String getId() {
			return id;
		}

		public String getIsCertification() {
			return isCertification;
		}

		public String getSelviroCoin() {
			return selviroCoin;
		}

		public UserMemberShip getMemberShip() {
			return memberShip;
		}

		public String getModifyDate() {
			return modifyDate;
		}

		public String getUserAddress() {
			return userAddress;
		}

		public String getUserCategory() {
			return userCategory;
		}

		public String getUserCensus() {
			return userCensus;
		}

		public String getUserEducation() {
			return userEducation;
		}

		public String getUserEmail() {
			return userEmail;
		}

		public String getUserIDCard() {
			return userIDCard;
		}

		public String getUserInterest() {
			return userInterest;
		}

		public String getUserInviter() {
			return userInviter;
		}

		public String getUserName() {
			return userName;
		}

		public String getUserPhone() {
			return userPhone;
		}

		public String getUserSex() {
			return userSex;
		}

		public String getYuan() {
			return yuan;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public void setEducatPhoto(String educatPhoto) {
			this.educatPhoto = educatPhoto;
		}

		public void setIcCardFace(String icCardFace) {
			this.icCardFace = icCardFace;
		}

		public void setIcCardReverse(String icCardReverse) {
			this.icCardReverse = icCardReverse;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIsCertification(String isCertification) {
			this.isCertification = isCertification;
		}

		public void setSelviroCoin(String selviroCoin) {
			this.selviroCoin = selviroCoin;
		}

		public void setMemberShip(UserMemberShip memberShip) {
			this.memberShip = memberShip;
		}

		public void setModifyDate(String modifyDate) {
			this.modifyDate = modifyDate;
		}

		public void setUserAddress(String userAddress) {
			this.userAddress = userAddress;
		}

		public void setUserCategory(String userCategory) {
			this.userCategory = userCategory;
		}

		public void setUserCensus(String userCensus) {
			this.userCensus = userCensus;
		}

		public void setUserEducation(String userEducation) {
			this.userEducation = userEducation;
		}

		public void setUserEmail(String userEmail) {
			this.userEmail = userEmail;
		}

		public void setUserIDCard(String userIDCard) {
			this.userIDCard = userIDCard;
		}

		public void setUserInterest(String userInterest) {
			this.userInterest = userInterest;
		}

		public void setUserInviter(String userInviter) {
			this.userInviter = userInviter;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public void setUserPhone(String userPhone) {
			this.userPhone = userPhone;
		}

		public void setUserSex(String userSex) {
			this.userSex = userSex;
		}

		public void setYuan(String yuan) {
			this.yuan = yuan;
		}

	}

	/**
	 * Adds sign next to the profile. UserMemberEntity does not carry this wrapper, so sign is not
	 * available from that response.
	 */
	public static class UserData {
		private UserDataUser user;
		/**
		 * Initialised to "0" so that a UserData whose sign is never set reports "0" rather than
		 * null.
		 */
		private String sign = "0";

		public String getSign() {
			return sign;
		}

		public UserDataUser getUser() {
			return user;
		}

		/**
		 * Replaces the "0" default with whatever is passed, including null. After setSign(null),
		 * getSign no longer returns the default.
		 */
		public void setSign(String sign) {
			this.sign = sign;
		}

		public void setUser(UserDataUser user) {
			this.user = user;
		}

		

	}
}
