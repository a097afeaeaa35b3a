/*
 * Runs the account check for one template item. If the foreground activity is not SmartActivity,
 * it calls onFailed and stops. Otherwise it uses the MIUI account test on MIUI ROMs and the
 * generic one elsewhere. A found account means onFailed; no account hands off to Skip.skipCloud.
 */
package com.tordario.detect.tools.smart

import android.content.Context

import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip
import com.tordario.detect.tools.utils.DeviceUtil
import com.tordario.detect.tools.utils.Rom

class CloudCheck:Check {

    constructor(context: Context, detect: ProDetTplEntity.DetTplDataBean) : super(context, detect)

    override fun start() {
        // The current activity is compared to SmartActivity by class name, not by instance.
        if (AppManager.getInstance().currentActivity().javaClass.name!= SmartActivity::class.java.name){
            LogHelper.e(detect.key+"=================不在SmartActivity页面")
            onFailed()
            return
        }
        if (Rom.isMiui()){
            checkMiui()
        }else{
            checkCloud()
        }
    }

    fun checkCloud(){
        if (DeviceUtil.hasAccount(context)){
            onFailed()
        }else{
            Skip.skipCloud()
        }
    }

    fun checkMiui(){
        if (DeviceUtil.hasMiuiAccount(context)){
            onFailed()
        }else{
            Skip.skipCloud()
        }
    }

    override fun finish() {
    }

    override fun result() = RESULT_FAILED_1

    /**
     * Model with a nullable data field whose locked flag defaults to false.
     */
    class MResult {
        var data: DataBean? = null

        class DataBean {
            var locked = false
        }
    }

    override fun timeout() = 0
}
