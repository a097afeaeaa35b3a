/*
 * Checks whether the SIM slot or slots named by the key are active. When they are, it records
 * success for the key and returns true; it returns false at the first inactive slot without
 * recording anything.
 */
@file:JvmName("SimCheckKt")

package com.tordario.detect.tools.smart

import android.content.Context

import com.tordario.detect.tools.utils.SIMUtils

fun retrySimCheck(key: String, context: Context): Boolean {
    // Every supported slot must be active. If supportedCount is 0, the loop is skipped and success
    // is recorded.
    if (key == Key.key_sim_function.name){
        SIMUtils.supportedCount(context).also {
            for (index in 0 until it) {
                if (!SIMUtils.isSimActive(context, index)) {
                    return false
                }
            }
        }
    } else if (key == Key.key_sim1_function.name){
        if (!SIMUtils.isSimActive(context, 0)){
            return false
        }
    } else if (key == Key.key_sim2_function.name){
        if (!SIMUtils.isSimActive(context, 1)){
            return false
        }
    }
    // Keys that match none of the three branches also reach this line and are recorded as
    // successful.
    updateCheckSuccess(getKey(key))
    return true
}
