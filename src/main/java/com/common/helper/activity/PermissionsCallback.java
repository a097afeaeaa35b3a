package com.common.helper.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * checkPermissionsCallback hears true once every permission is granted, and false once any is
 * denied (a partial grant comes with that denial).
 */
public final class PermissionsCallback implements OnPermissionCallback {

    public final PermissionsActivity activity;
    public PermissionsCallback(PermissionsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        if (all) {
            activity.checkPermissionsCallback(all);
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        activity.checkPermissionsCallback(false);
    }

}
