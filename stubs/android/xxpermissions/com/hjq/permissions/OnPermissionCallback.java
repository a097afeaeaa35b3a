// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, not served): the callback a permission
// request reports to.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    /** Reports the permissions granted; allGranted is true when every requested one was. */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /** Reports the permissions denied; doNotAskAgain is true when the system will not ask for one of them again. */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
