/*
 * Tells whether the code runs in a secondary process of the app by comparing the current process
 * name with the package name. When the name cannot be found, the answer is false.
 */
package com.common.helper.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class ProcessUtils {

    /**
     * True when this process is not the app's main process (its name differs from the package name).
     */
    public static boolean isInOtherProcess(Context context) {
        String processName = getProcessName(context);
        return processName != null && !processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        // From Android P the name comes directly from Application; on earlier versions it is
        // looked up among the running processes by this process's pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
