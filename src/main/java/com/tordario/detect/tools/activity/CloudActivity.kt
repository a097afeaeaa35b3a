/*
 * Shows a transparent, titleless screen whose only content is a non-cancellable dialog for the
 * account check. The dialog is rebuilt on every onResume. Its left button records success, and
 * back records failure.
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
import com.tordario.detect.tools.view.CustomDialog

class CloudActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from the system screen opened by the right button
        // shows the dialog again.
        show(
            CustomDialog.Builder(this)
                .setCancelable(false)
                .view(R.layout.layout_horizontal_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.dialog_left, R.string.smart_cloud_success)
                .setText(R.id.dialog_right, R.string.smart_cloud_delete)
                .setText(R.id.dialog_title, R.string.smart_cloud_title)
                .setText(R.id.dialog_content, R.string.smart_cloud_content)
                .onClick(R.id.dialog_left) {
                    updateCheckSuccess(Key.key_account_id)
                    finish()
                }
                .onClick(R.id.dialog_right) {
                    // Does not finish or record a result; the check stays open until the user
                    // picks success or presses back.
                    Skip.skipSystem(this)
                }
                .build()
        )
    }

    /**
     * Inflated with no parent, then placed into dialog_root at index 3 by the builder.
     */
    fun buildView() =
        LayoutInflater.from(getActivity()).inflate(R.layout.view_image_layout, null).apply {
            findViewById<ImageView>(R.id.view_image)?.apply {
                setImageResource(R.drawable.jc_account)
            }
        }

    override fun onBackPressed() {
        // Without the dialog being cancellable, back is the only way to record failure here.
        updateCheckFailed(Key.key_account_id)
        finish()
    }

}
