/*
 * Lazily created singleton around a fixed thread pool; execute hands each runnable to the pool,
 * which runs at most that many at once and queues the rest.
 */
package com.yy.iheima.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final String TAG = TaskExecutor.class.getSimpleName();

    private static TaskExecutor instance;

    private ExecutorService executor;

    private TaskExecutor() {
        int processors = Runtime.getRuntime().availableProcessors();
        // Two threads per core, e.g. 8 threads on a 4-core device.
        executor = Executors.newFixedThreadPool(processors * 2);
    }

    public synchronized static TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
