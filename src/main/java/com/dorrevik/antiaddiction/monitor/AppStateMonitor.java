/*
 * Tracks whether the app is in the foreground by counting activities that are started but not yet
 * stopped across the whole application. It reports each change, plus a heartbeat once a minute, to
 * a single listener. startTrack registers the lifecycle callbacks and starts the heartbeat. The
 * callbacks restart the heartbeat on each return to the foreground and cancel it on going to the
 * background, and stopTrack undoes all of it. The listener field is shared between the lifecycle
 * callbacks and the heartbeat task, which runs on a one-thread scheduled executor.
 */
package com.dorrevik.antiaddiction.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.dorrevik.antiaddiction.util.LogUtil;
import com.dorrevik.antiaddiction.util.Util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * app 前后台信号监控
 *
 */
public class AppStateMonitor {
    private OnAppStateChangedListener listener;
    private Application.ActivityLifecycleCallbacks callbacks = null;

    private ScheduledFuture<?> heartbeatFuture = null;
    private ScheduledExecutorService scheduledExecutorService = null;

    private AppStateMonitor() {
        // Counts activities that are started but not stopped. Example with two activities: A
        // started moves the count 0→1 and fires foreground; B started moves it 1→2 and fires
        // nothing; A stopped moves it 2→1 and fires nothing; B stopped moves it 1→0 and fires
        // background.
        callbacks = new SimpleActivityLifecycleCallbacks() {
            private int resumeActivityCount = 0;

            @Override
            public void onActivityStarted(Activity activity) {
                super.onActivityStarted(activity);
                // The post-increment means only the start that finds the count at zero is a
                // transition. The count still grows when no listener is set, so later stops stay
                // balanced.
                if (resumeActivityCount++ == 0) {
                    LogUtil.i("appState", "app foreground " + resumeActivityCount);
                    if (listener != null) {
                        listener.onAppForeground();
                        startHeartbeat(activity.getApplicationContext());
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                if (--resumeActivityCount <= 0) {
                    LogUtil.i("appState", "app background " + resumeActivityCount);
                    // Clamps the count to zero, so a stop with no matching start cannot leave a
                    // negative count that would hide the next foreground transition.
                    resumeActivityCount = 0;
                    if (listener != null) {
                        listener.onAppBackground();
                        stopHeartbeat();
                    }
                }
            }
        };
    }

    public void startTrack(Application app, OnAppStateChangedListener listener) {
        // Unregistering first stops a repeated startTrack from registering the same callbacks
        // twice, which would double every count change.
        app.unregisterActivityLifecycleCallbacks(callbacks);
        app.registerActivityLifecycleCallbacks(callbacks);
        this.listener = listener;
        // Starting the heartbeat here means ticks begin even if no activity start is seen after
        // registration.
        startHeartbeat(app);
    }

    public void stopTrack(Application app) {
        app.unregisterActivityLifecycleCallbacks(callbacks);
        listener = null;
        stopHeartbeat();
    }

    private void startHeartbeat(Context context) {
        try {
            initScheduledExecutorService();
            // Cancels any existing schedule first, so repeated starts leave exactly one heartbeat
            // scheduled.
            stopHeartbeat();
            Runnable runnable = new HeartbeatTask(context);
            // The first tick fires 60 seconds after starting, then every 60 seconds after that.
            heartbeatFuture = scheduledExecutorService.scheduleAtFixedRate(runnable, 60, 60, TimeUnit.SECONDS);//一分钟发一次
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopHeartbeat() {
        if (heartbeatFuture != null) {
            try {
                // Passing true lets the cancel interrupt a tick that is running at that moment.
                heartbeatFuture.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            heartbeatFuture = null;
        }
    }

    /**
     * Creates the one-thread executor lazily and only once. Stop and start cancel futures on it
     * but never shut it down, so it is reused.
     */
    private void initScheduledExecutorService() {
        if (scheduledExecutorService == null) {
            synchronized (AppStateMonitor.class) {
                if (scheduledExecutorService == null) {
                    scheduledExecutorService = Executors.newScheduledThreadPool(1);
                }
            }
        }
    }

    private class HeartbeatTask implements Runnable {
        private Context context;

        public HeartbeatTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            // Checks the foreground state again on each tick, so a tick that fires just as the app
            // goes to the background is dropped. The tick also stays silent once stopTrack has
            // cleared the listener.
            if (listener != null && Util.isAppForeground(context)) {
                LogUtil.i("appState", "app heartbeat");
                listener.onAppHeartbeat();
            }
        }
    }

    public interface OnAppStateChangedListener {
        /**
         * app 从后台转到前台触发
         */
        void onAppForeground();

        /**
         * app 从前台转到后台触发
         */
        void onAppBackground();

        /**
         * app前台开始到退到后台结束，数据一分钟触发一次
         */
        void onAppHeartbeat();
    }

    /**
     * No-op adapter, so the tracking callbacks override only the started and stopped events.
     */
    private static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    // 静态内部类单例
    private static final class Holder {
        /**
         * The holder class is loaded on the first getInstance call, which builds the single
         * instance lazily.
         */
        private static final AppStateMonitor INSTANCE = new AppStateMonitor();

    }

    public static AppStateMonitor getInstance() {
        return Holder.INSTANCE;
    }

}
