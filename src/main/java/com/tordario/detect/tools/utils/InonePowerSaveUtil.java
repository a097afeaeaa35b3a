/*
 * Reports whether a charger is connected, reading the plug state from the sticky battery broadcast
 * and optionally ignoring wireless charging.
 */
package com.tordario.detect.tools.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class InonePowerSaveUtil {

  //判断是否在充电
  public static boolean isCharging(Context context,boolean isStopWireless) {
    // Registering a null receiver only returns the last sticky battery intent, without
    // subscribing.
    Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int plugState = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

    if (plugState == 0) return false;
    // 不计无线充电时，BATTERY_PLUGGED_WIRELESS 不算充电
    if (isStopWireless && plugState== BatteryManager.BATTERY_PLUGGED_WIRELESS) return false;
    return true;
  }
}
