/*
 * Runs a vibration check. Each resume starts a looping vibration pattern and shows a
 * non-cancelable dialog where the user confirms or denies feeling it. Either button records the
 * result under Key.key_vibrate and finishes. onPause cancels the vibration, so it stops whenever
 * the page leaves the foreground. Back counts as a failure.
 */
package com.tordario.detect.tools.activity

import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog

class VibrateActivity : BaseActivity() {

    /**
     * Looked up lazily on first use in onResume and cast to Vibrator.
     */
    private val vibrator by lazy { getContext().getSystemService(VIBRATOR_SERVICE) as Vibrator }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The pattern waits 200 ms, vibrates 1000 ms, waits 200 ms and vibrates 1000 ms;
                // repeat index 0 loops from the start until cancel() in onPause.
                vibrator.vibrate(VibrationEffect.createWaveform(longArrayOf(200, 1000, 200, 1000), 0))
            } else {
                vibrator.vibrate(longArrayOf(200, 1000, 200, 1000), 0)
            }
        } catch (e: Exception) {
            // A failure is recorded if starting vibration throws, but the dialog is still shown,
            // so a button press records a result again.
            updateCheckFailed(Key.key_vibrate)
        }
        // 振动页面
        val dialog = CustomDialog.Builder(this)
            .setCancelable(false)
            .view(R.layout.layout_vertical_dialog)
            .addView(R.id.dialog_root, buildView(), 3)
            .setText(R.id.btn_error_3, R.string.flash_failed)
            .setText(R.id.btn_success_0, R.string.flash_success)
            .setText(R.id.dialog_title, R.string.vibrate_title)
            .setText(R.id.dialog_content, R.string.vibrate_content)
            .onClick(R.id.btn_error_3) {
                updateCheckFailed(Key.key_vibrate)
                finish()
            }
            .onClick(R.id.btn_success_0) {
                updateCheckSuccess(Key.key_vibrate)
                finish()
            }
            .build()
        show(dialog)
    }

    override fun onPause() {
        super.onPause()
        vibrator.cancel()
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_vibrate)
        // Finishes directly, without the dialog, after recording failure.
        finish()
    }

    private fun buildView(): View {
        // Inflated with no parent; the image is set only if the layout contains view_image.
        val contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_image_layout, null)
        contentView.findViewById<ImageView>(R.id.view_image)?.setImageResource(R.drawable.icon_vibrate)
        return contentView
    }

}
