package cn.jpush.sms.listener;

/**
 * Stand-in for the JPush SMS service's listener for a code check (see cn.jpush.sms.SMSSDK).
 */
public interface SmscheckListener {
    void checkCodeSuccess(String code);

    void checkCodeFail(int errCode, String errMsg);
}
