package com.renralia.phone_recycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.renralia.phone_recycle.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Starts program A from its LAUNCHER activity and follows the start into MainActivity. */
public final class MainScreenRunner {
    private MainScreenRunner() {
    }

    /** LAUNCHER, start screen, then MainActivity as the start screen's intent names it. */
    public static MainActivity startMainActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartRunner.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        StartRunner.launch(StartRunner.awaitStartedActivity());
        Intent main = StartRunner.awaitStartedActivity();
        MainActivity activity = (MainActivity) StartRunner.launch(main);
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    /** Runs the main looper until the condition holds (the server stand-in answers on other threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a view bound by xUtils' @Event, which drops a click that follows the last one within 300 ms. */
    public static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(350);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int page(MainActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.layout_container)).getCurrentItem();
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
