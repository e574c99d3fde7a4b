/*
 * Drives the sign-up screen, where the user enters a phone number, requests an SMS verification
 * code, sets a password, picks a person or company account and accepts the protocol. An
 * 11-character phone enables the code button through setCodeState. Clicking that button starts a
 * 60-second countdown on a background thread, whose ticks return through the application handler
 * into heandleMessage, and asks the JPush SMS SDK to send a code. A broadcast receiver registered
 * in initView copies incoming SMS text into the code field. On submit, initLogin validates the
 * form and has the SDK check the code, then doRegister posts the account and opens the matching
 * authentication screen.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.content.IntentFilter;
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
import com.selviro.electricalwiring.receiver.SMSBroadcastReceiver;
import com.selviro.electricalwiring.utils.DateUtils;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Handles three kinds of events itself: clicks on the form, countdown messages from
 * SelviRoApplication's handler, and SMS text passed on by SMSBroadcastReceiver.
 */
public class RegisterActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.HandlerListener, SMSBroadcastReceiver.OnReceiveSMSListener {
    private TextView getBackPsd;
    private TextView protocol;
    private ImageView psdImg;
    private LinearLayout customer;
    private EditText phone;
    private EditText password;
    private EditText invitationCode;
    private EditText code;
    private TextView codeText;
    private TextView login;
    /**
     * Tracks whether the password is shown. setIsShowPsd flips it together with the eye icon.
     */
    private boolean isShowPsd = false;
    private ImageView personImg;
    private ImageView companyImg;
    private ImageView protocolImg;
    /**
     * Account type sent as userCategory, where true gives "1" and false gives "2". It starts true
     * unless the stored isCompany preference is "1", and the person and company clicks change it.
     */
    private boolean isPerson = true;
    /**
     * State of the protocol checkbox, which starts checked. While it is false, initLogin stops
     * with a prompt.
     */
    private boolean isAgree = true;
    /**
     * Only setCodeState writes this flag. The code button's click does nothing while it is false,
     * so a new code can be requested only after a valid phone is entered and a countdown has
     * ended.
     */
    private boolean isGetcode = false;
    /**
     * Seconds left in the countdown. The background loop in countDown writes it and heandleMessage
     * reads it. It can reach -1 when the loop ticks once more before heandleMessage clears flag at
     * 0.
     */
    private int time;
    /**
     * Keeps the countdown loop running. It is cleared when time reaches 0, on interruption, and in
     * onDestroy.
     */
    private boolean flag = true;
    /**
     * True until the first countdown starts. Apart from time being -1, this is the only way
     * countDown starts a new countdown.
     */
    private boolean useone = true;
    private Button register;
    private TextView personText;
    private TextView companyText;

