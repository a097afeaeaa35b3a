package com.renralia.phone_recycle.utils;

/**
 * What this process has shown once already (the Umeng card messages of the home, search and order result screens).
 */
public class AppState {
    public static boolean cardShown = false;
    public static boolean searchCardShown = false;
    public static boolean inAppMessageShown = false;
}
