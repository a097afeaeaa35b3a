/*
 * Only a device with a camera gets a CameraManager and the surface callbacks. On such a device,
 * surfaceCreated opens the driver and starts the preview. On a device without one, startCamera
 * reports onCameraNotFound. Each preview frame goes to a DecodeTask unless one is still running.
 * The task decodes on a background thread using the formats last given to setDecodeFormats. On a
 * hit, it delivers the result, the thumbnail and the thumbnail-to-frame scale on the UI thread.
 */
package com.coderchoy.barcodereaderview.decode;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for coderchoy's BarcodeReaderView (com.coderchoy.barcodereaderview), a camera preview that reads
 * barcodes of the chosen formats: the camera through qrcodereaderview's CameraManager, each preview frame decoded
 * with zxing's MultiFormatReader off the UI thread, a hit reported with the frame's thumbnail and its scale.
 */
@SuppressWarnings("deprecation")
public class BarcodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnBarcodeReadListener {
        void onBarcodeRead(Result result, Bitmap barcode, float scaleFactor);

        void onCameraNotFound();

        void onCameraInitError();
    }

    private static final String TAG = BarcodeReaderView.class.getName();

    private final MultiFormatReader reader = new MultiFormatReader();
    private CameraManager cameraManager;
    private OnBarcodeReadListener listener;
    private DecodeTask decodeTask;

    public BarcodeReaderView(Context context) {
        this(context, null);
    }

    public BarcodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        if (hasCamera()) {
            cameraManager = new CameraManager(getContext());
            cameraManager.setPreviewCallback(this);
            getHolder().addCallback(this);
        }
    }

    public void setOnBarcodeReadListener(OnBarcodeReadListener listener) {
        this.listener = listener;
    }

    public void setDecodeFormats(Collection<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        reader.setHints(hints);
    }

    public void startCamera() {
        if (cameraManager == null) {
            if (listener != null) {
                listener.onCameraNotFound();
            }
            return;
        }
        cameraManager.startPreview();
    }

    public void stopCamera() {
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Can not open the camera: " + e.getMessage());
            cameraManager.closeDriver();
            if (listener != null) {
                listener.onCameraInitError();
            }
            return;
        }
        cameraManager.startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || cameraManager.getPreviewSize() == null) {
            return;
        }
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // One frame at a time: frames that come while one is being decoded are dropped.
        if (decodeTask == null || decodeTask.getStatus() == AsyncTask.Status.FINISHED) {
            decodeTask = new DecodeTask(this);
            decodeTask.execute(data);
        }
    }

    private boolean hasCamera() {
        PackageManager pm = getContext().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    private static class DecodeTask extends AsyncTask<byte[], Void, Result> {
        private final WeakReference<BarcodeReaderView> viewRef;
        private Bitmap thumbnail;
        private float scaleFactor;

        DecodeTask(BarcodeReaderView view) {
            viewRef = new WeakReference<BarcodeReaderView>(view);
        }

        @Override
        protected Result doInBackground(byte[]... params) {
            BarcodeReaderView view = viewRef.get();
            if (view == null || view.cameraManager == null) {
                return null;
            }
            Point size = view.cameraManager.getPreviewSize();
            if (size == null) {
                return null;
            }
            PlanarYUVLuminanceSource source = view.cameraManager.buildLuminanceSource(params[0], size.x, size.y);
            if (source == null) {
                return null;
            }
            try {
                Result result = view.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                int width = source.getThumbnailWidth();
                int height = source.getThumbnailHeight();
                thumbnail = Bitmap.createBitmap(source.renderThumbnail(), 0, width, width, height, Bitmap.Config.ARGB_8888);
                scaleFactor = (float) width / source.getWidth();
                return result;
            } catch (ReaderException e) {
                return null;
            } finally {
                view.reader.reset();
            }
        }

        @Override
        protected void onPostExecute(Result result) {
            BarcodeReaderView view = viewRef.get();
            if (result != null && view != null && view.listener != null) {
                view.listener.onBarcodeRead(result, thumbnail, scaleFactor);
            }
        }
    }
}
