/*
 * Shows a platform DatePickerDialog tinted with the builder's colours, unlike the library's own
 * wheel picker.
 */
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.graphics.drawable.ColorDrawable;

/**
 * Stand-in for Android-PickerView's TimePickerView, as TimePickerBuilder.build() makes it: show()
 * shows the date picker dialog with the builder's colours.
 */
public class TimePickerView {
    private final DatePickerDialog dialog;
    private final int submitColor;
    private final int cancelColor;
    private final int titleBgColor;

    public TimePickerView(DatePickerDialog dialog, int submitColor, int cancelColor, int titleBgColor) {
        this.dialog = dialog;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
        this.titleBgColor = titleBgColor;
    }

    public void show() {
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(titleBgColor));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(submitColor);
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
