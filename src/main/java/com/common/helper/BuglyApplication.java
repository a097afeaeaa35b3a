package com.common.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.common.helper.bus.RBus;
import com.common.helper.bus.RxEvent;
import com.common.helper.logger.LogHelper;
import com.common.helper.util.DataUtils;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * Routes every uncaught throwable either to a permission event or to postCatchedException.
 */
public class BuglyApplication extends MultiDexApplication {

    private void uncaughtThrowable(Throwable throwable) {
        // A SecurityException naming a known permission becomes a SecurityExceptionEvent.
        // Everything else goes to postCatchedException, which does nothing by default.
        String permit = PermitUtil.handleSecurityException(throwable);
        if (!DataUtils.isNullString(permit)) {
            RBus.send(new RxEvent.SecurityExceptionEvent(permit));
        }
        else {
            postCatchedException(throwable);
        }
    }

    protected void initCrash() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // The posted task runs inside the main looper and re-enters Looper.loop after each crash,
        // so this loop never exits. It holds the main thread, so Robolectric tests of an app on this
        // class run with LooperMode INSTRUMENTATION_TEST (main looper on a thread of its own).
        handler.post(() -> {
            while (true) {
                try {
                    // Keep the main looper running after an uncaught exception
                    Looper.loop();
                } catch (Throwable ex) {
                    LogHelper.e(ex, "全局捕获异常");
                    uncaughtThrowable(ex);
                }
            }
        });

        RxJavaPlugins.setErrorHandler(e -> {
            LogHelper.e(e, "捕获RxJava异常");
            uncaughtThrowable(e);
        });

        // Catches throwables from threads other than the main looper.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            LogHelper.e(e, "全局捕获异常");
            uncaughtThrowable(e);
        });
    }

    protected boolean postCatchedException(Throwable throwable) {
        return false;
    }
}
