package com.us.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work on a shared pool.
 */
public class TaskExecutor {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable r) {
        pool.execute(r);
    }

    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(pool, params);
    }

    public static void submit(Runnable r) {
        pool.submit(r);
    }
}
