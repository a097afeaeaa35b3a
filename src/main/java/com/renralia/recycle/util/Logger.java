package com.renralia.recycle.util;

import android.util.Log;

/**
 * Log of the check library. Debug, info and plain messages reach android.util.Log only while debug is on;
 * errors always do.
 */
public class Logger {
	private static final String TAG = "recycle";
	private static boolean debug = false;

	public static void setDebug(boolean enabled) {
		debug = enabled;
	}

	public static void debug(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void info(String msg) {
		if (debug) {
			Log.i(TAG, msg);
		}
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.v(tag, msg);
		}
	}

	public static void error(String msg) {
		Log.e(TAG, msg);
	}
}
