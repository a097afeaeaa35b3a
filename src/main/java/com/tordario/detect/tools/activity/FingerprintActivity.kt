/*
 * Runs a fingerprint sensor check inside a transparent activity. On each resume it first records
 * the screen-lock result when that check is not in the UNCHECK state. It then shows a
 * strong-biometric prompt whose callback records the fingerprint outcome under Key.key_fingerprint
 * and closes the activity. Missing enrolment or a missing device credential opens a dialog that
 * offers system enrolment. Absent hardware is recorded as unsupported, while other errors, the
 * dialog's left button and Back are recorded as failure.
 */
package com.tordario.detect.tools.activity

import android.os.Bundle
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.Status
import com.tordario.detect.tools.smart.currentCheckStatus
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.smart.updateCheckUnSupport
import com.tordario.detect.tools.utils.DeviceUtil
import com.tordario.detect.tools.view.CustomDialog

class FingerprintActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
    }

    override fun onResume() {
        super.onResume()
        // The screen-lock result is rewritten only when that key already has a status other than
        // UNCHECK. If DeviceUtil.checkPassword returns true it is recorded as failed with "key_1";
        // otherwise it is recorded as success.
        if (currentCheckStatus(Key.key_screen_lock) != Status.UNCHECK.name) {
            if (DeviceUtil.checkPassword(context)) {
                updateCheckFailed(Key.key_screen_lock, "key_1")
            } else
                updateCheckSuccess(Key.key_screen_lock)
        }
        val mainExecutor = ContextCompat.getMainExecutor(this)

        // A new prompt is built and shown on every onResume, so returning from the enrolment
        // settings screen starts authentication again.
        BiometricPrompt(
            this,
            mainExecutor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    LogHelper.e("onAuthenticationError===========${errorCode}====${errString}=========")
                    when (errorCode) {
                        // These errors record nothing and keep the activity open, handing the
                        // choice to the settings dialog.
                        BiometricPrompt.ERROR_NO_BIOMETRICS, BiometricPrompt.ERROR_NO_DEVICE_CREDENTIAL -> {
                            showSetting()
                        }
                        BiometricPrompt.ERROR_HW_NOT_PRESENT -> {
                            updateCheckUnSupport(Key.key_fingerprint)
                            finish()
                        }
                        else -> {
                            updateCheckFailed(Key.key_fingerprint)
                            finish()
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    LogHelper.e("onAuthenticationSucceeded===========成功")
                    updateCheckSuccess(Key.key_fingerprint)
                    finish()
                }

                // A rejected finger only logs, and the prompt stays up for another try. Nothing is
                // recorded until success, an error or Back.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    LogHelper.e("onAuthenticationFailed===========识别失败")
                }
            }
        ).authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle("请验证指纹解锁是否正常").setNegativeButtonText("取消")
                .setAllowedAuthenticators(
                    BiometricManager.Authenticators.BIOMETRIC_STRONG
                ).build()
        )
    }

    /**
     * The dialog cannot be cancelled, so the user must either mark the check failed or go to
     * enrolment.
     */
    private fun showSetting() {
        show(
            CustomDialog.Builder(this.activity).setCancelable(false)
                .view(R.layout.layout_horizontal_dialog)
                .setText(R.id.dialog_left, R.string.smart_failedfunction)
                .setText(R.id.dialog_right, R.string.fingerprint_dosetting)
                .setText(R.id.dialog_title, R.string.fingerprint_title_addtips)
                .setText(R.id.dialog_content, R.string.fingerprint_tips_content)
                .onClick(R.id.dialog_left) {
                    updateCheckFailed(Key.key_fingerprint)
                    finish()
                }.onClick(R.id.dialog_right) {
                    // The dialog is dismissed without finishing, so the activity survives and
                    // onResume prompts again after the user comes back from enrolment.
                    Skip.skipSystem(this, "android.settings.BIOMETRIC_ENROLL")
                    dismiss()
                }.build()
        )
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_fingerprint)
        finish()
    }
}
