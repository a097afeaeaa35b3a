/*
 * Starts the touch check by passing its key to Skip.skipTouch(), but only while SmartActivity is
 * the current activity; otherwise it logs and calls onFailed(). finish() has nothing to release,
 * and result() always returns the same constant.
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

class TouchCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {
    override fun timeout(): Int {
        return 0
    }

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name == SmartActivity::class.java.name) {
            Skip.skipTouch(detect.key)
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
