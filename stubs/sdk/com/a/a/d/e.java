package com.a.a.d;

import android.view.View;

import java.util.Date;

/**
 * Stand-in for the obfuscated date-select listener of the time picker AddCertificateActivity
 * builds (see com.a.a.b.a): called with the chosen date.
 */
public interface e {
    void onTimeSelect(Date date, View v);
}
