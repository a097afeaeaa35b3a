/*
 * Runs a manual camera check for the key in atmKey. onCreate reuses the retake handler to start
 * the first capture. That handler checks that the camera exists and launches the system capture
 * intent, which writes to imgUri. When the capture returns, Glide loads imgUri into the image
 * view. The user then taps the normal button to record success, or toggles abnormal options into
 * abnormals and confirms to record failure with them. Every exit passes through finish, which
 * deletes the file at imgPath.
 */
package com.tordario.detect.tools.activity

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import com.bumptech.glide.Glide
import com.common.helper.logger.LogHelper
import com.common.helper.toast.ToastHelper
import com.common.helper.util.FileUtils
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.utils.DeviceUtil
import java.io.File

class CameraActivity : BaseActivity() {

    /**
     * Set from the "atmKey" intent extra by the injector, or empty if the extra is absent; an
     * empty or unknown value matches no branch in onClickTitleRightFstBtn, so no capture starts.
     */
    @JvmField
    var atmKey = ""

    /**
     * Holds the selected option keys joined with no separator, e.g. "key_1key_3"; confirm accepts
     * it only when non-empty.
     */
    private var abnormals = ""
    /**
     * Lazy, so the timestamp is fixed on first access and every retake writes to the same path.
     */
    private val imgPath by lazy { Environment.getExternalStorageDirectory().absolutePath + File.separator + System.currentTimeMillis() + ".jpg" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        titleHelper.removeTitleLeftFstBtnIcon()
        titleHelper.setTitleRightFstBtnText("重拍")
        titleHelper.setTitleCenterTextColor(R.color.common_white)
        titleHelper.setTitleRightFstBtnTextColor(R.color.common_white)
        titleHelper.setTitleBackGroundColorRes(R.color.bg_black_light)
        // The first capture runs through the same handler that the right title button triggers, so
        // the first shot and each retake take the same path.
        onClickTitleRightFstBtn()

        findViewById<TextView>(R.id.key_result_camera_abnormal_1).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_1), "key_1")
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_2).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_2), "key_2")
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_3).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_3), "key_3")
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_4).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_4), "key_4")
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_5).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_5), "key_5")
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_6).setOnClickListener {
            abnormalClick(findViewById(R.id.key_result_camera_abnormal_6), "key_6")
        }

        findViewById<TextView>(R.id.key_result_camera_normal).setOnClickListener {
            // Records success whatever abnormal options were toggled before.
            updateCheckSuccess(getKey(atmKey))
            finish()
        }
        findViewById<TextView>(R.id.key_result_camera_abnormal_confirm).setOnClickListener {
            // At least one abnormal option must be selected; otherwise only a toast is shown and
            // the screen stays open.
            if (abnormals.isNotEmpty()) {
                updateCheckFailed(getKey(atmKey), abnormals)
                finish()
            } else {
                ToastHelper.info("请选择答案项")
            }
        }

    }

    override fun onClickTitleRightFstBtn() {
        when (atmKey) {
            // If there is no back camera, the check fails with "key_6" (cannot open / missing), and
            // no capture is started.
            Key.key_back_open.name -> {
                titleHelper.setTitleCenterText(getString(R.string.key_back_open))
                if (!DeviceUtil.isSupportCamera(getContext())) {
                    updateCheckFailed(getKey(atmKey), "key_6")
                    finish()
                    return
                }
                captureLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    putExtra("android.intent.extras.CAMERA_FACING", 0);
                    putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
                })
                // Option 5 is shown only for the back camera; the front branch hides it.
                findViewById<TextView>(R.id.key_result_camera_abnormal_5).visibility = View.VISIBLE
            }
            Key.key_front_open.name -> {
                titleHelper.setTitleCenterText(getString(R.string.key_front_open))
                // The front branch mirrors the back one but checks front-camera support and passes
                // 1 instead of 0 as the facing extra.
                if (!DeviceUtil.isSupportCameraFront(getContext())) {
                    updateCheckFailed(getKey(atmKey), "key_6")
                    finish()
                    return
                }
                captureLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    putExtra("android.intent.extras.CAMERA_FACING", 1);
                    putExtra(MediaStore.EXTRA_OUTPUT, imgUri)
                })
                findViewById<TextView>(R.id.key_result_camera_abnormal_5).visibility = View.GONE
            }
        }
    }

    override fun onBackPressed() {
        // Back only warns, so the screen is left only through a result button or the
        // unsupported-camera path.
        ToastHelper.warning("请选择检测结果或重拍")
    }

    /**
     * Toggles by substring: with abnormals "key_1key_3", tapping key_1 removes it and leaves
     * "key_3", and the background switches to unchecked; tapping key_2 then appends it, giving
     * "key_3key_2".
     */
    private fun abnormalClick(view: TextView, key: String) {
        if (abnormals.contains(key)) {
            abnormals = abnormals.replace(key, "")
            view.setBackgroundResource(R.drawable.radius_2_uncheck_linebg)
        } else {
            abnormals += key
            view.setBackgroundResource(R.drawable.radius_2_checked_linebg)
        }
    }

    //-----------------------------------相机拍照---------------------------------------

    private val imgUri by lazy {
        // Below API 24 a file URI is built straight from imgPath. From API 24 on, a MediaStore row
        // whose DATA column is imgPath is inserted, and its content URI is used; the parent folder
        // is created first in both cases.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            File(imgPath).also {
                if (!it.parentFile.exists()) {
                    it.parentFile.mkdirs()
                }
            }.let { Uri.fromFile(it) }
        } else {
            contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                ContentValues(1).apply {
                    put(MediaStore.Images.Media.DATA, File(imgPath).also {
                        if (!it.parentFile.exists()) {
                            it.parentFile.mkdirs()
                        }
                    }.absolutePath)
                }
            )
        }
    }

    /**
     * Registered as a field initializer so that it exists before the activity starts, as the
     * Activity Result API requires; the callback ignores the result code, so even a cancelled
     * capture triggers the load.
     */
    private val captureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        Glide.with(this).load(imgUri).into(findViewById<ImageView>(R.id.image))
    }


    //-----------------------------------相机拍照结束---------------------------------------

    override fun finish() {
        LogHelper.e("camara=================$imgPath")
        // Reading imgUri here evaluates the lazy value if no capture has used it yet.
        LogHelper.e("camara=================$imgUri")
        // Deletes the photo before finishing, on success, failure and unsupported-camera exits
        // alike.
        FileUtils.deleteFile(imgPath)
        super.finish()
    }

}
