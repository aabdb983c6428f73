/*
 * Camera preview scanner. The surface callbacks and onResume/onPause open and release a single
 * Camera, and each opened camera asks for one preview frame. onPreviewFrame decodes that frame and
 * asks again until it finds a QR code. openCamera does nothing while a camera is held and
 * closeCamera does nothing without one, so the overlapping lifecycle calls can come in any order
 * without opening twice. On a hit, the camera is released before ElectronicContractActivity starts
 * and this screen finishes.
 */
package com.example.totomohiro.hnstudy.ui.scanCode;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.yz.base.BaseActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：decodes the QR code of an electronic contract from the camera preview (zxing) and opens
 * the contract to sign it. The code holds the contract's PDF path, as ElectronicContractActivity
 * reads it under "contractPdf".
 */
public class ScanCodeActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /**
     * Non-null exactly while a camera is open. onPreviewFrame uses this to drop frames that arrive
     * after release.
     */
    private Camera mCamera;
    /**
     * Held from surfaceCreated to surfaceDestroyed. onResume reopens the camera only while it is
     * set, because the preview needs a surface.
     */
    private SurfaceHolder mHolder;
    private final MultiFormatReader mReader = new MultiFormatReader();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_code;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.scan_code);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // Limiting the formats to QR_CODE keeps the reader from trying other barcode types on
        // every frame.
        mReader.setHints(hints);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mHolder = null;
        closeCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When no surface exists yet, surfaceCreated opens the camera instead.
        if (mHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause gives the camera up while the screen is hidden; onResume reopens it
        // if the surface is still there.
        closeCamera();
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // This rotates only the on-screen preview. The frame bytes passed to onPreviewFrame
            // keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            // A one-shot callback delivers only the next frame, so decoding never queues up;
            // onPreviewFrame re-arms it after a miss.
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            KLog.e(e);
            ToastUtil.show(getString(R.string.camera_unavailable));
            // Releases a camera that opened but failed afterwards, and leaves mCamera null so a
            // later resume can retry. If Camera.open returns null, the next call throws and is
            // caught here too.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before stopPreview and release, and mCamera is then nulled
            // so openCamera can open a fresh camera.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Each preview frame (NV21, whose first width*height bytes are the luminance) is decoded; a
     * frame without a code asks for the next one.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (mCamera == null || data == null) {
            return;
        }
        // The size is read from the camera that delivered this frame, so it describes the same
        // data array.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            text = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException | IllegalArgumentException e) {
            KLog.d("no code in frame");
        } finally {
            // decodeWithState keeps reader state between calls, and reset clears it after every
            // attempt, hit or miss.
            mReader.reset();
        }
        if (text == null) {
            // Re-arming on the same camera asks for the next frame; without it, scanning would
            // stop after one miss.
            camera.setOneShotPreviewCallback(this);
            return;
        }
        // Released before leaving, so no further frame is decoded and onPause later finds nothing
        // to close.
        closeCamera();
        Bundle bundle = new Bundle();
        // The decoded text is passed untouched as the contract path, together with isSign set to
        // 0.
        bundle.putString("contractPdf", text);
        bundle.putInt("isSign", 0);
        startActivity(bundle, ElectronicContractActivity.class);
        finish();
    }
}
