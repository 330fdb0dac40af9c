/*
 * Drives the web page of the Rh channel inside a UnityHost game and checks what the game is told
 * through AndroidHelper messages. Before each test the clock moves on, the Unity messages are
 * cleared, the user logs in and WebActivity opens from the application DalsaBex holds. Tests then
 * send RhJsInterface calls through host.run and count the resulting messages. They also check the
 * login requests recorded by OneSdkEndpoints, the entries in TestLog and the login state of
 * OneSDKCoreManager.
 */
package com.dalsabex;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.dalsabex.channel.sample.TestLog;
import com.dalsabex.platform.RhPlatform;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.OneSdkEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** O13: the Rh SDK's web page reports login, pay and account deletion through RhJsInterface to the game. */
@RunWith(RobolectricTestRunner.class)
public class RhWebPageTest {
    /**
     * Prefix of the bridge class whose static methods host.run calls the way the game would.
     */
    private static final String BRIDGE = "com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.";
    /**
     * Static, so it keeps counting across the tests of this class.
     */
    private static long runs;
    private UnityHost host;

    @Before
    public void startGame() {
        // Run n starts at n hours, so run 1 is at 3,600,000 ms and run 2 at 7,200,000 ms, and each
        // test starts later than the one before.
        SystemClock.setCurrentTimeMillis(++runs * 3_600_000L);
        // The message list is static and would otherwise keep the counts of the previous test.
        UnityPlayer.messages.clear();
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // This login already sends one OnLoginSucceed, which is why the page login below expects a
        // count of two.
        host.login("dora");
        // the SDK opens its page from the channel application it was started with
        DalsaBex.getInstance().getApplication().startActivity(new Intent(DalsaBex.getInstance().getApplication(),
                WebActivity.class).putExtra("url", "https://rh.example/account").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Lets the activity start so that host.top() is the WebActivity.
        host.idle(100);
    }

    private long count(String method) {
        // Matches "AndroidHelper." plus the method name plus "(", so a method whose name begins
        // with another name is not counted with it.
        return UnityPlayer.messages.stream().filter(m -> m.startsWith("AndroidHelper." + method + "(")).count();
    }

    @Test
    public void pageLoginSignsInItsAccountAndDeletionSignsItOut() throws Exception {
        assertTrue(host.top() instanceof WebActivity);
        host.run("js RhJsInterface.onLoginResult(\"{\\\"success\\\":true,\\\"user\\\":{\\\"uid\\\":777,"
                + "\\\"token\\\":\\\"tk\\\",\\\"userName\\\":\\\"web\\\"}}\")");
        host.idle(1500);

        // One success comes from the setup login and one from the page login.
        assertEquals(2, count("OnLoginSucceed"));
        List<com.google.gson.JsonObject> logins = OneSdkEndpoints.seen.get("/v1/user/login");
        // The newest login request carries the uid 777 from the page's JSON as channelUid.
        assertEquals("777", logins.get(logins.size() - 1).get("channelUid").getAsString());
        assertNotNull(TestLog.get("RhApplication_attachBaseContext"));
        assertNotNull(TestLog.get("RhApplication_onCreate"));

        host.run("js RhJsInterface.deleteAccount(\"1\", \"1\", \"tk\")");
        assertEquals(0, count("OnLogoutSucceed")); // another account's deletion
        // Deleting the signed-in uid 777 and then closing the page gives exactly one logout and
        // removes WebActivity from the top.
        host.run("js RhJsInterface.deleteAccount(\"777\", \"1\", \"tk\")");
        host.run("js RhJsInterface.close()");
        assertEquals(1, count("OnLogoutSucceed"));
        assertFalse(OneSDKCoreManager.getInstance().isLoggedIn());
        assertFalse(host.top() instanceof WebActivity);
    }

    @Test
    public void channelResourcesAreFoundAfterAScreenIsDestroyed() {
        // Destroys the SDK's screen first, then resource lookup must still find app_name.
        com.quicksdk.Sdk.getInstance().onDestroy(host.top());
        assertTrue(com.quicksdk.apiadapter.yueyou.ActivityAdapter.getResId("app_name", "string") != 0);
    }

    @Test
    public void pagePayFailureFailsTheGamesPay() throws Exception {
        host.idle(2100);
        host.run(BRIDGE + "onesdkPurchase(\"{\\\"orderId\\\":\\\"g-2\\\",\\\"productPrice\\\":600,\\\"productName\\\":"
                + "\\\"Gems\\\",\\\"gameServerId\\\":3,\\\"roleId\\\":\\\"r1\\\",\\\"productId\\\":\\\"gem6\\\",\\\"productCount\\\":1}\")");
        host.idle(2000);
        // Result code 0 with the order text "declined" must give one OnPayFailed carrying that
        // text and no OnPaySucceed.
        host.run("js RhJsInterface.onPayResult(\"{\\\"code\\\":0,\\\"order\\\":\\\"declined\\\"}\")");
        host.idle(500);

        assertEquals(1, count("OnPayFailed"));
        assertEquals(0, count("OnPaySucceed"));
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.startsWith("AndroidHelper.OnPayFailed(")
                && m.contains("declined")));
    }
}
