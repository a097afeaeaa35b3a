/*
 * Static helpers that set or clear the launcher icon badge count through ShortcutBadger. The count
 * is applied either directly or by attaching it to a notification.
 */
package com.common.helper.badge;

import android.app.Application;
import android.app.Notification;

import androidx.annotation.DrawableRes;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeHelper {

    public static void showLauncher(Application application, int count) {
        ShortcutBadger.applyCount(application, count);
    }

    public static void removeLauncher(Application application) {
        ShortcutBadger.removeCount(application);
    }

    public static void showNotification(Application application, String title, String content, @DrawableRes int launcher, int count) {
        // Builds a minimal notification with only a title, text and small icon. ShortcutBadger
        // attaches the count to it, and this method does not post the notification itself.
        android.app.Notification.Builder builder = new android.app.Notification.Builder(application)
                .setContentTitle(title).setContentText(content);
        builder.setSmallIcon(launcher);
        Notification notification = builder.build();
        ShortcutBadger.applyNotification(application, notification, count);
    }

    public static void showNotification(Application application, Notification notification, int count) {
        ShortcutBadger.applyNotification(application, notification, count);
    }
}
