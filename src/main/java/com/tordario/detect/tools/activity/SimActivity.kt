/*
 * Runs the SIM check every time the screen comes to the front. onResume calls retrySimCheck and
 * closes on success. Otherwise a dialog lets the user record a failed or unsupported result for
 * getKey(atmKey), and the screen then closes. Because the retry sits in onResume, coming back here
 * re-runs it.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.getKey
import com.tordario.detect.tools.smart.retrySimCheck
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckUnSupport
import com.tordario.detect.tools.view.CustomDialog

/**
 * SIM卡检测：卡槽未激活时打开，插卡后回到本页面自动重新检测
 */
class SimActivity : BaseActivity() {

    @JvmField
    var atmKey: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        // With a transparent window, only the dialog shows over the screen underneath.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // An active slot records success; otherwise the user reports what is wrong.
        if (retrySimCheck(atmKey, this)) {
            finish()
            return
        }
        // The dialog is built non-cancelable and ignores touches outside it. Each button records
        // its result and then closes the activity.
        show(
            CustomDialog.Builder(this)
                .setCancelable(false)
                .setCancelTouchOut(false)
                .view(R.layout.layout_vertical_dialog)
                .setText(R.id.dialog_title, R.string.sim_title)
                .setText(R.id.dialog_content, R.string.sim_content)
                .setText(R.id.btn_error_1, R.string.sim_failed)
                .setText(R.id.btn_error_3, R.string.sim_unsupported)
                .onClick(R.id.btn_error_1) {
                    updateCheckFailed(getKey(atmKey))
                    finish()
                }
                .onClick(R.id.btn_error_3) {
                    updateCheckUnSupport(getKey(atmKey))
                    finish()
                }
                .build()
        )
    }

    /**
     * Leaving with back records a failed check. super is not called, and finish closes the screen.
     */
    override fun onBackPressed() {
        updateCheckFailed(getKey(atmKey))
        finish()
    }
}
