package com.cm.base.infoc.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Posts the waiting reports when the app's last visible activity stops.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private int started;

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--started <= 0) {
            started = 0;
            InfocPoster.getInstance().post();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
