/*
 * Drives the password-reset form, which takes a phone number, a verification code and a new
 * password typed twice. The code button follows the same pattern as registration. An 11-character
 * phone enables it through setCodeState, and a click starts a 60-second background countdown whose
 * ticks return through the application handler into heandleMessage. Each eye icon toggles one
 * password field through a shared setIsShowPsd that returns the new state. On submit, initReset
 * validates the fields and, when every check passes, stores the phone in preferences and closes
 * the screen.
 */
package com.selviro.electricalwiring.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selviro.electricalwiring.SelviRoApplication;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.helper.SpfHelper;
import com.selviro.electricalwiring.utils.NullUtils;
import com.selviro.electricalwiring.utils.PubFunction;

import org.xutils.common.util.LogUtil;

public class ResetPasswordActivity extends BaseImmersiveActivity implements View.OnClickListener, SelviRoApplication.HandlerListener {
    private RelativeLayout back;
    private LinearLayout customer;
    private EditText phone;
    private EditText code;
    private EditText newPassWord;
    private EditText sureNewPassWord;
    private TextView codeText;
    private ImageView psdImg;
    private ImageView sureImg;
    /**
     * Visibility states for the new-password and confirmation fields. They are kept separately and
     * updated from setIsShowPsd's return value.
     */
    private boolean isShowPassword1 = false;
    private boolean isShowPassword2 = false;
    /**
     * Only setCodeState writes this flag, and the code button's click does nothing while it is
     * false.
     */
    private boolean isGetcode = false;
    /**
     * Seconds left in the countdown, decremented by the background loop and shown by
     * heandleMessage. It can reach -1 if the loop ticks once more before flag is cleared at 0.
     */
    private int time;
    private boolean flag = true;
    /**
     * True until the first countdown starts. Apart from time being -1, this is the only way
     * countDown starts a new countdown.
     */
    private boolean useone = true;
    private Button submit;

    /**
     * Each tick shows the remaining seconds and greys out the code button. At 0 it stops the loop
     * and restores the label and the button, and at -1 it restores them as well.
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
        back.setOnClickListener(this);
        customer.setOnClickListener(this);
        codeText.setOnClickListener(this);
        psdImg.setOnClickListener(this);
        sureImg.setOnClickListener(this);
        submit.setOnClickListener(this);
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
                // At 11 characters setCodeState(true) still validates the number and only shows a
                // toast if it fails. Any other length disables the button.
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
        back = (RelativeLayout) findViewById(R.id.reset_back_rl);
        customer = (LinearLayout) findViewById(R.id.reset_password_customer);
        phone = (EditText) findViewById(R.id.reset_password_phone);
        code = (EditText) findViewById(R.id.reset_password_verification_code);
        newPassWord = (EditText) findViewById(R.id.reset_password_password);
        sureNewPassWord = (EditText) findViewById(R.id.reset_password_sure_password);
        psdImg = (ImageView) findViewById(R.id.reset_password_password_img);
        sureImg = (ImageView) findViewById(R.id.reset_password_sure_password_img);
        submit = (Button) findViewById(R.id.reset_password_btn);
        codeText = (TextView) findViewById(R.id.reset_password_get_verification_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_back_rl:
                finish();
                break;
            case R.id.reset_password_customer:
                PubFunction.setCustomer(getImmActivity());
                break;
            case R.id.reset_password_get_verification_code:
                // Ignored unless setCodeState has enabled the button. A click greys out the
                // button, starts the countdown and shows the toast. No SMS request is made in this
                // class.
                if (isGetcode) {
                    setCodeState(false);
                    countDown();
                    Toast.makeText(ResetPasswordActivity.this, "已发送验证码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.reset_password_password_img:
                // The helper returns the flipped state, which is stored back so each field keeps
                // its own toggle.
                isShowPassword1 = setIsShowPsd(psdImg, isShowPassword1, newPassWord);
                break;
            case R.id.reset_password_sure_password_img:
                isShowPassword2 = setIsShowPsd(sureImg, isShowPassword2, sureNewPassWord);
                break;
            case R.id.reset_password_btn:
                initReset();
                break;
        }
    }

    /**
     * Runs the same ordered checks as registration, then requires the new password to equal the
     * trimmed confirmation; the new password itself is not trimmed. For example, "abcd1234 " typed
     * in both fields fails, because the confirmation becomes "abcd1234". The code field is only
     * checked for being non-empty. When all checks pass, the phone is saved as the "phone"
     * preference and the screen closes with a toast.
     */
    private void initReset() {
        if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
            if (NullUtils.isNotEmpty(code.getText().toString())) {
                if (NullUtils.isNotEmpty(newPassWord.getText().toString())) {
                    if (PubFunction.judgeContainsStr(newPassWord.getText().toString())) {
                        if (newPassWord.getText().toString().length() >= 8) {
                            if (newPassWord.getText().toString().equals(sureNewPassWord.getText().toString().trim())) {
                                SpfHelper.setSpf("phone", phone.getText().toString());
                                finish();
                                Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(this, R.string.differ_password, Toast.LENGTH_SHORT).show();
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
     * Shows or hides one password field depending on showState, moves the cursor to the end, and
     * returns the flipped state for the caller to store.
     */
    private boolean setIsShowPsd(ImageView imageView, boolean showState, EditText editText) {
        if (showState) {
            imageView.setImageResource(R.mipmap.ic_pwd_invis);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            imageView.setImageResource(R.mipmap.ic_pwd_vis);
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.setSelection(editText.getText().length());
        return !showState;
    }

    /**
     * Passing true enables the code button only for a phone that passes CheckPhoneOrEmail;
     * otherwise it shows a toast. Passing false always greys the button out and clears isGetcode.
     */
    private void setCodeState(boolean state) {
        if (state) {
            if (PubFunction.CheckPhoneOrEmail(phone.getText().toString().trim(), 1)) {
                codeText.setBackgroundResource(R.drawable.fill_4dp_2e9ff6_bg);
                codeText.setClickable(true);
                isGetcode = true;
            } else {
                Toast.makeText(ResetPasswordActivity.this, R.string.please_input_right_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            codeText.setBackgroundResource(R.drawable.fill_4dp_999999_bg);
            codeText.setClickable(false);
            isGetcode = false;
        }
    }

    /**
     * Starts a 60-second countdown only on the first call or after a previous one left time at -1.
     * A pooled thread then decrements time once per second and posts message 1 until flag is
     * cleared.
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
        setContentView(R.layout.activity_reset_password);
        super.onCreate(savedInstanceState);
    }

    /**
     * Clearing flag lets the countdown thread leave its loop after the current sleep. This screen
     * registers no SMS receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        flag = false;
    }
}
