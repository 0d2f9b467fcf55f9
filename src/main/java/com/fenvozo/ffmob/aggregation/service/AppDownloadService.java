/*
 * Handles start intents that drive ad app downloads. Each intent carries an action code, a
 * download id and an internal status. These are routed to the SDK's global download controller and
 * to the notification manager. The work runs synchronously on the main thread inside
 * onStartCommand, and the service returns whatever start mode the base Service returns.
 */
package com.fenvozo.ffmob.aggregation.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadController;
import com.fenvozo.ffmob.aggregation.support.manager.DownloadControllerProvider;

public class AppDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this. handleIntent(intent);
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // Missing extras default to action 0 (cancel the notification only), id -1 and status
            // -1.
            int action = intent.getIntExtra("action", 0);
            long downLoadId = intent.getLongExtra("id", -1);
            int internalStatus = intent.getIntExtra("internalStatusKey",-1);
            TTGlobalAppDownloadController controller = DownloadControllerProvider.getAdManager().getGlobalAppDownloadController(getApplicationContext());
            // Without a controller the whole intent is ignored, including the plain notification
            // cancel of action 0.
            if (controller != null) {
                switch (action) {
                    case 0:
                        cancelNotification(downLoadId);
                        break;
                    case 1:
                    case 2:
                        controller.changeDownloadStatus(internalStatus,downLoadId);
                        break;
                    // Action 3 clears the notification before forwarding the status, while action
                    // 4 removes the task first and then clears its notification.
                    case 3:
                        cancelNotification(downLoadId);
                        controller.changeDownloadStatus(internalStatus,downLoadId);
                        break;
                    case 4:
                        controller.removeDownloadTask(downLoadId);
                        cancelNotification(downLoadId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void cancelNotification(long downloadId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The notification id is the download id cast to int, so only its low 32 bits count;
            // for example, id 5 cancels notification 5.
            notificationManager.cancel((int) downloadId);
        }
    }

}
