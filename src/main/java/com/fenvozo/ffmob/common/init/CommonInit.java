package com.fenvozo.ffmob.common.init;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the activity that shows the SDK's ads: its intent carries the request extras
 * ("sdk_req_ext") that ad requests send.
 */
public class CommonInit {

    private static WeakReference<Activity> hostActivity = new WeakReference<Activity>(null);

    public static void init(Activity activity) {
        hostActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Null before init or once the activity is gone.
     */
    public static Activity getHostActivity() {
        return hostActivity.get();
    }
}
