package com.common.helper.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    /**
     * Holds the last Vibrator obtained, so vibrateStop() can cancel it. vibrateStop() before any
     * vibration does nothing.
     */
    private static Vibrator vibrator;

    /**
     * 发出震动
     *
     * @param context
     * @param millisecond 发出震动的时间
     */
    public static void vibrateOnce(Context context, int millisecond) {
        // The app needs the VIBRATE permission for this call.
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(millisecond);
    }

    /**
     * 发出复杂震动
     * @param context
     * @param pattern 动态数组传参
     * @param repeat 从 pattern 中开始重复的下标，-1 表示不重复
     */
    public static void vibrateComplicated(Context context, long[] pattern, int repeat) {
        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    /**
     * 停止震动
     */
    public static void vibrateStop() {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
