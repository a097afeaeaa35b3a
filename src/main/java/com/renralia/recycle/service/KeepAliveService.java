/*
 * Runs as a started service whose intent action decides its state: the START action puts it in the
 * foreground with an ongoing notification, the STOP action leaves the foreground and stops the
 * service, and any other action does nothing. Exceptions are swallowed, including the one a null
 * intent or null action raises, and binding is refused by returning null.
 */
package com.renralia.recycle.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import com.renralia.recycle.R;

public class KeepAliveService extends Service {

    public KeepAliveService() {
    }

    private final int NOTIFICATION_ID = 13891;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    private void showForegroundNotification() {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.checking))
                    .setSmallIcon(R.drawable.logo_new)
                    .setOngoing(true);

            Notification notification = builder.build();
            // The fixed ID means a repeated START replaces the same notification instead of adding
            // a second one.
            startForeground(NOTIFICATION_ID, notification);

        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String act = intent.getAction();
            if (act.equals("com.renralia.recycle.KeepAliveService_START")) {
                showForegroundNotification();
            } else if (act.equals("com.renralia.recycle.KeepAliveService_STOP")) {
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
