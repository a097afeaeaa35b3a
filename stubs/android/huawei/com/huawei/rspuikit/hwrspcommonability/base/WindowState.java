package com.huawei.rspuikit.hwrspcommonability.base;

import android.content.Context;

/**
 * Stands in for Huawei's fold kit (rspuikit, not served): a device that does not fold always shows
 * its whole screen.
 */
public final class WindowState {
    private WindowState() {
    }

    public enum FoldState {
        FOLD,
        EXPAND
    }

    /** The fold posture of the device: a device that does not fold is always expanded. */
    public static FoldState getDeviceFoldState(Context context) {
        return FoldState.EXPAND;
    }
}
