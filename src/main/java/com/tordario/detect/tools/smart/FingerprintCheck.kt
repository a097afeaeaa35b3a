/*
 * Fingerprint item check. If the foreground activity is not SmartActivity, it calls onFailed and
 * returns. On devices that support fingerprints, control passes to Skip.skipFingerprint; on other
 * devices it calls unSupport instead. finish does nothing, result is RESULT_FAILED_1 and timeout
 * is 0.
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.utils.DeviceUtil

class FingerprintCheck:Check {

    constructor(context: Context, detect: ProDetTplEntity.DetTplDataBean) : super(context, detect)

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name!= SmartActivity::class.java.name){
            LogHelper.e(detect.key+"=================不在SmartActivity页面")
            onFailed()
            return
        }
        if (DeviceUtil.isSupportFingerPrint(context)){
            Skip.skipFingerprint()
        }else{
            unSupport()
        }
    }

    override fun finish() {

    }

    override fun result() = RESULT_FAILED_1

    override fun timeout() = 0
}
