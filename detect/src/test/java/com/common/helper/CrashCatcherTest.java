/*
 * Checks PermissionsActivity's handling of a SecurityException thrown by any thread with
 * ApplicationHelper as the application. The permission named in the exception's message is asked
 * for again on the current screen, and the grant or denial is reported to
 * checkPermissionsExceptionCallback. The Screen subclass records what its two callbacks receive.
 * Because of the instrumentation looper mode, lifecycle and result calls go through runOnMainSync,
 * and the main looper is idled after the worker thread dies so the posted request runs.
 */
package com.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.helper.activity.PermissionsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CrashCatcherTest {

    /**
     * Minimal screen that only records its callbacks: permit and granted come from the exception
     * path, allGranted from an ordinary checkPermissions call.
     */
    public static class Screen extends PermissionsActivity {
        String permit;
        boolean granted;
        /**
         * A boxed Boolean, so null means the callback never ran and FALSE means it reported a
         * denial.
         */
        Boolean allGranted;

        @Override
        protected void checkPermissionsCallback(boolean allGranted) {
            this.allGranted = allGranted;
        }

        @Override
        protected void checkPermissionsExceptionCallback(String permit, boolean grantAll) {
            this.permit = permit;
            this.granted = grantAll;
        }
    }

    @Test
    public void securityExceptionOnAnyThreadAsksAgainForThePermissionItNames() throws Exception {
        List<ActivityController<Screen>> controller = new ArrayList<>();
        // The controller is handed out through a list because the lambda runs on the main thread.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> controller.add(Robolectric.buildActivity(Screen.class).setup()));
        Screen screen = controller.get(0).get();

        Thread worker = new Thread(() -> {
            // The SecurityException is only the cause of the thrown exception, so the test shows
            // the permission is found through the cause chain too.
            throw new IllegalStateException(new SecurityException(
                    "getDeviceId: Neither user 10086 nor current process has android.permission.READ_PHONE_STATE."));
        });
        worker.start();
        // Joining ensures the uncaught exception has been handled before the main looper is idled
        // to run the request it posted.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only the permission named in the message is requested.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // The permission is granted before the result is delivered, so any recheck of the
        // permission sees it held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(Manifest.permission.READ_PHONE_STATE, screen.permit);
        assertTrue(screen.granted);
        // The screen is torn down on the main thread so it does not stay current for later tests.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> controller.get(0).pause().stop().destroy());
    }

    @Test
    public void deniedPermissionsAreReportedAsNotGranted() throws Exception {
        List<ActivityController<Screen>> controller = new ArrayList<>();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> controller.add(Robolectric.buildActivity(Screen.class).setup()));
        Screen screen = controller.get(0).get();
        // An ordinary request for the camera permission, answered with a denial below.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.checkPermissions(Manifest.permission.CAMERA));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}));
        // FALSE rather than null shows the callback ran and reported the denial.
        assertEquals(Boolean.FALSE, screen.allGranted);

        // the permission asked again after a SecurityException, denied too
        screen.granted = true;
        Thread worker = new Thread(() -> {
            // Thrown directly this time, not as a cause.
            throw new SecurityException("getDeviceId: Neither user 10086 nor current process has android.permission.READ_PHONE_STATE.");
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(screen).getLastRequestedPermission();
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.onRequestPermissionsResult(
                again.requestCode, again.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED}));
        assertEquals(Manifest.permission.READ_PHONE_STATE, screen.permit);
        assertFalse(screen.granted);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> controller.get(0).pause().stop().destroy());
    }
}
