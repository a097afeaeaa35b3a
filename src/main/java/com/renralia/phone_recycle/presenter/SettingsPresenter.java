package com.renralia.phone_recycle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.AppVersion;
import com.renralia.phone_recycle.utils.AppUpdateUtils;
import com.renralia.phone_recycle.utils.SpUtils;
import com.renralia.phone_recycle.view.SettingsView;

/**
 * The settings screen's work: whether a newer version is out, and logging out.
 */
public class SettingsPresenter {
    private final Activity activity;
    private final SettingsView view;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SettingsPresenter(Activity activity, SettingsView view) {
        this.activity = activity;
        this.view = view;
    }

    /** Asks the service whether a newer version of the app is out; the view marks the update row. */
    public void checkUpdate() {
        final int versionCode = AppUpdateUtils.getPackageInfo(activity).versionCode;
        new Thread() {
            @Override
            public void run() {
                try {
                    final AppVersion version = RecycleApi.getInstance().getLatestVersion(versionCode);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.refreshHasUpdate(version.isHasUpdate());
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Forgets the signed-in user (the login keys of the app's settings), tells the personal tab, and ends the session
     * on the service.
     */
    public void logout() {
        Context context = activity.getApplicationContext();
        for (String key : new String[]{"LOGIN_TYPE", "MOBILE_LOGIN_NUMBER", "WX_NICKNAME", "WX_HEADURL",
                "QQ_LOGIN_NICKNAME", "QQ_LOGIN_HEADIMGURL"}) {
            SpUtils.put(context, key, "");
        }
        SpUtils.put(context, "SP_LOGIN", false);
        context.sendBroadcast(new Intent(LoginPresenter.BROADCAST_ACTION_REFRESH_LOGIN_MSG));
        new Thread() {
            @Override
            public void run() {
                try {
                    RecycleApi.getInstance().logout();
                } catch (Exception e) {
                }
            }
        }.start();
    }
}
