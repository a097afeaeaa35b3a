/*
 * Tests the orientation sensor while a dialog asks the user to tilt the device. An
 * OrientationEventListener reports angles, and the first valid reading becomes the baseline. A
 * later reading whose absolute difference from that baseline falls within the accepted range
 * records success under Key.key_gravity_sensor and closes the activity. The dialog's failure
 * button or Back records failure instead. The listener is enabled in onResume and disabled in
 * onPause.
 */
package com.tordario.detect.tools.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.OrientationEventListener
import android.view.View
import android.widget.ImageView
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog
import kotlin.math.abs

class GravityActivity : BaseActivity() {

    /**
     * The listener is created lazily, on first use in onResume, after the activity has been set
     * up.
     */
    private val orientation: OrientationListener by lazy {
        OrientationListener(this) {
            LogHelper.e("Gravity====================$it")
            if (baselineOrientation == -1) {
                baselineOrientation = it
            } else {
                // Passes once the difference from the first reading is within 30..300 degrees
                val abs = abs(baselineOrientation - it)
                // Example: with a baseline of 10, a reading of 50 gives 40 and passes. A reading
                // of 350 gives 340 and does not, because crossing the 0/360 wrap is only a small
                // real turn.
                if (30 <= abs && abs < 301) {
                    updateCheckSuccess(Key.key_gravity_sensor)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    /**
     * The value -1 means no baseline has been taken yet. It is never reset, so after a pause and
     * resume the first reading from the earlier session remains the baseline.
     */
    var baselineOrientation = -1
    override fun onResume() {
        super.onResume()
        orientation.enable()
        show(
            CustomDialog.Builder(this).setCancelable(false)
                .view(R.layout.layout_vertical_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.btn_error_3, R.string.flash_failed)
                .setText(R.id.dialog_title, R.string.gravity_title)
                .setText(R.id.dialog_content, R.string.gravity_content)
                .onClick(R.id.btn_error_3) {
                    updateCheckFailed(Key.key_gravity_sensor)
                    finish()
                }.build()
        )
    }

    override fun onPause() {
        super.onPause()
        orientation.disable()
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_gravity_sensor)
        finish()
    }

    private fun buildView(): View {
        val view = LayoutInflater.from(this.activity)
            .inflate(R.layout.view_image_layout, null)
        view.findViewById<ImageView>(R.id.view_image)?.apply {
            setImageResource(R.drawable.icon_gravity)
        }
        return view
    }

    class OrientationListener(context: Context, private var callback: (Int) -> Unit) :
        OrientationEventListener(context) {

        override fun onOrientationChanged(orientation: Int) {
            // OrientationEventListener reports ORIENTATION_UNKNOWN (-1) when the device lies flat,
            // so only angles 0..359 reach the callback.
            if (orientation >= 0) {
                callback.invoke(orientation)
            }
        }
    }
}
