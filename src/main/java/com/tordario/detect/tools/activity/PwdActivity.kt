/*
 * Runs the screen-lock check each time the activity resumes. If DeviceUtil.checkPassword returns
 * false, it records success under Key.key_screen_lock and closes. If it returns true, it shows a
 * non-cancelable dialog. The dialog's left button and the back key record failure and close. The
 * right button opens system settings through Skip.skipSystem without finishing, so coming back
 * runs onResume and the check again.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.utils.DeviceUtil
import com.tordario.detect.tools.view.CustomDialog

class PwdActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // Checked in onResume rather than onCreate so that a change made in settings is seen when
        // the user returns.
        if (DeviceUtil.checkPassword(context)) {
            show(CustomDialog.Builder(this)
                    .setCancelable(false)
                    .view(R.layout.layout_horizontal_dialog)
                    .setText(R.id.dialog_left, R.string.smart_pwd_undelete)
                    .setText(R.id.dialog_right, R.string.smart_pwd_delete)
                    .setText(R.id.dialog_title, R.string.smart_pwd_title)
                    .setText(R.id.dialog_content, R.string.smart_pwd_content)
                    .onClick(R.id.dialog_left) {
                        updateCheckFailed(Key.key_screen_lock)
                        finish()
                    }
                    .onClick(R.id.dialog_right) {
                        Skip.skipSystem(this@PwdActivity)
                    }
                    .build())
        } else {
            updateCheckSuccess(Key.key_screen_lock)
            finish()
        }
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_screen_lock)
        finish()
    }
}
