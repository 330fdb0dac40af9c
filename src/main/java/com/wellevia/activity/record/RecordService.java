/*
 * Runs screen recording as a foreground service that clients reach through RecordBinder. A client
 * hands over a MediaProjection and a RecordScreenConfig with its listener, then calls startRecord,
 * which starts the video session and the audio capture together. stopRecord stops both and mixes
 * their files into the configured output on a new thread through RecordMixer. The isRecording flag
 * gates both calls, and the mix outcome reaches the client only through the listener's callbacks.
 */
package com.wellevia.activity.record;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.utils.Logger;

public class RecordService extends Service {
    /**
     * Supplied by setMediaProjection; startRecord refuses to run while it is null, and onDestroy
     * stops it.
     */
    private MediaProjection projection;
    /**
     * Both capture objects are created by the first startRecord and reused by later ones, which
     * only pass them the current projection.
     */
    private AudioRecordCapture audioCapture;
    private RecordSession videoCapture;
    private RecordScreenConfig recordConfig;
    /**
     * Taken from the clock when the foreground notification is posted; -1 until then.
     */
    private int notificationId = -1;
    private boolean isRecording;
    private ActivitySDK.IRecordingScreenListener recordListener;


    public class RecordBinder extends Binder {
        public RecordService getService() {
            return RecordService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RecordBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // videoCapture stays null until a recording has been started.
            if (videoCapture != null) {
                videoCapture.release();
            }
            if (projection != null) {
                projection.stop();
                projection = null;
            }
        } catch (Exception ex) {
            Logger.e("onDestroy exception =" + ex.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void setRecordConfig(RecordScreenConfig recordScreenConfig, ActivitySDK.IRecordingScreenListener listener) {
        this.recordConfig = recordScreenConfig;
        this.recordListener = listener;
        Logger.d("setRecordConfig recordScreenConfig =" + recordScreenConfig);

    }

    public boolean isRunning() {
        return isRecording;
    }

    /**
     * Posts the foreground notification only while no recording runs; since onCreate calls it, the
     * service becomes foreground as soon as it exists, and any exception, including one from
     * startForeground, is only logged.
     */
    public void createNotificationChannel() {
        try {
            Logger.d("createNotificationChannel mRunning = " + isRecording);
            if (!isRecording) {
                Notification.Builder builder1 = new Notification.Builder(this.getApplicationContext()); //获取Builder
                Intent nfIntent = new Intent();
                int flag;
                // The intent is immutable on every version that supports the flag.
                if (Build.VERSION.SDK_INT >= 34) { //当sdk版本大于已经到34的时候
                    flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
                } else {
                    flag = Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0;
                }
                builder1.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, flag)) //设置PendingIntent
                        .setSmallIcon(getApplicationInfo().icon) // a foreground notification needs an icon
                        .setContentText("is running......")  //设置下拉列表中的描述
                        .setWhen(System.currentTimeMillis());

                if (Build.VERSION.SDK_INT >= 26) {
                    // Matches the channel created below; on API 26 and later a notification must
                    // name an existing channel.
                    builder1.setChannelId("notification_id");
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);//获取系统通知栏
                    NotificationChannel mChannel = new NotificationChannel("notification_id", "notification_name", NotificationManager.IMPORTANCE_LOW);//参数一渠道id ，参数二渠道名，参数三渠道的优先级
                    notificationManager.createNotificationChannel(mChannel  );//参数就是上面new的通知渠道
                }
                Notification notification = builder1.build();    //获取构建好的Notification
                notification.defaults = Notification.DEFAULT_SOUND;//设置为默认的声音
                // 取当前时间的低16位作为通知id
                notificationId = (int) (System.currentTimeMillis() & 0xffff);
                Logger.d("createNotificationChannel mNotificationId = " + notificationId);
                startForeground(notificationId, notification);
            }
        } catch (Exception ex) {
            Logger.e("createNotificationChannel exception =" + ex.getMessage());
        }
    }


    public void setMediaProjection(MediaProjection mediaProjection) {
        projection = mediaProjection;
    }

