package cn.jpush.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the JPush SMS verification service (cn.jpush.sms.SMSSDK). No SMS is sent: a code
 * request makes a 6-digit code for the phone and logs it (tag "SMSSDK"); a check succeeds only
 * with the last code made for that phone. Listeners are called on the main thread.
 */
public class SMSSDK {
    private static final SMSSDK INSTANCE = new SMSSDK();
    private final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static SMSSDK getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context) {
        Log.i("SMSSDK", "init " + context.getPackageName());
    }

    /** Makes a new code for phone (the template id only names the message text). */
    public void getSmsCodeAsyn(String phone, String templateId, final SmscodeListener listener) {
        String code = String.format("%06d", random.nextInt(1000000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        Log.i("SMSSDK", "code for " + phone + " (template " + templateId + "): " + code);
        final String uuid = UUID.randomUUID().toString();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.getCodeSuccess(uuid);
            }
        });
    }

    public void checkSmsCodeAsyn(String phone, final String code, final SmscheckListener listener) {
        final boolean right;
        synchronized (codes) {
            right = code != null && code.equals(codes.get(phone));
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (right) {
                    listener.checkCodeSuccess(code);
                } else {
                    listener.checkCodeFail(1, "wrong verification code");
                }
            }
        });
    }
}
