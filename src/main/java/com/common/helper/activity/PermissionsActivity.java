/*
 * Base activity that requests runtime permissions through XXPermissions. Subclasses register a
 * permission list under their class name with setRequestPermissons. Each onStart requests that
 * list again and reports the outcome through checkPermissionsCallback. A SecurityExceptionEvent on
 * RBus starts a request for just that permission, and its result goes to
 * checkPermissionsExceptionCallback.
 */
package com.common.helper.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.common.helper.bus.RBus;
import com.common.helper.bus.RxEvent;
import com.hjq.permissions.XXPermissions;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import java.util.HashMap;

@SuppressLint("CheckResult")
public class PermissionsActivity extends RxAppCompatActivity {

    /**
     * Static, so entries outlive any single activity instance and are shared by all of them.
     * Entries are keyed by class name, and registering the same class again replaces its array.
     */
    protected static HashMap<String, String[]> permissions = new HashMap<>();
    protected XXPermissions xxPermissions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onStart runs, because both checkPermissions and
        // handleSecurityException use it.
        xxPermissions = XXPermissions.with(this);

        // bindToLifecycle ends this subscription along with the activity.
        RBus.observable(RxEvent.SecurityExceptionEvent.class, this).subscribe(event -> {
            handleSecurityException(event.permit);
        });
    }

    public void setRequestPermissons(Class<?> cls, String... permit) {
        permissions.put(cls.getName(), permit);

    }


    protected void checkPermissionsCallback(boolean allGranted) {

    }

    protected void checkPermissionsExceptionCallback(String permit, boolean grantAll) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        checkPermissions();
    }

    public void checkPermissions() {
        String[] perms = permissions.get(getClass().getName());
        if (perms == null || perms.length < 1)
            return;
        checkPermissions(perms);
    }

    public void checkPermissions(String... permit) {
        xxPermissions.permission(permit).request(new PermissionsCallback(this));
    }

    protected void handleSecurityException(String permit) {
        xxPermissions.permission(permit).request(new PermissionExceptionCallback(this, permit));
    }
}
