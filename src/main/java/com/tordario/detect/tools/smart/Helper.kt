/*
 * Turns a lazily built detection template into runnable Check objects and into a QR-code result
 * string, and adds a shared debounced click listener for views. The template is created once, on
 * first use, and holds entries with a key and a tag. Each entry's saved status and result are
 * looked up by key through currentCheckStatus and currentCheckResult. analysisChecks maps the
 * entries whose tag matches to Check instances, while updateErrorItem and updateFinishItem select
 * entries by saved status. resultQRCode first calls retryCheckNeed, so some statuses are refreshed
 * before the per-key answers are joined into one string.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import android.os.Build
import android.view.View
import com.common.helper.logger.LogHelper
import com.common.helper.toast.ToastHelper
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.fold.FoldUtils
import com.tordario.detect.tools.utils.AppUtils
import com.tordario.detect.tools.utils.DeviceUtil

/**
 * Runs once, on first access. Any entry still saved as CHECKIND is rewritten from the status and
 * result read with the `true` flag, so an in-progress mark is not reused as-is.
 */
// the delegate's getter gets its own JVM name, apart from getProDetTplResponse() below
@get:JvmName("lazyProDetTplResponse")
private val proDetTplResponse by lazy {
    val dataBean = ProDetTplEntity().init()
    //仍为 CHECKIND 的项按保存的状态和结果重新赋值
    dataBean.detTplData.filter { currentCheckStatus(getKey(it.key)) == Status.CHECKIND.name }
        .forEach {
            updateCheckStatus(
                getKey(it.key),
                getStatus(currentCheckStatus(getKey(it.key), true)),
                currentCheckResult(getKey(it.key), true)
            )
        }
    dataBean
}
/**
 * A single list reused by analysisChecks, which clears it, refills it and returns this same
 * instance each time, so a list a caller got earlier changes when analysisChecks runs again.
 */
private var proDetTplCheckItems: ArrayList<Check> = arrayListOf()

/**
 * Keeps entries whose saved status is FAILED, whose tag contains the given tag and whose key
 * getKey does not map to Key.default_. A null template or null detTplData yields an empty list.
 */
fun updateErrorItem(tag:String, detTpl: ProDetTplEntity?): List<ProDetTplEntity.DetTplDataBean> =
    detTpl?.detTplData?.filter {
        currentCheckStatus(getKey(it.key)) == Status.FAILED.name
            && it.tag.contains(tag)
            && getKey(it.key) != Key.default_
    }?.toMutableList() ?: emptyList<ProDetTplEntity.DetTplDataBean>().toMutableList()
/**
 * Uses the same filter as updateErrorItem, but FAILED, UNSUPPORT and SUCCESS all count as
 * finished, so an entry still CHECKIND or in any other status is left out.
 */
fun updateFinishItem(tag:String, detTpl: ProDetTplEntity?): List<ProDetTplEntity.DetTplDataBean> = detTpl?.detTplData?.filter {
    currentCheckStatus(getKey(it.key)).let { status ->
        status == Status.FAILED.name
            || status == Status.UNSUPPORT.name
            || status == Status.SUCCESS.name
    }
        && it.tag.contains(tag)
        && getKey(it.key) != Key.default_
}?.toMutableList() ?: emptyList<ProDetTplEntity.DetTplDataBean>().toMutableList()

/**
 * The first read here, or anywhere else proDetTplResponse is read, builds the template and runs
 * the CHECKIND rewrite above; later reads return that same object.
 */
fun getProDetTplResponse() = proDetTplResponse

/**
 * Each template entry goes through analysisCheck, and only non-null results are kept, in template
 * order.
 */
fun analysisChecks(context:Context,tag:String): ArrayList<Check> {
    if (proDetTplCheckItems.isNotEmpty()) {
        proDetTplCheckItems.clear()
    }
    getProDetTplResponse()?.detTplData?.forEach {
        analysisCheck(context,tag,it)?.let { checkItem -> proDetTplCheckItems.add(checkItem) }
    }
    return proDetTplCheckItems
}

/**
 * Picks the Check class by the entry's key name, returning null when the tag does not match or the
 * key has no branch. Several keys share one class, such as the seven button keys on KeysCheck and
 * the three sensor keys on SensorCheck, so only the entry passed in differs between them.
 */
