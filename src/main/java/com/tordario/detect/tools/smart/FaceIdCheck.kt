/*
 * Face ID item check. If the foreground activity is not SmartActivity, it calls onFailed and
 * stops. Otherwise control passes to Skip.skipFaceid. finish does nothing, result reports
 * RESULT_FAILED_1 and timeout returns 0.
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

class FaceIdCheck:Check {

    constructor(context: Context, detect: ProDetTplEntity.DetTplDataBean) : super(context, detect)

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name!= SmartActivity::class.java.name){
            LogHelper.e(detect.key+"=================不在SmartActivity页面")
            onFailed()
            return
        }
        Skip.skipFaceid()
    }

    override fun finish() {

    }

    override fun result() = RESULT_FAILED_1

    override fun timeout() = 0
}
