/*
 * Shows a centered custom toast from any thread. showToast saves the text and duration in static
 * fields and posts one shared Runnable to the main looper, which builds a single Toast and
 * TextView on first use and reuses them afterwards. If several calls happen before the Runnable
 * runs, each run shows the most recently saved text.
 */
package com.ixneren.reader.ui.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class ToastUtils {

    /**
     * Bound to the main looper, so the toast is created and shown on the UI thread whatever thread
     * calls in.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Toast toast;
    private static String message;
    private static boolean longDuration;
    private static TextView messageView;

    private static Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            // The toast and its view are built only once. Later calls just change the text and
            // duration of the same Toast.
            if (toast == null) {
                toast = new Toast(GlobalApp.getInstance());
                messageView = (TextView) LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.ygz_center_toast_layout, null);
                // Limits the text width to 80% of the first dimension returned by
                // NetworkUtil.getScreenSize(), rounded to whole pixels.
                messageView.setMaxWidth(Math.round(NetworkUtil.getScreenSize().first * 0.8f));
                toast.setView(messageView);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            messageView.setText(message);
            toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            try {
                // An IllegalStateException from show() is printed and the toast is skipped.
                toast.show();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    };

    public static void showLong(String message){
        showToast(message, true);
    }

    /**
     * If the resource id cannot be resolved, the exception is printed and no toast is posted.
     */
    public static void showResourceShort(int message) {
        try {
            showShort(GlobalApp.getInstance().getResources().getString(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShort(String message) {
        showToast(message, false);
    }

    private static void showToast(String message, boolean longDuration) {
        ToastUtils.message = message;
        ToastUtils.longDuration = longDuration;
        // The same Runnable instance is posted on each call, and every post runs it again with the
        // current static values.
        mainHandler.post(showRunnable);
    }

    public static void cancelToast() {
        // Does nothing if no toast has been shown yet.
        if (toast != null) {
            toast.cancel();
        }
    }

}
