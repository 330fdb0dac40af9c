/*
 * Sets the multidex flag as the application attaches, then starts the loader, whose callback
 * confirms or clears the flags and wakes every thread waiting on the class monitor. The flags are
 * written under that monitor, so a waiter holds it, checks useMutiDex and hasLoadMutiDex, and
 * waits while the first is true and the second is false. On success both end true; on failure both
 * end false.
 */
package com.brimemex.onesdk.onesdkcore.openonesdk;

import android.app.Application;
import android.content.Context;

import com.brimemex.onesdk.onesdkcore.request.MultiDexLoader;

/**
 * Installs the secondary dex files when the application attaches. Code that needs them (the
 * channel class loaded by name) waits on this class until the install has finished; a failed
 * install ends the wait as well, since there is then nothing more to wait for.
 */
public class SDKMultidexApplication extends Application {
    /**
     * True from attach until a failed load; stays false in an app whose application is not this
     * class.
     */
    private static boolean sUseMultiDex;
    private static boolean sHasLoadMultiDex;

    public static boolean useMutiDex() {
        return sUseMultiDex;
    }

    public static boolean hasLoadMutiDex() {
        return sHasLoadMultiDex;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        synchronized (SDKMultidexApplication.class) {
            // Set before the load starts, so a waiter never takes the not-yet-started state for
            // "no multidex".
            sUseMultiDex = true;
        }
        new MultiDexLoader(this, new MultiDexLoader.MultiDexCallback() {
            @Override
            public void onSuccess() {
                finished(true);
            }

            @Override
            public void onFail() {
                finished(false);
            }
        }).load();
    }

    private static void finished(boolean loaded) {
        synchronized (SDKMultidexApplication.class) {
            // Both flags are written and waiters are woken inside one block, so no waiter can see
            // one flag updated without the other.
            sHasLoadMultiDex = loaded;
            sUseMultiDex = loaded;
            SDKMultidexApplication.class.notifyAll();
        }
    }
}
