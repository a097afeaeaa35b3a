/*
 * Checks one hardware key, volume up, volume down or mute, chosen by atmKey from the intent extra.
 * Each resume shows a non-cancelable dialog with a per-key image, title and hint. Pressing the
 * matching key records success through onKeyDown and finishes the page. The dialog buttons record
 * success or one of two failure codes. Back is ignored, so the page ends only through the key or a
 * button.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog
import kotlin.jvm.JvmField

/**
 * 音量、静音键检测
 */
class VolumeActivity : BaseActivity() {

    /**
     * Set from the "atmKey" intent extra; it selects the dialog texts in buildView and the key
     * onKeyDown accepts, and is passed to getKey when a result is recorded.
     */
    @JvmField var atmKey = ""

    /**
     * These defaults, for the mute key, stay in place when atmKey matches none of the three keys.
     */
    @DrawableRes
    var imageRes = R.drawable.tk_yl_jy
    @StringRes
    var stringRes = R.string.smart_keys_mute
    /**
     * Stays 0 until buildView assigns a hint for a known key.
     */
    @StringRes
    var contentRes = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(Integer.MIN_VALUE, Integer.MIN_VALUE)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // 音量键、静音键检测页面
        val dialog = CustomDialog.Builder(this)
            .setCancelable(false)
            .disableKeyEvent(true)
            .view(R.layout.layout_vertical_dialog)
            .addView(R.id.dialog_root, buildView(), 3)
            .setText(R.id.btn_success_0, R.string.smart_keys_success)
            .setText(R.id.btn_error_1, R.string.smart_keys_error_1)
            .setText(R.id.btn_error_3, R.string.smart_keys_error_2)
            .setText(R.id.dialog_title, stringRes)
            .setText(R.id.dialog_content, contentRes)
            .onClick(R.id.btn_success_0) {
                updateCheckSuccess(getKey(atmKey))
                finish()
            }
            .onClick(R.id.btn_error_1) {
                // The two error buttons record the same key with different codes, "key_1" and
                // "key_2", to tell the failure reasons apart.
                updateCheckFailed(getKey(atmKey), "key_1")
                finish()
            }
            .onClick(R.id.btn_error_3) {
                updateCheckFailed(getKey(atmKey), "key_2")
                finish()
            }
            .build()
        show(dialog)
    }

    /**
     * Empty, so back does nothing and the test cannot be left this way.
     */
    override fun onBackPressed() {

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // A key counts only when it matches atmKey; e.g. volume up pressed during the volume-down
        // test goes to super and gets normal handling. Returning true consumes the matched key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && atmKey == Key.key_volume_down.name) {
            updateCheckSuccess(Key.key_volume_down)
            finish()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP && atmKey == Key.key_volume_up.name) {
            updateCheckSuccess(Key.key_volume_up)
            finish()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_MUTE && atmKey == Key.key_mute.name) {
            updateCheckSuccess(Key.key_mute)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun buildView(): View {
        // Assigns the image, title and hint for the key; with no match, the current values remain.
        when (atmKey) {
            Key.key_volume_up.name -> {
                imageRes = R.drawable.tk_yl_x
                stringRes = R.string.smart_keys_up
                contentRes = R.string.smart_keys_up_tips
            }
            Key.key_volume_down.name -> {
                imageRes = R.drawable.tk_yl_s
                stringRes = R.string.smart_keys_down
                contentRes = R.string.smart_keys_down_tips
            }
            Key.key_mute.name -> {
                imageRes = R.drawable.tk_yl_jy
                stringRes = R.string.smart_keys_mute
                contentRes = R.string.smart_keys_mute_tips
            }
        }
        val contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_image_layout, null)
        contentView.findViewById<ImageView>(R.id.view_image)?.setImageResource(imageRes)
        return contentView
    }

}
