/*
 * Launches the game through the test host with the terms flag already stored, then calls its
 * synchronous platform queries through PlatformHelper.jniCall and checks the returned strings
 * against Robolectric's device state. Some queries depend on pending main-looper work, which
 * host.idle runs first. Others are checked through what they leave behind: started activities,
 * window brightness, Unity messages or the host's exit status. UnityPlayer.messages is static and
 * outlives a test, so every test begins by clearing it.
 */
package com.wm.shh.zx;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;

import com.tortatix.pwim.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G15-G18: the game's synchronous queries through PlatformHelper.jniCall, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class PlatformQueryTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;
    private UnityPlayerActivity game;

    @Before
    public void startGame() {
        // Emptied before each test; otherwise messages left by an earlier test could satisfy the
        // contains checks in screenSizeReachesUnity.
        UnityPlayer.messages.clear();
        // commit writes synchronously, so the flag is stored before launch; the cast below then
        // requires the game activity to be the top one once launch returns.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        game = (UnityPlayerActivity) host.top();
    }

    /**
     * Queries that take no argument get an empty second argument.
     */
    private static String query(String name) {
        return PlatformHelper.jniCall(name, "");
    }

    @Test
    public void deviceAndSystemInfo() {
        // Level 30 of scale 120 gives 30 / 120 = 0.25, the string asserted below.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 120));
        // Delivers the queued broadcast before the query reads the level.
        host.idle(0);
        assertEquals("0.25", query("getBattaryLevel"));
        // With no active network the query answers "0".
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("0", query("getNetworkState"));
        assertEquals(Build.MODEL, query("getModle"));
        assertEquals(app.getResources().getConfiguration().getLocales().get(0).getLanguage(), query("getSystemLanguage"));
        assertTrue(query("GetavailMem").matches("\\d+"));
        assertEquals("0", query("IsSimulator"));
    }

    @Test
    public void buildAndConfigStrings() {
        // Config lookups take their key as the second argument, and both spellings of the call
        // name are accepted.
        assertEquals("wanme", PlatformHelper.jniCall("getValue", "channelName"));
        assertEquals("1", PlatformHelper.jniCall("GetValue", "serverGroup"));
        assertEquals("1", query("getGameVersion"));
        assertEquals("0", query("getProgramVersion"));
        assertEquals("1010", query("getRechargeGroup"));
        assertEquals("155", query("getChannelId"));
        assertEquals("https://game-cdn.example/pwr/app/update_", query("getAppUpdatePath"));
    }

    @Test
    public void permissionStatusSettingsBrightnessAndQuit() {
        // Asked before the grant below, so "0" is the denied answer; after the grant the other
        // query reports "1".
        assertEquals("0", query("MicPermissionGranted"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("1", query("checkMicPermission"));
        assertEquals("1", query("applicationOpenSetting"));
        // Each settings query answers "1" and starts an activity. getNextStartedActivity takes
        // intents off in order, so the second read sees the notification intent.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction());
        assertEquals("1", query("jumpNotificationSetting"));
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getAction());

        // The value 51 comes back as 0.2, which is 51 / 255; host.idle runs the main-looper work
        // that applies it to the window.
        PlatformHelper.jniCall("setBrightness", "51");
        host.idle(0);
        assertEquals(0.2f, game.getWindow().getAttributes().screenBrightness, 0.001f);

        // quitApplication is invoked through host.run, after which the host's exitStatus must hold
        // 0.
        host.run("com.wm.shh.zx.PlatformHelper.jniCall(\"quitApplication\", \"\")");
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }

    @Test
    public void screenSizeReachesUnity() {
        // A false flag sends 0 with the width and height. A true flag sends only 1, so its zero
        // sizes never appear in the message.
        PlatformHelper.ScreenSizeChangeCallBack(false, 1280, 720);
        PlatformHelper.ScreenSizeChangeCallBack(true, 0, 0);
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnScreenSizeChange(0,1280,720)"));
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnScreenSizeChange(1)"));
        // SDKService must report the same width and density as the game's window.
        assertEquals(game.GetWindowSize().widthPixels, SDKService.instance.GetWidth());
        assertEquals(game.GetWindowSize().densityDpi, SDKService.instance.GetDensityDpi());
    }
}
