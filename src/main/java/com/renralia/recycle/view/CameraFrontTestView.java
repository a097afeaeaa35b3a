/*
 * Opens the first front-facing camera when its surface appears, previews it through the zxing
 * CameraManager, and tests whether frames carry real image content. Every preview frame reaches
 * onPreviewFrame, which starts a FrameAnalyzeTask unless one is running. The task scans the
 * frame's luminance bytes in the background for any value other than 0 or 255, then reports the
 * result to the listener on the main thread. surfaceChanged records the preview size the task
 * needs and reapplies the display orientation; surfaceDestroyed detaches the callback and releases
 * the camera. Construction throws when the device declares no camera feature.
 */
package com.renralia.recycle.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.client.android.camera.open.CameraFacing;

import java.io.IOException;
import java.lang.ref.WeakReference;

@SuppressWarnings("deprecation")
public class CameraFrontTestView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = CameraFrontTestView.class.getName();

    private CameraManager cameraManager;

    /**
     * Set in surfaceChanged and read by FrameAnalyzeTask to build the luminance source; both stay
     * 0 until the first surfaceChanged that has a known preview size.
     */
    private int previewWidth;

    private int previewHeight;

    /**
     * Index chosen in surfaceCreated; getCameraDisplayOrientation reads this camera's facing and
     * mounting angle.
     */
    private int openedCameraId;

    /**
     * Latest analysis task; while it is RUNNING, new frames are dropped rather than queued.
     */
    private FrameAnalyzeTask frameTask;

    private OnCameraTestListener listener;

    /**
     * Holds the view through a weak reference, so a task still in flight does not keep the view
     * reachable. Each instance analyzes a single frame and, as an AsyncTask, can be executed only
     * once.
     */
    private static class FrameAnalyzeTask extends AsyncTask<byte[], Void, Result> {

        private final WeakReference<CameraFrontTestView> viewRef;

        public FrameAnalyzeTask(CameraFrontTestView view) {
            this.viewRef = new WeakReference<CameraFrontTestView>(view);
        }
        /**
         * Starts false and only ever flips to true; it carries the outcome to handleResult, not
         * the returned Result.
         */
        private boolean found = false;
        @Override
        protected Result doInBackground(byte[]... params) {
            return analyze(params);
        }
        protected Result analyze(byte[]... params) {
            CameraFrontTestView view = this.viewRef.get();
            if (view != null) {
                // Only params[0] is read, interpreted with the preview size recorded in
                // surfaceChanged; if the view has been collected, nothing is scanned and found
                // stays false.
                byte[] luminance = view.cameraManager.buildLuminanceSource(params[0], view.previewWidth, view.previewHeight).getMatrix();
                for (int i = 0; i < luminance.length; i++) {
                    // Java bytes are signed, so the mask lifts for example -1 to 255 and -128 to
                    // 128 before the comparison.
                    int brightness = luminance[i] & 0xFF;
                    // The scan stops at the first pixel strictly between 0 and 255; a frame made
                    // only of 0 and 255 values leaves found false.
                    if (brightness != 0xFF && brightness != 0) {
                        found = true;
                        break;
                    }
                }
            }

            return null;
        }
        @Override
        protected void onPostExecute(Result rawResult) {
            handleResult(rawResult);
        }
        /**
         * Runs on the main thread via onPostExecute. The listener receives found, true or false,
         * once per finished task; nothing is reported if the view is gone or no listener is set.
         */
        protected void handleResult(Result rawResult) {
            super.onPostExecute(rawResult);
            CameraFrontTestView view = this.viewRef.get();
            if (view != null && view.listener != null) {
                view.listener.onTestResult(found);
            }
        }
    }

    public CameraFrontTestView(Context context) {
        this(context, null);
    }

    /**
     * In the layout editor it skips camera setup entirely, leaving cameraManager null and no
     * surface callback registered; otherwise it throws unless one of the camera features is
     * present.
     */
    public CameraFrontTestView(Context context, AttributeSet set) {
        super(context, set);
        if (isInEditMode()) {
            return;
        }
        if (!isCameraPresent()) {
            throw new RuntimeException(
                    "Error: Camera not found");
        }
        cameraManager = new CameraManager(getContext());
        cameraManager.setPreviewCallback(this);
        getHolder().addCallback(this);
    }

    /** The camera this view tests: the front one (CameraTestView tests the rear one). */
    protected CameraFacing getFacing() {
        return CameraFacing.FRONT;
    }

    public void setOnCamaeraTestListener(OnCameraTestListener listener) {
        this.listener = listener;
    }

    /**
     * The null check covers the edit-mode case, where no CameraManager was created.
     */
    public void setAutofocusInterval(long interval) {
        if (cameraManager != null) {
            cameraManager.setAutofocusInterval(interval);
        }
    }
    public void setTorchEnabled(boolean enabled) {
        if (cameraManager != null) {
            cameraManager.setTorchEnabled(enabled);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated");
        try {
            // Only the first camera facing getFacing() is used. If there is none, the method returns
            // without opening anything.
            int cameraId = -1 ;
            int numberOfCameras = Camera.getNumberOfCameras();
            if (numberOfCameras == 0) {
                Log.w(TAG, "No cameras!");
                return;
            }
            for (int j = 0; j < numberOfCameras; j++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(j, cameraInfo);
                // Indexes CameraFacing by the platform facing constant, so the enum's order must
                // match CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT (1).
                CameraFacing cameraFacing = CameraFacing.values()[cameraInfo.facing];

                if (cameraFacing == getFacing()) {
                    cameraId = j;
                    break;
                }

            }
            if (cameraId < 0) {
                return;
            }

            cameraManager.setPreviewCameraId(cameraId);
            openedCameraId = cameraId;
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (IOException e) {
            Log.w(TAG, "Can not openDriver: " + e.getMessage());
            cameraManager.closeDriver();
        }
        // Reached whenever a camera facing getFacing() was found, even if opening failed and closeDriver() already ran.
        // Any exception here is logged.
        try {
            cameraManager.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage() );
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged");
        if (holder.getSurface() == null) {
            Log.e(TAG, "Error: preview surface does not exist");
            return;
        }

        // When getPreviewSize() yields null, the preview size stays unrecorded and the preview is not
        // restarted.
        if (cameraManager.getPreviewSize() == null) {
            Log.e(TAG, "Error: preview size does not exist");
            return;
        }
        previewWidth = cameraManager.getPreviewSize().x;
        previewHeight = cameraManager.getPreviewSize().y;

        // The display orientation is applied between stopPreview() and startPreview(), with this view registered again
        // as the frame callback.
        cameraManager.stopPreview();
        cameraManager.setPreviewCallback(this);
        cameraManager.setDisplayOrientation(getCameraDisplayOrientation());
        cameraManager.startPreview();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
        // The callback is cleared before stopPreview() and closeDriver(), so no further frames are handed to this
        // view.
        cameraManager.setPreviewCallback(null);
        cameraManager.stopPreview();
        cameraManager.closeDriver();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A task that is PENDING or FINISHED is replaced by a new one, while a RUNNING one causes
        // the frame to be skipped, so at most one frame is analyzed at a time.
        if ((frameTask == null) || (frameTask.getStatus() != AsyncTask.Status.RUNNING)) {
            frameTask = new FrameAnalyzeTask(this);
            frameTask.execute(data);
        }


    }

    private boolean isCameraPresent() {

        // True when the generic, front or any-camera feature is declared; the front camera itself
        // is searched for only in surfaceCreated.
        return getContext().getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_CAMERA) ||
                getContext().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ||
                getContext().getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * Returns 90 before Gingerbread. It reads the info of the opened camera. Example: front camera at 270
     * with the display at 0 gives (270+0)%360=270, then (360-270)%360=90. A back camera at 90 with
     * the display at 0 gives 90.
     */
    private int getCameraDisplayOrientation() {
        int rotation = 90;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {

            int degrees = 0;
            android.hardware.Camera.CameraInfo info =
                    new android.hardware.Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(openedCameraId, info);
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int rotation_ = wm.getDefaultDisplay().getRotation();
            // A rotation value outside the four constants leaves degrees at 0.
            switch (rotation_) {
                case Surface.ROTATION_0: degrees = 0; break;
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation + degrees) % 360;
                rotation = (360 - rotation) % 360;  // compensate the mirror
            } else {  // back-facing
                // Example: a back camera mounted at 90 with the display at 90 gives
                // (90-90+360)%360=0.
                rotation = (info.orientation - degrees + 360) % 360;
            }
        }

        return rotation;
    }


    /**
     * Receives one call per finished FrameAnalyzeTask, on the main thread, saying whether any
     * mid-range luminance value was seen.
     */
    public interface OnCameraTestListener {
        public void onTestResult(final boolean success);
    }
}
