/*
 * Tests the camera flash by turning it on while a dialog asks the user whether the light came on.
 * The user's answer records success or failure under Key.key_flash and closes the activity.
 * FlashUtils is initialised in onCreate before open is called in onResume, and the light is closed
 * again in onPause. An exception while opening the flash or building the dialog is recorded as
 * failure.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.utils.FlashUtils
import com.tordario.detect.tools.view.CustomDialog

class FlashActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
        FlashUtils.init(this)
    }

    override fun onResume() {
        super.onResume()
        try {
            FlashUtils.open()
            show(
                CustomDialog.Builder(this).setCancelable(false)
                    .view(R.layout.layout_vertical_dialog)
                    .addView(R.id.dialog_root, buildView(), 3)
                    .setText(R.id.btn_error_3, R.string.flash_failed)
                    .setText(R.id.btn_success_0, R.string.flash_success)
                    .setText(R.id.dialog_title, R.string.flash_title)
                    .setText(R.id.dialog_content, R.string.flash_content)
                    .onClick(R.id.btn_error_3) {
                        updateCheckFailed(Key.key_flash)
                        finish()
                    }.onClick(R.id.btn_success_0) {
                        updateCheckSuccess(Key.key_flash)
                        finish()
                    }.build()
            )
        } catch (e: Exception) {
            // Reaching this point means the flash could not be lit or the dialog could not be
            // shown, so the check ends as failed.
            e.printStackTrace()
            updateCheckFailed(Key.key_flash)
            finish()
        }
    }

    override fun onPause() {
        // The light is closed before super.onPause, so it goes off whenever the activity leaves
        // the foreground. onResume then reopens it and shows a new dialog.
        FlashUtils.close()
        super.onPause()

    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_flash)
        finish()
    }


    /**
     * The view is inflated without a parent, and the dialog builder inserts it into
     * R.id.dialog_root at index 3.
     */
    private fun buildView(): View {
        val view = LayoutInflater.from(this.activity)
            .inflate(R.layout.view_image_layout, null)
        view.findViewById<ImageView>(R.id.view_image)?.apply {
            setImageResource(R.drawable.tk_flash)
        }
        return view
    }
}
