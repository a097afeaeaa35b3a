package com.renralia.phone_recycle.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Phone and app helpers.
 */
public class PhoneUtils {
    private static final String CHANNEL_META_DATA = "UMENG_CHANNEL";
    private static final String SP_STARTED = "SP_STARTED";

    /** The distribution channel, from the manifest meta-data UMENG_CHANNEL; "" if it is not set. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get(CHANNEL_META_DATA);
                if (channel != null) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /** True for an 11-digit mainland mobile number (starting with 1). */
    public static boolean isValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Records that the app got past its start screen. */
    public static void markStarted(Context context, boolean started) {
        SpUtils.put(context, SP_STARTED, started);
    }
}
