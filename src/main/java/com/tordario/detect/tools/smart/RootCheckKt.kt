/*
 * Reruns the root test, recording Key.key_root as failed or succeeded from
 * DeviceUtil.isRootSystem.
 */
@file:JvmName("RootCheckKt")

package com.tordario.detect.tools.smart

import com.tordario.detect.tools.utils.DeviceUtil

/**
 * 检测ROOT
 */
fun retryRootCheck() {
    if (DeviceUtil.isRootSystem) {
        updateCheckFailed(Key.key_root, "key_1") // 设备可能被ROOT
    } else {
        updateCheckSuccess(Key.key_root)
    }
}
