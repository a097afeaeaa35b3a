/*
 * Scans QR and CODE_128 barcodes with BarcodeReaderView. The camera runs only between onResume and
 * onPause, and a scan line is animated down the crop area while the window has focus. A non-empty
 * decoded text is returned to the caller and the screen closes; a missing or empty result shows an
 * error toast.
 */
package com.renralia.phone_recycle.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.coderchoy.barcodereaderview.decode.BarcodeReaderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a barcode and hands the value of getText() back under RESULT_FIELD with RESULT_OK.
 */
public class QrCodeActivity extends BaseActivity implements BarcodeReaderView.OnBarcodeReadListener {
    /**
     * Extra key under which callers read the scanned text from the result intent.
     */
    public static final String RESULT_FIELD = "number";

    private ImageView scanLine;
    private RelativeLayout cropLayout;
    private BarcodeReaderView barcodeReaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        cropLayout = (RelativeLayout) findViewById(R.id.capture_crop_layout);
        barcodeReaderView = (BarcodeReaderView) findViewById(R.id.qrdecoderview);
        barcodeReaderView.setOnBarcodeReadListener(this);
        // Restricts decoding to these two formats.
        List<BarcodeFormat> barcodeFormats = new ArrayList<BarcodeFormat>();
        barcodeFormats.add(BarcodeFormat.QR_CODE);
        barcodeFormats.add(BarcodeFormat.CODE_128);
        barcodeReaderView.setDecodeFormats(barcodeFormats);

    }

    @Override
    protected void onResume() {
        super.onResume();
        barcodeReaderView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeReaderView.stopCamera();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Any running animation is cancelled first, so a focus change never leaves two animators
        // moving the scan line.
        if (animator != null) {
            animator.cancel();
        }
        if (hasFocus) {
            // 扫描线的移动动画，使用属性动画
            int height = cropLayout.getMeasuredHeight();
            float currentY = 0;
            float toY = height - 50;
            animator = ObjectAnimator.ofFloat(scanLine, "translationY", currentY, toY);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    @Override
    public void onCameraNotFound() {

    }

    @Override
    public void onCameraInitError() {

    }

    /**
     * Null until the window first gains focus.
     */
    ObjectAnimator animator = null;

    @Override
    public void onBarcodeRead(Result bar, Bitmap bitmap, float v) {
        // A null, text-less or empty result keeps the screen open with an error toast.
        if (bar == null || bar.getText() == null || bar.getText().length() == 0) {
            ToastUtils.show(this, R.string.scan_bar_code_error);
        } else {
            Intent data = new Intent();
            data.putExtra(RESULT_FIELD, bar.getText());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
