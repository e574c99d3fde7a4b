/*
 * Shows the membership rules, loaded from the member_msg string resource, under a back button from
 * the base class, and routes image taps to onClick.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * @describe 我的-会员说明
 */
public class MyMemberExplainActivity extends BaseImmersiveActivity implements View.OnClickListener {
    private TextView memberRule;
    private ImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_member_explain);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        img.setOnClickListener(this);
    }

    @Override
    public void initView() {
        memberRule = (TextView) findViewById(R.id.my_member_msg);
        img = (ImageView) findViewById(R.id.my_member_img);
        showBack();
        // The text is set once from resources, so it follows the device's language resources
        // rather than any server content.
        memberRule.setText(getString(R.string.member_msg));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_member_img:

                break;

        }
    }
}
