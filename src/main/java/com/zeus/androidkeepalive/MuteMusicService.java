/*
 * Runs a foreground service that loops a silent raw audio clip so the process keeps running,
 * governed by flags read from the KeepAliveManager singleton. onCreate and onStartCommand both
 * post the ongoing notification through createNotificationAndStartForeground before anything else.
 * onStartCommand then marks the shared CurServiceStatus as Running and either starts playback on a
 * worker thread or asks the manager, on another thread, to close the service. onDestroy resets the
 * status and stops playback on a separate thread after joining the play thread. Below API 31 it
 * asks the manager to start the service again while the app is still on, open, in background and
 * not destroyed.
 */
package com.zeus.androidkeepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class MuteMusicService extends Service {
    private final static String TAG = "ZeusKeepAliveManager";

    /**
     * Integer codes stored in CurServiceStatus; only None and Running are used.
     */
    public class Status {
        public final static int None = 0;
        public final static int Running = 1;
    }

    /**
     * Shared by every startForeground call here, so each repost replaces the same notification
     * instead of adding another one.
     */
    public static int NotificationId = 100000;
    /**
     * Static so other code can read it without binding; onStartCommand sets Running and onDestroy
     * sets None.
     */
    public static AtomicInteger CurServiceStatus = new AtomicInteger(Status.None);

    /**
     * Created lazily on the play thread and reused across start commands, so repeated starts do
     * not create more players.
     */
    private MediaPlayer _mediaPlayer;
    /**
     * Holds the latest play thread; onDestroy hands it to stopPlayMusic, which joins it before
     * checking the player.
     */
    private Thread _playThread = null;

    private final LocalBinder binder = new LocalBinder();

    /**
     * Returned from onBind so a bound client can reach this instance, for example to call
     * startForegroundNotification.
     */
    public class LocalBinder extends Binder {
        public MuteMusicService getService() {
            return MuteMusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG,"ZeusKeepAliveManager---->start service,build version："+Build.VERSION.SDK_INT);
        createNotificationAndStartForeground();
        // The notification is posted first and the service is torn down only afterwards, when the
        // manager reports the app destroyed.
        if(KeepAliveManager.getInstance().IsDestroy()) {
            Log.i(TAG,"app not running, close service.");
            stopForeground(true);
            stopSelf();
        }
    }

    /**
     * Public entry for bound clients to repost the foreground notification with the same retry
     * logic as onCreate.
     */
    public void startForegroundNotification() {
        createNotificationAndStartForeground();
    }

    /**
     * Static, so the channel is created at most once per process even when the service is
     * recreated.
     */
    private static boolean _createdChannel = false;

    /**
     * Makes up to three attempts and returns on the first one that throws nothing. Example: if
     * attempts 1 and 2 throw and attempt 3 succeeds, it returns. If attempt 3 also throws, the
     * loop test 3 < 3 fails and the failure is logged.
     */
    private void createNotificationAndStartForeground() {
        int maxTryTimes = 3;
        int tryTimes = 0;
        do {
            tryTimes += 1;
            boolean success = true;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Intent notificationIntent = new Intent(this, MuteMusicServiceNotificationReceiver.class);
                    // API 31 needs an explicit mutability flag on a PendingIntent, so FLAG_MUTABLE
                    // is added there. Tapping the notification sends a broadcast to
                    // MuteMusicServiceNotificationReceiver.
                    PendingIntent pendingIntent =
                            Build.VERSION.SDK_INT >= 31 ?
                                    PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE) :
                                    PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    // The icon is chosen in this order: the one configured in the manager, the
                    // manifest icon, mipmap app_icon, then mipmap ic_launcher. A zero left at the
                    // end is logged and still passed to the builder.
                    int smallIcon = KeepAliveManager.getInstance().GetNotificationSmallIcon();
                    String drawableResType = "mipmap";
                    if (smallIcon == 0) {
                        try {
                            ApplicationInfo appInfo = getPackageManager()
                                    .getApplicationInfo(getPackageName(), 0);
                            smallIcon = appInfo.icon;
                        } catch (Exception e) {
                            Log.e(TAG, e.toString(), e.fillInStackTrace());
                        }
                    }
                    if (smallIcon == 0) {
                        smallIcon = getResourceId(this, "app_icon", drawableResType, getPackageName());
                    }
                    if (smallIcon == 0) {
                        smallIcon = getResourceId(this, "ic_launcher", drawableResType, getPackageName());
                    }
                    if (smallIcon == 0) {
                        Log.e(TAG, "[KeepAlive] icon id is zero");
                    }

                    Notification.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (!_createdChannel) {
                            _createdChannel = true;

                            NotificationChannel channel = new NotificationChannel("ZeusAndroidKeepAlive", "KeepAppAlive", NotificationManager.IMPORTANCE_HIGH);
                            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.createNotificationChannel(channel);
                        }
                        builder = new Notification.Builder(this, "ZeusAndroidKeepAlive");
                    } else {
                        builder = new Notification.Builder(this);
                    }

                    // A null or empty configured text falls back to the app label, and getAppName
                    // itself may return null.
                    String notificationStr = KeepAliveManager.getInstance().GetNotificationStr();
                    if (notificationStr == null || notificationStr.length() == 0) {
                        notificationStr = getAppName(this);
                    }

                    builder.setSmallIcon(smallIcon)
                            .setWhen(System.currentTimeMillis())
                            .setTicker("KeepAppAlive")
                            .setContentTitle(notificationStr)
                            .setOngoing(true)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);

                    // The tint is applied only when the manager reports a valid color.
                    if (KeepAliveManager.getInstance().IsValidNotificationSmallIconColor()) {
                        builder.setColor(KeepAliveManager.getInstance().GetNotificationSmallIconColor());
                    }

                    startForeground(NotificationId, builder.build());
                } else {
                    // Below API 26 no channel is needed. A bare Notification is posted under the
                    // same id, and InnnerService is started.
                    startForeground(NotificationId, new Notification());
                    startService(new Intent(this, InnnerService.class));
                }
            } catch (Exception e) {
                // Any exception in this attempt marks it failed, so the loop tries again.
                success = false;
                Log.e(TAG, "creat notification fail:"+e.toString(), e.fillInStackTrace());
            }
            if (success) {
                return;
            }
        } while (tryTimes < maxTryTimes);

        if (tryTimes >= maxTryTimes) {
            Log.e(TAG, "creat notification fail: tryTimes >= " + maxTryTimes);
        }
    }



    /**
     * Posts a blank foreground notification under the shared NotificationId and stops itself at
     * once; it offers no binding.
     */
    public class InnnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NotificationId, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The notification is reposted on every start command, not only in onCreate.
        createNotificationAndStartForeground();

        CurServiceStatus.set(Status.Running);

        // When CheckOpen is false, no playback starts, and the close request runs on a new thread
        // rather than here.
        if (CheckOpen()) {
            playMusicInThread();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    KeepAliveManager.getInstance().TryCloseMuteMusicService();
                }
            }).start();
        }

        // The system does not recreate the service after killing it, so restarts depend on the
        // onDestroy path below.
        return START_NOT_STICKY;
    }

    /**
     * True only when the app is not destroyed and the manager reports both on and open. An
     * exception from the manager is logged and treated as true, so playback starts.
     */
    private boolean CheckOpen() {
        try {
            boolean appRunning = KeepAliveManager.getInstance().IsDestroy() == false;
            Log.i(TAG, "app running:" + appRunning);
            return appRunning &&
                    KeepAliveManager.getInstance().IsOn() &&
                    KeepAliveManager.getInstance().IsOpen();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
            return true;
        }
    }

    /**
     * Each call creates a new thread and overwrites _playThread with it.
     */
    private void playMusicInThread() {
        try {
            _playThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    startPlayMusic();
                }
            });
            _playThread.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    /**
     * Runs on the play thread. MediaPlayer.create returns null on failure, which the second check
     * guards against. Playback starts only if the player is not already playing, so repeated start
     * commands keep a single looping playback.
     */
    private void startPlayMusic() {
        try {
            if (_mediaPlayer == null) {
                _mediaPlayer = MediaPlayer.create(getApplicationContext(),
                        R.raw.silence);
                _mediaPlayer.setLooping(true);
            }
            if (_mediaPlayer != null) {
                if (!_mediaPlayer.isPlaying()) {
                    Log.i(TAG, "start play music thread");
                    _mediaPlayer.start();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    /**
     * Static and given the player and thread as arguments, so it works on the values captured at
     * destroy time. It runs off the caller's thread because the join can block.
     */
    private static void stopMusicInThread(final MediaPlayer player, Thread thread) {
        try {
            Thread stopThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    stopPlayMusic(player, thread);
                }
            });
            stopThread.start();
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
    }

    private static void stopPlayMusic(MediaPlayer player, Thread thread) {
        // Joining first lets a start still in progress finish before isPlaying is checked. An
        // interruption is logged and the stop still proceeds.
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Log.e(TAG, e.toString(), e.fillInStackTrace());
            }
        }
        if (player != null) {
            if (player.isPlaying()) {
                Log.i(TAG, "stop play music thread");
                player.stop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The status is cleared before playback stops, so readers see None as soon as destroy
        // begins.
        CurServiceStatus.set(Status.None);
        stopMusicInThread(_mediaPlayer, _playThread);
        Log.i(TAG, "ZeusKeepAliveManager---->stop service");
        // A restart happens only below API 31 and only when all four manager checks pass;
        // otherwise the service stays stopped.
        if (Build.VERSION.SDK_INT < 31) {
            if (KeepAliveManager.getInstance().IsOn() && KeepAliveManager.getInstance().IsOpen()) {
                if (KeepAliveManager.getInstance().IsBackGround()) {
                    if (!KeepAliveManager.getInstance().IsDestroy()) {
                        Log.i(TAG, "ZeusKeepAliveManager---->restart service");
                        KeepAliveManager.getInstance().startMuteMusicService();
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when the package is not found, and getIdentifier also yields 0 for an unknown
     * name. Callers treat 0 as the cue to try the next fallback.
     */
    public static int getResourceId(Context context, String name, String defType, String defPackage) {
        PackageManager pm = context.getPackageManager();
        Resources resources;
        try {
            resources = pm.getResourcesForApplication(defPackage);
            return resources.getIdentifier(name, defType, defPackage);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
            return 0;
        }
    }

    /**
     * Returns null if any step throws. One example is a manifest label given as a literal string,
     * where labelRes is 0 and getString(0) throws.
     */
    public static String getAppName(Context context) {
        String myAppName = null;
        try {
            int labelRes = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            myAppName = context.getResources().getString(labelRes);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e.fillInStackTrace());
        }
        return myAppName;
    }

}
