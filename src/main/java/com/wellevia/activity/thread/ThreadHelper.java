/*
 * Every method is a one-line forward. The four background names go to WorkThreadPool.execute;
 * runOnMainThread and runOnUiThread go to SdkConfig.runOnMainThread; post, postToMain and
 * runDelayed go straight to SdkConfig's handler.
 */
package com.wellevia.activity.thread;

import com.wellevia.activity.manager.SdkConfig;

/**
 * One entry for thread hops: background work goes to WorkThreadPool, main-thread work to
 * SdkConfig's main handler. Callers use several names for the same two things.
 */
public class ThreadHelper {

    public static void execute(Runnable runnable) {
        WorkThreadPool.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        WorkThreadPool.execute(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        WorkThreadPool.execute(runnable);
    }

    public static void runOnThread(Runnable runnable) {
        WorkThreadPool.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Delegates to SdkConfig's own main-thread routine; the post variants below always queue
        // the runnable on the handler.
        SdkConfig.getInstance().runOnMainThread(runnable);
    }

    public static void runOnUiThread(Runnable runnable) {
        SdkConfig.getInstance().runOnMainThread(runnable);
    }

    public static void postToMain(Runnable runnable) {
        SdkConfig.getInstance().getHandler().post(runnable);
    }

    public static void post(Runnable runnable) {
        SdkConfig.getInstance().getHandler().post(runnable);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // The delay is in milliseconds on the handler's clock.
        SdkConfig.getInstance().getHandler().postDelayed(runnable, delayMillis);
    }
}
