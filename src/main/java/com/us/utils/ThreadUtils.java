package com.us.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class ThreadUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public static void postOnUiThread(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
