/*
 * Reports how many SIM slots the device has and whether a given slot holds a SIM, choosing a
 * telephony API by SDK level. TelephonyManager is used from Android R for the count and from O for
 * slot state, SubscriptionManager from Lollipop MR1, and a reflective getSimState probe on older
 * releases. The two methods share no state and can be called in any order.
 */
package com.tordario.detect.tools.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

/**
 * sim utils
 */
object SIMUtils {
    /**
     * 获取SIM卡的数量
     */
    fun supportedCount(context: Context): Int {
        var result = 1
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // A null manager here falls through to the SubscriptionManager branch below, since any
            // R device is also past LOLLIPOP_MR1.
            if (tm != null) return tm.activeModemCount
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // The maximum number of subscriptions the device can hold at once is taken as the slot
            // count.
            result = sm.activeSubscriptionInfoCountMax
        } else {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (tm != null) {
                    // 通过反射探测是否支持两个卡槽
                    val method = TelephonyManager::class.java.getMethod("getSimState", Int::class.javaPrimitiveType)
                    method.invoke(tm, 0)
                    // If getSimState(int) exists and accepts both index 0 and index 1 without
                    // throwing, the device is treated as having two slots.
                    method.invoke(tm, 1)
                }
                result = 2
            } catch (e: Exception) {
                // Any exception in the probe, such as a missing method or an invocation failure,
                // gives a single slot.
                result = 1
            }
        }
        return result
    }

    /**
     * 判断SIM卡是否插入
     *
     * @param index 从0开始的
     */
    @SuppressLint("MissingPermission")
    fun isSimActive(context: Context, index: Int): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            // From O only SIM_STATE_READY counts, so a PIN-locked or otherwise not-ready SIM gives
            // false.
            return tm.getSimState(index) == TelephonyManager.SIM_STATE_READY
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val sm = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
            // Between Lollipop MR1 and O, a zero-based slot counts as active when it has an active
            // subscription.
            return sm.getActiveSubscriptionInfoForSimSlotIndex(index) != null
        } else {
            try {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (tm != null) {
                    val method = TelephonyManager::class.java.getMethod("getSimState", Int::class.javaPrimitiveType)
                    val result = method.invoke(tm, index) as? Int
                    if (result != null) {
                        // On these releases any state other than absent or unknown counts, so a
                        // locked SIM gives true here, unlike the O branch.
                        return result != TelephonyManager.SIM_STATE_ABSENT && result != TelephonyManager.SIM_STATE_UNKNOWN
                    }
                }
                // Also false when the service is missing or the reflective call returns something
                // that is not an Int.
                return false
            } catch (e: Exception) {
                return false
            }
        }
    }
}
