/*
 * Runs a local Wi-Fi check that succeeds when the network is usable, or when Wi-Fi is on and,
 * below Android 10, at least one saved network exists. start settles most cases at once through
 * onSuccess or onFailed. When Wi-Fi is off, it registers stateChangeReceiver and then opens the
 * system connectivity panel (Android 10 and up) or turns Wi-Fi on directly, so success arrives
 * later from the broadcast. finish unregisters that receiver.
 */
package com.tordario.detect.tools.smart

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.Build
import android.provider.Settings
import com.common.helper.util.NetUtils
import com.tordario.detect.tools.common.ProDetTplEntity
import com.tordario.detect.tools.common.Skip

/**
 * 本地WiFi检测：网络可用，或WiFi已开启且有已保存的网络，就算成功
 *
 */
class WiFiCheck(context: Context, detect: ProDetTplEntity.DetTplDataBean) :
    Check(context, detect) {
    /**
     * Only WIFI_STATE_ENABLED ends the check, for example after the user turns Wi-Fi on from the
     * panel. Enabling, disabled and unknown states are ignored, so the check keeps waiting.
     */
    var stateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION == intent.action) {
                // A broadcast without the extra reads as WIFI_STATE_UNKNOWN, so it never counts as
                // success.
                val wifiStatus = intent.getIntExtra(
                    WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_UNKNOWN
                )
                if (wifiStatus == WifiManager.WIFI_STATE_ENABLED) {
                    onSuccess()
                }
            }
        }
    }


    @SuppressLint("MissingPermission")
    override fun start() {
        if (NetUtils.isNetworkAvailable(context)) {
            onSuccess()
        } else {
            val wifiManager = context.applicationContext
                .getSystemService(Context.WIFI_SERVICE) as WifiManager
            //判断用户wifi是否开启
            if (wifiManager.wifiState != WifiManager.WIFI_STATE_ENABLED) {
                // The receiver is registered before Wi-Fi is requested so that a quick ENABLED
                // broadcast is not missed.
                context.registerReceiver(
                    stateChangeReceiver,
                    IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //跳到系统的网络连接面板
                    Skip.skipSystem(context, Settings.Panel.ACTION_INTERNET_CONNECTIVITY)
                } else {
                    // The return value is ignored, and success is reported only through the
                    // receiver.
                    wifiManager.setWifiEnabled(true);
                }
            } else {
                // Wi-Fi on but no saved networks counts as a failure. From Android 10 the saved
                // network list cannot be read, so Wi-Fi being on is enough there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                    (wifiManager.configuredNetworks == null || wifiManager.configuredNetworks.size == 0)
                ) {
                    onFailed()
                    return
                } else {
                    onSuccess()
                    return
                }
            }
        }
    }

    override fun finish() {
        // unregisterReceiver throws IllegalArgumentException when start never registered the
        // receiver, which happens in every branch except Wi-Fi off. That exception is swallowed
        // here.
        try {
            context.unregisterReceiver(stateChangeReceiver)
        } catch (error: Throwable) {
        }
    }

    override fun timeout(): Int {
        return 30
    }

    override fun result(): String {
        return "key_1"
    }
}
