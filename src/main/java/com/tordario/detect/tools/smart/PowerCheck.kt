/*
 * Starts the battery test by handing off to Skip.skipPower once SmartActivity is confirmed as the
 * current activity, compared by class name. Any other foreground activity is logged with the
 * detect key and reported through onFailed.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

/**
 * 电量检测
 */
class PowerCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result() = "key_1"

    override fun timeout(): Int = 0

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name != SmartActivity::class.java.name) {
            LogHelper.e(detect.key + "=================不在SmartActivity页面")
            onFailed()
            return
        }
        Skip.skipPower()
    }

    override fun finish() {}
}
