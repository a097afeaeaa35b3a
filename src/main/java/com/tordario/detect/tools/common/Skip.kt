/*
 * Routes the app between its screens by ARouter path strings, and opens system settings or the
 * dialer through plain intents. Every screen helper funnels into skipActivity, which builds the
 * route, attaches string extras, navigates, and then finishes the calling activity if one was
 * passed. startCheck guards the smart screen: it requests camera, audio, Bluetooth and phone-state
 * permissions and routes there only when all are granted. Otherwise it shows a dialog that retries
 * the request or opens the app's details page. The settings helpers fall back to the general
 * settings page when the requested intent cannot be started.
 */
package com.tordario.detect.tools.common

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.Html
import com.alibaba.android.arouter.launcher.ARouter
import com.common.helper.permission.PermissionNameConvert
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.view.CustomDialog

object Skip {

    /**
     * Route paths for ARouter; each must equal the path registered on its target activity, so
     * renaming one here without the target breaks navigation to that screen.
     */
    const val ATM_CAMERA_ACTIVITY = "/atm_camera/activity"
    const val ATM_CLOUD_ACTIVITY = "/atm_cloud/activity"
    const val ATM_POWER_ACTIVITY = "/atm_power/activity"
    const val ATM_FACEID_ACTIVITY = "/atm_faceid/activity"
    const val ATM_FLASH_ACTIVITY = "/atm_flash/activity"
    const val ATM_GRAVITY_ACTIVITY = "/atm_gravity/activity"
    const val ATM_VIBRATE_ACTIVITY = "/atm_vibrate/activity"
    const val ATM_PROXIMITY_ACTIVITY = "/atm_proximity/activity"
    const val ATM_FINGERPRINT_ACTIVITY = "/atm_fingerprint/activity"
    const val ATM_QRCODE_ACTIVITY = "/atm_qrcode/activity"
    const val ATM_SCREEN_ACTIVITY = "/atm_screen/activity"
    const val ATM_MICRO_ACTIVITY = "/atm_micro/activity"
    const val ATM_SPEAKER_ACTIVITY = "/atm_speaker/activity"

    const val ATM_MAIN_ACTIVITY = "/atm_main/activity"
    const val ATM_CALL_ACTIVITY = "/atm_call/activity"

    const val ATM_WEB_ACTIVITY = "/atm_web/activity"

    const val ATM_WAIT_ACTIVITY = "/atm_wait/activity"
    const val ATM_PWD_ACTIVITY = "/atm_pwd/activity"

    const val ATM_SMART_ACTIVITY = "/atm_smart/activity"

    const val ATM_SIM_ACTIVITY = "/atm_sim/activity"
    const val ATM_NFC_ACTIVITY = "/atm_nfc/activity"
    const val ATM_VOLUME_ACTIVITY = "/atm_volume/activity"
    const val ATM_SYSTME_ACTIVITY = "/atm_system/activity"
    const val ATM_TOUCH_ACTIVITY = "/atm_touch/activity"
    /**
     * All extras travel as strings, so callers convert other types first, as skipSmart does with
     * auto.toString(); a null parameter map adds no extras.
     */
    fun skipActivity(
        path: String,
        parameter: Map<String, String>? = null, activity: BaseActivity? = null
    ) {
        val build = ARouter.getInstance().build(path)
        parameter?.forEach { (key, value) ->
            build.withString(key, value)
        }
        build.navigation()
        // The caller is finished only after navigation is requested; omit activity to keep the
        // caller on the back stack, as skipWait and skipWeb always do.
        activity?.finish()
    }

    fun skipMain(activity: BaseActivity? = null) {
        skipActivity(ATM_MAIN_ACTIVITY, activity = activity)
    }

    fun skipWait() {
        skipActivity(ATM_WAIT_ACTIVITY)
    }

    fun skipPwd(activity: BaseActivity? = null) {
        skipActivity(ATM_PWD_ACTIVITY, activity = activity)
    }

