package com.utils.libs;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;

import com.utils.info.ActivityHelper;

import java.lang.reflect.Method;

/**
 * Stand-in for the native device-info library: the JNI entry points of jnilib and the native side of the info
 * activity (a NativeActivity), which the app reaches only through these calls and the activity's callbacks. It
 * keeps the paths it is given and paints the info activity's screen in the background colour it is given (the
 * native side clears its surface with it); when the check starts and the activity's window is up, it reports to the running info
 * activity, through its saveData callback (looked up by name and signature, as JNI does), what the native probe
 * reports: the GPU vendor and renderer (here the device's manufacturer and hardware names), the OpenGL ES version
 * the device declares (major, minor) and its screen size class.
 */
public class jnilib {
    private static volatile String filesDir;

    public static void InitPaths(String dir) {
        filesDir = dir;
    }

    public static void setColor(int r, int g, int b) {
        Activity activity = ActivityHelper.getActivity();
        if (activity != null) {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.rgb(r, g, b)));
        }
    }

    public static void setCheck(int value) {
        final Activity activity = ActivityHelper.getActivity();
        if (activity == null) {
            return;
        }
        // the native side probes once its window is up (after the activity's onCreate and onResume), on its own thread
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                new Thread("native-probe") {
                    @Override
                    public void run() {
                        int glVersion = ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                                .getDeviceConfigurationInfo().reqGlEsVersion;
                        int screenSize = activity.getResources().getConfiguration().screenLayout
                                & Configuration.SCREENLAYOUT_SIZE_MASK;
                        try {
                            Method saveData = activity.getClass().getMethod("saveData",
                                    String.class, String.class, int.class, int.class, int.class);
                            saveData.invoke(activity, Build.MANUFACTURER, Build.HARDWARE,
                                    glVersion >> 16, glVersion & 0xffff, screenSize);
                        } catch (Exception e) {
                            throw new IllegalStateException("the info activity has no saveData callback", e);
                        }
                    }
                }.start();
            }
        });
    }
}
