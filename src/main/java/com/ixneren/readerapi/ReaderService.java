/*
 * Runs as a started-only service that refuses binding and, on each start request, asks the shared
 * ShelfBookHelper to refresh with a false flag. A nested handler reaches the service only through
 * a weak reference.
 */
package com.ixneren.readerapi;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.ixneren.reader.ui.util.ShelfBookHelper;

import java.lang.ref.WeakReference;

public class ReaderService extends Service {
    private static class ServiceHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a stopped service reachable; handleMessage
         * checks that the referent is still there before using it.
         */
        WeakReference<ReaderService> serviceRef;

        public ServiceHandler(ReaderService service) {
            serviceRef = new WeakReference<ReaderService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            if (serviceRef != null && serviceRef.get() != null) {
                ReaderService service = serviceRef.get();
                switch (msg.what) {
                    case 4100:
                        break;
                }
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Runs on every start request, not only the first, so repeated starts repeat the refresh.
        ShelfBookHelper.getInstance().refresh(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
