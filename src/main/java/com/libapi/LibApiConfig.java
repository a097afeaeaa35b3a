package com.libapi;

/**
 * Switches of the API client library, shared by the app and the library.
 */
public class LibApiConfig {
    /** The app's debug mode (PhoneRecycleApplication sets it from env.properties). */
    public static boolean isDebug = false;
    /** The library's own debug logging, switched through DebugSwitch. */
    public static boolean enabled = false;
}
