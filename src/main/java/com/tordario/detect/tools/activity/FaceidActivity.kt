/*
 * Runs the face-unlock check on a transparent, titleless screen. On every resume it first checks
 * device face support, and if that fails it records unsupported and finishes. Otherwise it shows a
 * settings-guide dialog when isFirstOpen is true, or the check dialog when it is false. The
 * guide's cancel button leads on to the check dialog. Each of the check dialog's three buttons
 * records a result and finishes. Back records failure.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.ImageView
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.smart.updateCheckUnSupport
import com.tordario.detect.tools.utils.DeviceUtil
import com.tordario.detect.tools.view.CustomDialog

class FaceidActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // Checked before any dialog, so an unsupported device never sees either dialog.
        if (!DeviceUtil.isSupportFace(getContext())) {
            updateCheckUnSupport(Key.key_faceid)
            finish()
            return
        }

        // Because this runs on each resume, coming back from the system settings screen shows
        // whichever dialog isFirstOpen now selects.
        if (isFirstOpen) {
            showSetting()
        } else {
            showCheck()
        }
    }

    private fun showSetting() {
        show(
            CustomDialog.Builder(this)
                .setCancelable(false)
                .view(R.layout.layout_horizontal_dialog)
                .setText(R.id.dialog_left, R.string.commont_cancel)
                .setText(R.id.dialog_right, R.string.faceid_dosetting)
                .setText(R.id.dialog_title, R.string.faceid_usepwd)
                .setText(R.id.dialog_content, R.string.faceid_content_guide)
                .onClick(R.id.dialog_left) {
                    // Cancelling setup does not end the check; it moves on to the result dialog.
                    showCheck()
                }
                .onClick(R.id.dialog_right) {
                    // Leaves the activity open with no result recorded; the result is set only
                    // after the user returns.
                    Skip.skipSystem(this)
                }
                .build()
        )
    }

    /**
     * The three buttons map to the three outcomes: btn_error_3 records unsupported, btn_error_1
     * records failure, and btn_success_0 records success; each finishes afterwards.
     */
    private fun showCheck() {
        show(
            CustomDialog.Builder(this)
                .setCancelable(false)
                .view(R.layout.layout_vertical_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.btn_error_1, R.string.faceid_notavailable)
                .setText(R.id.btn_error_3, R.string.faceid_unsupported)
                .setText(R.id.btn_success_0, R.string.faceid_success)
                .setText(R.id.dialog_title, R.string.faceid_usepwd)
                .setText(R.id.dialog_content, R.string.faceid_content_tips)
                .onClick(R.id.btn_error_3) {
                    updateCheckUnSupport(Key.key_faceid)
                    finish()
                }
                .onClick(R.id.btn_error_1) {
                    updateCheckFailed(Key.key_faceid)
                    finish()
                }
                .onClick(R.id.btn_success_0) {
                    updateCheckSuccess(Key.key_faceid)
                    finish()
                }
                .build()
        )
    }

    override fun onBackPressed() {
        // The check dialog is not cancellable, so this is the path that records failure without a
        // button tap.
        updateCheckFailed(Key.key_faceid)
        finish()
    }

    private fun buildView() =
        LayoutInflater.from(getActivity()).inflate(R.layout.view_image_layout, null).apply {
            findViewById<ImageView>(R.id.view_image)?.apply {
                setImageResource(R.drawable.tk_face)
            }
        }

}
