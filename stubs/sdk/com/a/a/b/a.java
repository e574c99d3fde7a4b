package com.a.a.b;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.DatePicker;

import com.a.a.d.e;

import java.util.Calendar;

/**
 * Stand-in for the obfuscated time-picker builder AddCertificateActivity uses: a plain date picker
 * dialog that hands the chosen date to the listener. a/b(int) colour the confirm/cancel buttons,
 * c(int) the dialog, d(int) the picker; a(Calendar) is the first date shown, a(Calendar, Calendar)
 * the range; a() builds and c() shows.
 */
public class a {
    private final Context context;
    private final e listener;
    private int submitColor;
    private int cancelColor;
    private int bgColor;
    private int pickerColor;
    private Calendar date = Calendar.getInstance();
    private Calendar start;
    private Calendar end;
    private DatePickerDialog dialog;

    public a(Context context, e listener) {
        this.context = context;
        this.listener = listener;
    }

    public a a(int color) {
        submitColor = color;
        return this;
    }

    public a b(int color) {
        cancelColor = color;
        return this;
    }

    public a c(int color) {
        bgColor = color;
        return this;
    }

    public a d(int color) {
        pickerColor = color;
        return this;
    }

    public a a(Calendar date) {
        this.date = date;
        return this;
    }

    public a a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public a a() {
        dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.set(year, month, dayOfMonth);
                listener.onTimeSelect(chosen.getTime(), view);
            }
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
        dialog.getDatePicker().setBackgroundColor(pickerColor);
        return this;
    }

    public void c() {
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(bgColor));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(submitColor);
        dialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
