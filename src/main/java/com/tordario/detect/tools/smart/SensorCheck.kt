/*
 * Checks that the sensor chosen by key() actually sends readings. start() picks a sensor, or a
 * pair of sensors for the compass, and registers one shared listener, returning as soon as a
 * registration is complete; if none completes, it calls unSupport(). The listener reports the
 * first relevant event through onSuccess() and then finish(), which unregisters it. The compass
 * path shares the two FloatArray fields with checkCompass(), which only succeeds once both sensors
 * have sent data.
 */
package com.tordario.detect.tools.smart

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.common.helper.logger.LogHelper
import com.tordario.detect.tools.common.ProDetTplEntity

class SensorCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) : Check(context,detect) {

    /**
     * Kept so finish() unregisters from the same manager that start() registered with; while it is
     * still null, finish() does nothing.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Compass state used by checkCompass(): null means not registered, size 1 means registered but
     * silent, and a larger size holds the latest event values.
     */
    private var accelerometer: FloatArray? = null
    private var magneticField: FloatArray? = null
    override fun start() {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager?.apply {
            when (key()) {
                // The sensors are tried in order: gravity, then accelerometer, then rotation
                // vector. Only the first one present is registered, because each return leaves
                // start() and skips unSupport().
                Key.key_gravity_sensor -> {
                    getDefaultSensor(Sensor.TYPE_GRAVITY)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======重力======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======重力======不支持")
                    getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======加速度======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======加速度======不支持")

                    getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======旋转矢量======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======旋转矢量======不支持")
                }
                Key.key_compass -> {
                    // Cleared first so readings from an earlier run cannot satisfy checkCompass().
                    magneticField = null
                    accelerometer = null
                    // A one-element array marks a registered sensor that has not reported yet
                    getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        magneticField = FloatArray(1)
                        LogHelper.e("${key()}======电磁场======注册成功")

                    }
                    getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        accelerometer = FloatArray(1)
                        LogHelper.e("${key()}======加速度======注册成功")
                    }
                    magneticField?: LogHelper.e("${key()}======电磁场======不支持")
                    accelerometer?: LogHelper.e("${key()}======加速度======不支持")
                    // start() returns here only when both sensors of the pair were registered;
                    // otherwise it goes on to the orientation sensor.
                    magneticField?.let {
                        accelerometer?.let {
                            LogHelper.e("${key()}======注册成功")
                            return
                        }
                    }

                    // Fallback used when the magnetic-field and accelerometer pair is incomplete.
                    getDefaultSensor(Sensor.TYPE_ORIENTATION)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======方向感应======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======方向感应======不支持")
                }
                Key.key_gyroscope -> {
                    getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======陀螺仪======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======陀螺仪======不支持")
                }
                Key.key_light_sensor -> {
                    getDefaultSensor(Sensor.TYPE_LIGHT)?.let {
                        registerListener(sensorEventListener, it, SensorManager.SENSOR_DELAY_NORMAL)
                        LogHelper.e("${key()}======光感======注册成功")
                        return
                    } ?: LogHelper.e("${key()}======光感======不支持")
                }
                else -> ""
            }
        }
        // Reached when key() has no branch, or when none of the sensors listed for the key exists.
        unSupport()
    }

    /**
     * One call removes the shared listener from every sensor it was registered on. It runs after
     * the first successful event, so later events are not delivered.
     */
    override fun finish() {
        sensorManager?.apply {
            unregisterListener(sensorEventListener)
        }
    }

    /**
     * Always the same constant, whatever readings arrived.
     */
    override fun result(): String {
        return "key_1"
    }

    /**
     * One listener serves every registration. It switches on the event's sensor type, and each
     * branch also checks key(), so only the sensor that matters for the current check can succeed.
     */
    private val sensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(sensorEvent: SensorEvent) {
            when (sensorEvent?.sensor?.type) {
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    if (key() == Key.key_compass) {
                        magneticField = sensorEvent.values
                        checkCompass()
                    }
                }
                // The accelerometer serves two checks: it feeds the compass pair, and it is the
                // fallback for the gravity key.
                Sensor.TYPE_ACCELEROMETER -> {
                    LogHelper.e("${key()}======加速度======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                    if (key() == Key.key_compass) {
                        // This replaces the one-element placeholder with the real values, for
                        // example three axis values, which is what checkCompass() tests.
                        accelerometer = sensorEvent.values
                        checkCompass()
                    } else if (key() == Key.key_gravity_sensor) {
                        onSuccess()
                        finish()
                    }
                }
                Sensor.TYPE_ORIENTATION -> {
                    LogHelper.e("${key()}======方向======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                    if (key() == Key.key_compass) {

                    }
                }
                Sensor.TYPE_GYROSCOPE -> {
                    LogHelper.e("${key()}======陀螺仪======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                    if (key() == Key.key_gyroscope) {
                        onSuccess()
                        finish()
                    }
                }
                Sensor.TYPE_LIGHT -> {
                    LogHelper.e("${key()}======光感======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                    if (key() == Key.key_light_sensor) {
                        onSuccess()
                        finish()
                    }
                }
                Sensor.TYPE_GRAVITY -> {
                    LogHelper.e("${key()}======重力======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                    if (key() == Key.key_gravity_sensor) {
                        onSuccess()
                        finish()
                    }
                }
                Sensor.TYPE_ROTATION_VECTOR ->{
                    if (key() == Key.key_gravity_sensor) {
                        LogHelper.e("${key()}======旋转矢量======${sensorEvent.values?.let { it.joinToString(" | ") { any -> any.toString() } }}")
                        onSuccess()
                        finish()
                    }
                }
            }
        }

        // Accuracy changes do not affect the result.
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }

    // Succeeds once both sensors have delivered real readings
    private fun checkCompass() {
        // Worked case: after registration both sizes are 1, so nothing happens. After an
        // accelerometer event the sizes are 3 and 1, still no result. After a magnetic event both
        // are 3, and the check succeeds.
        if ((accelerometer?.size ?: 0) > 1 && (magneticField?.size ?: 0) > 1) {
            onSuccess()
            finish()
        }
    }
}
