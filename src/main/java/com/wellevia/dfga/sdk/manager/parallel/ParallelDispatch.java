/*
 * Counts open parallel sections with an atomic counter, and isOpen stays true while any section is
 * open. When end brings the count to zero or below, the count is reset to zero and EventStorage is
 * asked to upload.
 */
package com.wellevia.dfga.sdk.manager.parallel;

import android.content.Context;

import com.wellevia.dfga.sdk.storage.EventStorage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds back the upload of stored events while events are built in parallel mode; the last end
 * sends them together.
 */
public class ParallelDispatch {
    private static final AtomicInteger open = new AtomicInteger();

    public static void begin(Context context) {
        open.incrementAndGet();
    }

    public static void end(Context context) {
        if (open.decrementAndGet() <= 0) {
            // An unmatched end would push the count below zero; resetting it to 0 keeps the next
            // begin from being cancelled out.
            open.set(0);
            EventStorage.getInstance().upload(context);
        }
    }

    public static boolean isOpen() {
        return open.get() > 0;
    }
}
