/*
 * Passes the result of a permission request made after a security exception back to the owning
 * activity, tagged with the permission that was asked for.
 */
package com.common.helper.activity;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionExceptionCallback implements OnPermissionCallback {

    public final PermissionsActivity activity;
    public final String permit;
    public PermissionExceptionCallback(PermissionsActivity activity,String permit){
        this.activity = activity;
        this.permit = permit;
    }

    @Override
    public void onGranted(List<String> permissions, boolean all) {
        activity.checkPermissionsExceptionCallback(permit,all);
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        // A denial always reports false, whether or not it is permanent.
        activity.checkPermissionsExceptionCallback(permit,false);
    }

}
