/*
 * Drives a login screen. Typing an 11-digit phone number starts a server check that decides
 * whether the next submit registers the number or logs it in. Login works by password or by an SMS
 * code from the JPush SMS SDK, which an SMS broadcast receiver can fill in; registration always
 * needs a verified code. A background countdown posts ticks through the application handler to
 * heandleMessage, which updates the resend label. On success, each request saves the user data and
 * sign with SpfHelper, sets the JPush alias, may open an authentication screen, then closes the
 * activity.
 */
package com.selviro.electricalwiring.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.selviro.electricalwiring.base.BaseSelviRoEntity;
import com.selviro.electricalwiring.base.RequestParamsSelviRoHeader;
import com.selviro.electricalwiring.bean.UserEntitiy;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.receiver.SMSBroadcastReceiver;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class LoginActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.HandlerListener, SMSBroadcastReceiver.OnReceiveSMSListener {

    /**
     * Static reference to the latest created instance, assigned in onCreate and never cleared
     * here.
     */
    public static LoginActivity instance;
    private LinearLayout customer;
    private EditText phone, code, password;
    private TextView phoneText, codeText, psdLogin;
    private TextView codeLogin;
    /**
     * isCodeLogin selects which input (code or password) initLogin reads and is toggled only by
     * setPsdOrCodeLogin. isGetcode mirrors whether the get-code label is armed and gates its click
     * in onClick.
     */
    private boolean isCodeLogin = true, isGetcode = false, isShowPsd = false;
    /**
     * isPerson picks the account type: it sends userCategory "1" or "2" and stores isCompany "0"
     * or "1". isAgree starts true and is flipped by setProtocol.
     */
    private boolean isPerson = true, isAgree = true;
    private ImageView psdImg, personImg, companyImg, protocolImg;
    private TextView newUserRegister, getBackPsd, protocolText;
    private ImageView wxLogin;
    /**
     * Loop condition of the countdown worker thread. It is cleared when the count hits zero, on
     * interruption and in onDestroy, so the thread stops posting ticks.
     */
    private boolean flag = true;
    /**
     * Static WeChat API handle, created in initView and recreated in wxLogin if it is null.
     */
    public static IWXAPI api;
    private SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();
    private LinearLayout codeLl, passwordLl, invitationCodell;
    private Button login;
    /**
     * Seconds left on the resend countdown. The worker thread decrements it and the main thread
     * reads it in heandleMessage.
     */
    private int time;
    /**
     * True until the first countdown starts. After that, countDown restarts only when time is -1.
     */
    private boolean useone = true;
    /**
     * Set by doCheckPhone: true when the server check fails for the number, which sends initLogin
     * down the registration path.
     */
    private boolean isRegister = false;
    private EditText invitationCode;
    private TextView personText, companyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, presumably so views exist if the base class
        // runs initView and initListener during its own onCreate.
        setContentView(R.layout.activity_login);
        super.onCreate(savedInstanceState);
        instance = this;


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        // Pairs with the registerReceiver call in initSMSReceiver.
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    public void heandleMessage(Message msg) {
        if (msg.what == 1) {
            codeText.setText(String.format(getString(R.string.after_moment_get), time));
            // Disabled first on every tick, so the label stays grey while counting. The terminal
            // branches below re-enable it.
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
    public void initListener() {
        customer.setOnClickListener(this);
        codeText.setOnClickListener(this);
        psdLogin.setOnClickListener(this);
        psdImg.setOnClickListener(this);
        personImg.setOnClickListener(this);
        companyImg.setOnClickListener(this);
        codeLogin.setOnClickListener(this);
        newUserRegister.setOnClickListener(this);
        getBackPsd.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        protocolImg.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        login.setOnClickListener(this);
        personText.setOnClickListener(this);
        companyText.setOnClickListener(this);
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
                // Eleven characters is the only length that triggers the server registration
                // check. Any other length hides the notice and invitation field and disarms the
                // get-code label, so a shortened number cannot keep an old armed state.
                if (editable.length() == 11) {
                    doCheckPhone();
                } else {
                    phoneText.setVisibility(View.GONE);
                    setShowInvitationCode(false);
                    setCodeState(false);
                }
            }
        });

    }

    @Override
    public void initView() {
        // The WeChat API is created and registered with the same app id that wxLogin uses.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        api.registerApp("YOUR_WX_APP_ID");
        customer = findViewById(R.id.login_customer);
        phone = findViewById(R.id.login_phone);
        code = findViewById(R.id.login_verification_code);
        password = findViewById(R.id.login_password);
        phoneText = findViewById(R.id.login_phone_text);
        codeText = findViewById(R.id.login_get_verification_code);
        psdLogin = findViewById(R.id.login_input_password);
        codeLogin = findViewById(R.id.login_verification_code_login);
        newUserRegister = findViewById(R.id.login_new_user_register);
        getBackPsd = findViewById(R.id.login_get_back_password);
        protocolText = findViewById(R.id.login_user_protocol_text);
        psdImg = findViewById(R.id.login_password_img);
        personImg = findViewById(R.id.login_person_check);
        companyImg = findViewById(R.id.login_company_check);
        wxLogin = findViewById(R.id.wx_login_img);
        protocolImg = findViewById(R.id.login_user_protocol_check);
        codeLl = findViewById(R.id.login_code_ll);
        passwordLl = findViewById(R.id.login_password_ll);
        login = findViewById(R.id.login_btn);
        invitationCodell = findViewById(R.id.login_invitation_code_ll);
        invitationCode = findViewById(R.id.login_invitation_code);
        personText = findViewById(R.id.login_person_check_text);
        companyText = findViewById(R.id.login_company_check_text);
        // A stored "1" restores the company selection from the last successful login. Any other
        // value is normalized to "0", so later reads of isCompany always find a value.
        if (SpfHelper.getSpf("isCompany").equals("1")) {
            companyImg.setImageResource(R.mipmap.ic_choice_selected);
            personImg.setImageResource(R.mipmap.ic_choice_default);
            isPerson = false;
        } else {
            SpfHelper.setSpf("isCompany", "0");
        }
        // Focuses the phone field and registers the SMS receiver as the last steps of view setup.
        getFocus();
        initSMSReceiver();
    }

    /**
     * Listens for incoming SMS with the highest filter priority. The receiver passes extracted
     * text to onReceived, which fills the code field.
     */
    private void initSMSReceiver() {
        mSMSBroadcastReceiver.setOnReceiveSMSListener(this);
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        mIntentFilter.setPriority(Integer.MAX_VALUE);
        this.registerReceiver(mSMSBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.login_customer:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.login_person_check:
            case R.id.login_person_check_text:
                personImg.setImageResource(R.mipmap.ic_choice_selected);
                companyImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = true;
                break;
            case R.id.login_company_check:
            case R.id.login_company_check_text:
                companyImg.setImageResource(R.mipmap.ic_choice_selected);
                personImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = false;
                break;
            case R.id.login_get_verification_code:
                // Ignored unless setCodeState(true) has armed the label after a valid phone check.
                // Disarming it first prevents a second request while the countdown starts.
                if (isGetcode) {
                    setCodeState(false);
                    countDown();
                    initSMS();
                    Toast.makeText(v.getContext(), "已发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.login_input_password:
            case R.id.login_verification_code_login:
                // Both the switch-to-password and switch-to-code links toggle the same mode flag.
                setPsdOrCodeLogin();
                break;
            case R.id.login_password_img:
                setIsShowPsd();
                break;
            case R.id.login_new_user_register:
                intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Leaving for registration or password recovery finishes this screen. Viewing the
                // protocol does not.
                finish();
                break;
            case R.id.login_get_back_password:
                intent = new Intent(LoginActivity.this, GetBackPassWordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.login_user_protocol_check:
                setProtocol();
                break;
            case R.id.login_user_protocol_text:
                intent = new Intent(LoginActivity.this, UserProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_login_img:
                wxLogin();
                break;
            case R.id.login_btn:
                initLogin();
                break;
        }
    }

    /**
     * 登录
     */
    private void initLogin() {
        boolean isValid = true;
        // -1 is only a placeholder. Every branch that sets isValid to false also assigns a real
        // string resource.
        int msg = -1;
        if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
            // Either field being non-empty passes this check, whatever the current mode. For
            // example, a typed password lets code mode reach the SMS check with an empty code.
            if ((NullUtils.isNotEmpty(code.getText().toString()) || NullUtils.isNotEmpty(password.getText().toString()))) {
                if (isAgree) {
                    if (isRegister) {
                        if (!isCodeLogin) {
                            setPsdOrCodeLogin();
                            isValid = false;
                            msg = R.string.please_input_code;
                        } else {
                            SMSSDK.getInstance().checkSmsCodeAsyn(phone.getText().toString(), code.getText().toString(), new SmscheckListener() {
                                @Override
                                public void checkCodeSuccess(String s) {
                                    doRegister();
                                }

                                @Override
                                public void checkCodeFail(int i, String s) {
                                    Toast.makeText(LoginActivity.this, R.string.please_input_curr_code, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } else {
                        if (!isCodeLogin) {
                            doLogin();
                        } else {
                            SMSSDK.getInstance().checkSmsCodeAsyn(phone.getText().toString(), code.getText().toString(), new SmscheckListener() {
                                @Override
                                public void checkCodeSuccess(String s) {
                                    doCodeLogin();
                                }

                                @Override
                                public void checkCodeFail(int i, String s) {
                                    Toast.makeText(LoginActivity.this, R.string.please_input_curr_code, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } else {
                    isValid = false;
                    msg = R.string.please_agree;
                }
            } else {
                isValid = false;
                // The prompt matches the visible mode: code mode asks for the code, password mode
                // asks for the password.
                msg = isCodeLogin ? R.string.please_input_code : R.string.please_input_password;
            }
        } else {
            isValid = false;
            msg = R.string.please_input_right_phone;
        }
        if (!isValid) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检测手机号是否注册
     */
    private void doCheckPhone() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/login/checkPhone");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res--->" + result);
                BaseSelviRoEntity baseSelviRoEntity = JSON.parseObject(result, BaseSelviRoEntity.class);
                if (baseSelviRoEntity.isSuccess()) {
                    isRegister = false;
                    phoneNotice(true);
                    setCodeState(true);
                } else {
                    isRegister = true;
                    phoneNotice(false);
                    setCodeState(true);
                    setShowInvitationCode(true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * 注册
     */
    private void doRegister() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/login/addUser");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        // Base64.DEFAULT adds a trailing line break to the encoded value, and the password is sent
        // as a body field rather than in the query.
        params.addBodyParameter("userPassword", Base64.encodeToString(password.getText().toString().getBytes(), Base64.DEFAULT));
        params.addQueryStringParameter("userInviter", invitationCode.getText().toString());
        params.addQueryStringParameter("weiXinCode", "");
        params.addQueryStringParameter("userCategory", isPerson ? "1" : "2");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserEntitiy entitiy = JSON.parseObject(result, UserEntitiy.class);
                Toast toast;
                // On success the stored keys mirror those written by doLogin, except userName. The
                // stored loginTime (today's yyyyMMdd) later drives the firstTime flag.
                if (entitiy.isSuccess()) {
                    SpfHelper.setSpf("id", entitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", entitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", entitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", entitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("isCertification", entitiy.getData().getUser().getIsCertification());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", entitiy.getData().getSign());
                    SpfHelper.setSpf("isCompany", isPerson ? "0" : "1");
                    // After registration, an uncertified user ("0") is always sent to the person
                    // or company authentication screen that matches the chosen type, with the
                    // phone passed as an extra.
                    if (entitiy.getData().getUser().getIsCertification().equals("0")) {
                        Intent intent;
                        if (isPerson) {
                            intent = new Intent(LoginActivity.this, PersonAuthenticationActivity.class);
                        } else {
                            intent = new Intent(LoginActivity.this, CompanyAuthenticationActivity.class);
                        }
                        intent.putExtra("phone", phone.getText().toString());
                        LoginActivity.this.startActivity(intent);
                    }
                    LoginActivity.this.finish();
                    // 2000 is passed as the JPush sequence number, and the alias is read back from
                    // the phone value saved just above.
                    JPushInterface.setAlias(LoginActivity.this, 2000, SpfHelper.getPhone());
                    toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                } else {
                    // On failure the server's content text is shown as the message.
                    toast = Toast.makeText(LoginActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * 密码登录
     */
    private void doLogin() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/login/userLogin");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        params.addBodyParameter("userPassword", Base64.encodeToString(password.getText().toString().getBytes(), Base64.DEFAULT));
        params.addQueryStringParameter("userCategory", isPerson ? "1" : "2");
        // The comparison uses the value saved by the previous successful login, because loginTime
        // is overwritten only in onSuccess.
        params.addQueryStringParameter("firstTime", (SpfHelper.getSpf("loginTime").equals(DateUtils.getCurrentTime("yyyyMMdd")) ? "0" : "1"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserEntitiy entitiy = JSON.parseObject(result, UserEntitiy.class);
                Toast toast;
                if (entitiy.isSuccess()) {
                    SpfHelper.setSpf("id", entitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", entitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", entitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", entitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    SpfHelper.setSpf("isCertification", entitiy.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", entitiy.getData().getSign());
                    SpfHelper.setSpf("userName", entitiy.getData().getUser().getUserName());
                    SpfHelper.setSpf("isCompany", isPerson ? "0" : "1");
                    // SpfHelper has already saved phone two lines above, so isTheSamePhone runs
                    // after that write.
                    if (!SpfHelper.isTheSamePhone(phone.getText().toString()) && entitiy.getData().getUser().getIsCertification().equals("0")) {
                        Intent intent;
                        if (isPerson) {
                            intent = new Intent(LoginActivity.this, PersonAuthenticationActivity.class);
                        } else {
                            intent = new Intent(LoginActivity.this, CompanyAuthenticationActivity.class);
                        }
                        intent.putExtra("phone", phone.getText().toString());
                        LoginActivity.this.startActivity(intent);
                    }
                    JPushInterface.setAlias(LoginActivity.this, 2000, SpfHelper.getPhone());
                    LoginActivity.this.finish();
                    toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(LoginActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * 验证码登录
     */
    private void doCodeLogin() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://api.example/ElectricUtility/login/verification");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        params.addQueryStringParameter("userCategory", isPerson ? "1" : "2");
        params.addQueryStringParameter("firstTime", (SpfHelper.getSpf("loginTime").equals(DateUtils.getCurrentTime("yyyyMMdd")) ? "0" : "1"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                UserEntitiy entitiy = JSON.parseObject(result, UserEntitiy.class);
                Toast toast;
                if (entitiy.isSuccess()) {
                    SpfHelper.setSpf("id", entitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", entitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", entitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", entitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    SpfHelper.setSpf("isCertification", entitiy.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", entitiy.getData().getSign());
                    SpfHelper.setSpf("userName", entitiy.getData().getUser().getUserName());
                    SpfHelper.setSpf("isCompany", isPerson ? "0" : "1");
                    if (!SpfHelper.isTheSamePhone(phone.getText().toString()) && entitiy.getData().getUser().getIsCertification().equals("0")) {
                        Intent intent;
                        if (isPerson) {
                            intent = new Intent(LoginActivity.this, PersonAuthenticationActivity.class);
                        } else {
                            intent = new Intent(LoginActivity.this, CompanyAuthenticationActivity.class);
                        }
                        intent.putExtra("phone", phone.getText().toString());
                        LoginActivity.this.startActivity(intent);
                    }
                    JPushInterface.setAlias(LoginActivity.this, 2000, SpfHelper.getPhone());
                    LoginActivity.this.finish();
                    toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(LoginActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT);
                }
                toast.show();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }
        });
    }

    /**
     * 设置是否同意协议
     */
    private void setProtocol() {
        if (isAgree) {
            isAgree = false;
            protocolImg.setImageResource(R.mipmap.ic_choice_default);
        } else {
            isAgree = true;
            protocolImg.setImageResource(R.mipmap.ic_choice_selected);
        }
    }

    @Override
    public void onReceived(String s) {
        code.setText(s);
    }

    /***
     * 验证码倒计时
     */
    private void countDown() {
        if (useone || time == -1) {
            useone = false;
            time = 60;
            // Re-setting flag is needed because an earlier countdown or onDestroy may have left it
            // false, which would end the new loop at once.
            flag = true;
            codeText.setText(String.format(getString(R.string.after_moment_get), time));
            codeText.setEnabled(false);
            SelviRoApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    while (flag) {
                        try {
                            Thread.sleep(1000);
                            time = time - 1;
                            SelviRoApplication.mHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            flag = false;
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 验证码登陆 设置密码登陆状态
     */
    private void setPsdOrCodeLogin() {
        if (isCodeLogin) {
            isCodeLogin = false;
            codeLl.setVisibility(View.GONE);
            passwordLl.setVisibility(View.VISIBLE);
            codeLogin.setVisibility(View.VISIBLE);
        } else {
            isCodeLogin = true;
            codeLl.setVisibility(View.VISIBLE);
            passwordLl.setVisibility(View.GONE);
            codeLogin.setVisibility(View.GONE);
        }
    }

    /**
     * 获取获取验证码状态
     */
    private void setCodeState(boolean isget) {
        if (isget) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
                codeText.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                codeText.setClickable(true);
                isGetcode = true;
            } else {
                Toast.makeText(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            codeText.setBackgroundResource(R.drawable.fill_4dp_999999_bg);
            codeText.setClickable(false);
            isGetcode = false;
        }
    }

    /**
     * 设置是否显示密码
     */
    private void setIsShowPsd() {
        if (isShowPsd) {
            isShowPsd = false;
            psdImg.setImageResource(R.mipmap.ic_pwd_invis);
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            isShowPsd = true;
            psdImg.setImageResource(R.mipmap.ic_pwd_vis);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Moves the cursor to the end after the input type changes, so further typing appends.
        password.setSelection(password.getText().length());
    }

    /**
     * 获取焦点
     */
    private void getFocus() {
        phone.setFocusableInTouchMode(true);
        phone.setFocusable(true);
        phone.requestFocus();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);
    }

    /**
     * 获取验证码
     */
    private void initSMS() {
        SMSSDK.getInstance().getSmsCodeAsyn(phone.getText().toString(), "164764", new SmscodeListener() {
            @Override
            public void getCodeSuccess(String s) {
                LogUtil.e("极光uuid--->" + s);
            }

            @Override
            public void getCodeFail(int i, String s) {

            }
        });
    }

    /**
     * The parameter means the number is already registered, the opposite sense of the isRegister
     * field. True shows the green already-registered notice, false the red not-registered one.
     */
    private void phoneNotice(boolean isRegister) {
        if (isRegister) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(R.string.already_register_notice);
            phoneText.setTextColor(getResources().getColor(R.color.jt_00C780));
        } else {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(R.string.no_register_notice);
            phoneText.setTextColor(getResources().getColor(R.color.jt_F20000));
        }
    }

    private void setShowInvitationCode(boolean isShow) {
        invitationCodell.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        }
        if (api.isWXAppInstalled()) {
            api.registerApp("YOUR_WX_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_xb_live_state";
            SpfHelper.setSpf("wxIsCompany", isPerson ? "0" : "1");
            api.sendReq(req);
        } else {
            Toast.makeText(this, "您手机尚未安装微信，请安装后再登录", Toast.LENGTH_SHORT).show();
        }
    }
}
