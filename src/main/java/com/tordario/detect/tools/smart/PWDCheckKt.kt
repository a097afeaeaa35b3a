/*
 * Rechecks the screen lock through DeviceUtil.checkPassword, recording Key.key_screen_lock as
 * failed when that returns true and as succeeded otherwise.
 */
@file:JvmName("PWDCheckKt")

package com.tordario.detect.tools.smart

import android.content.Context
import com.tordario.detect.tools.utils.DeviceUtil

/**
 * 检测密码
 */
fun retryPWDCheck(context: Context) {
    if (DeviceUtil.checkPassword(context)) {
        updateCheckFailed(Key.key_screen_lock, "key_1") // 设置解锁密码失败
    } else {
        updateCheckSuccess(Key.key_screen_lock)
    }
}
