// Stand-in for the reading library's background action (org.geometerplus, not here): work done
// off the UI thread, then its result handed on the UI thread while the activity still runs. Its
// base is the app's weak-activity Runnable.
package org.geometerplus.android.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

import org.geometerplus.fbreader.formats.m17k.RunnableWidthUIMessage;

public abstract class UiRunAction<T> extends RunnableWidthUIMessage {
    private final WeakReference<Activity> myActivity;

    public UiRunAction(Activity activity) {
        super(activity);
        myActivity = new WeakReference<>(activity);
    }

    protected abstract T doInBackground();

    protected abstract void doInForeground(T result);

    /** True while the activity is there and not finishing. */
    protected boolean canRunn() {
        Activity activity = myActivity.get();
        return activity != null && !activity.isFinishing();
    }

    @Override
    public void run() {
        final T result = doInBackground();
        Activity activity = myActivity.get();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (canRunn()) {
                        doInForeground(result);
                    }
                }
            });
        }
    }
}
