package app.permission;

import androidx.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Stateless holder for static helpers used with OnPermissionCallback.
 */
public final class PermissionCallbacks {

    // Default denial handling for OnPermissionCallback: does nothing.
    public static void onDenied(OnPermissionCallback callback, @NonNull List permissions, boolean doNotAskAgain) {
    }
}
