/*
 * Prepares audio output for a microphone test, then hands off to Skip.skipMicro with the
 * configured key. It first requires SmartActivity to be the current activity and fails otherwise.
 * It then routes communication audio to the built-in speaker on API 31 and above, and on every
 * version it sets normal mode and turns speakerphone on.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.common.helper.AppManager
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.activity.SmartActivity
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

/**
 * 麦克风检测
 */
class MicroCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result() = "key_1"

    override fun timeout(): Int = 0

    override fun start() {
        if (AppManager.getInstance().currentActivity().javaClass.name != SmartActivity::class.java.name) {
            LogHelper.e(detect.key + "=================不在SmartActivity页面")
            onFailed()
            return
        }
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 把声音输出修改到扬声器
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // These communication-device calls exist only from API 31, hence the guard; every
            // built-in speaker listed is passed to setCommunicationDevice.
            audioManager.availableCommunicationDevices
                .filter {
                    it.type == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
                }
                .forEach {
                    audioManager.setCommunicationDevice(it)
                }
        }
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = true
        Skip.skipMicro(detect.key)
    }

    override fun finish() {}
}
