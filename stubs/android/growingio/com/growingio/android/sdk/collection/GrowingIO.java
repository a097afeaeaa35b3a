package com.growingio.android.sdk.collection;

import android.app.Application;

/**
 * Stand-in for GrowingIO's (vds-android-agent) analytics entry point. Starting it keeps the application and its
 * configuration; the analytics service itself cannot be reached here, so nothing is collected or sent.
 */
public class GrowingIO {
    private static GrowingIO instance;

    private final Application application;
    private final Configuration configuration;

    private GrowingIO(Application application, Configuration configuration) {
        this.application = application;
        this.configuration = configuration;
    }

    public static synchronized GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        if (instance == null) {
            instance = new GrowingIO(application, configuration);
        }
        return instance;
    }
}
