/*
 * Resets a forgotten password through an SMS code and then signs the user in. Typing an
 * 11-character phone number that passes the format check enables the code label. Tapping the label
 * requests a code and starts a 60-second countdown on a background executor thread, which posts
 * message 1 each second to the application handler so that heandleMessage can update the label on
 * the main thread. Submitting validates the fields, verifies the code with the SMS SDK, and only
 * after that succeeds posts the new password to the server. A successful reply is saved to shared
 * preferences before the screen finishes; time, flag and isGetcode are shared between the
 * countdown thread, the handler and the click handling.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.alibaba.fastjson.JSON;
import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UserEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class GetBackPassWordActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.HandlerListener {
    private LinearLayout customer;//客服
    private TextView codeText;//提示文本
    private ImageView psdImg;//查看密码
    private ImageView surePsdImg;//查看确认密码
    private ImageView personImg;//个人选择
    private ImageView companyImg;//公司选择
    private Button login;//提交
    private TextView toLogin;//登陆
    private TextView personText;//个人
    private TextView companyText;//公司

    private boolean isShowPassword1 = false;//是否显示密码 false为隐藏状态
    private boolean isShowPassword2 = false;//是否显示确认密码 false为隐藏状态
    private boolean isPerson = true;//是否按下个人登录
    private boolean isGetcode = false;//可以获取验证码
    private boolean flag = true;//时间循环Flag
    private EditText phone;
    private EditText code;
    private EditText newPassWord;
    private EditText sureNewPassWord;
    /**
     * During a countdown this runs from 60 down to -1; -1 marks a countdown that has fully run
     * down and lets countDown start a new one.
     */
    private int time;//时间
    private boolean useone = true;//只使用一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_get_back_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        customer = (LinearLayout) findViewById(R.id.get_back_password_customer);
        phone = (EditText) findViewById(R.id.get_back_password_phone);
        code = (EditText) findViewById(R.id.get_back_password_verification_code);
        newPassWord = (EditText) findViewById(R.id.get_back_password_password);
        sureNewPassWord = (EditText) findViewById(R.id.get_back_password_sure_password);
        codeText = (TextView) findViewById(R.id.get_back_password_get_verification_code);
        toLogin = (TextView) findViewById(R.id.get_back_password_login);
        psdImg = (ImageView) findViewById(R.id.get_back_password_password_img);
        surePsdImg = (ImageView) findViewById(R.id.get_back_password_sure_password_img);
        personImg = (ImageView) findViewById(R.id.get_back_password_person_check);
        companyImg = (ImageView) findViewById(R.id.get_back_password_company_check);
        login = (Button) findViewById(R.id.get_back_password_btn);
        personText = (TextView) findViewById(R.id.get_back_password_person_check_text);
        companyText = (TextView) findViewById(R.id.get_back_password_company_check_text);
        // Only the company case needs handling here, because isPerson already starts as true; any
        // other stored value leaves isPerson true.
        if (SpfHelper.getSpf("isCompany").equals("1")) {
            companyImg.setImageResource(R.mipmap.ic_choice_selected);//公司
            personImg.setImageResource(R.mipmap.ic_choice_default);
            isPerson = false;
        }
    }

    @Override
    public void initListener() {
        customer.setOnClickListener(this);
        codeText.setOnClickListener(this);
        psdImg.setOnClickListener(this);
        surePsdImg.setOnClickListener(this);
        personImg.setOnClickListener(this);
        companyImg.setOnClickListener(this);
        toLogin.setOnClickListener(this);
        login.setOnClickListener(this);
        personText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        // Registers this screen with the application so the countdown's what=1 messages are
        // delivered to heandleMessage.
        SelviRoApplication.setOnHandlerListener(this);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any length other than 11, including after a deletion, disables the code label.
                // At exactly 11 characters the format check in setCodeState still decides, so a
                // badly formed 11-character number only shows a toast and leaves the label as it
                // was.
                setCodeState(editable.length() == 11);
            }
        });
    }

    /**
     * 切换密码明文显示
     *
     * @param iView 图片资源
     * @param show  显示状态
     * @param v     输入框
     * @return 是否显示
     */
    private boolean setIsShowPsd(ImageView iView, boolean show, EditText v) {

        // show is the current state: true means the text is visible now, so this branch hides it.
        // The caller stores the returned !show back into its flag, so each tap flips it.
        if (show) {
            iView.setImageResource(R.mipmap.ic_pwd_invis);//不显示明文
            v.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            iView.setImageResource(R.mipmap.ic_pwd_vis);//显示明文
            v.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        //输入框光标移动至文字末尾
        v.setSelection(v.getText().length());
        return !show;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.get_back_password_customer://客服电话
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.get_back_password_get_verification_code://获取验证码
                // isGetcode is true only after setCodeState accepted a valid number, so taps
                // during a countdown or with an invalid number do nothing. Disabling first keeps a
                // quick second tap from requesting another code.
                if (isGetcode) {
                    setCodeState(false);
                    countDown();
                    initSMS();
                    // The toast appears as soon as the asynchronous request is started, not when
                    // it succeeds.
                    Toast.makeText(this, "已发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.get_back_password_password_img://显示此新密码明文
                isShowPassword1 = setIsShowPsd(psdImg, isShowPassword1, newPassWord);
                break;
            case R.id.get_back_password_sure_password_img://显示确认新密码明文
                isShowPassword2 = setIsShowPsd(surePsdImg, isShowPassword2, sureNewPassWord);
                break;
            case R.id.get_back_password_person_check://选择个人
            case R.id.get_back_password_person_check_text://选择个人
                personImg.setImageResource(R.mipmap.ic_choice_selected);//个人
                companyImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = true;
                break;
            case R.id.get_back_password_company_check://选择公司
            case R.id.get_back_password_company_check_text://选择公司
                companyImg.setImageResource(R.mipmap.ic_choice_selected);//公司
                personImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = false;
                break;
            case R.id.get_back_password_login://登陆
                // finish removes this screen, so going back from the login screen does not return
                // here.
                Intent intent1 = new Intent(this, LoginActivity.class);
                startActivity(intent1);
                finish();
                break;
            case R.id.get_back_password_btn://提交
                initGetBackLogin();
                break;
        }
    }


    /**
     * 按钮点击状态
     *
     * @param flag true可用  false不可用
     */
    private void setCodeState(boolean flag) {
        // Enabling requires the phone format check to pass; if it fails, only a toast is shown and
        // the label keeps its previous background, clickability and isGetcode value.
        if (flag) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
                codeText.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                codeText.setClickable(true);
                isGetcode = true;
            } else {
                Toast.makeText(GetBackPassWordActivity.this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            codeText.setBackgroundResource(R.drawable.fill_4dp_999999_bg);
            codeText.setClickable(false);
            isGetcode = false;
        }
    }

    /**
     * SDK获取验证码
     */
    private void initSMS() {
        // Sends the untrimmed phone text. The success callback only logs the returned id and a
        // failure is ignored, so the countdown runs either way.
        SMSSDK.getInstance().getSmsCodeAsyn(phone.getText().toString(), "164764", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String uuid) {
                LogUtil.e("极光uuid--->" + uuid);
            }

            @Override
            public void getCodeFail(int errCode, String msg) {
            }
        });
    }

    /**
     * 倒计时设置
     */
    private void countDown() {
        // A new countdown starts only on the very first tap or after the previous one has run down
        // to -1. Trace: time starts at 60, and the worker decrements it once a second and posts a
        // tick. At 0 the handler clears flag, but the worker is usually already sleeping, so it
        // wakes, decrements to -1 and posts once more before seeing flag false and leaving the
        // loop.
        if (useone || time == -1) {
            useone = false;
            time = 60;
            flag = true;
            codeText.setText(String.format(getString(R.string.after_moment_get), time));
            codeText.setEnabled(false);
            SelviRoApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    while (flag) {
                        try {
                            Thread.sleep(1000L);
                            time--;
                            // time is changed on the worker thread and read on the main thread
                            // when this message is handled, so the label shows the value current
                            // at handling time.
                            SelviRoApplication.mHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            // An interrupt ends the loop by clearing flag.
                            e.printStackTrace();
                            flag = false;
                        }
                    }
                }
            });
        }
    }


    /**
     * 提交信息
     */
    private void initGetBackLogin() {
        //如果账号框中输入非法手机号时会弹出提示
        int strRes = 0;
        // The checks run in order and the first failing one picks the message. strRes left at 0
        // means every check passed and the asynchronous code check was started instead, so no
        // toast is shown at the end.
        if (!PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
            strRes = R.string.please_input_right_phone;
        } else if (!NullUtils.isNotEmpty(code.getText().toString())) {
            strRes = R.string.please_input_code;
        } else if (!NullUtils.isNotEmpty(newPassWord.getText().toString())) {
            strRes = R.string.please_input_password;
        } else if (!PubFunction.judgeContainsStr(newPassWord.getText().toString())) {
            strRes = R.string.include_at_least_one_letter;
        } else if (newPassWord.getText().toString().length() < 8) {
            strRes = R.string.password_length_more_8;
        } else if (!newPassWord.getText().toString().equals(sureNewPassWord.getText().toString().trim())) {
            strRes = R.string.differ_password;
        } else {//可以发送数据
            // The phone is stored before the code is verified, so it is saved even when
            // verification fails.
            SpfHelper.setSpf("phone", phone.getText().toString());
            SMSSDK.getInstance().checkSmsCodeAsyn(phone.getText().toString(), code.getText().toString(), new SmscheckListener() {

                @Override
                public void checkCodeSuccess(String uuid) {
                    // The password is sent only after the SMS SDK accepts the code; a rejected
                    // code just shows a toast.
                    doGetBack();
                }

                @Override
                public void checkCodeFail(int errCode, String errMsg) {

                    Toast toast = Toast.makeText(GetBackPassWordActivity.this, R.string.please_input_curr_code, Toast.LENGTH_SHORT);
                    toast.show();
                }
            });

        }
        if (strRes != 0) {
            Toast.makeText(this, strRes, Toast.LENGTH_SHORT).show();
        }
    }

    private void doGetBack() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.service.example/ElectricUtility/login/updatePassword");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        // The new password goes in the body as Base64 of its bytes in the platform default
        // charset. The phone, category and first-time flag go in the query string.
        params.addBodyParameter("userPassword", Base64.encodeToString(newPassWord.getText().toString().getBytes(), Base64.DEFAULT));
        params.addQueryStringParameter("userCategory", isPerson ? "1" : "2");//1个人2公司
        // Sends 0 when the stored login date equals today's yyyyMMdd string and 1 otherwise. A
        // successful reply below stores today's date, so a second reset on the same day sends 0.
        params.addQueryStringParameter("firstTime", SpfHelper.getSpf("loginTime").equals(DateUtils.getCurrentTime("yyyyMMdd")) ? "0" : "1");//是否第一次登陆，1第一次0不是第一次
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                UserEntitiy entity = JSON.parseObject(result, UserEntitiy.class);
                Toast toast;
                // On success the user fields are copied into shared preferences. The isCompany
                // value written here is what initView reads to preselect the company choice next
                // time.
                if (entity.isSuccess()) {

                    SpfHelper.setSpf("id", entity.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", entity.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", entity.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", entity.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    SpfHelper.setSpf("isCertification", entity.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", entity.getData().getSign());
                    SpfHelper.setSpf("userName", entity.getData().getUser().getUserName());
                    SpfHelper.setSpf("isCompany", isPerson ? "0" : "1");
                    // An authentication screen matching the chosen category opens only when
                    // isTheSamePhone returns false for the entered number; in both cases this
                    // screen then finishes.
                    if (!SpfHelper.isTheSamePhone(phone.getText().toString())) {
                        Intent intent;
                        if (isPerson) {
                            intent = new Intent(GetBackPassWordActivity.this, PersonAuthenticationActivity.class);
                        } else {
                            intent = new Intent(GetBackPassWordActivity.this, CompanyAuthenticationActivity.class);
                        }
                        intent.putExtra("phone", phone.getText().toString());
                        startActivity(intent);
                    }
                    // The push alias is the phone read back through SpfHelper after the saves
                    // above, with 2000 passed as the request's sequence number.
                    JPushInterface.setAlias(GetBackPassWordActivity.this, 2000, SpfHelper.getPhone());
                    finish();
                    toast = Toast.makeText(GetBackPassWordActivity.this, "操作成功", Toast.LENGTH_SHORT);
                } else {
                    // A failed reply shows the server's content text and keeps the screen open so
                    // the user can retry.
                    toast = Toast.makeText(GetBackPassWordActivity.this, entity.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors, cancellation and completion are only logged, and no message
                // reaches the user.
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    @Override
    public void heandleMessage(Message msg) {
        // Each tick redraws the remaining seconds and keeps the label disabled. At 0 the loop is
        // told to stop and the label is re-enabled through setCodeState(true), which re-checks the
        // phone. If the number was edited to an invalid one, this shows a toast and the label
        // stays unclickable. The later tick at -1 resets the text and runs the same check again.
        if (msg.what == 1) {
            codeText.setText(String.format(getString(R.string.after_moment_get), time));
            setCodeState(false);
            if (time == 0) {
                flag = false;
                codeText.setEnabled(true);
                codeText.setText(getString(R.string.get_verification_code));
                setCodeState(true);
            } else if (time == -1) {
                codeText.setText(getString(R.string.get_verification_code));
                setCodeState(true);
            }
            LogUtil.e("time  " + time);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing flag makes the worker leave its loop after its current one-second sleep, so at
        // most one more tick is posted.
        flag = false;
    }
}