    /**
     * The key goes under "atmKey", the same extra name used by the sim, volume, system, touch,
     * camera, speaker and micro screens, so each target reads it under that name.
     */
    fun skipSim(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_SIM_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipNFC(activity: BaseActivity? = null) {
        skipActivity(ATM_NFC_ACTIVITY, activity = activity)
    }


    /**
     * Returns true at once, before the user answers the permission prompt, so the result never
     * reflects the grant; the actual routing to the smart screen happens later in the callback.
     */
    @SuppressLint("CheckResult")
    fun startCheck(tag:String,auto:Boolean,activity: BaseActivity):Boolean {
        XXPermissions.with(activity)
            .permission(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.BLUETOOTH_SCAN",
                "android.permission.READ_PHONE_STATE",
                "android.permission.BLUETOOTH_CONNECT",
                "android.permission.MODIFY_AUDIO_SETTINGS"
            ).request(object :OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                // A partial grant does nothing here; the permissions still missing are reported
                // through onDenied, which shows the dialog.
                if (allGranted) skipSmart(tag,auto)
            }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    super.onDenied(permissions, doNotAskAgain)
                    // The dialog cannot be dismissed by touching outside it. Its content names the
                    // denied permissions in bold blue, and the left button only closes it.
                    CustomDialog.Builder(activity)
                        .setCancelTouchOut(false)
                        .view(R.layout.layout_horizontal_dialog)
                        .setText(R.id.dialog_right, "去授权")
                        .setText(R.id.dialog_left, "取消")
                        .setText(R.id.dialog_title, "授权提醒")
                        .setText(R.id.dialog_content,
                            Html.fromHtml("我们需要您授予 <font color='#2496FF'><b>${PermissionNameConvert.getPermissionNames(activity, permissions)}</b></font> 以确保检测功能能正常运行。")
                        ).onClick(R.id.dialog_left, true) { }
                        .onClick(R.id.dialog_right, true) {
                            // With doNotAskAgain the system will not show the prompt again, so the
                            // right button opens this app's details settings. Otherwise it calls
                            // startCheck again, which can repeat until the user grants everything
                            // or cancels.
                            if (doNotAskAgain) {
                                skipSystemApplication(activity,activity.packageName)
                            } else startCheck(tag,auto, activity)
                        }.build().show()
                }
            })
       return true
    }


    fun skipSmart(tag: String,auto: Boolean = true,activity: BaseActivity? = null) {
        // auto arrives at the target as the string "true" or "false" under "checkAuto", next to
        // the tag under "checkTag".
        skipActivity(ATM_SMART_ACTIVITY, mapOf("checkTag" to tag,"checkAuto" to auto.toString()),activity)
    }

    fun skipVolumeKeys(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_VOLUME_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipSystemKeys(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_SYSTME_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipTouch(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_TOUCH_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipCall(activity: BaseActivity? = null) {
        skipActivity(ATM_CALL_ACTIVITY, activity = activity)
    }

    fun skipPower(activity: BaseActivity? = null) {
        skipActivity(ATM_POWER_ACTIVITY, activity = activity)
    }

    fun skipCamera(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_CAMERA_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipCloud(activity: BaseActivity? = null) {
        skipActivity(ATM_CLOUD_ACTIVITY, activity = activity)
    }

    fun skipFaceid(activity: BaseActivity? = null) {
        skipActivity(ATM_FACEID_ACTIVITY, activity = activity)
    }

    fun skipFlash(activity: BaseActivity? = null) {
        skipActivity(ATM_FLASH_ACTIVITY, activity = activity)
    }

    fun skipGravity(activity: BaseActivity? = null) {
        skipActivity(ATM_GRAVITY_ACTIVITY, activity = activity)
    }

    fun skipVibrate(activity: BaseActivity? = null) {
        skipActivity(ATM_VIBRATE_ACTIVITY, activity = activity)
    }

    fun skipProximity(activity: BaseActivity? = null) {
        skipActivity(ATM_PROXIMITY_ACTIVITY, activity = activity)
    }

    fun skipFingerprint(activity: BaseActivity? = null) {
        skipActivity(ATM_FINGERPRINT_ACTIVITY, activity = activity)
    }

    fun skipQRCode(tag: String, qrcode: String = "", activity: BaseActivity? = null) {
        // Both extras are always sent; with the default, "atmQRCode" is an empty string rather
        // than absent.
        skipActivity(ATM_QRCODE_ACTIVITY, mapOf("atmQRCode" to qrcode,"checkTag" to tag), activity)
    }

    fun skipScreen(color: String = "#ffffff", activity: BaseActivity? = null) {
        // The color string is passed through unchanged, so its format is whatever the screen
        // activity parses; the default is the white hex string "#ffffff".
        skipActivity(ATM_SCREEN_ACTIVITY, mapOf("atmColor" to color), activity)
    }

    fun skipSpeaker(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_SPEAKER_ACTIVITY, mapOf("atmKey" to key), activity)
    }

    fun skipMicro(key: String, activity: BaseActivity? = null) {
        skipActivity(ATM_MICRO_ACTIVITY, mapOf("atmKey" to key), activity)
    }


    fun skipWeb(url: String) {
        skipActivity(ATM_WEB_ACTIVITY, mapOf("url" to url))
    }


    /**
     * ACTION_DIAL only opens the dialer prefilled with the number from the URI and places no call,
     * so no call permission is needed. FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it.
     */
    fun skipSystemCall(context: Context) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("tel:112")
        context.startActivity(intent)
    }

    fun skipSystem(context: Context,action:String =  Settings.ACTION_SETTINGS) {
        // Any Throwable from the first start, such as no activity handling the action on this
        // device, falls back to the general settings page. The fallback start itself is not
        // wrapped, so a failure there propagates to the caller.
        try {
            val intent = Intent(action)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }catch ( _:Throwable){
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

    /**
     * Opens the wireless settings page, or general settings if that action cannot be started.
     */
    fun skipSystemNetwork(context: Context) {
        skipSystem(context, Settings.ACTION_WIRELESS_SETTINGS)
    }

    /**
     * Opens the developer options page, or general settings if that action cannot be started.
     */
    fun skipSystemDebug(context: Context) {
        skipSystem(context, Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
    }


    /**
     * Opens the details page for the given package through a "package:" URI. startCheck's dialog
     * uses it for permissions the user has blocked from being asked again. As in skipSystem, a
     * failure falls back to general settings without a further guard.
     */
    fun skipSystemApplication(context: Context,packageName: String) {
        try {
            val intent = Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:$packageName")
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }catch (t:Throwable){
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

    }

}
