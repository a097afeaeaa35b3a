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
    private static final String SP_VISIT_RECYCLE = "SP_VISIT_RECYCLE";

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

    /** Records that the app got past its start screen. */
    public static void markStarted(Context context, boolean started) {
        SpUtils.put(context, SP_STARTED, started);
    }

    /** Records whether the sale goes by recycling at the door (false: by post). */
    public static void setVisitRecycle(Context context, boolean visitRecycle) {
        SpUtils.put(context, SP_VISIT_RECYCLE, visitRecycle);
    }

    /** The same as setVisitRecycle. */
    public static void saveVisitEnabled(Context context, boolean visitRecycle) {
        setVisitRecycle(context, visitRecycle);
    }
}
