package com.libapi;

/**
 * Turns the library's debug logging on or off (LibApiConfig.enabled).
 */
public class DebugSwitch {
    public static void setEnabled(boolean enabled) {
        LibApiConfig.enabled = enabled;
    }
}
