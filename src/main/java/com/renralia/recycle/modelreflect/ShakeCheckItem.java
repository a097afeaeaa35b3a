/*
 * Tests motion sensing by listening to the gyroscope at the fastest rate while the vibrator runs
 * for TEST_TIME, then reporting the shared gyroIsAvailAble flag. check resets firstValue, number
 * and the flag, registers this object as listener and waits on lock for up to TEST_TIME. On the
 * sensor thread, onSensorChanged sets the flag once a reading differs from the first. After a
 * change or SAMPLING_COUNT readings, it unregisters and notifies lock. The outcome is recorded,
 * saved and passed to the finished listener.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

/**
 * Shake Check Item
 */
public class ShakeCheckItem extends CheckItem implements SensorEventListener {
    private static final long TEST_TIME = 3000;
    /**
     * Number of readings after which the callback stops waiting for a change and wakes check.
     */
    private static final int SAMPLING_COUNT = 100;
    private SensorManager mSensorManager;
    private Sensor mSensor;

    private Object lock = new Object();
	private boolean gyroIsAvailAble = false;

    /**
     * Text of the first reading in the current run; later readings are compared to it as strings.
     */
    String firstValue = null;
    int number = 0;

    @Override
    public CheckResult check(Context context) {
        CheckResult result = new CheckResult();

        // Cleared before registering, so state left by a previous run cannot decide this one.
        firstValue = null;
        gyroIsAvailAble = false;
        number = 0;
        mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_FASTEST);

        Vibrator vibrator = null;
        try {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }catch (Exception e){
            //vibrator is unavailable
        }
        try{
            // The catch also covers a null vibrator left by a failed lookup above.
            vibrator.vibrate(TEST_TIME);
        }catch(Exception e){
            //vibrator is unavailable
        }
        synchronized (lock) {
            try {
                // Returns when the sensor callback notifies or after 3000 ms, whichever comes
                // first.
                lock.wait(TEST_TIME);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
		if (vibrator!=null)
			try{
				gyroIsAvailAble=true;
				vibrator.cancel();
			}catch (Exception e){}

		if (gyroIsAvailAble) {
			result.setStatus(CheckItem.STATUS_TRUE);
			result.setCheckResult(context.getString(R.string.available));
            RecycleApi.getInstance().record("shake", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_SUCCESS);
		}else{
            result.setStatus(CheckItem.STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.exception));
            RecycleApi.getInstance().record("shake", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_SHAKE, R.string.shake, CheckResultTableModel.STATUS_RESULT_FAIL);
        }
		notifyCheckedFinshedListener(result);

        return result;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] gyroscope = event.values;
        String str = "X："+gyroscope[0]+"，Y："+gyroscope[1]+"，Z："+gyroscope[2];
        if (firstValue==null){
            firstValue = str;
        }else{
            // Any difference in the formatted text counts: a first reading with X 0.0 and a later
            // one with X 0.01 set the flag.
            if(!firstValue.equals(str)){
            	gyroIsAvailAble = true;
            }
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                Logger.log(str);
                synchronized(lock){
                    number++;
                    // Unregistering here stops further callbacks even if check has already stopped
                    // waiting.
                    if (gyroIsAvailAble ||number>=SAMPLING_COUNT){
                        mSensorManager.unregisterListener(this,mSensor);
                        lock.notify();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
