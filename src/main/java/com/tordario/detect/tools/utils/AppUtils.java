package com.tordario.detect.tools.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

/**
 * System properties (android.os.SystemProperties, read by reflection) and the app's version name.
 */
public class AppUtils {

    /**
     * The value of a system property, or def when it is unset or cannot be read; never null.
     */
    public static String getStrProperty(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, key, def);
            return value == null ? def : value;
        } catch (Throwable throwable) {
            return def;
        }
    }

    /**
     * The value of a system property as an int, or def when it is unset, not a number or cannot
     * be read.
     */
    public static int getIntProperty(String key, int def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getInt = cls.getMethod("getInt", String.class, int.class);
            return (int) getInt.invoke(null, key, def);
        } catch (Throwable throwable) {
            return def;
        }
    }

    /**
     * The versionName of this app's package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
