/*
 * Drives the function SDK's launch screen through its consent pages and checks whether the game
 * starts, whether consent is stored, or whether the app exits. Setup stores the fatigue agreement,
 * empties the one-term store, and resets UserTermManager2's static sAgreed and its instance
 * channelId by reflection. Both of these outlive a single test and could otherwise skip the pages.
 * With the default channel file there are two pages, and only the second agree stores consent. A
 * channel file written with another sdkName shows a single page, where disagreeing exits with
 * status 0.
 */
package com.brimemex.userterm;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brimemex.function.engine.LaunchActivity;
import com.brimemex.onesdk.bridge.OneUnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G26: the function SDK's launcher asks for consent before the game. */
@RunWith(RobolectricTestRunner.class)
public class UserTermJobsTest {
    private UnityHost host;

    @Before
    public void startGame() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        app.getSharedPreferences("sp_one_user_term_cache_file", Context.MODE_PRIVATE).edit().clear().commit();
        // sAgreed is static, so without this reset an agreement from an earlier test would carry
        // into this one.
        ReflectionHelpers.setStaticField(UserTermManager2.class, "sAgreed", false);
        // Clears the channel id an earlier test may have left, so this run's channel decides which
        // pages are shown.
        ReflectionHelpers.setField(UserTermManager2.getInstance(), "channelId", 0);
        host = UnityHost.launch();
    }

    /**
     * Starts LaunchActivity over the current top and runs 100 ms of main-thread work. The
     * assertion proves the consent screen stayed on top rather than handing straight over to the
     * game.
     */
    private void openLauncher() {
        host.top().startActivity(new Intent(host.top(), LaunchActivity.class));
        host.idle(100);
        assertTrue(host.top() instanceof LaunchActivity);
    }

    /**
     * The ids are given as strings and resolved through getIdentifier. An unknown name resolves to
     * 0, findViewById then returns null, and the cast call fails with a NullPointerException.
     */
    private String text(String id) {
        Context app = RuntimeEnvironment.getApplication();
        return ((TextView) host.top().findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())))
                .getText().toString();
    }

    /**
     * Reads the consent flag that setup cleared, defaulting to false when it was never written.
     */
    private static boolean agreed() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sp_one_user_term_cache_file", Context.MODE_PRIVATE)
                .getBoolean("sp_one_user_term_agree_key", false);
    }

    @Test
    public void agreeingBothPagesStartsTheGame() {
        openLauncher();
        assertTrue(text("lib_tip_textview").startsWith("欢迎使用示例游戏服务"));
        // The first agree only moves on to the second page, which is why consent is still unstored
        // just below.
        host.run("click lib_tip_serveTerms_agreeButton");
        assertEquals("个人信息共享提示", text("lib_tip_title_text"));
        assertFalse(agreed());
        host.run("click lib_tip_serveTerms_agreeButton");
        assertTrue(agreed());
        assertTrue(host.top() instanceof OneUnityPlayerActivity);
    }

    @Test
    public void channelNineHasOnePageAndDisagreeingExits() throws Exception {
        // The channel file is a test classpath resource, rewritten in place. Its original bytes
        // are saved first and written back in finally, so other tests see the file unchanged even
        // when an assertion fails.
        File channel = new File(UserTermManager2.class.getResource("/wellevia/sdk/ver_onesdk_channel.txt").toURI());
        byte[] saved = Files.readAllBytes(channel.toPath());
        Files.write(channel.toPath(), "{\"sdkName\":\"OneSDK渠道_老虎\"}".getBytes(StandardCharsets.UTF_8));
        try {
            openLauncher();
            assertEquals("用户协议和隐私政策", text("lib_tip_title_text"));
            host.run("click lib_tip_serveTerms_disagreeButton");
            // The host records the exit status instead of ending the process. It is reset to null
            // before the launcher is opened again.
            assertEquals(Integer.valueOf(0), host.exitStatus);
            assertFalse(agreed());
            host.exitStatus = null;
            openLauncher();
            host.run("click lib_tip_serveTerms_agreeButton");
            assertTrue(agreed());
            assertTrue(host.top() instanceof OneUnityPlayerActivity);
        } finally {
            Files.write(channel.toPath(), saved);
        }
    }
}
