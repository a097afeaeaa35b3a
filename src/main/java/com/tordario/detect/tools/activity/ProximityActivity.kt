/*
 * Runs a proximity-sensor check. A proximity listener is registered at creation. On each resume
 * the activity lowers the phone's audio to level 1, plays the default ringtone and shows a
 * non-cancelable dialog with manual pass and fail buttons. The listener takes the first reading as
 * a baseline and marks the check passed as soon as a later reading differs. Every exit path
 * records a result under Key.key_proximity_sensor before finish(). onDestroy stops the ringtone,
 * restores the audio mode and volumes captured before the first change, and unregisters the
 * listener.
 */
package com.tordario.detect.tools.activity

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.R
import com.tordario.detect.tools.base.BaseActivity
import com.tordario.detect.tools.smart.Key
import com.tordario.detect.tools.smart.updateCheckFailed
import com.tordario.detect.tools.smart.updateCheckSuccess
import com.tordario.detect.tools.view.CustomDialog

class ProximityActivity : BaseActivity() {

    private val audioManager: AudioManager by lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    private val ringtone: Ringtone by lazy {
        RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
    }
    private var sensorManager: SensorManager? = null
    /**
     * Stays active for the whole life of the activity: it is registered in onCreate and removed
     * only in onDestroy, and it acts only on events from a proximity sensor.
     */
    private var sensorEventListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            if (sensorEvent.sensor.type == Sensor.TYPE_PROXIMITY) {
                LogHelper.e("======距离======${sensorEvent.values.joinToString(" | ") { it.toString() }}")
                // 首次读数作为基准，之后数值变化即判定成功
                if (baselineDistance == -999F) {
                    baselineDistance = sensorEvent.values[0]
                } else {
                    // Any change in values[0] counts, so a baseline of 5.0 followed by 0.0 when a
                    // hand covers the sensor records success and closes the activity.
                    if (baselineDistance != sensorEvent.values[0]) {
                        updateCheckSuccess(Key.key_proximity_sensor)
                        finish()
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) { }
    }

    /**
     * -999F marks that no reading has been taken since the last reset; the listener and onResume
     * both rely on this exact value.
     */
    private var baselineDistance = -999F

    /** The audio mode and stream volumes from before the first ringtone, put back at destroy. */
    private var savedMode: Int? = null
    /**
     * Filled once in initRingtone with the volume of each entry in streams, keyed by stream type,
     * and replayed in onDestroy.
     */
    private val savedVolumes = LinkedHashMap<Int, Int>()
    /**
     * The same seven streams that initRingtone lowers to 1, so every lowered stream has a saved
     * level to restore.
     */
    private val streams = intArrayOf(AudioManager.STREAM_VOICE_CALL, AudioManager.STREAM_SYSTEM, AudioManager.STREAM_RING,
            AudioManager.STREAM_MUSIC, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_DTMF)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        window.setBackgroundDrawableResource(android.R.color.transparent)
        titleHelper.setTitleVisibility(false)
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // If the device has no proximity sensor, nothing is registered, and only the dialog
        // buttons or the back key can end the check.
        sensorManager?.let {
            val defaultSensor = it.getDefaultSensor(Sensor.TYPE_PROXIMITY)
            defaultSensor?.let { sensor ->
                it.registerListener(sensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                LogHelper.e("距离============注册成功")
            }
        }
    }

    /**
     * 设置传感器测试
     * 将各音量调至 1，播放铃声，手靠近传感器
     */
    override fun onResume() {
        super.onResume()
        // Discards any baseline taken before the pause, so the first reading after resuming
        // becomes the new baseline.
        baselineDistance = -999F
        initRingtone()
        // Both buttons and the back key record a result and finish, so the non-cancelable dialog
        // does not leave the user stuck.
        show(CustomDialog.Builder(this)
                .setCancelable(false)
                .view(R.layout.layout_vertical_dialog)
                .addView(R.id.dialog_root, buildView(), 3)
                .setText(R.id.btn_error_1, R.string.proximity_failed)
                .setText(R.id.dialog_title, R.string.proximity_title)
                .setText(R.id.dialog_alert, R.string.proximity_alert)
                .setText(R.id.dialog_content, R.string.proximity_content)
                .setText(R.id.btn_success_0, R.string.proximity_success, false)
                .setVisibility(R.id.btn_success_0, true, 5000)
                .onClick(R.id.btn_success_0) {
                    updateCheckSuccess(Key.key_proximity_sensor)
                    finish()
                }
                .onClick(R.id.btn_error_1) {
                    updateCheckFailed(Key.key_proximity_sensor)
                    finish()
                }
                .build())
    }

    override fun onBackPressed() {
        updateCheckFailed(Key.key_proximity_sensor)
        finish()
    }

    override fun onDestroy() {
        ringtone.stop()
        // savedMode is null only if initRingtone never ran; in that case nothing was changed, and
        // no mode or volume is written back.
        savedMode?.let { audioManager.mode = it }
        // A failure while setting volumes is swallowed, so the listener is still unregistered and
        // super.onDestroy still runs.
        try {
            savedVolumes.forEach { (stream, volume) -> audioManager.setStreamVolume(stream, volume, 0) }
        } catch (ignore: Throwable) {
        }
        sensorManager?.unregisterListener(sensorEventListener)// 注销监听
        super.onDestroy()
    }

    private fun buildView(): View {
        // Inflated with a null parent because the view is handed to the dialog builder, which adds
        // it into R.id.dialog_root.
        return LayoutInflater.from(activity).inflate(R.layout.view_image_layout, null).apply {
            val imageView = findViewById<ImageView>(R.id.view_image)
            imageView?.setImageResource(R.drawable.icon_proximity)
        }
    }

    private fun initRingtone() {
        // Captures the original state only on the first call. onResume calls this on every resume,
        // and a later capture would save the already-lowered level 1 instead of the user's
        // settings.
        if (savedMode == null) {
            savedMode = audioManager.mode
            streams.forEach { savedVolumes[it] = audioManager.getStreamVolume(it) }
        }
        audioManager.mode = AudioManager.MODE_IN_CALL
        // Each call may throw, and the catch stops at the first failure, so the streams after it
        // keep their volume while the ringtone still plays.
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_RING, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 1, AudioManager.FLAG_SHOW_UI)
            audioManager.setStreamVolume(AudioManager.STREAM_DTMF, 1, AudioManager.FLAG_SHOW_UI)
        } catch (ignore: Throwable) {
        }
        // The Ringtone is created lazily from the default ringtone URI on the first play, then
        // reused on each resume and by stop in onDestroy.
        ringtone.play()
    }
}