    /**
     * Checks run in order projection, busy flag, config; each failure calls onFail and returns
     * false, with -502 for projection or busy and -501 for a missing config.
     */
    public boolean startRecord() {
        Logger.d("startRecord");
        if (projection == null) {
            if (recordListener != null) {
                recordListener.onFail(-502, "Record Projection is null.");
            }
            return false;
        }
        if (isRecording) {
            if (recordListener != null) {
                recordListener.onFail(-502, "Service is recording Now.");
            }
            return false;
        }

        // 配置检查
        if (recordConfig == null) {
            if (recordListener != null) {
                recordListener.onFail(-501, "RecordScreenConfig is empty.");
            }
            return false;
        }
        try {
            if (videoCapture == null) {
                videoCapture = new RecordSession(this, projection);
            } else {
                videoCapture.setMediaProjection(projection);
            }
            if (audioCapture == null) {
                audioCapture = new AudioRecordCapture(this, projection);
            } else {
                audioCapture.setMediaProjection(projection);
            }
            // The config must reach the session before startRecording, and audio capture starts
            // before its encoder; isRecording becomes true only after all four calls succeed.
            videoCapture.setConfig(recordConfig);
            videoCapture.startRecording();
            audioCapture.startCapture();
            audioCapture.startEncoding();
            isRecording = true;
            Logger.d("startRecord mRunning");
            if (recordListener != null) {
                recordListener.onStartRecord();
            }
            return true;
        } catch (Exception ex) {
            // 捕获异常, 并停止已开始的采集
            Logger.e("startRecord mAudioRecordCaptureImp Exception e = " + ex.getMessage());
            if (recordListener != null) {
                recordListener.onFail(-502, "start record error. e.msg = " + ex.getMessage());
            }
            // Both captures are stopped even if only one had started, each in its own try so one
            // failing stop cannot skip the other.
            if (audioCapture != null)
                try {
                    audioCapture.stopCapture();
                } catch (Exception e) {
                    Logger.e("startRecord mAudioRecordCaptureImp Exception ex = " + e.getMessage());
                }
            if (videoCapture != null)
                try {
                    videoCapture.stopRecording();
                } catch (Exception e) {
                    Logger.e("startRecord mVideoRecordCaptureImp Exception ex = " + e.getMessage());
                }
            isRecording = false;
            return false;
        }

    }

    /**
     * 隐藏清除通知栏指示
     */
    public void stopForegroundNotification() {
        // Skipped below API 24 (N).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(true);
        }
    }

    public boolean stopRecord(boolean saveAlbum) {
        boolean result = false;
        if (!isRecording) {
            return result;
        } else {
            // The flag is cleared before stopping, so even if a stop throws, the service counts as
            // idle and a later startRecord can run again.
            isRecording = false;
        }

        try {
            videoCapture.stopRecording();
            audioCapture.stopCapture();
            result = true;
        } catch (Exception e) {
            Logger.e("captureImp stopRecord e = " + e.getMessage());
            result = false;
            return result;
        }

        // Resolved once here so the mix writes to the path that is logged; when the config path is
        // a folder, each call gives a new name.
        String outputFile = recordConfig.getFilePath(this);
        Logger.d("stopRecord outputFile = " + outputFile);
        try {
            // true means both captures stopped and the mix thread launched; the mix result itself
            // arrives later through the listener.
            saveFile(videoCapture.getVideoPath(), audioCapture.getAudioPath(), outputFile);
        } catch (Exception e) {
            Logger.e("stopRecord saveFile e = " + e.getMessage());
            result = false;
        }
        return result;
    }

    private void saveFile(final String videoPath, final String audioPath, final String outputPath) {
        // Mixing reads and writes files and may copy to the album, so it runs off the calling
        // thread, and its exceptions become a -502 callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.d("saveFile");
                try {
                    RecordMixer.mixVideoAndAudio(RecordService.this, videoPath, audioPath, outputPath, recordConfig.isSaveAlbum(), recordListener);
                } catch (Exception e) {
                    Logger.e("saveFile e = " + e.getMessage());
                    if (recordListener != null) {
                        recordListener.onFail(-502, "save mix file error. msg = "+e.getMessage());
                    }
                }
            }
        }).start();
    }

}
