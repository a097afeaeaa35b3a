package com.utils.info;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the running info activity (the one the native side reports back to) without holding it past its life.
 */
public class ActivityHelper {
	private static WeakReference<Activity> activity = new WeakReference<Activity>(null);

	public static void init(Activity act) {
		activity = new WeakReference<Activity>(act);
	}

	public static Activity getActivity() {
		return activity.get();
	}
}
