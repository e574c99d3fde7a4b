/*
 * Binds a phone number to a WeChat-authorized user and registers them as a personal or company
 * account, using an SMS code to prove the phone is theirs. Typing an 11-character number enables
 * the get-code button. Tapping it validates the number, locks the button, starts a 60-second
 * countdown and asks the JPush SMS SDK to send a code. An incoming SMS broadcast can fill the code
 * field, and the login button checks the code before sending the registration request with the
 * stored openid. The countdown runs on the application's executor and reports each tick through
 * the application handler, so time, flag and isGetcode are shared between that worker and the UI
 * callbacks.
 */
package com.selviro.electricalwiring.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 微信注册登录
 */

public class WxRegiserActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.HandlerListener, SMSBroadcastReceiver.OnReceiveSMSListener {

    private EditText phone;
    private EditText code;
    private ImageView person;
    private ImageView company;
    private TextView getCode;
    private Button login;

    //是否可以获取验证码
    private boolean isGetcode = false;

    //是否倒计时
    private boolean flag = true;

    //是否第一次使用
    private boolean useone = true;

    //是否选择个人网开
    private boolean isPerson = true;

    //倒计时
    private int time;

    /**
     * Created with the activity, registered in initView through initSMSReceiver and unregistered
     * in onDestroy.
     */
    private SMSBroadcastReceiver mSMSBroadcastReceiver = new SMSBroadcastReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the views looked up by id in initView
        // already exist if the base class's creation step calls it.
        setContentView(R.layout.activity_wxregister);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        phone = findViewById(R.id.wx_register_login_phone);
        code = findViewById(R.id.wx_register_login_verification_code);
        person = findViewById(R.id.wx_register_login_person_check);
        company = findViewById(R.id.wx_register_login_company_check);
        getCode = findViewById(R.id.wx_register_login_get_verification_code);
        login = findViewById(R.id.wx_register_login_btn);

        // Restores the account type chosen earlier: only the stored value "0" preselects personal,
        // and any other stored value preselects company. The icons and isPerson are kept in step
        // because the registration request reads isPerson.
        if (SpfHelper.getSpf("wxIsCompany").equals("0")) {
            person.setImageResource(R.mipmap.ic_choice_selected);
            company.setImageResource(R.mipmap.ic_choice_default);
            isPerson = true;
        } else {
            company.setImageResource(R.mipmap.ic_choice_selected);
            person.setImageResource(R.mipmap.ic_choice_default);
            isPerson = false;
        }