    /**
     * Runs for each countdown message (what == 1). Every tick shows the remaining seconds and
     * greys out the code button. At 0 it stops the loop and restores the label and the button, and
     * at -1 it restores them as well. Example: countDown sets time to 60, so the first tick
     * arrives with 59 and formats that value into after_moment_get.
     */
    @Override
    public void heandleMessage(Message msg) {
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
    public void initListener() {
        customer.setOnClickListener(this);
        codeText.setOnClickListener(this);
        login.setOnClickListener(this);
        getBackPsd.setOnClickListener(this);
        protocol.setOnClickListener(this);
        psdImg.setOnClickListener(this);
        personImg.setOnClickListener(this);
        companyImg.setOnClickListener(this);
        protocolImg.setOnClickListener(this);
        register.setOnClickListener(this);
        personText.setOnClickListener(this);
        companyText.setOnClickListener(this);
        // Registers this activity for the ticks that countDown posts to
        // SelviRoApplication.mHandler.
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
                // Eleven characters is the trigger, but setCodeState(true) still validates the
                // number with CheckPhoneOrEmail. An invalid 11-character entry only shows a toast
                // and does not enable the button. Any other length disables it.
                if (editable.length() == 11) {
                    setCodeState(true);
                } else {
                    setCodeState(false);
                }
            }
        });
    }

    @Override
    public void initView() {
        customer = (LinearLayout) findViewById(R.id.register_customer);
        phone = (EditText) findViewById(R.id.register_phone);
        password = (EditText) findViewById(R.id.register_password);
        invitationCode = (EditText) findViewById(R.id.register_invitation_code);
        code = (EditText) findViewById(R.id.register_verification_code);
        codeText = (TextView) findViewById(R.id.register_get_verification_code);
        login = (TextView) findViewById(R.id.register_login);
        getBackPsd = (TextView) findViewById(R.id.register_get_back_password);
        protocol = (TextView) findViewById(R.id.register_user_protocol_text);
        psdImg = (ImageView) findViewById(R.id.register_password_img);
        personImg = (ImageView) findViewById(R.id.register_person_check);
        companyImg = (ImageView) findViewById(R.id.register_company_check);
        protocolImg = (ImageView) findViewById(R.id.register_user_protocol_check);
        register = (Button) findViewById(R.id.register_btn);
        personText = (TextView) findViewById(R.id.register_person_check_text);
        companyText = (TextView) findViewById(R.id.register_company_check_text);
        // doRegister writes isCompany as "1" for company accounts. That value preselects the
        // company option here, and any other value keeps the person default.
        if (SpfHelper.getSpf("isCompany").equals("1")) {
            companyImg.setImageResource(R.mipmap.ic_choice_selected);
            personImg.setImageResource(R.mipmap.ic_choice_default);
            isPerson = false;
        }
        // The receiver is registered here and removed in onDestroy, so incoming SMS fill the code
        // field only while this screen exists.
        initSMSReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_customer:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.register_get_verification_code:
                // Clicks are ignored unless setCodeState has enabled the button. A click first
                // greys out the button, then starts the countdown, then asks the SDK to send a
                // code.
                if (isGetcode) {
                    setCodeState(false);
                    countDown();
                    initSMS();
                    Toast.makeText(RegisterActivity.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.register_login:
                // Both the login and the password-recovery links finish this screen after starting
                // the next one.
                startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
                finish();
                break;
            case R.id.register_get_back_password:
                startActivity(new Intent(RegisterActivity.this, GetBackPassWordActivity.class));
                finish();
                break;
            case R.id.register_user_protocol_text:
                startActivity(new Intent(RegisterActivity.this, UserProtocolActivity.class));
                break;
            case R.id.register_password_img:
                setIsShowPsd();
                break;
            // The text label and the radio icon share one case, so tapping either one selects the
            // person type. The company case mirrors this.
            case R.id.register_person_check_text:
            case R.id.register_person_check:
                personImg.setImageResource(R.mipmap.ic_choice_selected);
                companyImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = true;
                break;
            case R.id.register_company_check_text:
            case R.id.register_company_check:
                companyImg.setImageResource(R.mipmap.ic_choice_selected);
                personImg.setImageResource(R.mipmap.ic_choice_default);
                isPerson = false;
                break;
            case R.id.register_user_protocol_check:
                setProtocol();
                break;
            case R.id.register_btn:
                initLogin();
                break;
        }
    }

    /**
     * Runs its checks in a fixed order and stops at the first failure with that check's toast:
     * valid phone, non-empty code, non-empty password, the judgeContainsStr check, at least 8
     * characters, protocol accepted. For example, "abc1234" fails on length (7) while "abc12345"
     * passes. Only after all of these does the SMS SDK check the code asynchronously, and
     * registration starts only from its success callback.
     */
    private void initLogin() {
        if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
            if (NullUtils.isNotEmpty(code.getText().toString())) {
                if (NullUtils.isNotEmpty(password.getText().toString())) {
                    if (PubFunction.judgeContainsStr(password.getText().toString())) {
                        if (password.getText().toString().length() >= 8) {
                            if (isAgree) {
                                SMSSDK.getInstance().checkSmsCodeAsyn(phone.getText().toString(), code.getText().toString(), new SmscheckListener() {
                                    @Override
                                    public void checkCodeSuccess(String s) {
                                        doRegister();
                                    }

                                    @Override
                                    public void checkCodeFail(int i, String s) {
                                        Toast.makeText(RegisterActivity.this, R.string.please_input_curr_code, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            } else {
                                Toast.makeText(this, R.string.please_agree, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.password_length_more_8, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.include_at_least_one_letter, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.please_input_password, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.please_input_code, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the new account with xUtils and handles the reply in the callback. The phone, the
     * inviter code, an empty weiXinCode and the category ("1" for person, "2" for company) go in
     * the query string. The password goes in the body, Base64-encoded. Transport errors and
     * cancellations are only logged.
     */
    private void doRegister() {
        RequestParamsSelviRoHeader params = new RequestParamsSelviRoHeader("https://www.wiring-service.example/ElectricUtility/login/addUser");
        params.addQueryStringParameter("userCellphone", phone.getText().toString());
        params.addBodyParameter("userPassword", Base64.encodeToString(password.getText().toString().getBytes(), Base64.DEFAULT));
        params.addQueryStringParameter("userInviter", invitationCode.getText().toString());
        params.addQueryStringParameter("weiXinCode", "");
        params.addQueryStringParameter("userCategory", isPerson ? "1" : "2");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                // fastjson parses the reply into UserEntitiy. If isSuccess is false, the server's
                // content text is shown as a toast and nothing is stored.
                UserEntitiy userEntitiy = JSON.parseObject(result, UserEntitiy.class);
                if (userEntitiy.isSuccess()) {
                    // On success the returned user fields, the typed phone and the certification
                    // flag are cached in preferences.
                    SpfHelper.setSpf("id", userEntitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", userEntitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", userEntitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", userEntitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    SpfHelper.setSpf("isCertification", userEntitiy.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    // loginTime is stored as the current date in yyyyMMdd form.
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    Intent intent;
                    // The account type chooses the authentication screen, which receives the phone
                    // as an extra. It also records isCompany as "0" or "1", which initView reads
                    // the next time this screen opens.
                    if (isPerson){
                        intent = new Intent(RegisterActivity.this, PersonAuthenticationActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                        SpfHelper.setSpf("isCompany", "0");
                    }else{
                        intent = new Intent(RegisterActivity.this, CompanyAuthenticationActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                        SpfHelper.setSpf("isCompany", "1");
                    }
                    startActivity(intent);
                    // Sets the JPush alias to SpfHelper.getPhone() with sequence 2000, after the
                    // preference writes above.
                    JPushInterface.setAlias(RegisterActivity.this, 2000, SpfHelper.getPhone());
                    finish();
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegisterActivity.this, userEntitiy.getContent(), Toast.LENGTH_SHORT).show();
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
     * Asks the JPush SMS SDK to send a code to the entered phone, passing the fixed second
     * argument shown. On success the returned string is only logged. initLogin checks the code
     * later.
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
     * Flips the protocol acceptance flag and its checkbox icon. initLogin reads the flag.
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

    /**
     * Flips isShowPsd, swaps the eye icon and changes the field's input type, then puts the cursor
     * back at the end of the text.
     */
    private void setIsShowPsd() {
        if (isShowPsd) {
            isShowPsd = false;
            psdImg.setImageResource(R.mipmap.ic_pwd_invis);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            isShowPsd = true;
            psdImg.setImageResource(R.mipmap.ic_pwd_vis);
            password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        password.setSelection(password.getText().length());
    }

    /**
     * Passing true enables the code button only if the trimmed phone passes CheckPhoneOrEmail;
     * otherwise it shows a toast and leaves the button as it was. Passing false always greys the
     * button out and clears isGetcode, which the click handler checks.
     */
    private void setCodeState(boolean state) {
        if (state) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
                codeText.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                codeText.setClickable(true);
                isGetcode = true;
            } else {
                Toast.makeText(RegisterActivity.this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            codeText.setBackgroundResource(R.drawable.fill_4dp_999999_bg);
            codeText.setClickable(false);
            isGetcode = false;
        }
    }

    /**
     * Starts a countdown only on the first call or when a previous one left time at -1, and any
     * other call changes nothing. It shows 60 at once and disables the label. A pooled thread then
     * sleeps one second, decrements time and posts message 1 until flag is cleared, so after 60
     * ticks time is 0 and heandleMessage stops the loop.
     */
    private void countDown() {
        if (useone || time == -1) {
            useone = false;
            time = 60;
            flag = true;
            codeText.setText(String.format(getString(R.string.after_moment_get), time));
            codeText.setEnabled(false);
            // Ticks once per second; the UI update happens in heandleMessage
            SelviRoApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    while (flag) {
                        try {
                            Thread.sleep(1000L);
                            time--;
                            SelviRoApplication.mHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            flag = false;
                        }
                    }
                }
            });
        }
    }

    /**
     * The layout is set before super.onCreate, so findViewById in initView finds the views even
     * when the superclass calls it during onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing flag lets the countdown thread leave its loop after the current sleep. The receiver
     * registered in initView is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    /**
     * Created with the activity, registered in initSMSReceiver and unregistered in onDestroy.
     */
    private SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();

    //初始化广播
    private void initSMSReceiver() {

        // 设置广播监听
        mSMSBroadcastReceiver.setOnReceiveSMSListener(this);
        // 注册广播接收者
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        //设置优先级
        intentFilter.setPriority(Integer.MAX_VALUE);
        // initView calls this once per activity instance, and onDestroy pairs it with
        // unregisterReceiver.
        registerReceiver(mSMSBroadcastReceiver, intentFilter);
    }

    /**
     * Receives the message text from SMSBroadcastReceiver and replaces whatever is in the code
     * field.
     */
    @Override
    public void onReceived(String msg) {
        code.setText(msg);
    }
}
