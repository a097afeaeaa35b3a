package com.renralia.phone_recycle.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.AppVersion;
import com.renralia.phone_recycle.R;

/**
 * Asks the service for the latest version of the app and offers a newer one for download.
 */
public class AppUpdateUtils {

    /**
     * Checks off the main thread; a newer version is offered in a dialog whose button opens its download.
     * When the user asked (userInitiated) he is also told that the app is up to date or that the check failed.
     */
    public static void checkUpdate(final Activity activity, final boolean userInitiated) {
        final int versionCode = getPackageInfo(activity).versionCode;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppVersion latest = null;
                try {
                    latest = RecycleApi.getInstance().getLatestVersion(versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final AppVersion version = latest;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (version != null && version.isHasUpdate()) {
                            showUpdateDialog(activity, version);
                        } else if (userInitiated) {
                            ToastUtils.show(activity, version == null ? R.string.update_check_failed : R.string.update_latest);
                        }
                    }
                });
            }
        }).start();
    }

    private static void showUpdateDialog(final Activity activity, final AppVersion version) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_found, version.getVersionName()))
                .setMessage(version.getDescription())
                .setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getUrl())));
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }

    /** This app's installed package (versionCode, versionName). */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            return info;
        }
    }
}
