/*
 * Computes a rectangle for the screen cutout by asking several vendor-specific sources in turn,
 * each returning null when its own check fails. Every rectangle is centered horizontally on the
 * given screen width, starts at y = 0 and is as tall as the notch height.
 */
package com.tordario.detect.tools.notch;

import android.content.Context;
import android.graphics.RectF;

import com.common.helper.screen.ScreenHelper;
import com.tordario.detect.tools.utils.AppUtils;

import java.lang.reflect.Method;

/**
 * 功能：刘海屏信息获取
 */
public class Notch {

    public static RectF getNotchRectF(float screenWidth, Context context) {
        // The first non-null result wins; null comes back when no source recognizes a notch.
        RectF rectF = getXiaomiNotchRectF(screenWidth, context);
        if (rectF == null) rectF = getHuaweiNotchRectF(screenWidth, context);
        if (rectF == null) rectF = getOppoNotchRectF(screenWidth, context);
        if (rectF == null) rectF = getVivoNotchRectF(screenWidth, context);
        return rectF;
    }

    public static RectF getXiaomiNotchRectF(float screenWidth, Context context) {
        // Only proceeds when the property read through AppUtils equals 1; getIdentifier returns 0
        // for a missing dimen, hence the > 0 checks.
        if (AppUtils.getIntProperty("ro.miui.notch", 0) == 1) {
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            int resourceHeightId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0 && resourceHeightId > 0) {
                float notchWidth = context.getResources().getDimension(resourceId);
                // Width keeps the fractional pixel size, while the height is rounded to whole
                // pixels.
                float notchHeight = context.getResources().getDimensionPixelSize(resourceHeightId);
                // For a screen width of 1080 and a notch width of 324, left is 378 and right is
                // 702, so the notch sits in the middle.
                return new RectF((screenWidth - notchWidth) / 2f, 0, screenWidth - (screenWidth - notchWidth) / 2f, notchHeight);
            }
        }
        return null;
    }

    public static RectF getHuaweiNotchRectF(float screenWidth, Context context) {
        boolean isHasNotchInScreen = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked with the class as receiver; any failure leaves the flag
            // false, and the method then returns null.
            isHasNotchInScreen = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable ignore) {
        }

        if (!isHasNotchInScreen) return null;

        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The array holds the width at index 0 and the height at index 1, in pixels; a short
            // array or failed call ends in null.
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            float notchWidth = ret[0];
            float notchHeight = ret[1];
            return new RectF((screenWidth - notchWidth) / 2f, 0, screenWidth - (screenWidth - notchWidth) / 2f, notchHeight);
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static RectF getOppoNotchRectF(float screenWidth, Context context) {
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            // Fixed size, used as-is in pixels whenever the feature flag is present, regardless of
            // screen density.
            float notchWidth = 324f;
            float notchHeight = 80f;
            return new RectF((screenWidth - notchWidth) / 2f, 0, screenWidth - (screenWidth - notchWidth) / 2f, notchHeight);
        }
        return null;
    }

    public static RectF getVivoNotchRectF(float screenWidth, Context context) {
        boolean isSupportNotch  = false;
        try {
            Class FtFeature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Any exception while probing the feature leaves it unsupported.
            isSupportNotch = (boolean) method.invoke(FtFeature, 0x00000020);
        } catch (Throwable ignore) {
        }

        if (!isSupportNotch) return null;

        // Here the size is given in dp and converted to pixels for the current density.
        float notchWidth = ScreenHelper.dp2px(context, 100);
        float notchHeight = ScreenHelper.dp2px(context, 27);
        return new RectF((screenWidth - notchWidth) / 2f, 0, screenWidth - (screenWidth - notchWidth) / 2f, notchHeight);
    }
}
