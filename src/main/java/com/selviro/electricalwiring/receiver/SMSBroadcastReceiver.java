/*
 * Joins the bodies of all SMS parts in the broadcast and passes the first six-digit run to the
 * listener; a text without one is ignored.
 */
package com.selviro.electricalwiring.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信验证码自动填写: hands the 6-digit code of an arriving SMS to the listener
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Exactly six digits with no digit on either side: "code 123456." matches 123456, while
     * "1234567" matches nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{6}(?!\\d)");
    private OnReceiveSMSListener onReceiveSMSListener;

    public interface OnReceiveSMSListener {
        void onReceived(String code);
    }

    public void setOnReceiveSMSListener(OnReceiveSMSListener listener) {
        onReceiveSMSListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            body.append(message.getMessageBody());
        }
        Matcher matcher = CODE.matcher(body);
        if (matcher.find()) {
            // The listener must be set before a message arrives; only the first match is passed
            // on.
            onReceiveSMSListener.onReceived(matcher.group());
        }
    }
}
