/*
 * Response model whose data payload reuses the user data type nested in UserEntitiy, next to the
 * inherited type and content.
 */
package com.selviro.electricalwiring.bean;

import com.selviro.electricalwiring.base.BaseSelviRoEntity;

/**
 * 认证之后返回的数据
 */
public class AuthenticationEntity extends BaseSelviRoEntity {
    private UserEntitiy.UserDataUser data;

    public UserEntitiy.UserDataUser getData() {
        return data;
    }

    public void setData(UserEntitiy.UserDataUser data) {
        this.data = data;
    }
}
