package com.renralia.phone_recycle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.libapi.recycle.config.ApiConfig;
import com.renralia.stubs.server.Catalog;
import com.renralia.stubs.server.RecycleServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Runs the app's start as the device does: the server stand-in on loopback, activities started from intents. */
public final class StartRunner {
    private StartRunner() {
    }

    /** Starts the server stand-in on a free loopback port and points the client at it (libapi.server.url). */
    public static RecycleServer startServer() throws Exception {
        RecycleServer server = new RecycleServer(0, Catalog.load(null));
        server.start();
        System.setProperty(ApiConfig.SERVER_URL_PROPERTY, server.getBaseUrl());
        return server;
    }

    /** Creates, starts and resumes the activity the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper until the app starts another activity; gives that intent, or null after 20 s. */
    public static Intent awaitStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper for the given time, so that answers of the server stand-in reach the screens. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
