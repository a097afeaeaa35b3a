package com.common.helper.logger;

import android.util.Log;

import com.orhanobut.logger.LogStrategy;

/**
 * Writes each formatted log line to logcat under the given tag and priority.
 */
public class LogCatStrategy implements LogStrategy {

    @Override
    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }
}
