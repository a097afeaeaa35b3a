/*
 * Starts a key test for the configured key while SmartActivity is the current activity; otherwise
 * it logs and calls onFailed. Volume-up, volume-down and mute keys go to Skip.skipVolumeKeys, and
 * every other key goes to Skip.skipSystemKeys.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

/**
 * 逻辑按键检测
 */
class KeysCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result() = "key_1"

    override fun timeout(): Int = 0

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name != SmartActivity::class.java.name) {
            LogHelper.e(detect.key + "=================不在SmartActivity页面")
            onFailed()
            return
        }
        val key = detect.key
        // The comparison uses Key constant names, so detect.key must match a name exactly to take
        // the volume path.
        if (key == Key.key_volume_up.name || key == Key.key_volume_down.name || key == Key.key_mute.name) {
            Skip.skipVolumeKeys(key)
        } else {
            Skip.skipSystemKeys(key)
        }
    }

    override fun finish() {}
}
