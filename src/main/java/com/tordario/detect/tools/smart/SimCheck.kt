/*
 * Runs the SIM checks, but only while SmartActivity is the current activity; otherwise it logs and
 * fails. If the key is the second slot and the first slot is already recorded as UNSUPPORT, the
 * second slot is marked unsupported at once. Otherwise retrySimCheck() records success when the
 * card is active, and on false the key goes to Skip.skipSim().
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

class SimCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context,detect) {
    override fun timeout(): Int {
        return 0
    }

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name == SmartActivity::class.java.name) {
            if (
                detect.key == Key.key_sim2_function.name
                && currentCheckStatus(Key.key_sim1_function) == Status.UNSUPPORT.name) {
                updateCheckUnSupport(Key.key_sim2_function)
            } else if (!retrySimCheck(detect.key, context)){
                Skip.skipSim(detect.key)
            }
        } else {
            LogHelper.e("${detect.key}=================不在SmartActivity页面")
            onFailed()
        }
    }

    override fun finish() {
    }

    override fun result(): String {
        return "key_1"
    }
}
