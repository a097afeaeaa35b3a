package com.common.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.helper.activity.PermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CrashCatcherTest {

    public static class Screen extends PermissionsActivity {
        String permit;
        boolean granted;

        @Override
        protected void checkPermissionsExceptionCallback(String permit, boolean grantAll) {
            this.permit = permit;
            this.granted = grantAll;
        }
    }

    @Test
    public void securityExceptionOnAnyThreadAsksAgainForThePermissionItNames() throws Exception {
        Screen[] screen = new Screen[1];
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0] = Robolectric.buildActivity(Screen.class).setup().get());

        Thread worker = new Thread(() -> {
            throw new IllegalStateException(new SecurityException(
                    "getDeviceId: Neither user 10086 nor current process has android.permission.READ_PHONE_STATE."));
        });
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(screen[0]).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen[0].onRequestPermissionsResult(
                request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED}));
        assertEquals(Manifest.permission.READ_PHONE_STATE, screen[0].permit);
        assertTrue(screen[0].granted);
    }
}
