/*
 * Checks the gyroscope by registering for readings, vibrating the phone for three seconds and
 * waiting up to that long on lock. The gyroscope counts as working once a reading differs from the
 * first, compared as formatted X/Y/Z text. At that point, or after 100 readings, the callback
 * unregisters and wakes the waiting thread. A device without the gyroscope feature is recorded as
 * passing with a not-supported message.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.renralia.recycle.R;
import com.renralia.recycle.util.DeviceUtil;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

public class GyroCheckItem extends CheckItem implements SensorEventListener {
	// 采样项数
	private static final int SAMPLING_COUNT = 100;
	private static final long TEST_TIME = 3000;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private Object lock = new Object();
	/**
	 * gyroIsAvailAble, firstValue and number are reset at the start of each check, so an earlier
	 * run cannot pass this one.
	 */
	private boolean gyroIsAvailAble = false;
	String firstValue = null;
	int number;
	@Override
	public CheckResult check(Context context) {
		CheckResult result = new CheckResult();

		boolean hasSensor = DeviceUtil.hasSystemFeature(
				context, PackageManager.FEATURE_SENSOR_GYROSCOPE);

		// A missing gyroscope saves SUCCESS and "ok" rather than a failure.
		if (!hasSensor) {
			// 没有陀螺仪
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.no_support));
			notifyCheckedFinshedListener(result);
            RecycleApi.getInstance().putResult("gyroscope", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		} else {
            firstValue = null;
            gyroIsAvailAble = false;
            number = 0;
            mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);

			mSensor = mSensorManager
					.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_FASTEST);
			// Lookup and calls are wrapped, so a missing or failing vibrator only skips the
			// vibration.
			Vibrator vibrator = null;
			try {
				vibrator = (Vibrator) context.getSystemService("vibrator");
			} catch (Exception e) {

			}
			
			if (vibrator != null) {
				try {
					vibrator.vibrate(TEST_TIME);
				} catch (Exception e) {
					
				}
			}
			
			synchronized (lock) {
				try {
					// Returns after at most TEST_TIME ms, or earlier when the callback calls
					// notify.
					lock.wait(TEST_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Unregisters on the timeout path; the callback may already have done so.
			mSensorManager.unregisterListener(this, mSensor);
			if (vibrator != null) {
				try {
					vibrator.cancel();
				} catch (Exception e) {
				}
			}
			if (gyroIsAvailAble == true) {
				result.setStatus(CheckItem.STATUS_TRUE);
				result.setCheckResult(context.getString(R.string.available));
                RecycleApi.getInstance().putResult("gyroscope", "ok");
                saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_SUCCESS);
			} else {
				result.setStatus(CheckItem.STATUS_FALSE);
				result.setCheckResult(context.getString(R.string.exception));
                RecycleApi.getInstance().putResult("gyroscope", "no");
                saveTestResultToDb(context, CheckResultTableModel.CODE_GYRO, R.string.gyro, CheckResultTableModel.STATUS_RESULT_FAIL);
			}
			notifyCheckedFinshedListener(result);
		}
		return result;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Example: (0.0, 0.0, 0.0) followed by (0.01, 0.0, 0.0) yields different strings, so the
		// second reading sets gyroIsAvailAble.
		String tempValue = "X：" + values[0] + "，Y：" + values[1]
				+ "，Z：" + values[2];
		// The comparison runs for every event, before the sensor type is checked.
		if (firstValue == null) {
			firstValue = tempValue;
		} else {
			if (!firstValue.equals(tempValue)) {
				gyroIsAvailAble = true;
			}
		}

		switch (event.sensor.getType()) {
		// 陀螺仪
		case Sensor.TYPE_GYROSCOPE:
			Logger.debug(tempValue);
			
			synchronized (lock) {
				number++;
				// Only gyroscope events raise number. After 100 readings with no change, the wait
				// ends and the check fails.
				if (gyroIsAvailAble || number >= SAMPLING_COUNT) {
	                mSensorManager.unregisterListener(this, mSensor);
					lock.notify(); // 通知lock
				}
			}
			break;
		}
	}
}
