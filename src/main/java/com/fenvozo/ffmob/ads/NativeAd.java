/*
 * Wraps one AdTask as a public ad: the title comes from the task's name, click starts the task,
 * and render launches it in the given activity.
 */
package com.fenvozo.ffmob.ads;

import android.app.Activity;

import com.fenvozo.ffmob.task.AdTask;

public class NativeAd {
    private final AdTask item;

    public NativeAd(AdTask item) {
        this.item = item;
    }

    public String getTitle() {
        return this.item.getName();
    }

    public void click() {
        this.item.start();
    }

    public void render(Activity activity) {
        this.item.launch(activity);
    }

    public AdTask getItem() {
        return this.item;
    }
}
