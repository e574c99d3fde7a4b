/*
 * Shows an order confirmation screen whose category and profession arrive in the launching intent,
 * and submits the order only once the user's enterprise certification is confirmed. Each time the
 * screen starts, doAuthenticationInfo fetches the enterprise record for the stored user id. When
 * that succeeds, it keeps the enterprise name and attaches the submit button's click listener.
 * Otherwise it opens a dialog that leads to the certification screen. The check image toggles
 * isCheck, and a button click posts the schedule with the enterprise name, phone, category and
 * profession, closing the screen when the server reports success.
 */
package com.selviro.electricalwiring.activity.modular;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.activity.CompanyAuthenticationActivity;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.CompanyEntity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;

import org.xutils.common.Callback;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class Order6Activity extends BaseImmersiveActivity implements View.OnClickListener {

    private ImageView check;
    // 判断是否打钩
    private boolean isCheck = true;
    private String category;
    private String profession;
    /**
     * Filled from the certification response before the submit button gets its listener, so the
     * posted name is the server's value whenever a submission is possible.
     */
    private String enterpriseName = "";
    private TextView text1;
    private TextView text2;
    private Button button;

    @Override
    public void initListener() {
        // Only the check image is wired here; the submit button gets its listener in the
        // certification callback, so tapping it earlier does nothing.
        check.setOnClickListener(this);
    }

    @Override
    public void initView() {
        text1 = (TextView) findViewById(R.id.order6_text1);
        text2 = (TextView) findViewById(R.id.order6_text2);
        button = (Button) findViewById(R.id.order6_button);
        check = (ImageView) findViewById(R.id.order6_img);
        setHeadTitle(getResources().getString(R.string.confirm_oder));
        category = getIntent().getStringExtra("category");
        profession = getIntent().getStringExtra("profession");
        text1.setText(getIntent().getStringExtra("text1"));
        // When the "text2" extra is missing or empty, the second line is hidden instead of being
        // left blank.
        if (NullUtils.isEmpty(getIntent().getStringExtra("text2"))) {
            text2.setVisibility(View.GONE);
        } else {
            text2.setText(getIntent().getStringExtra("text2"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order6_img:
                // The image follows the flag, so the user sees the same state the submit check
                // reads.
                if (isCheck) {
                    isCheck = false;
                    check.setImageResource(R.mipmap.ic_choice_default);
                } else {
                    isCheck = true;
                    check.setImageResource(R.mipmap.ic_choice_selected);
                }
                break;
            case R.id.order6_button:
                if (isCheck) {// 打钩直接提交订单
                    doSaveSchedule();
                } else {
                    Toast.makeText(v.getContext(), getResources().getString(R.string.please_agree_order), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so view lookups made during base-class creation
        // can find their views.
        setContentView(R.layout.activity_order6);
        super.onCreate(savedInstanceState);
        showBack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Placed in onStart so the lookup repeats whenever the screen returns to the foreground,
        // for example after the certification screen opened by the dialog. A later success then
        // enables the button.
        doAuthenticationInfo();
    }

    /**
     * 获取已填的认证信息
     */
    private void doAuthenticationInfo() {

        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electric.example/ElectricUtility/login/getEnterprise");
        params.addQueryStringParameter("id", SpfHelper.getUserId());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("认证 onSuccess-->" + result);
                CompanyEntity entity = JSON.parseObject(result, CompanyEntity.class);
                // A successful response keeps the enterprise name for doSaveSchedule and enables
                // the button; any other response opens the certification prompt instead.
                if (entity.isSuccess()) {
                    enterpriseName = entity.getData().getEnterpriseName();
                    button.setOnClickListener(Order6Activity.this);
                } else {// 没有认证弹出提示
                    initAuthDialog();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                // After a failed lookup the button stays without a listener, so nothing can be
                // submitted until a later onStart lookup succeeds.
                Toast.makeText(Order6Activity.this, "获取认证信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }
        });
    }

    // 未进行企业认证提示
    private void initAuthDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm).setIcon(R.mipmap.img_warning24)
                .setMessage(R.string.please_auth_company_info)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Opens the certification screen with the "isMyjump" flag set to true;
                        // returning from it triggers onStart and a fresh lookup.
                        startActivity(new Intent(Order6Activity.this, CompanyAuthenticationActivity.class).putExtra("isMyjump", true));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog, and the button remains without a listener.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        builder.create().show();
    }

    /**
     * 保存日程
     */
    private void doSaveSchedule() {

        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.electric.example/ElectricUtility/mainPage/saveSchedule");
        // The body combines the certification result, the stored phone and the two intent extras
        // read in initView.
        params.addBodyParameter("name", enterpriseName);
        params.addBodyParameter("phone", SpfHelper.getPhone());
        params.addBodyParameter("category", category);
        params.addBodyParameter("profession", profession);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("资质申请 onSuccess-->" + result);
                CompanyEntity entity = JSON.parseObject(result, CompanyEntity.class);
                Toast toast;
                if (entity.isSuccess()) {
                    // On success the screen closes and a confirmation toast is shown. On failure
                    // the server's content text is shown and the screen stays open for another
                    // try.
                    finish();
                    toast = Toast.makeText(Order6Activity.this, "提交成功", Toast.LENGTH_SHORT);
                } else {//提示信息
                    toast = Toast.makeText(Order6Activity.this, entity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e(" onError-->" + ex.toString());
                Toast.makeText(Order6Activity.this, "提交失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e(" onCancelled-->" + cex.toString());

            }

            @Override
            public void onFinished() {
                LogUtil.e("onFinished-->");
            }
        });


    }

}
