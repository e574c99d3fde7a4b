/*
 * Displays the static registration agreement from its layout with a back button; initView and
 * initListener have nothing to set up and are left empty.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * 注册协议
 */
public class UserProtocolActivity extends BaseImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setContentView(R.layout.activity_user_protocol);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }
}
