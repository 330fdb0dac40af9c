/*
 * Checks that launching the Unity host starts OneSDK, and that its init result, the channel's
 * lifecycle forwarding and the function SDK's synced config reach the expected places. Each test
 * starts from a fresh host launch. Setup first waits out the SDK's gap between inits, clears
 * UnityPlayer.messages and stores the fatigue user-term agreement, so the start sees consent
 * already given. TestLog counts build up across launches, so the lifecycle check compares counts
 * taken before and after its action.
 */
package com.brimemex.onesdk.bridge;

import android.content.Context;

import com.brimemex.fatigue.net.FatigueDomains;
import com.brimemex.fatigue.util.SdkInfoUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.dalsabex.channel.sample.TestLog;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** O1, O2, F1, F14: the game's start runs OneSDK init, the channel, the function SDK and the config sync. */
@RunWith(RobolectricTestRunner.class)
public class OneSdkStartTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;

    @Before
    public void startGame() throws InterruptedException {
        Thread.sleep(2100); // past the SDK's 2 s gap between inits, so each start inits anew
        // Cleared before the launch so that the messages checked later come only from this start.
        UnityPlayer.messages.clear();
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
    }

    /**
     * Gives the number of TestLog entries under a record name, treating a null list as none, so
     * callers can compare counts taken before and after an action.
     */
    private static int count(String record) {
        List<TestLog.TestRecord> records = TestLog.get(record);
        return records == null ? 0 : records.size();
    }

    @Test
    public void initResultReachesUnityThroughTheChannel() {
        // Unity calls the bridge's init with the name of the receiving object, and the result
        // comes back as a message addressed to that object, in the form object.method().
        host.run("com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.onesdkInit(\"AndroidHelper\")");
        android.app.Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing()); // the splash art for 3 s, then the init result
        host.idle(3100);

        assertFalse(splash.isShowing());
        assertTrue(UnityPlayer.messages.contains("AndroidHelper.OnInitSucceed()"));
        assertTrue(count("初始化init") > 0);
        // The channel id and name read here come from the channel set up during the init above.
        assertEquals(155, OneSDKAPIBridge.getInstance().onesdkGetChannelId());
        assertEquals("wanme", OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelName());
    }

    @Test
    public void lifecycleIsForwardedToTheChannel() {
        // Counts are taken before the action because earlier launches have already logged
        // lifecycle records under the same names.
        int pauses = count("生命周期onPause"), stops = count("生命周期onStop"), restarts = count("生命周期onRestart");
        int resumes = count("生命周期onResume"), starts = count("生命周期onStart");
        // Opening another activity over the game takes the game to the background, which should
        // add exactly one pause and one stop.
        host.top().startActivity(new android.content.Intent(host.top(), com.tortatix.pwim.qcloud.image.UpLoadImageActivity.class));
        host.idle(0);

        assertEquals(pauses + 1, count("生命周期onPause"));
        assertEquals(stops + 1, count("生命周期onStop"));
        // the crop screen has no image and finishes at once: the game comes back
        assertEquals(resumes + 1, count("生命周期onResume"));
        assertEquals(restarts + 1, count("生命周期onRestart"));
        assertEquals(starts + 1, count("生命周期onStart"));
    }

    @Test
    public void functionSdkIsInitialisedFromTheSyncedConfig() {
        host.idle(3100); // after OneSDK's init
        // The app id and key are read back from the synced config, and the fatigue API's base info
        // must carry the same id, as a Long.
        assertEquals(1001, SdkInfoUtil.getAppId(app));
        assertEquals("pwr-test-app-key-0123456789abcdef", SdkInfoUtil.getAppKey(app));
        assertEquals(Long.valueOf(1001), OneFunctionSDK.fatigueAPI().getFatigueBaseInfo().getAppId());
        assertEquals("https://guard1.example/sdkapi/preLogin", FatigueDomains.getPreLoginUrl());
    }
}
