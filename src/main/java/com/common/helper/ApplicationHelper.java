/*
 * Base Application that wires the helper library together at startup and exposes protected hooks
 * for subclasses. onCreate runs initAllProcess in every process, then initOtherProcess in
 * secondary processes. In the main process it stores the instance and runs initMainProcess, which
 * sets up logging, registers this object as AppManager's delegate, configures HTTP from the hook
 * methods, starts the event bus, installs crash handling and subscribes to foreground and
 * background events. Any Throwable from these steps is logged and swallowed, so a failing hook
 * stops the remaining startup steps without crashing.
 */
package com.common.helper;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.common.helper.bus.RBus;
import com.common.helper.bus.RxEvent;
import com.common.helper.http.HttpHelper;
import com.common.helper.http.HttpLoggerInterceptor;
import com.common.helper.logger.LogHelper;
import com.common.helper.util.ProcessUtils;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.logger.Logger;

import okhttp3.Interceptor;

public class ApplicationHelper extends BuglyApplication implements AppManager.Delegate {

    /**
     * Set only in the main process, before initMainProcess, which passes it to the logger and HTTP
     * setup.
     */
    private static ApplicationHelper instance;

    protected void initLogger() {
        LogHelper.init(instance, "Helper", enableLogCat(), enableLogDisk());
    }

    /**
     * These hooks return null by default; a subclass overrides them to hand HTTPS, header,
     * parameter and interceptor settings to HttpHelper.
     */
    protected HttpsUtils.SSLParams initSSLParams() {
        return null;
    }

    protected HttpHeaders initHttpHeaders() {
        return null;
    }

    protected HttpParams initHttpParams() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            initAllProcess();
            if (ProcessUtils.isInOtherProcess(this)) {
                initOtherProcess();
            } else {
                // Assigned before initMainProcess because initLogger and HttpHelper.init read it.
                instance = this;
                initMainProcess();
            }
        } catch (Throwable throwable) {
            Logger.e(throwable, "初始化异常了");
        }
    }

    protected void initOtherProcess() throws Throwable {
    }

    protected void initAllProcess() throws Throwable {
    }

    protected HttpLoggerInterceptor.Level interceptorLevel() {
        return HttpLoggerInterceptor.Level.BODY;
    }

    protected Interceptor[] initInterceptors() {
        return null;
    }

    protected boolean enableLogCat() {
        return true;
    }

    protected boolean enableLogDisk() {
        return true;
    }

    @SuppressLint("CheckResult")
    protected void initMainProcess() throws Throwable {
        initLogger();
        AppManager.getInstance().init(this);
        HttpHelper.init(instance, initHttpHeaders(), initHttpParams(), initSSLParams(), interceptorLevel(), initInterceptors());
        // The bus is initialized before initCrash and the subscriptions, because both send or
        // observe events on it.
        RBus.init();
        initCrash();

        // Receives AppManager's events for the first started activity and for the last stopped
        // one.
        RBus.observable(RxEvent.AppEnterForegroundEvent.class)
                .subscribe(event -> {
                    appEnterForeground();
                });
        RBus.observable(RxEvent.AppEnterBackgroundEvent.class)
                .subscribe(event -> {
                    appEnterBackground();
                });
    }

    @Override
    public void refWatcherWatchFragment(Fragment fragment) {
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogHelper.v("ApplicationHelper=====onTerminate=====");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogHelper.v("ApplicationHelper=====onConfigurationChanged=====");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogHelper.v("ApplicationHelper=====onLowMemory=====");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogHelper.v("ApplicationHelper=====onTrimMemory=====" + level);
    }

    @Override
    public void onFinishAllActivity() {
        Logger.i("ApplicationHelper=====onFinishAllActivity=====");
        RBus.clearAllSticky();
        onDestroy();
    }

    private void appEnterForeground() {
        Logger.i("应用进入前台");
    }

    private void appEnterBackground() {
    Logger.i("应用进入后台");
    }

    public void onDestroy() {
        Logger.i("ApplicationHelper=====onDestroy=====");
    }

    /**
     * 定时重启程序
     * @param startActivity 重启的活动
     */
    protected void restartApp(String startActivity) {
        // Targets the named activity in this package and asks AlarmManager to start it 200 ms from
        // now in wall-clock time; request code 0 with FLAG_UPDATE_CURRENT makes repeated calls
        // reuse one pending intent.
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), startActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
    }
}
