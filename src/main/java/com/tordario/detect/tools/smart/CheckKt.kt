/*
 * Stores and reads each detection item's state in shared preferences, under a fixed prefix plus
 * the Key constant's name. The success, failed and unsupport writers all go through
 * updateCheckStatus. It writes the current status and result and, unless the status is CHECKIND, a
 * "last time" copy as well. Readers fall back to UNCHECK or RESULT_UNSUPPORT when nothing is
 * stored. The name helpers find template options whose key occurs inside the stored result string.
 */
@file:JvmName("CheckKt")

package com.tordario.detect.tools.smart

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.common.helper.preferences.SPHelper
import com.tordario.detect.tools.common.ProDetTplEntity

/**
 * Result codes are saved as the result string, and readers match option keys against it with
 * contains rather than equality.
 */
const val RESULT_SUCCESS = "key_0"
const val RESULT_FAILED_1 = "key_1"
const val RESULT_FAILED_2 = "key_2"
const val RESULT_FAILED_3 = "key_3"
const val RESULT_FAILED_4 = "key_4"
const val RESULT_FAILED_5 = "key_5"
const val RESULT_FAILED_6 = "key_6"
const val RESULT_FAILED_7 = "key_7"
const val RESULT_FAILED_8 = "key_8"
/** 不支持 */
const val RESULT_UNSUPPORT = "key~1"

/**
 * Each full preference key is prefix plus Key name, for example "sp_key_check_status_key_gps", so
 * every item gets its own slots.
 */
const val SPKEY_CHECK_STATUS = "sp_key_check_status_"
const val SPKEY_CHECK_RESULT = "sp_key_check_result_"
const val SPKEY_CHECK_RESULT_FINISH = "sp_key_check_result_finish_"
const val SPKEY_CHECK_LASTTIME_STATUS = "sp_key_check_lasttime_status_"
const val SPKEY_CHECK_LASTTIME_RESULT = "sp_key_check_lasttime_result_"
/**
 * A null key makes the !! throw, and an unknown name makes valueOf throw; both are caught and give
 * default_.
 */
fun getKey(key: String?) :Key = try{Key.valueOf(key!!)}catch (e: Throwable){Key.default_}
/**
 * Any name that is not a Status constant reads as UNCHECK.
 */
fun getStatus(key: String) :Status = try{Status.valueOf(key)}catch (e: Throwable){Status.UNCHECK}

/**
 * 检测成功
 */
fun updateCheckSuccess(key: Key, result: String = RESULT_SUCCESS){
    updateCheckStatus(key, Status.SUCCESS, result)
}

/**
 * 检测失败
 */
fun updateCheckFailed(key: Key, result: String = RESULT_FAILED_1){
    updateCheckStatus(key, Status.FAILED, result)
}

/**
 * 检测不支持
 */
fun updateCheckUnSupport(key: Key, result: String = RESULT_UNSUPPORT){
    // Whether the item is recorded as unsupported depends on the template: its entry for this key
    // must offer an option keyed RESULT_UNSUPPORT.
    val tpl = getProDetTplResponse()
    val bean = tpl?.detTplData?.firstOrNull { it.key == key.name }
    // No template, no item for the key or no option listing RESULT_UNSUPPORT gives false, so the
    // item is recorded as FAILED with the given result.
    val unsupport = bean?.value?.any { it.key == RESULT_UNSUPPORT } ?: false
    if (unsupport){
        // On this branch the stored result is always RESULT_UNSUPPORT, whatever result was passed
        // in.
        updateCheckStatus(key, Status.UNSUPPORT, RESULT_UNSUPPORT)
    }else{
        updateCheckStatus(key, Status.FAILED, result)
    }
}

/**
 * 读取检测结束状态
 */
fun cacheStatusCheckFinish() = SPHelper.getParam(
    AppManager.getApp(), "${SPKEY_CHECK_RESULT_FINISH}1000221", false
) as Boolean

/**
 * 存储检测结束状态
 */
fun cacheStatusCheckFinish(finish: Boolean) = SPHelper.setParam(
    AppManager.getApp(), "${SPKEY_CHECK_RESULT_FINISH}1000221", finish
)

/**
 * The current slots are overwritten on every call. The last-time slots skip CHECKIND, so while an
 * item is in progress they still hold its previous finished status and result.
 */
fun updateCheckStatus(key: Key, status: Status, result: String) {
    LogHelper.e("检测项状态：%s——%s——%s", key.toString(), status.toString(), result)
    SPHelper.setParam(
        AppManager.getApp(), SPKEY_CHECK_STATUS + key.name, status.toString()
    )
    SPHelper.setParam(
        AppManager.getApp(), SPKEY_CHECK_RESULT + key.name, result
    )
    //缓存上次该检测项结果
    if (Status.CHECKIND != status){
        SPHelper.setParam(
            AppManager.getApp(), SPKEY_CHECK_LASTTIME_STATUS + key.name, status.toString()
        )
        SPHelper.setParam(
            AppManager.getApp(), SPKEY_CHECK_LASTTIME_RESULT + key.name, result
        )
    }
}

/**
 * lasttime picks the copy kept by updateCheckStatus. It returns the status name as a String, or
 * "UNCHECK" if none was stored.
 */
@Synchronized
fun currentCheckStatus(key: Key, lasttime: Boolean = false) = SPHelper.getParam(
    AppManager.getApp(),
    if (lasttime) SPKEY_CHECK_LASTTIME_STATUS + key.name else SPKEY_CHECK_STATUS + key.name,
    Status.UNCHECK.name
) as String

/**
 * Returns RESULT_UNSUPPORT when no result has been stored for the chosen slot.
 */
@Synchronized
fun currentCheckResult(key: Key, lasttime: Boolean = false) = SPHelper.getParam(
    AppManager.getApp(),
    if (lasttime) SPKEY_CHECK_LASTTIME_RESULT + key.name else SPKEY_CHECK_RESULT + key.name,
    RESULT_UNSUPPORT
) as String

/**
 * Keeps the template options whose key occurs in the stored result and joins their names with "、".
 * For example, stored "key_1" with options key_0 and key_1 gives only key_1's name. A null detect
 * gives "".
 */
@Synchronized
fun currentCheckResultName(detect: ProDetTplEntity.DetTplDataBean?, lasttime: Boolean = false): String {
    return detect?.value?.filter {
        currentCheckResult(getKey(detect.key), lasttime ).contains(it.key)
    }?.joinToString("、"){it.name} ?: ""
}

/**
 * Looks for the template item with this key whose tag contains the given tag. Each matching
 * option's id is written in hex, joined with the default ", " and prefixed by a comma: ids 10 and
 * 255 give ",a, ff". A thrown error, such as a non-numeric id, gives "".
 */
@Synchronized
fun currentCheckResultAnswer(tag: String, key: Key): String {
    try {
        return getProDetTplResponse().detTplData.firstOrNull { it.key == key.name && it.tag.contains(tag) }?.
        value?.filter { currentCheckResult(key).contains(it.key) }?.
        joinToString(){it.id.toInt().toString(16) } ?.let { "," + it } ?: ""
    }catch (e: Throwable){
        return ""
    }
}
