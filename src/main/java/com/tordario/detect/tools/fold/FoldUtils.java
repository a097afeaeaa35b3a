/*
 * Decides whether the device is a foldable by running a chain of independent probes: reflective
 * calls into system classes, system feature flags, Build.MODEL prefixes and the model name from
 * NameUtils. isFold returns true at the first probe that matches, and each reflective probe
 * swallows any Throwable and reports false, so a missing class never breaks the chain. isLargeFold
 * and isSmallFold split a positive result by the screen's shorter physical side in dp, with 600 dp
 * as the boundary.
 */
package com.tordario.detect.tools.fold;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.tordario.detect.tools.name.NameUtils;
import com.huawei.rspuikit.hwrspcommonability.base.DeviceControl;

import java.lang.reflect.Method;

public class FoldUtils {

    /**
     * 判断是否是折叠屏
     */
    public static boolean isFold(Context context) {
        // Probes run in this order and stop at the first true; the model-name checks near the end
        // only run when every earlier probe fails.
        if (isOPPOFold())
            return true;
        else if (isVIVOFold())
            return true;
        else if (isSamsungFold())
            return true;
        else if (isXiaomiFold())
            return true;
        else if (isHuaweiFold(context))
            return true;
        else if (isHonorFold(context))
            return true;
        else if (isOtherFold(context))
            return true;
        else if (isMotorolaFold())
            return true;
        else if (isExceptionDevice())
            return true;
        else if (isFlipDevice())
            return true;

        return false;
    }

    public static boolean isLargeFold(Context context) {
        // Both this and isSmallFold re-run the whole isFold chain on each call; nothing is cached.
        return isFold(context) && isLargeScreen(context);
    }

    public static boolean isSmallFold(Context context) {
        return isFold(context) && !isLargeScreen(context);
    }

    public static boolean isOtherFold(Context context) {
        // Catches any device that declares the platform's generic foldable feature, whatever the
        // vendor-specific probes say.
        return context.getPackageManager().hasSystemFeature("android.hardware.type.foldable");
    }

    public static boolean isSamsungFold() {
        // Matches a model prefix of SM-F or SM-W, or a model name containing FOLD or FLIP in any
        // case; the FLIP match overlaps with isFlipDevice.
        if (Build.MODEL.toUpperCase().startsWith("SM-F") || Build.MODEL.toUpperCase().startsWith("SM-W") || NameUtils.INSTANCE.getModelName().toUpperCase().contains("FOLD") || NameUtils.INSTANCE.getModelName().toUpperCase().contains("FLIP")) return true;

        return false;
    }

    public static boolean isMotorolaFold() {
        if (NameUtils.INSTANCE.getModelName().toUpperCase().contains("RAZR")) return true;

        return false;
    }

    public static boolean isOPPOFold() {
        try {
            Class<?> cls = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method mGetInstance = cls.getMethod("getInstance");
            Object object =  mGetInstance.invoke(null);

            Method mHasFeature = cls.getDeclaredMethod("hasFeature", String.class);
            object = mHasFeature.invoke(object, "oplus.hardware.type.fold");

            // A non-Boolean result, or any exception along the way, falls through to false.
            if (object instanceof Boolean)
                return (boolean) object;

        } catch (Throwable ignore) {
        }

        return false;
    }

    public static boolean isVIVOFold() {
        try {
            Class<?> cls = Class.forName("android.util.FtDeviceInfo");
            Method mGetDeviceType = cls.getMethod("getDeviceType");
            // getDeviceType is static, so the class object passed as receiver is ignored; the
            // result must equal "foldable" exactly.
            Object object = mGetDeviceType.invoke(cls);
            return "foldable".equals(object);
        } catch (Throwable ignore) {
        }
        return false;
    }

    public static boolean isHuaweiFold(Context context) {
        // True when either the DeviceControl helper reports a fold device or the posture sensor
        // feature is declared.
        return DeviceControl.isHwFoldDevice(context)
                || context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    public static boolean isHuaweiFlip() {
        if (NameUtils.INSTANCE.getModelName().toUpperCase().contains("POCKET")) return true;

        return false;
    }

    public static boolean isHonorFold(Context context) {
        return context.getPackageManager().hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }

    public static boolean isXiaomiFold() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method mGetBoolean = cls.getDeclaredMethod("get", String.class, Integer.class);
            // Reads the property with a default of 1 and treats only the value 2 as a foldable;
            // any reflection or cast failure returns false.
            int v = (int) mGetBoolean.invoke(cls, "persist.sys.muiltdisplay_type", 1);
            return v == 2;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static boolean isExceptionDevice() {
        if (Build.MODEL.equalsIgnoreCase("M2102K1C")) return true;

        return false;
    }

    public static boolean isFlipDevice() {
        if (NameUtils.INSTANCE.getModelName().toUpperCase().contains("FLIP")) return true;

        return false;
    }

    public static int postureXiaomi(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Returns 0 when the device_posture setting is absent, and also below API 17, where
            // Settings.Global does not exist.
            return Settings.Global.getInt(context.getContentResolver(), "device_posture", 0);
        }
        return 0;
    }

    /**
     * 是否是大屏幕
     */
    private static boolean isLargeScreen(Context context) {
        // Returns false for a null context and below API 23, where Display.getMode is not
        // available.
        if (context == null) return false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        Display display;
        // From API 30 the display comes from the context itself; earlier levels use the window
        // manager's default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        } else {
            WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }

        int height = display.getMode().getPhysicalHeight(); //获取分辨率高
        int width = display.getMode().getPhysicalWidth(); //获取分辨率宽
        float density = context.getResources().getConfiguration().densityDpi; //获取密度
        // Converts the shorter physical side from pixels to dp as px / densityDpi * 160,
        // truncated; for example 1080 px at 440 dpi gives 392 dp (not large), while 1800 px at 420
        // dpi gives 685 dp (large).
        int dp = (int) (Math.min(height, width) / density * 160); //dp
        return dp >= 600;
    }

}
