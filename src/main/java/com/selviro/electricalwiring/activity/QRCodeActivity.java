/*
 * Opens a scanner screen for a result as soon as it is created and prints the scanned text into a
 * TextView. On API 23 and above the scanner is started only when camera permission is already
 * granted; otherwise the permission is requested with request code 101.
 */
package com.selviro.electricalwiring.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;
import com.selviro.electricalwiring.view.MipcaActivityCapture;

import org.xutils.common.util.LogUtil;

public class QRCodeActivity extends BaseImmersiveActivity {
    private TextView text;

    @Override protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qrcode);
        super.onCreate(savedInstanceState);
        getCameraPower();
    }

    public void getCameraPower() {
        // Below API 23 camera permission is granted at install time, so the scanner starts without
        // a check. Request code 20 ties the launch to onActivityResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA}, 101);
            } else {
                startActivityForResult(new Intent(getApplicationContext(), MipcaActivityCapture.class), 20);
                LogUtil.e("");
            }
        } else {
            startActivityForResult(new Intent(getApplicationContext(), MipcaActivityCapture.class), 20);
        }
    }


    @Override public void initView() {
        text = (TextView) findViewById(R.id.qrcode_text);
        showBack();
    }

    @Override public void initListener() {

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the scanner launch (code 20) is shown; the scanned string
        // is read from the "result" extra and displayed after a fixed label prefix.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            text.setText("扫描内容为："+bundle.getString("result"));
        }
        LogUtil.e("onActivityResult");
    }
}
