package com.selviro.electricalwiring.view;

import android.os.Bundle;

import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

/**
 * 扫一扫: the scanner screen QRCodeActivity opens for request 20; a plain screen without a
 * camera, so it returns no code.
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
