/*
 * Ties the camera's lifecycle to the activity: the camera opens on resume and is released on
 * pause. The surface callback attaches the preview once the view has its size. Each preview frame
 * then goes to onPreviewFrame, which decodes the frame's brightness values with ZXing and finishes
 * the activity on the first success.
 */
package com.selviro.electricalwiring.view;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selviro.electricalwiring.R;
import com.selviro.electricalwiring.base.BaseImmersiveActivity;

import org.xutils.common.util.LogUtil;

import java.io.IOException;

/**
 * 扫一扫: the scanner screen QRCodeActivity opens for request 20. It shows the camera's preview in
 * the viewfinder, decodes each preview frame for a QR code and returns the first code's text under
 * "result".
 */
public class MipcaActivityCapture extends BaseImmersiveActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the views already exist while the base
        // class's onCreate runs.
        setContentView(R.layout.activity_mipca_capture);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showBack();
        setHeadTitle("扫一扫");
        ((SurfaceView) findViewById(R.id.mipca_capture_preview)).getHolder().addCallback(this);
    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opened on every resume because onPause releases it; Camera.open takes the first
        // back-facing camera.
        camera = Camera.open();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The callback is cleared before release, so no more frames are delivered for a released
        // camera.
        camera.setPreviewCallback(null);
        camera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        try {
            // The preview can only be bound to a surface that exists; if binding fails, it is
            // logged and the preview never starts.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e("preview-->" + e.toString());
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Preview frames come in the default NV21 format, whose first width*height bytes are the
        // luminance plane that PlanarYUVLuminanceSource reads.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next
        }
    }
}