private fun analysisCheck(context:Context,tag:String,detect: ProDetTplEntity.DetTplDataBean): Check? {
    when(detect.key){
        Key.key_nfc.name -> return if(detect.tag.contains(tag)) NFCCheck(context, detect) else null
        Key.key_wifi.name -> return if(detect.tag.contains(tag)) WiFiCheck(context, detect) else null
        Key.key_root.name -> return if(detect.tag.contains(tag)) RootCheck(context, detect) else null
        Key.key_call.name -> return if(detect.tag.contains(tag)) CallCheck(context, detect) else null
        Key.key_mute.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_home.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_menu.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_back.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_power.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        // The touch keys depend on the fold state: key_touch is used only when FoldUtils.isFold is
        // false, and key_touch_main and key_touch_extends only when it is true, so a device gets
        // either one touch check or two.
        Key.key_touch.name -> return if(detect.tag.contains(tag) && !FoldUtils.isFold(context)) TouchCheck(context, detect) else null
        Key.key_touch_main.name -> return if(detect.tag.contains(tag) && FoldUtils.isFold(context)) TouchCheck(context, detect) else null
        Key.key_touch_extends.name -> return if(detect.tag.contains(tag) && FoldUtils.isFold(context)) TouchCheck(context, detect) else null
        Key.key_vibrate.name -> return if(detect.tag.contains(tag)) VibrateCheck(context, detect) else null
        Key.key_compass.name -> return if(detect.tag.contains(tag)) SensorCheck(context, detect) else null
        Key.key_bluetooth.name -> return if(detect.tag.contains(tag)) BlueToothCheck(context, detect) else null
        Key.key_volume_up.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_gyroscope.name -> return if(detect.tag.contains(tag)) SensorCheck(context, detect) else null
        Key.key_faceid.name -> return if(detect.tag.contains(tag)) FaceIdCheck(context, detect) else null
        Key.key_flash.name -> return if(detect.tag.contains(tag)) FlashCheck(context, detect) else null
        Key.key_back_open.name -> return if(detect.tag.contains(tag)) CameraCheck(context, detect) else null
        Key.key_front_open.name -> return if(detect.tag.contains(tag)) CameraCheck(context, detect) else null
        Key.key_account_id.name -> return if(detect.tag.contains(tag)) CloudCheck(context, detect) else null
        Key.key_fingerprint.name -> return if(detect.tag.contains(tag)) FingerprintCheck(context, detect) else null
        Key.key_volume_down.name -> return if(detect.tag.contains(tag)) KeysCheck(context, detect) else null
        Key.key_screen_lock.name -> return if(detect.tag.contains(tag)) PWDCheck(context, detect) else null
        Key.key_light_sensor.name -> return if(detect.tag.contains(tag)) SensorCheck(context, detect) else null
        Key.key_sim_function.name -> return if(detect.tag.contains(tag)) SimCheck(context, detect) else null
        Key.key_sim1_function.name -> return if(detect.tag.contains(tag)) SimCheck(context, detect) else null
        Key.key_sim2_function.name -> return if(detect.tag.contains(tag)) SimCheck(context, detect) else null
        Key.key_charge_wired.name -> return if(detect.tag.contains(tag)) PowerCheck(context, detect) else null
        Key.key_gravity_sensor.name -> return if(detect.tag.contains(tag)) GravityCheck(context, detect) else null
        Key.key_receiver.name -> return if(detect.tag.contains(tag)) SpeakerCheck(context, detect) else null
        Key.key_speaker_volume.name -> return if(detect.tag.contains(tag)) SpeakerCheck(context, detect) else null
        Key.key_proximity_sensor.name -> return if(detect.tag.contains(tag)) ProximityCheck(context, detect) else null
        Key.key_back_mirco_volume.name -> return if(detect.tag.contains(tag)) MicroCheck(context, detect) else null
        Key.key_front_mirco_volume.name -> return if(detect.tag.contains(tag)) MicroCheck(context, detect) else null
        else -> return null
    }
}

/**
 * 生成二维码需要的结果
 */
