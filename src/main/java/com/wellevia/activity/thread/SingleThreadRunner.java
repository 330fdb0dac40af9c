/*
 * Runs each task on a newly created single-thread executor, which is shut down at once so its
 * thread ends after the task.
 */
package com.wellevia.activity.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadRunner {

    public static void runOnSingleThread(Runnable runnable) {
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(runnable);
        service.shutdown();
    }
}
