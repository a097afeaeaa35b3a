/*
 * Checks the light sensor by registering for light readings at the fastest rate and waiting on
 * lock until three samples arrive or five seconds pass, then unregistering. The first positive
 * sample decides the result. If no sample is positive, the last sample is used, and 0 if none
 * arrived. A value above zero records "induction" as "ok", otherwise "no", and the lux value is
 * appended to the result text. check and the sensor callback share mData and lock, and the
 * callback wakes the waiting thread when the sample count is reached.
 */
package com.renralia.recycle.modelreflect;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.renralia.recycle.R;
import com.renralia.recycle.util.Logger;
import com.libapi.recycle.RecycleApi;

import java.util.ArrayList;
import java.util.List;

public class GanyingCheckItem extends CheckItem implements SensorEventListener {
    // 采样项数
    private static final int SAMPLING_COUNT = 3;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private Object lock = new Object();
    /**
     * Cleared at the start of each check and appended under lock by onSensorChanged.
     */
    private List<Float> mData = new ArrayList<Float>();

    public GanyingCheckItem() {}

    public GanyingCheckItem(String mItemNum, String mItemName, int mResourceId) {
        super(mItemNum, mItemName, mResourceId);
    }

    @Override
    public CheckResult check(Context context) {
        CheckResult result = new CheckResult();

        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        synchronized (lock) {
            mData.clear();
        }
        mSensorManager.registerListener(this, mSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
        synchronized (lock) {
            // Testing the size under the same lock avoids waiting when three samples already
            // arrived after registering. wait releases the lock so the callback can keep adding
            // samples, and it returns after at most 5000 ms.
            if (mData.size() < SAMPLING_COUNT) {
                try {
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

        try {
            // Unregistered whether the wait timed out or was notified; a failure here is only
            // logged.
            mSensorManager.unregisterListener(this, mSensor);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Example: samples [0.0, 12.5, 30.0] give 12.5 and pass; [0.0, 0.0, 0.0] give 0.0 and
        // fail.
        float lux = 0.0f;
        for (float sample : mData) {
            lux = sample;
            if (lux > 0.0f) {
                break;
            }
        }

        if (lux <= 0.0f) {
            result.setStatus(CheckItem.STATUS_FALSE);
            result.setCheckResult(context.getString(R.string.light) + lux);
            RecycleApi.getInstance().putResult("induction", "no");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, R.string.ganying, CheckResultTableModel.STATUS_RESULT_FAIL);
        } else {
            result.setStatus(CheckItem.STATUS_TRUE);
            result.setCheckResult(context.getString(R.string.light) + lux);
            RecycleApi.getInstance().putResult("induction", "ok");
            saveTestResultToDb(context, CheckResultTableModel.CODE_GANYING, R.string.ganying, CheckResultTableModel.STATUS_RESULT_SUCCESS);
        }
        notifyCheckedFinshedListener(result);
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int arg1) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            // 光线感应
            case Sensor.TYPE_LIGHT:
                // For TYPE_LIGHT, values[0] is the ambient light level in lux.
                float lux = event.values[0];
                synchronized (lock) {
                    mData.add(lux);
                    // Wakes the check thread once the third sample is in; samples keep arriving
                    // until check unregisters.
                    if (mData.size() >= SAMPLING_COUNT) {
                        lock.notify(); // 通知 lock
                    }
                }
                Logger.debug("lux->" + lux);
                break;
        }
    }
}
