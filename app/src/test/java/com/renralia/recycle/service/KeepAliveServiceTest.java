/*
 * Checks that a START intent makes KeepAliveService post its ongoing "Checking the phone…"
 * notification in the foreground, and that a STOP intent to the same instance leaves the
 * foreground and stops the service.
 */
package com.renralia.recycle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveServiceTest {
    @Test
    public void startPostsTheOngoingCheckNotificationAndStopRemovesIt() {
        // create() then onStartCommand with start id 1 is the order the system uses for a first
        // start.
        ServiceController<KeepAliveService> controller = Robolectric.buildService(KeepAliveService.class,
                new Intent("com.renralia.recycle.KeepAliveService_START")).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        assertEquals("Phone Recycle", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Checking the phone…", notification.extras.getString(Notification.EXTRA_TEXT));
        // The ongoing flag must be set, so the notification cannot be swiped away while a check
        // runs.
        assertNotEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);

        // withIntent reuses the same service instance, so STOP acts on the one that is in the
        // foreground; the start id moves to 2.
        controller.withIntent(new Intent("com.renralia.recycle.KeepAliveService_STOP")).startCommand(0, 2);
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
    }
}
