package com.common.helper.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * Only onGranted is overridden; its all flag reaches checkPermissionsCallback unchanged.
 */
public final class PermissionsCallback implements OnPermissionCallback {

    public final PermissionsActivity activity;
    public PermissionsCallback(PermissionsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        activity.checkPermissionsCallback(all);
    }

}
