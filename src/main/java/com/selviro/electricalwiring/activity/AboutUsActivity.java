/*
 * Shows the about page with a back button and a title from R.string.group_produce. There are no
 * listeners to register.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

public class AboutUsActivity extends BaseImmersiveActivity {
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle(getString(R.string.group_produce));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on the other screens, the layout is set before super.onCreate.
        setContentView(R.layout.activity_about_us);
        super.onCreate(savedInstanceState);

    }
}
