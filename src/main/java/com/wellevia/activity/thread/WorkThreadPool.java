/*
 * Shares one pool of five threads among all callers, and excess tasks wait in an unbounded queue.
 */
package com.wellevia.activity.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WorkThreadPool {

    private static final ThreadPoolExecutor executor;

    static {
        // With core timeout allowed, every thread exits after five idle seconds, and new threads
        // are created on demand later.
        executor = new ThreadPoolExecutor(5, 5, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static long getTaskCount() {
        return executor.getTaskCount();
    }

    public static int getActiveCount() {
        return executor.getActiveCount();
    }
}
