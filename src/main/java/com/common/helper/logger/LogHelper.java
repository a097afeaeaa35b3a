/*
 * Sets up the Logger library with a logcat adapter and a disk adapter that share one tag, then
 * exposes static wrappers that forward each call to Logger unchanged.
 */
package com.common.helper.logger;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogHelper {

    public static void init(Application application, String tag, final boolean logcat, final boolean sdcard) {
        // Adapters are appended on each call, so calling init twice prints every message twice.
        Logger.addLogAdapter(new AndroidLogAdapter(
                PrettyFormatStrategy.newBuilder()
                        .logStrategy(new LogCatStrategy())
                        .tag(tag)
                        .build()
        ) {
            // Ignores priority and tag: the flag captured at init switches all logcat output on or
            // off.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return logcat;
            }
        });

        // The disk adapter formats through TxTFormatStrategy built from the application; the
        // sdcard flag alone gates it, as the logcat flag gates the adapter above.
        Logger.addLogAdapter(new DiskLogAdapter(
                TxTFormatStrategy.newBuilder().tag(tag).build(application)
        ) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return sdcard;
            }
        });
    }

    public static void v(String message, Object... args) {
        Logger.v(message, args);
    }

    public static void i(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void d(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.w(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.e(message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.wtf(message, args);
    }

    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void json(String json) {
        Logger.json(json);
    }

    public static void xml(String xml) {
        Logger.xml(xml);
    }
}
