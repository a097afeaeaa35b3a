/*
 * Switches the device torch on and off by one of two paths chosen by API level: CameraManager
 * torch mode from API 23, or before that the older Camera with torch flash mode and a running
 * preview. init must run first, because open and close read the lateinit fields it sets. The
 * status flag turns repeated open or close calls into no-ops. On the older path, close releases
 * the camera and the next open reopens it.
 */
package com.tordario.detect.tools.utils

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build

object FlashUtils {

    private lateinit var manager: CameraManager
    private lateinit var mCamera: Camera

    private lateinit var mContext: Context

    /**
     * True after a successful open and until close, and it guards both methods against repeated
     * calls.
     */
    private var status: Boolean = false

    /** Set when close released the camera of the path before API 23. */
    private var released: Boolean = false

    /**
     * Before API 23 this opens the camera at once and holds it until close.
     */
    fun init(context: Context) {
        mContext = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        } else {
            mCamera = Camera.open()
            released = false
        }
    }

    fun open() {
        if (status) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (released) {
                mCamera = Camera.open()
                released = false
            }
            val packageManager = mContext.packageManager
            val featureInfos = packageManager.systemAvailableFeatures
            for (item in featureInfos) {
                // Torch mode is set only when the system feature list reports a camera flash. On
                // this path status still becomes true when no flash is listed.
                if (PackageManager.FEATURE_CAMERA_FLASH == item.name) {
                    val parameters: Camera.Parameters = mCamera.parameters
                    parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    mCamera.parameters = parameters
                    mCamera.startPreview()
                }
            }
        } else {
            try {
                // The torch is switched on camera id "0". A failure is logged, and status
                // stays false.
                manager.setTorchMode("0", true)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                return
            }
        }
        status = true
    }

    /**
     * Does nothing unless open set status. On API 23 and up, a failure to switch the torch off is
     * logged and status is still cleared.
     */
    fun close() {
        if (!status) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mCamera.stopPreview()
            // The camera is released here and opened again by the next open on this path.
            mCamera.release()
            released = true
        } else {
            try {
                manager.setTorchMode("0", false);
            } catch (e: Throwable) {
                e.printStackTrace();
            }
        }
        status = false
    }

}
