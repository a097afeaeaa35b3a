/*
 * Checks for a vibrator. It fails when SmartActivity is not the current activity or when the
 * device reports no vibrator; otherwise it hands over to Skip.skipVibrate().
 */
package com.tordario.detect.tools.smart

import android.content.Context
import android.os.Vibrator

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

class VibrateCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun timeout(): Int {
        return 0
    }

    override fun start() {
        // The service is fetched before the activity check, so the lookup happens even on the
        // failing path.
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (AppManager.getInstance().currentActivity().javaClass.name == SmartActivity::class.java.name) {
            // hasVibrator() only reports whether the hardware is present; nothing vibrates at this
            // point.
            if (vibrator.hasVibrator()){
                Skip.skipVibrate()
            } else {
                onFailed()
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