        //初始化验证码广播接收器
        initSMSReceiver();
    }

    /**
     * 验证验证码
     */
    private void checkCode() {
        // Verifies the entered code against the number currently in the phone field. Only a
        // successful check goes on to registration; a failed check just shows a toast asking for
        // the correct code.
        SMSSDK.getInstance().checkSmsCodeAsyn(phone.getText().toString(), code.getText().toString(), new SmscheckListener() {
            @Override
            public void checkCodeSuccess(String s) {
                doRegisterAndLogin();
            }

            @Override
            public void checkCodeFail(int i, String s) {
                Toast.makeText(WxRegiserActivity.this, R.string.please_input_curr_code, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 个人以及企业用户注册并登录
     */
    public void doRegisterAndLogin() {
        // Registration sends an empty password and invite code, so the account rests on the phone
        // number and the WeChat openid saved earlier under "openid".
        RequestParamsSelviRoHeader requestParams = new RequestParamsSelviRoHeader("https://www.electric-service.example/ElectricUtility/login/addUser");
        requestParams.addQueryStringParameter("userCellphone", phone.getText().toString());//用户手机号

        requestParams.addQueryStringParameter("userPassword", "");//用户密码

        requestParams.addQueryStringParameter("userInviter", "");//用户推荐码

        requestParams.addQueryStringParameter("weiXinCode", SpfHelper.getSpf("openid"));//微信授权码

        requestParams.addQueryStringParameter("userCategory", isPerson ? "1" : "2");//用户注册类型；1：个人网开；2：企业注册
        // Only onSuccess reacts to the user; cancel and error are just logged, so a failed network
        // call leaves the screen unchanged with no message.
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                LogUtil.e("Cancell   " + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.e("Error   " + ex.toString());
            }

            @Override
            public void onFinished() {
                LogUtil.e("Finish");
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.e("Res   " + result);
                // fastjson parses the body into UserEntitiy; isSuccess decides between storing the
                // session and showing the server's content text.
                UserEntitiy entitiy = JSON.parseObject(result, UserEntitiy.class);
                if (entitiy.isSuccess()) {
                    SpfHelper.setSpf("id", entitiy.getData().getUser().getId());
                    SpfHelper.setSpf("yuan", entitiy.getData().getUser().getYuan());
                    SpfHelper.setSpf("selviroCoin", entitiy.getData().getUser().getSelviroCoin());
                    SpfHelper.setSpf("memberGrade", entitiy.getData().getUser().getMemberShip().getId());
                    SpfHelper.setSpf("phone", phone.getText().toString());
                    SpfHelper.setSpf("isCertification", entitiy.getData().getUser().getIsCertification());
                    LogUtil.e("loginTime--->" + DateUtils.getCurrentTime("yyyyMMdd"));
                    // The login day is stored as an eight-digit yyyyMMdd string, the same value
                    // logged just above.
                    SpfHelper.setSpf("loginTime", DateUtils.getCurrentTime("yyyyMMdd"));
                    SpfHelper.setSpf("sign", entitiy.getData().getSign());

                    //跳转到对应的认证界面
                    Intent intent;
                    // isPerson is read when the response arrives, so the selection at that moment
                    // picks both the stored isCompany flag ("0" personal, "1" company) and which
                    // authentication screen opens. Either screen is given the phone number.
                    if (isPerson) {
                        SpfHelper.setSpf("isCompany", "0");
                        intent = new Intent(WxRegiserActivity.this, PersonAuthenticationActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                    } else {
                        SpfHelper.setSpf("isCompany", "1");
                        intent = new Intent(WxRegiserActivity.this, CompanyAuthenticationActivity.class);
                        intent.putExtra("phone", phone.getText().toString());
                    }
                    startActivity(intent);
                    // Sets the push alias with sequence number 2000, using the phone read back
                    // through SpfHelper.getPhone.
                    JPushInterface.setAlias(WxRegiserActivity.this, 2000, SpfHelper.getPhone());
                    // Finishing after starting the authentication screen removes this screen from
                    // the back stack.
                    finish();
                    Toast.makeText(WxRegiserActivity.this, "验证成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WxRegiserActivity.this, entitiy.getContent(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void initSMS() {

        // Three checks run in order: a non-blank number, a valid phone format, then isGetcode.
        // Each failing check except the last shows its own toast.
        if (NullUtils.isNotEmpty(phone.getText().toString().trim())) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString(), 1)) {
                // isGetcode is true only after setCodeState(true) accepted the number and no tick
                // has locked the button since.
                if (isGetcode) {
                    // The button is locked before the request is sent, so a second tap cannot
                    // request another code while this one is pending.
                    setCodeState(false);
                    countDown();
                    SMSSDK.getInstance().getSmsCodeAsyn(phone.getText().toString(), "164764", new SmscodeListener() {
                        @Override
                        public void getCodeSuccess(String s) {
                            LogUtil.e("极光uuid--->" + s);
                        }

                        @Override
                        public void getCodeFail(int i, String s) {
                        }
                    });
                } else {
                    // A tap while the button is locked returns silently, with no toast.
                    return;
                }
                // Shown as soon as the asynchronous request is issued, before the SDK reports
                // whether the code was sent.
                Toast.makeText(this, "已发送验证码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 初始化验证码广播接收器
     */
    private void initSMSReceiver() {
        mSMSBroadcastReceiver.setOnReceiveSMSListener(this);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter(
                Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // Highest priority, so this receiver is offered the incoming SMS ahead of lower-priority
        // receivers of the same broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);//设置优先级
        this.registerReceiver(mSMSBroadcastReceiver, intentFilter);
    }

    /**
     * 验证码启动倒计时
     */
    private void countDown() {
        // A new countdown starts only on first use or once time has reached -1. The worker checks
        // flag again before the handler clears it at 0, so it normally sleeps and decrements once
        // more, ending at -1. That value therefore marks a finished countdown: 60 ticks bring time
        // from 60 to 0, and one more brings it to -1.
        if (useone || time == -1) {
            useone = false;
            time = 60;
            flag = true;
            getCode.setText(String.format(getString(R.string.after_moment_get), time));
            // setEnabled is separate from the clickable state that setCodeState sets; it is
            // restored only when the handler sees time 0.
            getCode.setEnabled(false);
            SelviRoApplication.getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    while (flag) {
                        try {
                            Thread.sleep(1000);
                            time--;
                            // Message what 1 goes to the application-wide handler, which reaches
                            // heandleMessage because initListener registered this activity as its
                            // listener. The view updates happen there, not on this worker thread.
                            SelviRoApplication.mHandler.sendEmptyMessage(1);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupt ends the loop, leaving time at whatever value it had
                            // reached.
                            flag = false;
                            break;
                        }

                    }
                }
            });
        }
    }

    /**
     * 设置获取验证码状态
     *
     * @param state
     */
    private void setCodeState(boolean state) {
        // Enabling re-checks the phone format: an invalid number shows a toast and leaves the
        // button state unchanged. Disabling always greys the button and clears isGetcode.
        if (state) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
                getCode.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                getCode.setClickable(true);
                isGetcode = true;
            } else {
                Toast.makeText(this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            getCode.setBackgroundResource(R.drawable.fill_4dp_999999_bg);
            getCode.setClickable(false);
            isGetcode = false;
        }

    }

    @Override
    public void heandleMessage(Message message) {
        // Every tick rewrites the remaining seconds and locks the button, so a number typed
        // mid-countdown keeps it usable only until the next tick. At 0 the loop flag is cleared
        // and the button is re-enabled and relabelled; the tick at -1 relabels and unlocks it
        // again.
        if (message.what == 1) {
            getCode.setText(String.format(getString(R.string.after_moment_get), time));
            setCodeState(false);
            if (time == 0) {
                flag = false;
                getCode.setEnabled(true);
                getCode.setText(getString(R.string.get_verification_code));
                setCodeState(true);
            } else if (time == -1) {
                getCode.setText(getString(R.string.get_verification_code));
                setCodeState(true);
            }
            LogUtil.e("time  " + time);
        }
    }

    @Override
    public void initListener() {
        person.setOnClickListener(this);
        company.setOnClickListener(this);
        getCode.setOnClickListener(this);
        login.setOnClickListener(this);

        // Makes this activity the receiver of the application handler's messages, which is how
        // countdown ticks arrive.
        SelviRoApplication.setOnHandlerListener(this);

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 characters asks setCodeState to enable the button, subject to its
                // format check. Any other length locks it, for example after deleting one digit
                // from a full number.
                if (s.length() == 11) {
                    setCodeState(true);
                } else {
                    setCodeState(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Choosing personal or company only updates the icons and isPerson. The choice is read
        // when the registration response arrives.
        switch (v.getId()) {
            case R.id.wx_register_login_person_check:
                person.setImageResource(R.mipmap.ic_choice_selected);
                company.setImageResource(R.mipmap.ic_choice_default);
                isPerson = true;
                break;
            case R.id.wx_register_login_company_check:
                isPerson = false;
                company.setImageResource(R.mipmap.ic_choice_selected);
                person.setImageResource(R.mipmap.ic_choice_default);
                break;
            case R.id.wx_register_login_get_verification_code:
                initSMS();
                break;
            case R.id.wx_register_login_btn:
                checkCode();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView through initSMSReceiver.
        unregisterReceiver(mSMSBroadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key the method returns false without calling super.onKeyDown, so the
        // Activity's default back handling is not started from this key. Other keys go to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReceived(String s) {
        // The receiver passes the code it extracted. Filling the field does not check it; the user
        // still taps the login button.
        code.setText(s);
    }
}
