/*
 * Routes audio to the earpiece or the loudspeaker by the check's key, then calls Skip.skipSpeaker
 * with that key. It gives up with onFailed unless SmartActivity is in front.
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
 * 扬声器、听筒检测
 */
class SpeakerCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context, detect) {

    override fun result() = "key_1"

    override fun timeout(): Int = 0

    override fun start() {
        // Classes are compared by name. From any other screen the check fails at once, and the
        // audio settings are left untouched.
        if (AppManager.getInstance().currentActivity().javaClass.name != SmartActivity::class.java.name) {
            LogHelper.e(detect.key + "=================不在SmartActivity页面")
            onFailed()
            return
        }
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // 听筒：通话模式、关闭外放；扬声器：普通模式、打开外放
        val receiver = detect.key == Key.key_receiver.name
        // setCommunicationDevice exists only from API 31. Older devices rely only on the mode and
        // speakerphone calls below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val type = if (receiver) AudioDeviceInfo.TYPE_BUILTIN_EARPIECE else AudioDeviceInfo.TYPE_BUILTIN_SPEAKER
            // Every device of the matching type is set in turn, so the last one set stays. With
            // none, the routing is unchanged.
            audioManager.availableCommunicationDevices
                .filter { it.type == type }
                .forEach { audioManager.setCommunicationDevice(it) }
        }
        audioManager.mode = if (receiver) AudioManager.MODE_IN_COMMUNICATION else AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = !receiver
        Skip.skipSpeaker(detect.key)
    }

    /**
     * This does nothing, so the mode and speakerphone state set in start stay after the check.
     */
    override fun finish() {}
}
