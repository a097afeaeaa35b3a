/*
 * Checks that tapping a mode on the main screen requests the session's permissions before opening
 * the check. With all of them granted, SmartActivity starts with the mode tag and the auto flag as
 * string extras. With camera and microphone denied, the test answers the request itself, reads the
 * authorisation dialog, and taps its button. The button either requests again or opens the app's
 * settings page, depending on the rationale flags. Each test first routes to a fresh application.
 */
package com.tordario.check.app;

import static com.tordario.check.app.LaunchTest.onMain;
import static com.tordario.check.app.LaunchTest.routed;
import static com.tordario.check.app.LaunchTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Choosing a check mode on the main screen asks for the session's permissions first. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class PermissionGateTest {

    /**
     * These six names are all granted in the success test, and the denial test checks that the
     * request lists every one of them, granted or not.
     */
    private static final String[] SESSION = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.BLUETOOTH_SCAN", "android.permission.READ_PHONE_STATE",
            "android.permission.BLUETOOTH_CONNECT", "android.permission.MODIFY_AUDIO_SETTINGS"};

    private Application app;

    @Before
    public void route() throws Exception {
        // Runs before every test, so the routing and activity-tracking singletons point at this
        // test's application.
        app = routed();
    }

    /** The main screen with the mode of the given index chosen. */
    private MainActivity choose(int mode) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The mode is picked by its child index in main_modes; for example, index 1 leads to the
        // tag "distributed".
        onMain(() -> ((LinearLayout) main.findViewById(R.id.main_modes)).getChildAt(mode).performClick());
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return main;
    }

    @Test
    public void allGrantedOpensTheSmartCheckWithTheChosenModeAndAuto() throws Exception {
        shadowOf(app).grantPermissions(SESSION);
        choose(1);
        // Both extras are strings, so the auto flag arrives as "true", not as a boolean.
        Intent smart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tordario.detect.tools.activity.SmartActivity", smart.getComponent().getClassName());
        assertEquals("distributed", smart.getStringExtra("checkTag"));
        assertEquals("true", smart.getStringExtra("checkAuto"));
    }

    @Test
    public void deniedShowsTheAuthorisationDialogWhoseButtonAsksAgainOrOpensTheAppSettings() throws Exception {
        // Camera and record-audio are left ungranted, so the request comes back partly denied.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.MODIFY_AUDIO_SETTINGS",
                "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        // A true rationale with the permission still ungranted means the user may still be asked,
        // so the dialog button should request again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);
        MainActivity main = choose(0);

        // the user denies: the dialog names what is missing, its button asks again
        assertTrue(Arrays.asList(deny(main)).containsAll(Arrays.asList(SESSION)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = onMain(() -> ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        System.out.println("authorisation dialog: " + content);
        assertTrue(content.contains("相机") && content.contains("麦克风"));
        onMain(() -> dialog.findViewById(R.id.dialog_right).performClick());
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        // peek leaves the request queued, so the next deny call answers this same request.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).peekNextStartedActivity().getAction());

        // denied for good: the button opens this app's page in the settings
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.CAMERA", false);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", false);
        deny(main);
        Dialog again = ShadowDialog.getLatestDialog();
        onMain(() -> again.findViewById(R.id.dialog_right).performClick());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Answers the system's last permission request as the user would: what is not granted yet is denied. */
    private String[] deny(MainActivity main) throws Exception {
        // The shadow records the permission request as a started activity; this pops it.
        Intent request = shadowOf(app).getNextStartedActivity();
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        for (int i = 0; i < results.length; i++) {
            // checkSelfPermission returns the same codes a permission result uses, so granted
            // names come back as 0 and the rest as -1 (CAMERA, for example).
            results[i] = app.checkSelfPermission(names[i]);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        onMain(() -> {
            // Delivered as the result of the recorded request, which Android routes to the
            // activity's permission callback.
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
            return null;
        });
        // Waits so the dialog is showing before the caller fetches the latest one.
        InstrumentationRegistry.getInstrumentation().waitForIdleSync();
        return names;
    }
}
