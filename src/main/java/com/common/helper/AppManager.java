/*
 * Tracks the app's live activities and whether any of them is visible, and turns activity
 * lifecycle events and connectivity broadcasts into bus events. A static initializer finds the
 * running Application by reflection, then builds the single instance and registers it for
 * lifecycle callbacks, so the instance exists as soon as the class is loaded. init only attaches
 * the Delegate used for fragment watching and after all activities are finished. Created
 * activities are pushed on a stack and removed when destroyed, and the finish helpers,
 * double-press exit and process kill all work on that stack. Static helpers read the app name,
 * version and channel from the package manager.
 */
package com.common.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.common.helper.bus.RBus;
import com.common.helper.bus.RxEvent;
import com.common.helper.logger.LogHelper;
import com.common.helper.toast.ToastHelper;
import com.common.helper.util.BroadcastUtils;
import com.common.helper.util.NetUtils;

import java.util.Iterator;
import java.util.Stack;

public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once by the static initializer and returned by getInstance.
     */
    private static AppManager sInstance;
    private static Application sApp;

    /**
     * Supplied by init; while it is null, fragment watching is skipped.
     */
    private Delegate mDelegate;

    /**
     * Number of activities between onStart and onStop; zero means no activity is started, and it
     * can exceed one while one activity hands over to another.
     */
    private int mActivityStartedCount = 0;
    /**
     * Activities in creation order; the last element is the newest one not yet destroyed, which is
     * not necessarily the one on screen.
     */
    private Stack<Activity> mActivityStack;
    /**
     * Time of the last back press that showed the hint; it starts at 0, so the first press can
     * never exit.
     */
    private long mLastPressBackKeyTime;

    static {
        Application app = null;
        try {
            try {
                app = (Application) Class.forName("android.app.AppGlobals")
                        .getMethod("getInitialApplication").invoke(null);
                // A null result is turned into an exception so the catch below tries
                // ActivityThread instead.
                if (app == null) {
                    throw new IllegalStateException("Static initialization of Applications must be on main thread.");
                }
            } catch (Exception e) {
                // Fall back to ActivityThread when AppGlobals is unavailable or returns nothing
                try {
                    app = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                } catch (Exception ignored) {
                }
            }
        } finally {
            // The finally block runs after either lookup path, publishing the application and
            // creating and registering the singleton.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                // Load AsyncTask on this thread for old platform versions
                try {
                    // Forces AsyncTask's class initialization to run on the thread executing this
                    // static block.
                    Class.forName("android.os.AsyncTask");
                } catch (ClassNotFoundException ignored) {
                }
            }
            // The constructor reads sApp for the network receiver, so sApp must be assigned before
            // the instance is built.
            sApp = app;
            sInstance = new AppManager();
            app.registerActivityLifecycleCallbacks(sInstance);
        }
    }

    private AppManager() {
        mActivityStack = new Stack<>();

        BroadcastUtils.initRegisterReceiverNetWork(sApp, new BroadcastUtils.BroadcastReceiverNetWork() {
            // The first connectivity broadcast only clears this flag and publishes nothing; each
            // later one sends a connected or disconnected event.
            private boolean mIsFirstReceiveBroadcast = true;

            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String action = intent.getAction();
                if (action.equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (!mIsFirstReceiveBroadcast) {
                        try {
                            // Reachability is checked at the moment of the broadcast rather than
                            // read from the intent, and any failure in the check or the send is
                            // swallowed.
                            if (NetUtils.isNetworkAvailable(sApp)) {
                                LogHelper.v("NetWorkManager=====NetworkConnectedEvent");
                                RBus.send(new RxEvent.NetworkConnectedEvent());
                            } else {
                                LogHelper.v("NetWorkManager=====NetworkDisconnectedEvent");
                                RBus.send(new RxEvent.NetworkDisconnectedEvent());
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        mIsFirstReceiveBroadcast = false;
                    }

                }
            }
        });

    }

    /**
     * Only stores the delegate; it must be set before finishAllActivity so that
     * onFinishAllActivity can be forwarded.
     */
    public void init(Delegate delegate) {
        mDelegate = delegate;
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    public static Application getApp() {
        return sApp;
    }

    public void refWatcherWatchFragment(Fragment fragment) {
        LogHelper.v("ActivityManager=====refWatcherWatchFragment=====" + fragment);

        if (mDelegate != null) {
            mDelegate.refWatcherWatchFragment(fragment);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogHelper.v("ActivityManager=====onActivityCreated=====" + activity);
        mActivityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.v("ActivityManager=====onActivityStarted=====" + activity);
        // Only the 0 to 1 transition sends the foreground event: A starts (count 1, event), B
        // starts (2), A stops (1), B stops (0, background event in onActivityStopped).
        if (mActivityStartedCount == 0) {
            RBus.send(new RxEvent.AppEnterForegroundEvent());
        }
        mActivityStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.v("ActivityManager=====onActivityResumed=====" + activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogHelper.v("ActivityManager=====onActivityPaused=====" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogHelper.v("ActivityManager=====onActivityStopped=====" + activity);
        // Decrement first, so the background event fires exactly when the last started activity
        // stops.
        mActivityStartedCount--;
        if (mActivityStartedCount == 0) {
            RBus.send(new RxEvent.AppEnterBackgroundEvent());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.v("ActivityManager=====onActivitySaveInstanceState=====" + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogHelper.v("ActivityManager=====onActivityDestroyed=====" + activity);
        mActivityStack.remove(activity);
    }

    public boolean isActivityStackEmpty() {
        return mActivityStack.isEmpty();
    }

    public int getActivityStackSize() {
        return mActivityStack.size();
    }

    /**
     * Returns the newest created and not yet destroyed activity, or null when the stack is empty.
     */
    public Activity currentActivity() {
        Activity activity = null;
        if (!mActivityStack.empty())
            activity = mActivityStack.lastElement();
        return activity;
    }

    /**
     * Finishes the activity unless it is already finishing, and drops it from the stack
     * immediately, so the later onActivityDestroyed finds nothing left to remove.
     */
    public void popOneActivity(Activity activity) {
        if (activity != null && !mActivityStack.isEmpty()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
            mActivityStack.remove(activity);
        }
    }

    /**
     * Finishes every tracked activity whose runtime class is exactly cls, so subclasses don't
     * match; removal goes through the iterator so the traversal stays valid.
     */
    public void popOneActivity(Class<? extends Activity> cls) {
        if (cls != null && !mActivityStack.isEmpty()) {
            for (Iterator<Activity> iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Inverse of the class overload: every activity not exactly of class cls is finished and
     * removed, and all instances of cls stay.
     */
    public void popOthersActivity(Class<? extends Activity> cls) {
        if (cls != null && !mActivityStack.isEmpty()) {
            for (Iterator<Activity> iterator = mActivityStack.iterator(); iterator.hasNext(); ) {
                Activity activity = iterator.next();
                if (!activity.getClass().equals(cls)) {
                    activity.finish();
                    iterator.remove();
                }
            }
        }
    }

    public void exitWithDoubleClick(@StringRes int resId) {
        exitWithDoubleClick(sApp.getString(resId));
    }

    /**
     * 双击退出
     */
    public void exitWithDoubleClick(String contentText) {
        // A press within 1500 ms of the last recorded one exits, and otherwise the press time is
        // recorded and the hint shown. Presses at 10000 and 11200 ms exit (1200 ≤ 1500); presses
        // at 10000 and 12000 ms show the hint twice.
        if ((System.currentTimeMillis() - mLastPressBackKeyTime) <= 1500) {
            exit();
        } else {
            mLastPressBackKeyTime = System.currentTimeMillis();
            ToastHelper.showToast(contentText);
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        LogHelper.v("ActivityManager=====finishAllActivity");
        try {
            // Each popOneActivity removes the current top entry, so the loop ends once
            // currentActivity returns null.
            for (; ; ) {
                Activity activity = currentActivity();
                if (activity == null) {
                    break;
                } else {
                    popOneActivity(activity);
                }
            }
            // Reached only after the stack has been emptied.
            mDelegate.onFinishAllActivity();
        } catch (Exception e) {
            LogHelper.e("关闭所有Activity错误");
        }
    }

    /**
     * 退出应用
     */
    public void exit() {
        try {
            finishAllActivity();
            Process.killProcess(Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            LogHelper.e("退出错误");
        }
    }

    /**
     * 是否处于后台
     */
    public boolean isBackStage() {
        return mActivityStartedCount == 0;
    }

    /**
     * 是否处于前台
     */
    public boolean isFrontStage() {
        return mActivityStartedCount > 0;
    }

    /**
     * 获取应用程序名称
     */
    public static String getAppName() {
        // Each package lookup below returns an empty string, or 0 for the version code, on any
        // exception instead of throwing.
        try {
            Application application = sApp;
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            return pi.applicationInfo.loadLabel(pm).toString();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * 获取当前版本名称
     */
    public static String getCurrentVersionName() {
        try {
            Application application = sApp;
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取当前版本的版本号
     */
    public static int getCurrentVersionCode() {
        try {
            Application application = sApp;
            PackageManager pm = application.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            return pi.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 获取当前渠道
     */
    private static String getChannel() {
        try {
            Application application = sApp;
            PackageManager pm = application.getPackageManager();
            // Reads the APP_CHANNEL meta-data entry; a missing meta-data bundle raises an
            // exception that is caught below and gives an empty string.
            ApplicationInfo appInfo = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("APP_CHANNEL");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Implemented by the Application subclass; AppManager calls it to forward fragment watching
     * and after all activities have been finished.
     */
    public interface Delegate {

        void refWatcherWatchFragment(Fragment fragment);

        void onFinishAllActivity();
    }
}
