/*
 * Wraps a named ad request so that its runner starts it at most once, even from several threads.
 * launch may be called any number of times to show the ad in an activity.
 */
package com.fenvozo.ffmob.task;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class AdTask {
    private final AdRequester runner;
    private AtomicBoolean started = new AtomicBoolean(false);
    private final String taskName;

    AdTask(String name, AdRequester runner) {  //package only initialize
        this.runner = runner;
        this.taskName = name;
    }

    public String getName() {
        return taskName;
    }

    public void start() {
        if (started.compareAndSet(false, true)) { //避免重复启动
            runner.startTask(this);
        }
    }

    public void launch(Activity activity) {
        runner.launchTask(this, activity);
    }


}
