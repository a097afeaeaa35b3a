/*
 * Runs the NFC test through three gates before handing off to Skip.skipNFC: the current activity
 * must be SmartActivity, NFC hardware must be present, and the adapter check must pass.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.utils.NFCUtil

/**
 * NFC检测
 */
class NFCCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result(): String ="key_1"

    override fun timeout(): Int  = 0

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name != SmartActivity::class.java.name) {
            LogHelper.e(detect.key + "=================不在SmartActivity页面")
            onFailed()
            return
        }
        // Missing hardware is reported through unSupport rather than onFailed, so it gives a
        // different outcome from hardware that is present but fails the adapter check.
        if (!NFCUtil.isNfcExits(context)) {
            unSupport()
            return
        }
        if (!NFCUtil.checkNfcAdapter(context)) {
            onFailed()
            return
        }
        Skip.skipNFC()
    }

    override fun finish() {}
}
