package com.huawei.rspuikit.hwrspcommonability.base;

import android.content.Context;

/**
 * Stands in for Huawei's fold kit (rspuikit, not served): this build runs on no Huawei fold device.
 */
public final class DeviceControl {
    private DeviceControl() {
    }

    /** Whether the device is a Huawei foldable: never here. */
    public static boolean isHwFoldDevice(Context context) {
        return false;
    }
}
