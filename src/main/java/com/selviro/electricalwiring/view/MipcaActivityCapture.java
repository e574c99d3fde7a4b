package com.selviro.electricalwiring.view;

import android.os.Bundle;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * 扫一扫: the scanner screen QRCodeActivity opens for request 20. A decoded code would come back
 * as RESULT_OK with the text under "result"; the camera is a device and this screen is plain: it
 * shows the viewfinder and, left with back, returns RESULT_CANCELED.
 */
public class MipcaActivityCapture extends BaseImmersiveActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mipca_capture);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle("扫一扫");
    }

    @Override
    public void initListener() {

    }
}
