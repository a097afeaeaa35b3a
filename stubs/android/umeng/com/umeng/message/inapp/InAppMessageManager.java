package com.umeng.message.inapp;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Umeng in-app messages. The message server cannot be reached here, so there is never an operator card
 * or splash to show; the manager keeps the main-activity path that the splash screen opens.
 */
public class InAppMessageManager {
    private static InAppMessageManager instance;

    private boolean debugMode;
    private String mainActivityPath;

    private InAppMessageManager() {
    }

    public static synchronized InAppMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new InAppMessageManager();
        }
        return instance;
    }

    public void setInAppMsgDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setMainActivityPath(String path) {
        mainActivityPath = path;
    }

    public String getMainActivityPath() {
        return mainActivityPath;
    }

    /** No card message is available, so none is shown and the close callback is not called. */
    public void showCardMessage(Activity activity, String label, IUmengInAppMsgCloseCallback callback) {
    }
}
