/*
 * Exercises the game's Java bridge under Robolectric. Each test launches the game through
 * UnityHost and issues commands by having host.run evaluate a SDKService.jniCall expression; some
 * tests call SDKService or PlatformHelper directly instead. Results are read from the strings
 * collected in UnityPlayer.messages, from files in the app's files and cache directories, and from
 * static fields of SDKService. Those fields and the message list are static, so they outlive a
 * single test, and startGame clears the list before each one.
 */
package com.wm.shh.zx;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;

import com.tortatix.pwim.UnityPlayerActivity;
import com.tortatix.pwim.ScreenRecorder.ScreenRecorderService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import standin.ImageCloudEndpoints;
import standin.StandInServer;
import standin.UnityHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G4-G14, G19, G20: the game's commands through SDKService.jniCall and its static calls, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    /**
     * Application context whose files directory, cache directory and system services the tests
     * read back to check what the game wrote.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // The list is shared by every test, so clearing it stops a message left by an earlier test
        // from satisfying a contains check here.
        UnityPlayer.messages.clear();
        // The agreement flag is committed synchronously before launch; the next line then casts
        // the top activity to the game and fails the setup if anything else is on top.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        game = (UnityPlayerActivity) host.top();
    }

    /**
     * The function name and argument are placed between double quotes without escaping, so neither
     * may contain a double quote or backslash; JSON arguments are therefore written with single
     * quotes.
     */
    private void call(String func, String arg) {
        host.run("com.wm.shh.zx.SDKService.jniCall(\"" + func + "\", \"" + arg + "\")");
    }

    /**
     * Writes a blank ARGB_8888 bitmap of the given size as PNG into the files directory,
     * overwriting any file of that name. The stream is closed before the absolute path is
     * returned.
     */
    private String photo(String name, int width, int height) throws Exception {
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Polls for a message that arrives later: up to 100 rounds of host.idle(50), stopping early
     * once the message is present, then reports whether it was found.
     */
    private boolean sent(String message) throws InterruptedException {
        for (int i = 0; i < 100 && !UnityPlayer.messages.contains(message); i++) {
            host.idle(50);
        }
        return UnityPlayer.messages.contains(message);
    }

    @Test
    public void adbDumpGoesToUnity() {
        StringWriter out = new StringWriter();
        // The three arguments are expected to come back joined with a space before each one, the
        // first included, giving " gm level 10" inside the parentheses.
        game.dump("", null, new PrintWriter(out), new String[]{"gm", "level", "10"});
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.DispatchCommand( gm level 10)"));
    }

    @Test
    public void pickedPhotoIsCroppedAndSaved() throws Exception {
        // From an 800x600 source, the test expects a 600-wide crop in the cache directory, whose
        // path rather than the source's is reported to Unity, and a 500-wide copy saved under the
        // key name as head.jpg.
        String source = photo("picked.png", 800, 600);
        call("pickImage", "head");
        host.run("result ok file://" + source);
        host.run("click crop_confirm");

        String crop = new File(app.getCacheDir(), "crop_image.jpg").getAbsolutePath();
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnPhotoBePickedUp(" + crop + ")"));
        assertEquals(600, BitmapFactory.decodeFile(crop).getWidth());
        assertEquals(500, BitmapFactory.decodeFile(new File(app.getFilesDir(), "head.jpg").getPath()).getWidth());
    }

    @Test
    public void pickedPhotoWithoutCropAndCancel() throws Exception {
        // Without cropping, the source path itself is reported, and the saved icon.jpg is expected
        // to be 500 high even though the source is only 200 high.
        String source = photo("picked.png", 300, 200);
        call("pickImageOnly", "icon");
        host.run("result ok file://" + source);
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnPhotoBePickedUp(" + source + ")"));
        assertEquals(500, BitmapFactory.decodeFile(new File(app.getFilesDir(), "icon.jpg").getPath()).getHeight());

        call("pickImage", "head");
        host.run("result cancel");
        // A cancelled pick is expected to send the same cancel message that a cancelled screen
        // recording sends.
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnCancelScreenRecord()"));
    }

    @Test
    public void imageIsSavedToTheGallery() throws Exception {
        String source = photo("shot.png", 64, 64);
        call("SaveImageToGallery", source);
        call("DoScanMediaPath", source);
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnSaveImageToGallery(1)"));
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnScanMediaPathComplete()"));
    }

    @Test
    public void shareWritesAHalvedImageAndRoleIsRecorded() throws Exception {
        // The text after '#' is a title; the path before it points to a 2400-wide image, so the
        // expected share.jpg width of 1200 is half of that.
        call("ShareWeiChat", photo("big.png", 2400, 1000) + "#title");
        assertEquals(1200, BitmapFactory.decodeFile(new File(app.getFilesDir(), "share.jpg").getPath()).getWidth());

        // Role creation and account login each fill a static field of SDKService; those values
        // stay set for later tests.
        call("OnRoleCreat", "{'gameServerName':'S1','gameServerId':'7','roleId':'r9','prof':'2'}");
        PlatformHelper.getInstance().onAccountLogin("{'ServerID':'7','UserID':'u5'}");
        assertEquals("r9", SDKService.roleId);
        assertEquals("u5", SDKService.userId);
    }

    @Test
    public void clipboardCopyAndConsent() {
        call("CopyToClipboard", "code-123");
        assertEquals("code-123", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        // RequestClipBoard is expected to open a dialog. button1 is the id Android gives an
        // AlertDialog's positive button, and accepting turns IsOpenClipBoard to "1".
        call("RequestClipBoard", "");
        host.run("click button1");
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnGetClipBoardResult(1)"));
        assertEquals("1", PlatformHelper.jniCall("IsOpenClipBoard", ""));
        call("CloseClipBoardPermission", "");
        // The switch back to "0" is only checked after the host has idled.
        host.idle(0);
        assertEquals("0", PlatformHelper.jniCall("IsOpenClipBoard", ""));
    }

    @Test
    public void wifiStateAndSettings() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        call("IsWifiEnable", "");
        call("OpenWifiSetting", "");
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnWifiEnable(0)"));
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, host.outside.getAction());
    }

    @Test
    public void voiceMemoIsRecordedAndPlayed() {
        // Recording needs RECORD_AUDIO, so it is granted first; the memo file must be non-empty
        // after stopping.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String memo = new File(app.getFilesDir(), "memo.aac").getAbsolutePath();
        call("TheVoiceStartRecord", memo);
        call("TheVoiceStopRecord", "");
        assertTrue(new File(memo).length() > 0);

        // Registers a duration of 1500 with no preparation delay for the memo path, so the player
        // reports 1500. Idling 1600 runs past the end and should produce the completion message.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(memo), new ShadowMediaPlayer.MediaInfo(1500, 0));
        call("TheVoiceStartPlay", memo);
        call("TheVoiceGetDuration", "");
        assertEquals("1500", PlatformHelper.jniCall("TheVoiceGetDuration", ""));
        host.idle(1600);
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnTheVoicePlayerGetDuration(1500)"));
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnTheVoicePlayerComplete()"));
    }

    @Test
    public void screenIsRecordedAndMovedToTheGallery() {
        // "result ok" answers the capture prompt. After stopping, the recording is expected to
        // leave the save directory empty, announce a media scan and clear isRecording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        call("BeginScreenRecord", "");
        host.run("result ok");
        call("StopScreenRecord", "");

        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnScanMediaPathComplete()"));
        assertEquals(0, new File(SDKService.instance.getSaveDirectory()).listFiles().length);
        assertFalse(SDKService.instance.isRecording);

        call("BeginScreenRecord", "");
        host.run("result cancel");
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnCancelScreenRecord()"));
        assertFalse(SDKService.instance.isRecording);
    }

    /** A gallery whose new files cannot be written (its storage is full). */
    public static class FullGallery extends standin.DeviceMediaStore {
        /**
         * Every open fails, whatever the URI or mode, as if the device had no space left.
         */
        @Override
        public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            throw new java.io.FileNotFoundException("No space left on device");
        }
    }

    @Test
    public void screenRecordIsKeptWhenTheGalleryCannotTakeIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers FullGallery under the "media" authority, so writes to the gallery fail. The
        // recording is then expected to stay in the save directory, and no scan is announced.
        Robolectric.setupContentProvider(FullGallery.class, "media");
        call("BeginScreenRecord", "");
        host.run("result ok");
        call("StopScreenRecord", "");

        assertFalse(UnityPlayer.messages.contains("PlatformListener.OnScanMediaPathComplete()"));
        assertEquals(1, new File(SDKService.instance.getSaveDirectory()).listFiles().length);
    }

    @Test
    public void screenRecorderIsNotRestartedWithoutAConsent() {
        // Built directly, without launching the game. START_NOT_STICKY means the system does not
        // recreate the service with no intent if it is killed.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        Intent consent = new Intent().putExtra("code", Activity.RESULT_OK).putExtra("data", new Intent());
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(consent, 0, 1));
    }

    @Test
    public void permissionPromptsAnswerUnity() {
        call("CheckCameraPermmision", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // RECORD_AUDIO is not granted in this test, so the check is expected to be false.
        assertFalse(SDKService.instance.CheckRecordPermissions());
        host.run("click button1");
        // The two request codes get opposite results (0 is PERMISSION_GRANTED, -1 is
        // PERMISSION_DENIED). The test expects one success message and one cancel message from
        // them.
        game.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        game.onRequestPermissionsResult(1000, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnRecordPermissionSuccess()"));
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnSougouSpeechCancel()"));
    }

    @Test
    public void channelExtrasTheChannelLacksSendNothing() {
        call("bindPhone", "");
        call("OpenOppoUserCenter", "");
        call("OpenTapTapUpdate", "");
        // Only the absence of a bind-phone success message is checked; the other two calls must
        // simply not fail.
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("AndroidHelper.OnBindPhoneSuccess")));
    }

    @Test
    public void quitAsksAndExits() {
        call("showQuit", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.run("click button1");
        // Confirming the quit dialog is expected to exit with status 0.
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }

    @Test
    public void photoIsUploadedAndDeleted() throws Exception {
        StandInServer.start();
        // A nanoTime id keeps this run's photo apart from any id an earlier test left with the
        // server.
        String id = "p" + System.nanoTime();
        String file = photo("upload.png", 32, 32);
        // Results arrive later, so sent polls for them. The server stores the photo under the
        // first argument, the folder and the id joined by slashes.
        SDKService.UTUpdloadPic("1001", file, "avatars", id, "sign");
        assertTrue(sent("AndroidHelper.OnUTPicUploadSuccess(" + id + ")"));
        assertNotNull(ImageCloudEndpoints.photos.get("1001/avatars/" + id));
        // Uploading the same id a second time is expected to fail with "file exists", and a second
        // delete with "file not found".
        SDKService.UTUpdloadPic("1001", file, "avatars", id, "sign");
        assertTrue(sent("AndroidHelper.OnUTPicUploadFailed(file exists: " + id + ")"));

        SDKService.UTDlePic("1001", id, "avatars", "sign");
        assertTrue(sent("AndroidHelper.OnUTPicDelSuccess()"));
        SDKService.UTDlePic("1001", id, "avatars", "sign");
        assertTrue(sent("AndroidHelper.OnUTPicDelFailed(file not found: " + id + ")"));
    }

    @Test
    public void unroutedHostCallsAnswerUnityAsCallResults() {
        // Calls the host makes that have no route are expected to come back to Unity as
        // OnCallResult messages carrying the function name and the raw argument.
        host.run("com.wm.shh.zx.SDKService.onLogin(\"{\\\"uid\\\":\\\"7\\\"}\")");
        host.run("com.wm.shh.zx.SDKService.onExit(\"bye\")");
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnCallResult({\"func\":\"onLogin\",\"json\":\"{\\\"uid\\\":\\\"7\\\"}\"})"));
        // exit is reported as a logout
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnCallResult({\"func\":\"onLogout\",\"json\":\"bye\"})"));
        // A file URI is expected to resolve to its own path; a content URI the gallery does not
        // hold is expected to give null.
        assertEquals("/sdcard/a.jpg", game.getFilePath(android.net.Uri.parse("file:///sdcard/a.jpg")));
        standin.DeviceMediaStore.install(); // a gallery without the picked item
        assertNull(game.getFilePath(android.net.Uri.parse("content://media/external/file/1")));
    }
}
