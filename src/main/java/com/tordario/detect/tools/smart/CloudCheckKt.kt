/*
 * Re-runs the generic account test and records key_account_id as failed when an account exists;
 * otherwise nothing is written.
 */
@file:JvmName("CloudCheckKt")

package com.tordario.detect.tools.smart

import android.content.Context

import com.tordario.detect.tools.utils.DeviceUtil

/**
 * 再次检测
 */
fun retryCloudCheck(context: Context): Unit{
    if (DeviceUtil.hasAccount(context)){
        updateCheckFailed(Key.key_account_id, RESULT_FAILED_1)
    }
}
