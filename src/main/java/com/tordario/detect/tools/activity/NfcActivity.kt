/*
 * Checks NFC by waiting for any tag to be tapped while the activity is in front. On resume, if NFC
 * is on, a check dialog appears and foreground dispatch routes tag intents back to this activity,
 * where onNewIntent records success. If NFC is off, a dialog offers the NFC settings instead. The
 * dialog buttons and back record failure or no support, and every recorded outcome is followed by
 * finish.
 */
package com.tordario.detect.tools.activity

import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.smart.updateCheckUnSupport
import com.tordario.detect.tools.utils.NFCUtil
import com.tordario.detect.tools.view.CustomDialog.Builder

class NfcActivity : BaseActivity() {


    private val nfc: NfcAdapter by lazy {
        NfcAdapter.getDefaultAdapter(this)
    }

    /**
     * The intent targets this same activity with SINGLE_TOP, so a discovered tag reaches
     * onNewIntent of the running instance rather than a new one; FLAG_MUTABLE lets the system add
     * the tag extras.
     */
    private val pendingIntent: PendingIntent by lazy {
        PendingIntent.getActivity(
            this,
            0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
            PendingIntent.FLAG_MUTABLE
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()


        if (NFCUtil.isNfcEnable(this)) {
            showCheck()
            // Null filters and tech lists make the foreground activity receive every discovered
            // tag; onPause undoes the dispatch.
            nfc.enableForegroundDispatch(this, pendingIntent, null, null)
        } else {
            showSetting()
        }
    }

    override fun onPause() {
        super.onPause()
        if (NFCUtil.isNfcEnable(this)) {
            // Mirrors the check in onResume, which enables dispatch only while NFC is on.
            nfc.disableForegroundDispatch(this);
        }
    }


    private fun showSetting() {
        show(
            Builder(this).setCancelable(false)
                .view(R.layout.layout_horizontal_dialog)
                .setText(R.id.dialog_left, R.string.commont_cancel)
                .setText(R.id.dialog_right, R.string.nfc_dosetting)
                .setText(R.id.dialog_title, R.string.nfc_title_tips)
                .setText(R.id.dialog_content, R.string.nfc_setting_content)
                .onClick(R.id.dialog_left) {
                    // Cancel skips the settings and shows the check dialog anyway, with its
                    // failure and no-support buttons.
                    showCheck()
                }
                .onClick(R.id.dialog_right) {
                    // If NFCUtil cannot open the NFC settings, Skip.skipSystem is tried instead;
                    // coming back triggers onResume and the NFC check again.
                    if (!NFCUtil.intentToNfcSetting(this)) {
                        Skip.skipSystem(this)
                    }
                }.build()
        )
    }

    private fun showCheck() {
        show(
            Builder(this)
                .setCancelable(false)
                .setCancelTouchOut(false)
                .view(R.layout.layout_vertical_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.btn_error_1, R.string.smart_nfc_failed)
                .setText(R.id.btn_error_3, R.string.smart_nfc_unsupported)
                .setText(R.id.dialog_content, R.string.nfc_tips_content)
                .setText(R.id.dialog_title, R.string.nfc_title_tips)
                .onClick(R.id.btn_error_1) {
                    updateCheckFailed(Key.key_nfc)
                    finish()
                }
                .onClick(R.id.btn_error_3) {
                    updateCheckUnSupport(Key.key_nfc)
                    finish()
                }
                .build()
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Any of the three discovery actions counts as success; other intents are ignored and the
        // activity stays open.
        when (intent?.action) {
            NfcAdapter.ACTION_NDEF_DISCOVERED,
            NfcAdapter.ACTION_TECH_DISCOVERED,
            NfcAdapter.ACTION_TAG_DISCOVERED ->
                {
                    updateCheckSuccess(Key.key_nfc)
                    finish()
                }
            else ->
                {

                }
        }
    }

    private fun buildView(): View {
        val view = LayoutInflater.from(getActivity())
            .inflate(R.layout.view_image_layout, null)
        val imageView = view.findViewById<ImageView>(R.id.view_image)
        imageView?.let {
            imageView.setImageResource(R.drawable.tk_nfc)
        }
        return view
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_nfc)
        finish()
    }

}
