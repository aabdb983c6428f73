/*
 * Feeds camera preview frames to ScanCodeActivity through Robolectric's shadow camera and checks
 * what a decoded QR code starts. The test fires the surface callbacks by hand so the activity
 * opens its camera. It reads the private mCamera field and sizes every frame from the camera's
 * preview size. frame builds an NV21 buffer whose luminance plane holds a QR code drawn with
 * ZXing's writer.
 */
package com.example.totomohiro.hnstudy.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning the contract's QR code from camera frames (the camera is Robolectric's). */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeTest {

    @Test
    public void aFrameWithTheCodeOpensTheContractToSign() throws Exception {
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        SurfaceView surface = activity.findViewById(R.id.surface_view);
        // The fake holder does not create a surface by itself; calling surfaceCreated on each
        // registered callback is what makes the activity open the camera and start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(activity, "mCamera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // a frame without a code asks for the next one
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        // All 0xFF makes a uniformly white frame with no code to find.
        Arrays.fill(blank, (byte) 0xFF);
        shadowCamera.invokePreviewCallback(blank);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowCamera.invokePreviewCallback(frame("contract/3001.pdf", size.width, size.height));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElectronicContractActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("contract/3001.pdf", next.getStringExtra("contractPdf"));
        // The default of -1 makes sure the isSign extra is present and set to 0.
        assertEquals(0, next.getIntExtra("isSign", -1));
        // After a successful decode, the camera must be released and the activity must finish.
        assertTrue(shadowCamera.isReleased());
        assertTrue(activity.isFinishing());
    }

    /** An NV21 preview frame showing the QR code of text: luminance plane, then neutral chroma. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side and is centred; at 640x480 that is 360
        // pixels, with offsets of 140 on the left and 60 on top.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        // Filling with 128 first leaves the chroma half neutral; the loop then overwrites only the
        // luminance plane.
        Arrays.fill(data, (byte) 128);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels outside the code area stay white, and inside it each set BitMatrix bit
                // becomes black.
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // The luminance plane is row-major, so pixel (x, y) is at byte y*width + x.
                data[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return data;
    }
}
