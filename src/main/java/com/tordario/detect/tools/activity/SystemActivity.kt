/*
 * Runs a check of one system key, chosen by atmKey among home, back, menu and power. A
 * non-cancellable dialog shows the key's image and instructions, and its buttons let the user
 * report success or failure. A back press is detected directly, while a receiver registered from
 * onCreate to onDestroy turns close-system-dialogs broadcasts into success for home or menu and
 * screen-off into success for power; that flag is reported at the next onResume.
 */
package com.tordario.detect.tools.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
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

class SystemActivity : BaseActivity() {

    @JvmField
    var atmKey: String = ""

    /**
     * imageRes, stringRes and contentRes are overwritten by buildView for the four known keys; any
     * other atmKey keeps these defaults, with contentRes left at 0.
     */
    @DrawableRes
    var imageRes: Int = R.drawable.tk_yl_jy

    @StringRes
    var stringRes: Int = R.string.smart_keys_mute

    @StringRes
    var contentRes: Int = 0

    /**
     * Set only by broadcastReceiver and never cleared; once true, every later onResume reports
     * success and finishes.
     */
    private var checkSystemKeySuccess: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(Int.MIN_VALUE, Int.MIN_VALUE)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
        //监听其他系统按键事件
        onSystemKey()
    }

    /**
     * Without super, back does nothing unless this is the back-key check, where the press itself
     * counts as success.
     */
    override fun onBackPressed() {
        if (Key.key_back.name == atmKey) {
            updateCheckSuccess(getKey(atmKey))
            finish()
        }
    }

    //监听其他系统按键事件
    private fun onSystemKey() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        unregisterReceiver(broadcastReceiver)
        super.onDestroy()
    }

    /**
     * Only records the press; reporting waits for onResume, when the user comes back to this
     * screen.
     */
    private var broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                if (Key.key_home.name == atmKey || Key.key_menu.name == atmKey) checkSystemKeySuccess = true
            } else if (intent.action == Intent.ACTION_SCREEN_OFF && Key.key_power.name == atmKey) checkSystemKeySuccess = true
        }
    }

    override fun onResume() {
        super.onResume()
        // For the home check, any resume where isFirstOpen is false also counts as success, even
        // without the broadcast.
        if (checkSystemKeySuccess || (!isFirstOpen && Key.key_home.name == atmKey)) {
            updateCheckSuccess(getKey(atmKey))
            finish()
        } else {
            // buildView runs while this chain is evaluated, before stringRes and contentRes are
            // read for the title and content, so moving addView after those setText calls would
            // show the default texts.
            show(CustomDialog.Builder(this)
                    .setCancelable(false).disableKeyEvent(true)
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
                        updateCheckFailed(getKey(atmKey), "key_1")
                        finish()
                    }
                    .onClick(R.id.btn_error_3) {
                        // btn_error_3 carries the smart_keys_error_2 text and reports "key_2";
                        // btn_error_2 gets no text or handler here.
                        updateCheckFailed(getKey(atmKey), "key_2")
                        finish()
                    }
                    .build())
        }
    }

    /**
     * Called on each onResume that shows the dialog, so a fresh image view is inflated every time.
     */
    private fun buildView(): View {
        when (atmKey) {
            Key.key_home.name -> {
                imageRes = R.drawable.tk_home
                stringRes = R.string.smart_keys_home
                contentRes = R.string.smart_keys_home_tips
            }
            Key.key_back.name -> {
                imageRes = R.drawable.tk_back
                stringRes = R.string.smart_keys_bace
                contentRes = R.string.smart_keys_bace_tips
            }
            Key.key_menu.name -> {
                imageRes = R.drawable.tk_menu
                stringRes = R.string.smart_keys_menu
                contentRes = R.string.smart_keys_menu_tips
            }
            Key.key_power.name -> {
                imageRes = R.drawable.tk_power
                stringRes = R.string.smart_keys_power
                contentRes = R.string.smart_keys_power_tips
            }
        }
        val view = LayoutInflater.from(getActivity()).inflate(R.layout.view_image_layout, null)
        val viewImage = view.findViewById<ImageView>(R.id.view_image)
        // If the inflated layout has no view_image, the image is left unset without any error.
        viewImage?.setImageResource(imageRes)

        return view
    }
}
