package com.ixneren.reader.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background thread pool, made at start.
 */
public class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private static ExecutorService executor;

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static void execute(Runnable task) {
        init();
        executor.execute(task);
    }

    public <P> void execute(AsyncTask<P, ?, ?> task, P[] params) {
        init();
        task.executeOnExecutor(executor, params);
    }
}
