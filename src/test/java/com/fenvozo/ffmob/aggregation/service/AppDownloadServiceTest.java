package com.fenvozo.ffmob.aggregation.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest {

    /**
     * Started as a download notification's action starts it: cancel and remove drop the
     * notification, a status change keeps it.
     */
    @Test
    public void cancelsTheDownloadsNotification() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id = 1; id <= 3; id++) {
            manager.notify(id, new Notification());
        }
        start(context, 2, 1);
        start(context, 0, 2);
        start(context, 4, 3);
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    private static void start(Context context, int action, long id) {
        Robolectric.buildService(AppDownloadService.class, new Intent(context, AppDownloadService.class)
                .putExtra("action", action).putExtra("id", id).putExtra("internalStatusKey", 1)).create().startCommand(0, 1);
    }
}
