package com.common.helper.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.helper.screen.ScreenHelper;

/**
 * Status bar look: transparent, icon colour, and how the window treats a display cutout.
 */
public class StatusBarUtil {

    /**
     * Draws the window behind a transparent status bar.
     */
    public static void transparencyBar(Activity activity) {
        ScreenHelper.setStatusBarTransparent(activity);
    }

    /**
     * dark true: light icons for a dark title bar; false: dark icons for a light one.
     */
    public static void StatusBarLightMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Lets the window use the area beside a display cutout (short edges).
     */
    public static void setDisplayCutoutMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setDisplayCutoutMode(activity, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
    }

    /**
     * mode: one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*.
     */
    public static void setDisplayCutoutMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = mode;
        window.setAttributes(params);
    }
}
