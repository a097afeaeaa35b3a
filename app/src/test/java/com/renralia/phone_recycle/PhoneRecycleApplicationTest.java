/*
 * Checks what PhoneRecycleApplication.onCreate sets up, reading the effects through Robolectric's
 * captured log and started activities. The first test covers the xUtils app reference, a logged
 * device token, event tracking that logs under MobclickAgent's tag, and an evaluate tracker that
 * opens a web page. The second test writes env.properties on external storage and runs onCreate
 * again to see its debug key turn LibApiConfig.isDebug on.
 */
package com.renralia.phone_recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.libapi.LibApiConfig;
import com.renralia.recycle.util.EvaluateTracker;
import com.renralia.recycle.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.xutils.x;

import java.io.File;
import java.io.FileWriter;

/** The process start: PhoneRecycleApplication.onCreate, as the manifest names it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneRecycleApplicationTest {

    /**
     * Returns true when any message logged under the tag contains the text, and false when none
     * does or the tag has no logs.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startsLibrariesTrackersAndPush() {
        PhoneRecycleApplication app = (PhoneRecycleApplication) RuntimeEnvironment.getApplication();
        // Idling the main looper lets work that onCreate posted to the main thread run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(x.app() instanceof PhoneRecycleApplication);
        assertTrue(logged("test", "device_token:"));

        EventTracker.getInstance().track("CHECK_FIRST_EVALUATE");
        assertTrue(logged(MobclickAgent.TAG, "event CHECK_FIRST_EVALUATE"));

        // The tracker opens WebViewActivity and passes the URL under EXTRA_URL.
        EvaluateTracker.getInstance().track("Help", "http://127.0.0.1/help");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("com.renralia.phone_recycle.activity.WebViewActivity", web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/help", web.getStringExtra("EXTRA_URL"));
    }

    @Test
    public void debugKeyInEnvPropertiesTurnsDebugOn() throws Exception {
        File env = new File(Environment.getExternalStorageDirectory(), ".hsb/env.properties");
        env.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(env)) {
            out.write("debug=1\n");
        }
        try {
            // isDebug is a static flag, so it is forced to false first to show that onCreate turns
            // it on. The finally block resets it and deletes the file so neither carries into
            // other tests.
            LibApiConfig.isDebug = false;
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(LibApiConfig.isDebug);
        } finally {
            LibApiConfig.isDebug = false;
            env.delete();
        }
    }
}