fun resultQRCode(context:Context,tag:String): String {
    // This runs first so the root, password, cloud and SIM statuses are refreshed, and the mute,
    // home and menu keys are marked passed, before any answer is read below.
    retryCheckNeed(context)

    // The string starts with a comma-separated header: app version with the current time in
    // milliseconds, a fixed version text, RAM, inner storage, brand, model and Android release.
    // The per-key answers follow directly, with no separator added here, so each answer is placed
    // only by its position in this fixed order. On a foldable device, the touch slot holds the
    // main and extends answers one after the other. The string ends with a comma and 0x142 written
    // in base 16, which is the text 142.
    val stringBuilder = StringBuilder()
        .append("AOS_${AppUtils.getVersionName(context)}_${System.currentTimeMillis()},v1.0.1,")
        .append("${DeviceUtil.getRamSize(context)},")
        .append("${DeviceUtil.getInnerSDCardSize(context)},${Build.BRAND},${Build.MODEL},Android-${Build.VERSION.RELEASE}")

            .append(currentCheckResultAnswer(tag, Key.key_compass))
            .append(currentCheckResultAnswer(tag, Key.key_gravity_sensor))
            .append(currentCheckResultAnswer(tag, Key.key_proximity_sensor))
            .append(currentCheckResultAnswer(tag, Key.key_wifi))
            .append(currentCheckResultAnswer(tag, Key.key_bluetooth))
            .append(currentCheckResultAnswer(tag, Key.key_vibrate))
            .append(currentCheckResultAnswer(tag, Key.key_flash))
            .append(currentCheckResultAnswer(tag, Key.key_power))
            .append(currentCheckResultAnswer(tag, Key.key_volume_up))
            .append(currentCheckResultAnswer(tag, Key.key_volume_down))
            .append(currentCheckResultAnswer(tag, Key.key_charge_wired))
            .append(if(FoldUtils.isFold(context)) (currentCheckResultAnswer(tag, Key.key_touch_main) + currentCheckResultAnswer(tag, Key.key_touch_extends)) else currentCheckResultAnswer(tag, Key.key_touch))
            .append(currentCheckResultAnswer(tag, Key.key_front_mirco_volume))
            .append(currentCheckResultAnswer(tag, Key.key_back_mirco_volume))
            .append(currentCheckResultAnswer(tag, Key.key_speaker_volume))
            .append(currentCheckResultAnswer(tag, Key.key_receiver))
            .append(currentCheckResultAnswer(tag, Key.key_front_open))
            .append(currentCheckResultAnswer(tag, Key.key_back_open))
            .append(currentCheckResultAnswer(tag, Key.key_light_sensor))
            .append(currentCheckResultAnswer(tag, Key.key_nfc))
            .append(currentCheckResultAnswer(tag, Key.key_sim_function))
            .append(currentCheckResultAnswer(tag, Key.key_sim1_function))
            .append(currentCheckResultAnswer(tag, Key.key_sim2_function))
            .append(currentCheckResultAnswer(tag, Key.key_call))
            .append(currentCheckResultAnswer(tag, Key.key_fingerprint))
            .append(currentCheckResultAnswer(tag, Key.key_account_id))
            .append(",${0x142.toString(16)}")
    return stringBuilder.toString()
}

/**
     * 获取二维码扫描结果需要重新check的
     */
fun retryCheckNeed(context:Context) {
    LogHelper.e("retryCheckNeed")
    retryRootCheck()
    retryPWDCheck(context)
    retryCloudCheck(context)
    // The three SIM keys are re-checked one by one, each with its own key name.
    retrySimCheck(Key.key_sim_function.name, context)
    retrySimCheck(Key.key_sim1_function.name, context)
    retrySimCheck(Key.key_sim2_function.name, context)
    //静音、Home、菜单键直接标记为通过
    updateCheckSuccess(Key.key_mute)
    updateCheckSuccess(Key.key_home)
    updateCheckSuccess(Key.key_menu)
}

/**
 * This timestamp is shared by every view that uses publicDebouncedClick, so a click accepted on
 * one view also blocks clicks on any other such view for the next second.
 */
private var lastPressBtnTime = 0L
fun View.publicDebouncedClick(onClick: (View) -> Unit) {
    this.setOnClickListener {
        // A click needs strictly more than 1000 ms since the last accepted click. With an accepted
        // click at 5000, a click at 5800 is refused with a toast and leaves the timestamp at 5000.
        // A click at 6000 is also refused, and one at 6001 is accepted and becomes the new
        // reference.
        if ((System.currentTimeMillis() - lastPressBtnTime) > 1000L) {
            lastPressBtnTime = System.currentTimeMillis()
            onClick(this)
        } else {
            ToastHelper.warning("操作太快啦(๑•.•๑)")
        }
    }
}
