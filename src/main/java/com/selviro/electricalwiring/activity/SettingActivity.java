/*
 * Settings menu. initView finds four rows and adds the header service button. initListener then
 * registers this activity as the one click listener for all five, so initView must run first or
 * the calls hit null fields. onClick picks a target by the clicked view's id and starts that
 * screen, or opens customer service.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.PubFunction;

public class SettingActivity extends BaseImmersiveActivity implements View.OnClickListener{

    private RelativeLayout authentication;
    private RelativeLayout resetPassword;
    private RelativeLayout feedBack;
    private RelativeLayout about;
    /**
     * Header button from showright1; onClick matches it by R.id.right_ll1, so this relies on
     * showright1 returning a view with that id.
     */
    private LinearLayout customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initListener() {
        authentication.setOnClickListener(this);
        resetPassword.setOnClickListener(this);
        feedBack.setOnClickListener(this);
        about.setOnClickListener(this);
        customer.setOnClickListener(this);
    }

    @Override
    public void initView() {
        authentication = (RelativeLayout) findViewById(R.id.my_setting_authentication);
        resetPassword = (RelativeLayout) findViewById(R.id.my_setting_change_password);
        feedBack = (RelativeLayout) findViewById(R.id.my_setting_feedback);
        about = (RelativeLayout) findViewById(R.id.my_setting_about_us);
        showBack();
        setHeadTitle(getString(R.string.setting));
        customer = showright1(R.mipmap.ic_service, getString(R.string.customer));
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // An id not listed below falls through with no action.
        switch (v.getId()){
            case R.id.my_setting_authentication:
                // Same company or personal choice as elsewhere, driven by the stored "isCompany"
                // flag; "isSetting" marks that the screen was opened from settings.
                if (SpfHelper.getSpf("isCompany").equals("1")){
                    intent = new Intent(this, CompanyAuthenticationActivity.class);
                }else {
                    intent = new Intent(this, PersonAuthenticationActivity.class);
                }
                startActivity(intent.putExtra("isSetting", true));
                break;
            case R.id.my_setting_change_password:
                intent = new Intent(this, ResetPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.my_setting_feedback:
                intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.my_setting_about_us:
                intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.right_ll1:
                PubFunction.setCustomer(getImmActivity());
                break;
        }
    }

}
