/*
 * Titleless message dialog whose icon, text and two buttons are filled in by setters after
 * construction. Each button setter sets the label and the handler together. A tap only calls the
 * handler, so closing the dialog is up to the listener.
 */
package com.selviro.aliyun.download;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.selviro.electricalwiring.R;

/**
 * 提示弹框: an icon, a message, and a confirm and a cancel button with the given texts.
 */
public class AlivcDialog extends Dialog {
    private final ImageView icon;
    private final TextView message;
    private final TextView confirm;
    private final TextView cancel;

    public interface onConfirmClickListener {
        void onConfirm();
    }

    public interface onCancelOnclickListener {
        void onCancel();
    }

    public AlivcDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.alivc_dialog_view);
        icon = (ImageView) findViewById(R.id.alivc_dialog_icon);
        message = (TextView) findViewById(R.id.alivc_dialog_message);
        confirm = (TextView) findViewById(R.id.alivc_dialog_confirm);
        cancel = (TextView) findViewById(R.id.alivc_dialog_cancel);
    }

    public void setDialogIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    /**
     * Calling it again replaces both the label and the handler.
     */
    public void setOnConfirmclickListener(String text, final onConfirmClickListener l) {
        confirm.setText(text);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onConfirm();
            }
        });
    }

    public void setOnCancelOnclickListener(String text, final onCancelOnclickListener l) {
        cancel.setText(text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onCancel();
            }
        });
    }
}
