package com.ixneren.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background thread pool, made at start.
 */
public class TaskExecutor {

    private static ExecutorService executor;

    public static synchronized void init() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3);
        }
    }

    public static void execute(Runnable task) {
        init();
        executor.execute(task);
    }
}
