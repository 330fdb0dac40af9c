/*
 * Starts the app through UnityHost and checks the path from the launcher's terms dialog into
 * UnityPlayerActivity, plus what the game reports back through UnityPlayer.messages. Consent is
 * stored in SharedPreferences and also held in a static, so setUp clears both the message log and
 * the static flag, and tests that need an earlier agreement write the preference before launching.
 * Refusal is observed through host.exitStatus.
 */
package com.tortatix.pwim;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.wm.shh.zx.PlatformHelper;
import com.wm.shh.zx.SDKService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** G1-G3: the app starts from its launcher, through the consent screen, into the Unity host. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages is static and would otherwise carry messages from earlier tests
        // into the contains() checks.
        UnityPlayer.messages.clear();
        // the agreement is kept in a static for the life of the process; each test is a new start
        java.lang.reflect.Field agree = UserTermManager.class.getDeclaredField("mAgree");
        agree.setAccessible(true);
        agree.setBoolean(null, false);
    }

    /**
     * Reads the same preference file and key the tests write, so it reports whether the agreement
     * was stored.
     */
    private boolean agreed() {
        return app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .getBoolean("sp_fatigue_user_term_agree_key", false);
    }

    @Test
    public void applicationAttachesThroughTheOneSdkApplication() {
        assertTrue(app instanceof UnityPlayerApplication);
        assertTrue(app instanceof com.brimemex.onesdk.onesdkcommon.onesdkapplication.OneSDKApplication);
        assertTrue(((UnityPlayerApplication) app).getBaseContext() != null);
    }

    @Test
    public void agreeingToTheTermsStartsTheGame() {
        UnityHost host = UnityHost.launch();
        assertTrue(host.top() instanceof LaunchActivity);
        TextView terms = ShadowDialog.getLatestDialog().findViewById(app.getResources()
                .getIdentifier("lib_tip_textview", "id", app.getPackageName()));
        // Resource ids are looked up by name at run time, which is how the test reaches the
        // dialog's text view and checks the expected welcome text.
        assertTrue(terms.getText().toString().contains("欢迎使用星河游戏服务"));

        host.run("click lib_tip_serveTerms_agreeButton");

        assertTrue(agreed());
        assertTrue(host.top() instanceof UnityPlayerActivity);
        // exitStatus stays null while the process has not been asked to end.
        assertNull(host.exitStatus);
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnAndroidActivityResume()"));
        // An unknown command name yields the fallback reply "Miss Match".
        assertEquals("Miss Match", PlatformHelper.jniCall("NoSuchCommand", ""));
    }

    @Test
    public void refusingTheTermsEndsTheProcess() {
        UnityHost host = UnityHost.launch();
        host.run("back");
        // Backing out of the terms ends with exit status 0 and stores no agreement.
        assertEquals(Integer.valueOf(0), host.exitStatus);
        assertFalse(agreed());
    }

    @Test
    public void anEarlierAgreementSkipsTheTerms() {
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        UnityHost host = UnityHost.launch();
        assertTrue(host.top() instanceof UnityPlayerActivity);
        // Only showing dialogs that contain the terms text view count, so other dialogs opened at
        // launch do not fail the check.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()
                && d.findViewById(app.getResources().getIdentifier("lib_tip_textview", "id", app.getPackageName())) != null));
    }

    @Test
    public void gameLifecycleReachesUnity() {
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        UnityHost host = UnityHost.launch();
        UnityPlayerActivity game = (UnityPlayerActivity) host.top();
        // Cleared after launch so the later contains() checks can only be met by the configuration
        // change, back press and broadcast below.
        UnityPlayer.messages.clear();

        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        host.run("back");
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 45).putExtra("scale", 100));
        host.idle(0);

        android.util.DisplayMetrics size = game.GetWindowSize();
        // The expected size comes from GetWindowSize, so the check holds for any emulated screen.
        assertTrue(UnityPlayer.messages.contains("PlatformListener.OnScreenSizeChange(" + size.widthPixels + "," + size.heightPixels + ")"));
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.DispatchCommand(Escape)"));
        // Level 45 over scale 100 gives the reported "0.45".
        assertEquals("0.45", PlatformHelper.getInstance().getBattaryLevel());
        assertTrue(SDKService.instance != null);
    }
}
