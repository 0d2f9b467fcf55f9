package com.ixneren.reader.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the app's background workers: messages sent to it are handled one at a time in
 * handleMessage on the worker's own thread; post runs a result on the main thread.
 */
public abstract class BaseHandler {

    private final Handler handler;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseHandler() {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                BaseHandler.this.handleMessage(msg);
            }
        };
    }

    protected abstract void handleMessage(Message msg);

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendDelayedMessage(Message msg, int delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
