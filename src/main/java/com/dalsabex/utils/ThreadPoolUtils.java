/*
 * Lazily creates one shared thread pool behind a double-checked, volatile singleton and hands
 * Runnables to it.
 */
package com.dalsabex.utils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class ThreadPoolUtils {

    /**
     * 使用无界队列, 5个核心线程, 最大线程数10
     */
    private ThreadPoolExecutor executor = null;

    /**
     * 单例
     */
    private volatile static ThreadPoolUtils instance;

    private ThreadPoolUtils() {
        // With an unbounded deque, tasks beyond five busy core threads wait in the queue; the
        // executor starts threads up to 10 only when the queue refuses a task.
        executor = new ThreadPoolExecutor(5, 10, 0, TimeUnit.SECONDS,
                new LinkedBlockingDeque<>());
    }

    public static ThreadPoolUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolUtils.class) {
                if (instance == null) {
                    instance = new ThreadPoolUtils();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

}
