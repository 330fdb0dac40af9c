/*
 * Tracks upload progress for the HTTP engines. addFileSizes adds each file's length to a running
 * total, and for each listener notifyProgress posts uploaded bytes divided by that total to the
 * main thread's Handler.
 */
package com.wellevia.activity.net;

import android.os.Handler;
import android.os.Looper;

import com.wellevia.activity.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProgressTracker {
    private long totalSize;
    private Handler mainHandler;
    private ArrayList listeners;

    public ProgressTracker() {
        this.listeners = new ArrayList();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    void addFileSizes(List filePaths) {
        Iterator iterator = filePaths.iterator();

        while (iterator.hasNext()) {
            String path = (String) iterator.next();
            File file = new File(path);
            // The total only grows across calls; File.length() gives 0 for a missing path.
            totalSize += file.length();
        }

        Logger.d("maxSize:"+totalSize);
    }

    void notifyProgress(long uploadedBytes) {
        Iterator iterator = this.listeners.iterator();
        while (iterator.hasNext()) {
            ProgressListener listener = (ProgressListener) iterator.next();
            CastCheck.requireNull(listener);
            this.mainHandler.post(new Runnable() {
                public void run() {
                    // The float casts avoid integer division: 4096 uploaded of 16384 gives 0.25
                    // rather than 0.
                    listener.onProgress((float) uploadedBytes / (float) totalSize);
                }
            });
        }
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }
}
