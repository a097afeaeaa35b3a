/*
 * Checks that AppManager, as activity lifecycle callbacks, posts an AppEnterForegroundEvent on
 * RBus when the first screen starts and an AppEnterBackgroundEvent when the last one stops.
 * Instrumentation looper mode runs the test off the main thread, so each lifecycle step is run
 * through runOnMainSync and then the main looper is idled to deliver what it posted.
 */
package com.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.common.helper.bus.RBus;
import com.common.helper.bus.RxEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationHelper.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class AppManagerTest {

    @Test
    public void firstStartedScreenSendsForegroundAndLastStoppedSendsBackground() {
        // AppManager registers itself once per process; Robolectric keeps it across the tests of one JVM
        if (AppManager.getApp() != RuntimeEnvironment.getApplication()) {
            RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(AppManager.getInstance());
        }
        List<String> events = new ArrayList<>();
        // Both subscriptions exist before any screen starts, so neither event can be missed.
        RBus.observable(RxEvent.AppEnterForegroundEvent.class).subscribe(event -> events.add("foreground"));
        RBus.observable(RxEvent.AppEnterBackgroundEvent.class).subscribe(event -> events.add("background"));

        List<ActivityController<Activity>> screen = new ArrayList<>();
        // The controller is passed out through a list because the lambda runs on the main thread
        // and can only fill a final holder.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.add(Robolectric.buildActivity(Activity.class).setup()));
        // Idling delivers anything the lifecycle callbacks posted before the front-stage check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppManager.getInstance().isFrontStage());

        // Destroying the only screen leaves none started, which is the background transition.
        InstrumentationRegistry.getInstrumentation().runOnMainSync(() -> screen.get(0).pause().stop().destroy());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppManager.getInstance().isBackStage());
        // Exactly one event of each kind, in this order.
        assertEquals("[foreground, background]", events.toString());
    }
}
