/*
 * Opens the dialer as a check step, but only while SmartActivity is the current activity, compared
 * by class name; otherwise the item fails.
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity.DetTplDataBean
import com.tordario.detect.tools.common.Skip

/**
 * 拨号
 * */
class CallCheck(
    context: Context,
    detect: DetTplDataBean
) : Check(context, detect) {
    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name
            != SmartActivity::class.java.name
        ) {
            LogHelper.e("${detect.key}=================不在SmartActivity页面")
            onFailed()
            return
        }
        Skip.skipCall()
    }

    override fun finish() {
    }

    /**
     * Zero makes check() wait with no time limit for a final status, because start records none
     * after calling Skip.skipCall().
     */
    override fun timeout(): Int {
        return 0
    }

    override fun result(): String {
        return "key_1"
    }
}
