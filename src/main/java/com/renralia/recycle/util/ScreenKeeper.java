package com.renralia.recycle.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Readies a screen for the colour check: full screen, kept on, at full brightness.
 */
public class ScreenKeeper {

	public static void apply(Activity activity) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager.LayoutParams params = window.getAttributes();
		params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		window.setAttributes(params);
	}
}
