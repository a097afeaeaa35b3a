package com.common.helper.logger;

import android.app.Application;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogHelper {

    /**
     * logcat and sdcard switch each output on or off entirely. Priority and tag never affect the
     * decision.
     */
    public static void init(Application application, String tag, final boolean logcat, final boolean sdcard) {
        Logger.a(new AndroidLogAdapter(
                PrettyFormatStrategy.j()
                        .b(new LogCatStrategy())
                        .c(tag)
                        .a()
        ) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // This returns the flag captured at init, so later changes need a new init.
                return logcat;
            }
        });

        // The same tag is used for the disk output.
        Logger.a(new DiskLogAdapter(
                TxTFormatStrategy.newBuilder().tag(tag).build(application)
        ) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return sdcard;
            }
        });
    }

    /**
     * Each level method forwards its message and format arguments unchanged.
     */
    public static void v(String message, Object... args) {
        Logger.i(message, args);
    }

    public static void i(String message, Object... args) {
        Logger.f(message, args);
    }

    public static void d(String message, Object... args) {
        Logger.c(message, args);
    }

    public static void w(String message, Object... args) {
        Logger.j(message, args);
    }

    public static void e(String message, Object... args) {
        Logger.d(message, args);
    }

    public static void wtf(String message, Object... args) {
        Logger.k(message, args);
    }

    /**
     * This is the only overload that takes a throwable.
     */
    public static void e(Throwable throwable, String message, Object... args) {
        Logger.e(throwable, message, args);
    }

    public static void json(String json) {
        Logger.g(json);
    }

    public static void xml(String xml) {
        Logger.l(xml);
    }
}
