package com.growingio.android.sdk.collection;

/**
 * Stand-in for GrowingIO's (vds-android-agent) collection settings, built fluently and handed to
 * {@link GrowingIO#startWithConfiguration}. It keeps the settings the app makes; nothing is collected or sent.
 */
public class Configuration {
    private boolean useId;
    private boolean trackAllFragments;
    private String channel;

    public Configuration useID() {
        useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
