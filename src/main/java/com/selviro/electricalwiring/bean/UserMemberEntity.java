/*
 * Response wrapper whose data is a bare UserDataUser profile, without the UserData level and its
 * sign field.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

public class UserMemberEntity extends BaseSelviRoEntity {

	private UserEntitiy.UserDataUser data;

	public UserEntitiy.UserDataUser getData() {
		return data;
	}

	public void setData(UserEntitiy.UserDataUser data) {
		this.data = data;
	}



}
