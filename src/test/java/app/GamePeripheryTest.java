/*
 * Runs the game's peripheral features on Robolectric, each test starting from a freshly launched
 * game activity. UnityHost plays Unity's side. host.run takes a text command, mostly a static Java
 * call written the way Unity's bridge sends it, and host.idle gives the game's scheduled work a
 * span of time. Work on other threads is awaited with waitFor, which sleeps in real time.
 */
package app;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.album.MediaScanner;
import app.album.ui.floating.ball.FloatWindowManager;
import com.dravovik.crashsight.crashreport.CrashReport;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.crash.CrashManager;
import com.dravovik.crashsight.proguard.DbManager;
import com.dravovik.crashsight.proguard.StrategyConfig;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.wellevia.album.bean.MediaFolder;
import com.wellevia.album.bean.MediaInfo;
import com.wellevia.album.bean.MediaType;
import com.zeus.androidkeepalive.KeepAliveManager;
import com.zeus.androidkeepalive.MuteMusicService;
import com.zeus.zeusnativedownloader.NotificationUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import recorder.RecordConfig;
import recorder.VideoRecorder;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G21, G22, G25, G27, G28, G29: the plug-in parts, each called the way its Unity plug-in calls it. */
@RunWith(RobolectricTestRunner.class)
public class GamePeripheryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;
    private Activity game;

    @Before
    public void startGame() {
        // The terms-agreed flag is stored before the launch, so the game starts with it already
        // set.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        game = host.top();
    }

    /**
     * Polls up to 100 times at 20 ms, about 2 s of real time, then asserts once more. A condition
     * that never turns true fails the test instead of hanging it.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void keepAliveLoopsSilenceInTheForegroundWhileOn() throws Exception {
        // Copy-on-write, because players may be created off the test thread while waitFor reads
        // the list.
        List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host.run("media raw/silence 500"); // the device's decoder: the silence clip lasts half a second
        // Set before SetOn so the service builds its notification from it. 255, 128 and 0 all lie
        // in 0..255, so the color check passes and the expected color is Color.rgb(255, 128, 0).
        host.run("com.zeus.androidkeepalive.KeepAliveManager.SetNotification(\"Game keeps running\", \"app_icon\", \"mipmap\", 255, 128, 0)");
        host.run("com.zeus.androidkeepalive.KeepAliveManager.SetOn(true)");
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());

        assertTrue(players.get(0).isLooping());
        assertEquals(MuteMusicService.Status.Running, MuteMusicService.CurServiceStatus.get());
        // The service posts under NotificationId, so the notification is fetched by that id from
        // the shadow manager.
        android.app.Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(MuteMusicService.NotificationId);
        assertEquals("ZeusAndroidKeepAlive", shown.getChannelId());
        assertEquals("Game keeps running", shown.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals(Color.rgb(255, 128, 0), shown.color);

        host.run("com.zeus.androidkeepalive.KeepAliveManager.SetOn(false)");
        // idle(0) runs the work already queued, including the service's stop, before its status is
        // read.
        host.idle(0);
        assertEquals(MuteMusicService.Status.None, MuteMusicService.CurServiceStatus.get());
        waitFor(() -> !players.get(0).isPlaying());
    }

    @Test
    public void aServiceStartedAfterTheGameIsGoneStopsItself() {
        // Turning it on and then off registers the lifecycle callbacks and leaves the service
        // closed, so finishing the game only sets the destroyed flag.
        host.run("com.zeus.androidkeepalive.KeepAliveManager.SetOn(true)");
        host.run("com.zeus.androidkeepalive.KeepAliveManager.SetOn(false)");
        game.finish();
        host.idle(0);
        assertTrue(KeepAliveManager.getInstance().IsDestroy());

        // A service created after the game is gone is expected to stop itself during create.
        MuteMusicService service = Robolectric.buildService(MuteMusicService.class).create().get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void downloadNotificationsGoOnTheirChannel() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The arguments are id 7, two texts, max 100, progress 40 and false; the extras carry the
        // progress and max checked below.
        host.run("com.zeus.zeusnativedownloader.NotificationUtil.ShowProgressNotification(7, \"Downloading\", \"res.zip\", 100, 40, false)");
        android.app.Notification progress = shadowOf(manager).getNotification(7);
        assertEquals("ZeusAndroidHttpDownloader", progress.getChannelId());
        assertEquals(40, progress.extras.getInt(android.app.Notification.EXTRA_PROGRESS));
        assertEquals(100, progress.extras.getInt(android.app.Notification.EXTRA_PROGRESS_MAX));
        assertTrue(progress.getSmallIcon().getResId() != 0);

        // ShowNotification chooses the id itself and returns it, so the notification is looked up
        // by that return value.
        int id = NotificationUtil.ShowNotification("Download done", "res.zip");
        assertEquals("Download done", shadowOf(manager).getNotification(id).extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        NotificationUtil.CancelNotification(7);
        assertNull(shadowOf(manager).getNotification(7));

        // With notifications disabled, the settings shortcut is expected to open this package's
        // notification page.
        shadowOf(manager).setNotificationsEnabled(false);
        assertFalse(NotificationUtil.IsNotificationAllow());
        NotificationUtil.GoToNotificationSetting();
        android.content.Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void aStrategySetsTheOptionsAndAnEmptyOneRestoresTheDefaults() {
        Map<String, String> strategy = new HashMap<>();
        strategy.put("AOS_KEY_FORCE_DEBUG", "1");
        strategy.put("AOS_KEY_LOGCAT_BUFFER_SIZE", "512");
        strategy.put("AOS_KEY_USE_TCP", "2");
        strategy.put("AOS_KEY_BUFFER_MAPS_SO_NAMES", "libgame.so;libunity.so");
        strategy.put("AOS_KEY_SIGKILL_ENABLE", "true");
        StrategyConfig.getInstance().update(strategy);

        assertTrue(CrashReport.debug);
        // The logcat size is given in units of 1024 bytes: 512 << 10 is 524288.
        assertEquals(512 << 10, CrashManager.logcatBufferSize);
        assertEquals(Arrays.asList("libgame.so", "libunity.so"), Arrays.asList(StrategyConfig.bufferMapsSoNames.getValue()));
        assertFalse(StrategyConfig.sigkillEnable.getValue());
        // A USE_TCP value of 2 is expected to be persisted as an "enable" row keyed by 1004 and
        // the app id.
        assertEquals("enable", new String(DbManager.getInstance().rows.get("1004/NOT_USE_TCP_" + AppInfo.getInstance().getAppId())));
        assertTrue(AppInfo.getInstance().strategyStr.contains("\"AOS_KEY_LOGCAT_BUFFER_SIZE\":\"512\""));

        // An empty strategy resets each option to its default: logcat size 0, four so names and an
        // empty JSON object. The debug flag set earlier stays on.
        StrategyConfig.getInstance().update(new HashMap<>());
        assertEquals(0, (int) StrategyConfig.logcatBufferSize.getValue());
        assertEquals(4, StrategyConfig.bufferMapsSoNames.getValue().length);
        assertEquals("{}", AppInfo.getInstance().strategyStr);
        assertTrue(CrashReport.debug);
    }

    /** An in-memory MediaStore files table that answers queries with SQL. */
    public static class MediaProvider extends ContentProvider {
        /**
         * An in-memory database that is created with the provider and gone with it, so each setup
         * starts from an empty table.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        @Override
        public boolean onCreate() {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INT,"
                    + " height INT, duration INT, _size INT, media_type INT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection, arguments and sort go straight to SQLite, so the scanner's
            // query runs as real SQL; the uri is ignored.
            return db.query("files", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every uri lands in the one files table, and the uri is handed back unchanged.
            db.insert("files", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Delete and update are no-ops that report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a 400x400 noise JPEG under the given folder and name, then adds a matching row. The
     * bytes are JPEG even for .mp4 and .gif names, so only the row's mime, media_type and duration
     * tell the kinds apart.
     */
    private String addMedia(MediaProvider store, String dir, String name, String mime, int type, long duration) throws Exception {
        File file = new File(app.getExternalFilesDir(null), dir + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap noise = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        // A fixed seed gives every file the same pixels, so every file has the same size.
        Random random = new Random(7);
        for (int i = 0; i < 400 * 400; i++) {
            // OR-ing in 0xff000000 makes each pixel opaque. Random pixels keep the JPEG well above
            // the 20 KB target used below.
            noise.setPixel(i % 400, i / 400, random.nextInt() | 0xff000000);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put("_data", file.getPath());
        row.put("mime_type", mime);
        row.put("width", 400);
        row.put("height", 400);
        row.put("duration", duration);
        row.put("_size", file.length());
        // media_type follows MediaStore's file columns: 1 is an image and 3 is a video.
        row.put("media_type", type);
        store.insert(null, row);
        return file.getPath();
    }

    @Test
    public void theScanGroupsMediaInFoldersAfterAllAndCompressesThePicked() throws Exception {
        // Registered under the "media" authority, which is MediaStore's, so the scanner's queries
        // reach this provider.
        MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, "media");
        addMedia(store, "Camera", "a.jpg", "image/jpeg", 1, 0);
        addMedia(store, "Screenshots", "b.jpg", "image/jpeg", 1, 0);
        String clip = addMedia(store, "Camera", "c.mp4", "video/mp4", 3, 5000);
        addMedia(store, "Camera", "long.mp4", "video/mp4", 3, 90000);
        addMedia(store, "Camera", "d.gif", "image/gif", 1, 0);
        addMedia(store, "Camera", "e#1.jpg", "image/jpeg", 1, 0);
        LinkedBlockingQueue<ArrayList<MediaFolder>> scans = new LinkedBlockingQueue<>();

        // 10 << 20 is 10485760. The singleton set holds the clip's path, and that clip comes back
        // marked checked.
        MediaScanner.scanMedia(game, MediaType.ALL, false, 60000, 10 << 20, java.util.Collections.singleton(clip), scans::add);
        // poll waits up to 5 s; a scan that never answers leaves null and fails below.
        ArrayList<MediaFolder> folders = scans.poll(5, TimeUnit.SECONDS);

        // The first folder holds everything that passed the scan, followed by one folder per
        // directory. Only three of the six rows are expected in it.
        assertEquals(Arrays.asList("全部", "Camera", "Screenshots"), Arrays.asList(folders.get(0).name, folders.get(1).name, folders.get(2).name));
        assertEquals(3, folders.get(0).images.size());
        MediaInfo video = folders.get(1).images.get(0);
        assertTrue(video.isVideo() && video.isChecked && video.duration == 5000);
        MediaInfo photo = folders.get(2).images.get(0);
        assertTrue(photo.isImage() && !photo.isChecked);

        LinkedBlockingQueue<ArrayList<MediaInfo>> done = new LinkedBlockingQueue<>();
        // 20 << 10 is a target of 20480 bytes.
        MediaScanner.compressMedia(game, new ArrayList<>(Arrays.asList(photo, video)), 20 << 10, new MediaScanner.CompressCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(ArrayList<MediaInfo> mediaList) {
                done.add(mediaList);
            }
        });
        assertNotNull(done.poll(10, TimeUnit.SECONDS));
        // The photo's noise JPEG starts well above 20480 bytes, so it must have gone through the
        // quality and size steps.
        assertTrue(new File(photo.compressPath).length() <= 20 << 10);
        assertNull(video.compressPath);
    }

    /**
     * Builds a MotionEvent at the current uptime with no meta state and sends it through the
     * view's own touch handling.
     */
    private void touch(android.view.View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theFloatingBallDocksToAnEdgeAfterADragAndPassesClicks() {
        int[] clicks = {0};
        FloatWindowManager.setListener(v -> clicks[0]++);
        host.run("app.album.ui.floating.ball.FloatWindowManager.showFloatWindow(activity)");
        WindowManager.LayoutParams params = FloatWindowManager.controller.layoutParams;
        android.view.View ball = FloatWindowManager.floatView;
        assertTrue(FloatWindowManager.controller.isAttached());
        assertEquals(0, params.x);

        int width = game.getResources().getDisplayMetrics().widthPixels;
        // Pressed near the left, held 150 ms, then moved and released 20 px from the right edge.
        // Afterwards its x is expected at or past the screen width, docked to the right.
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        host.idle(150);
        touch(ball, MotionEvent.ACTION_MOVE, width - 20, 200);
        touch(ball, MotionEvent.ACTION_UP, width - 20, 200);
        assertTrue(params.x >= width);
        // After 7.1 s untouched, the ball is expected to be dimmed to 0.7 and shifted right.
        host.idle(7100);
        assertEquals(0.7f, ball.getAlpha(), 0.01);
        assertTrue(ball.getTranslationX() > 0);

        ball.performClick();
        assertEquals(1, clicks[0]);
        // Closing drops the controller and detaches the view from its window.
        host.run("app.album.ui.floating.ball.FloatWindowManager.closeFloatWindow()");
        assertNull(FloatWindowManager.controller);
        assertNull(ball.getParent());
    }

    @Test
    public void theRecorderReportsThroughItsListenerAndHoldsAudioFocusWhileRecording() throws Exception {
        List<String> events = new ArrayList<>();
        List<TXRecordCommon.TXRecordResult> results = new ArrayList<>();
        VideoRecorder recorder = new VideoRecorder(game);
        recorder.setConfig(new RecordConfig());
        recorder.setListener(new VideoRecorder.RecordListener() {
            @Override
            public void onProgress(Long progress) {
                events.add("progress");
            }

            @Override
            public void onRecordComplete(TXRecordCommon.TXRecordResult result) {
                results.add(result);
            }

            @Override
            public void onRecordEvent(int event, Bundle bundle) {
                events.add("event " + event);
            }
        });
        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        File video = new File(game.getCacheDir(), "rec/v.mp4");
        File cover = new File(game.getCacheDir(), "rec/v.jpg");

        assertEquals(-1, recorder.startRecord(video.getPath(), cover.getPath())); // no camera preview yet
        recorder.resume(); // nothing is paused
        recorder.startPreview(new TXCloudVideoView(game));
        // With a preview running, a start returns 0 and requests audio focus.
        assertEquals(0, recorder.startRecord(video.getPath(), cover.getPath()));
        assertNotNull(shadowOf(audio).getLastAudioFocusRequest());
        // 600 ms of recording lets progress be reported before the pause.
        host.idle(600);
        // Pausing gives the audio focus back.
        recorder.pause();
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
        // A second start after the pause, followed by a camera switch, so the recording spans both
        // cameras.
        recorder.startRecord(video.getPath(), cover.getPath());
        recorder.switchCamera();
        Bitmap[] snapshot = {null};
        // A lambda taking a Bitmap selects the snapshot setListener overload. The record listener
        // set above stays in place, since later events still reach it.
        recorder.setListener(bitmap -> snapshot[0] = bitmap);
        host.idle(100);
        recorder.stop();
        host.idle(0);

        // Exactly one progress is expected, and it falls between events 1 and 2.
        assertEquals(Arrays.asList("event 1", "progress", "event 2", "event 3"), events);
        assertNotNull(snapshot[0]);
        assertEquals(video.getPath(), results.get(0).videoPath);
        String written = new String(Files.readAllBytes(video.toPath()));
        // The file's bytes name both cameras, since the switch came between recorded segments.
        assertTrue(written.contains("back camera") && written.contains("front camera"));
        assertTrue(cover.length() > 0);
        recorder.release();
        // Release is expected to clear the recorder's list of part files.
        assertTrue(recorder.recorder.getPartsManager().getPartsPathList().isEmpty());
    }
}
