/*
 * Drives the scan flow end to end under Robolectric. The scan screen first only requests the
 * camera permission, and once it is granted it starts the capture activity for a result. The test
 * feeds synthetic NV21 preview frames to the shadow camera and expects the capture activity to
 * finish on the first frame that holds a QR code. Its result is then handed back to the scan
 * screen, which shows the decoded text.
 */
package com.selviro.electricalwiring;

import static com.selviro.electricalwiring.AppTests.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selviro.electricalwiring.activity.QRCodeActivity;
import com.selviro.electricalwiring.view.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

/** Issue 20: 扫一扫 opens the camera and returns the text of the first QR code it sees. */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /** A 640×480 NV21 preview frame (luminance plane, then neutral colour) showing the QR code of the text. */
    static byte[] frame(String text) throws Exception {
        // The writer pads the code with a quiet zone and scales it to fill the 400×400 matrix,
        // which is drawn into the top-left corner of the frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        // NV21 holds one luminance byte per pixel followed by half as many interleaved chroma
        // bytes: 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            int x = i % 640, y = i / 640;
            // Bytes from index 307200 on are chroma and get 128, no colour; a luminance pixel is 0
            // on a dark module and 255 elsewhere, including outside the 400×400 square.
            nv21[i] = (byte) (i >= 640 * 480 ? 128 : x < 400 && y < 400 && code.get(x, y) ? 0 : 255);
        }
        return nv21;
    }

    @Test
    public void theScannerAsksForTheCameraAndReturnsTheFirstCodeItSees() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Without the permission the screen asks for the camera and nothing more.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(qr).getLastRequestedPermission().requestedPermissions);
        // the user grants the camera and opens 扫一扫 again
        shadowOf(qr.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(20, scan.requestCode);
        ActivityController<MipcaActivityCapture> capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup();
        SurfaceView preview = capture.get().findViewById(R.id.mipca_capture_preview);
        // The fake holder announces a 640×480 surface, the same size as the frames fed in below.
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 640, 480);
        // The camera sits in a private field, so it is read by reflection to reach its shadow.
        Field field = MipcaActivityCapture.class.getDeclaredField("camera");
        field.setAccessible(true);
        ShadowCamera camera = shadowOf((Camera) field.get(capture.get()));
        assertTrue(camera.isPreviewing());

        // A frame of zero bytes holds no code, so the capture activity keeps scanning.
        camera.invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(capture.get().isFinishing());
        camera.invokePreviewCallback(frame("https://api.example/team/join?id=7"));
        assertTrue(capture.get().isFinishing());
        // Pausing the capture activity is expected to release the camera.
        capture.pause();
        assertTrue(camera.isReleased());
        // The capture activity's result code and intent are delivered to the scan screen as if it
        // had returned.
        shadowOf(qr).receiveResult(scan.intent, shadowOf(capture.get()).getResultCode(), shadowOf(capture.get()).getResultIntent());
        assertEquals("扫描内容为：https://api.example/team/join?id=7", text(qr, R.id.qrcode_text));
    }
}
