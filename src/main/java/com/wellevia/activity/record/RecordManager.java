/*
 * Drives screen recording as a process-wide singleton. startRecord rejects a start while the
 * service is running, and rejects devices below Android 10. It then asks the user for
 * screen-capture consent through ActivityResultHelper with request code 2000. The result callback
 * binds RecordService, or reuses one already bound, and turns the consent result into a
 * MediaProjection. After a 300 ms delay it hands config, listener and projection to the service to
 * start. Activity, config and listener are kept in fields between the request and the callback,
 * and the caught failures reach the listener's onFail with code -502.
 */
package com.wellevia.activity.record;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.widget.ActivityResultHelper;

public class RecordManager {

    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private RecordService recordService;
    private Activity activity;
    private RecordScreenConfig config;
    private ActivitySDK.IRecordingScreenListener listener;

    private RecordManager() {
    }

    /**
     * The holder defers creating the single instance until getInstance first touches it, and JVM
     * class initialisation makes that creation happen once even with concurrent callers.
     */
    private abstract static class SingletonHolder {
        private static RecordManager INSTANCE = new RecordManager();
    }

    /**
     * Stops the notification and the recording through the service if one was bound, then clears
     * activity and config. A later consent result, which checks activity for null, is then
     * reported as a failure. recordService and listener are kept, so the next start reuses the
     * bound service, and any exception is only logged.
     */
    public void stopRecord() {
        Logger.d("stopRecord");
        try {
            if (recordService != null) {
                recordService.stopForegroundNotification();
                recordService.stopRecord(false);
            }
            activity = null;
            config = null;
        } catch (Exception e) {
            Logger.e("stopRecord exception = " + e.getMessage());
        }
    }

    public static RecordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void startRecord(final Activity activity, RecordScreenConfig recordScreenConfig, ActivitySDK.IRecordingScreenListener listener) {
        Logger.d("startRecording recordScreenConfig = " + recordScreenConfig + ", activity = " + activity);
        // The listener field is replaced only after this check, so a rejected start reports to its
        // own listener and leaves the running recording's listener in place.
        if (recordService != null && recordService.isRunning()) {
            Logger.e("record now");
            if (listener != null) {
                listener.onFail(-502, "Running now.");
            }
            return;
        }
        this.listener = listener;
        try {
            // Recording here needs Android 10 (Q, API 29) or newer, and older versions fail at
            // once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (listener != null) {
                    listener.onFail(-502, "Low Android Version.");
                }
                return;
            }
            projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            // start capture intent
            this.activity = activity;
            this.config = recordScreenConfig;
            // Activity and config are stored before the consent screen opens because the result
            // callback reads them. 2000 is the request code that callback matches on.
            ActivityResultHelper.getInstance().startForResult(activity, projectionManager.createScreenCaptureIntent(), 2000, activityResultListener);
        } catch (Exception e) {
            Logger.e("startRecording e = " + e.getMessage());
            if (this.listener != null) {
                this.listener.onFail(-502, "startRecording error. msg = " + e.getMessage());
            }
        }
    }

    /**
     * Receives the consent result. Anything other than request 2000 with RESULT_OK while an
     * activity is still held goes to onFail, and stopRecord clears the activity.
     */
    private ActivityResultHelper.ActivityResultCallback activityResultListener = (requestCode, resultCode, data) -> {
        Logger.d("onActivityResult requestCode = " + requestCode + ", requestCode = " + requestCode + ", mActivity = " + activity);
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && activity != null) {
            // On first use, RecordService is bound with BIND_AUTO_CREATE through the stored
            // activity, and work continues in onServiceConnected, which caches the service for
            // later starts.
            if (recordService == null) {
                Intent intent = new Intent(activity, RecordService.class);
                activity.bindService(intent, new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        recordService = ((RecordService.RecordBinder) service).getService();
                        recordService.createNotificationChannel();
                        // The result code and data captured from the enclosing callback become the
                        // MediaProjection for this recording.
                        mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                        startCapture();
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        Logger.d("onServiceDisconnected");
                    }
                }, Context.BIND_AUTO_CREATE);
            } else {
                Logger.d("mRecordService exist.");
                recordService.createNotificationChannel();
                mediaProjection = projectionManager.getMediaProjection(resultCode, data);
                startCapture();
            }
        } else {
            if (listener != null) {
                listener.onFail(-502, "onActivityResult error. requestCode = " + requestCode + ", resultCode = " + resultCode);
            }
        }
    };

    private void startCapture() {
        Logger.d("mRecordService exist.");
        // Runs 300 ms later through ThreadHelper and reads config, listener and mediaProjection
        // from the fields at that moment, not at scheduling time.
        ThreadHelper.runDelayed(new Runnable() {
            @Override
            public void run() {
                // record config
                try {
                    recordService.setRecordConfig(config, listener);
                    recordService.setMediaProjection(mediaProjection);
                    recordService.startRecord();
                } catch (Exception e) {
                    Logger.e("startRecording exception = " + e.getMessage());
                    // On failure the service is stopped with true, where stopRecord passes false,
                    // and the projection reference is dropped. Cleanup errors are only logged, so
                    // the listener still gets onFail.
                    try {
                        recordService.stopForegroundNotification();
                        recordService.stopRecord(true);
                        mediaProjection = null;
                    } catch (Exception e1) {
                        Logger.e("startRecording exception1 = " + e1.getMessage());
                    }
                    Logger.e("startRecording exception" + e.getMessage());
                    if (listener != null) {
                        listener.onFail(-502, "onServiceConnected mRecordService error. exception = " + e.getMessage());
                    }
                }
            }
        }, 300L);
    }
}
