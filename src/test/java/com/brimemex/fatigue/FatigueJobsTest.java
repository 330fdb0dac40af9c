/*
 * Runs the fatigue checks and the real-name flow under Robolectric, the way a Unity game drives
 * them: through FatigueBridge calls and jniCall strings passed to UnityHost. Replies are read from
 * the recorded callbacks, from UnityPlayer.messages and from Robolectric's dialog and toast
 * shadows. StandInServer.start runs once per class, and each test then seeds its own account in
 * FatigueEndpoints.accounts through login(). The per-test setup clears the Unity messages, writes
 * the user-term flag, waits past the init gap and launches the host. FatigueEndpoints' static
 * accounts, seen log and realNameAuthCategory outlive each test, so a test that changes one
 * restores it in a finally block.
 */
package com.brimemex.fatigue;

import android.content.Context;
import android.widget.EditText;

import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.fatigue.util.FatigueCache;
import com.brimemex.onefunction.open.bean.FatigueBaseInfo;
import com.brimemex.onefunction.open.callback.IFatigueCallback;
import com.brimemex.onesdk.bridge.function.FatigueBridge;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.FatigueEndpoints;
import standin.StandInServer;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F2-F6, F13: fatigue checks and real-name certification as Unity calls them, against the fatigue server. */
@RunWith(RobolectricTestRunner.class)
public class FatigueJobsTest {
    /**
     * Static because JUnit creates a new instance for each test, so a per-instance counter would
     * restart at 1 every time.
     */
    private static final AtomicInteger users = new AtomicInteger();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so callbacks can add entries while the test thread reads the list
     * inside await.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private UnityHost host;
    private String uid;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void startGame() throws InterruptedException {
        UnityPlayer.messages.clear();
        // Written with commit, which writes synchronously, so the flag is already stored when the
        // host launches.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        Thread.sleep(2100); // past the SDK's 2 s gap between inits, so this start inits anew
        host = UnityHost.launch();
        host.idle(100);
    }

    /** A player of the given age (-1: no real name yet) made on the fatigue server, taken as OneSDK's account. */
    private FatigueEndpoints.Account login(int age) {
        // The counter plus nanoTime gives a new uid, for example "u3-…", on every call. Because of
        // that, no FatigueCache entry or server account from an earlier call or test can match it.
        uid = "u" + users.incrementAndGet() + "-" + System.nanoTime();
        FatigueEndpoints.Account account = new FatigueEndpoints.Account("tk-" + uid);
        account.age = age;
        FatigueEndpoints.accounts.put(uid, account);
        // Points OneSDK's account at the uid and token just stored on the server, so SDK requests
        // identify this player.
        OneSDKDevFacade.INSTANCE.getAccount().setUserId(uid);
        OneSDKDevFacade.INSTANCE.getAccount().setToken(account.token);
        return account;
    }

    /**
     * Polls at most 100 times, idling the host for 50 ms each time, so the wait is about 5 s. A
     * condition that never comes true then fails the assertion instead of hanging.
     */
    private void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.idle(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private FatigueBaseInfo preLogin() {
        List<FatigueBaseInfo> infos = new CopyOnWriteArrayList<>();
        // The callback only collects results, and await lets the host run until the first one
        // arrives. That first result is the one returned.
        FatigueBridge.getInstance().beforeRoleLogin("r1", infos::add);
        await(() -> !infos.isEmpty());
        return infos.get(0);
    }

    /**
     * Records each check result in arrival order: "continue", or "forbid " followed by the banned
     * reason.
     */
    private IFatigueCallback.IFatigueCheckCallback recorder() {
        return new IFatigueCallback.IFatigueCheckCallback() {
            @Override
            public void continueGame(FatigueBaseInfo info) {
                results.add("continue");
            }

            @Override
            public void fobidGame(FatigueBaseInfo info) {
                results.add("forbid " + info.getBannedReason());
            }
        };
    }

    @Test
    public void preLoginCachesAdultsOnly() {
        login(30);
        FatigueBaseInfo adult = preLogin();
        assertEquals(1, adult.getRealUser());
        // At age 30 the uid is cached as passed. The age-15 player checked next is not cached.
        assertTrue(FatigueCache.isPassedUserCached(app, uid));

        login(15);
        assertEquals(15, preLogin().getAge());
        assertFalse(FatigueCache.isPassedUserCached(app, uid));
    }

    @Test
    public void minorPlaysUntilHeartbeatsUseUpHisTime() {
        FatigueEndpoints.Account minor = login(15);
        // Heartbeats every second and a two-second allowance for a minor, so the forbid should
        // arrive well inside await's 5 s limit.
        minor.heartbeatSeconds = 1;
        minor.minorSeconds = 2;
        FatigueBridge.getInstance().afterRoleLogin("r1", "7", "10", recorder());
        await(() -> results.contains("forbid 您今日的游戏时间已用完"));
        assertEquals("continue", results.get(0));
        assertTrue(FatigueEndpoints.seen.contains("/sdkapi/heartbeat " + uid));

        // After logout, the test counts heartbeats once things settle for 100 ms. It then idles
        // for 2.5 s, longer than two heartbeat intervals, and expects the count unchanged, which
        // shows logout stopped the heartbeat.
        FatigueBridge.getInstance().afterRoleLogout();
        host.idle(100);
        long beats = FatigueEndpoints.seen.stream().filter(s -> s.equals("/sdkapi/heartbeat " + uid)).count();
        host.idle(2500);
        assertEquals(beats, FatigueEndpoints.seen.stream().filter(s -> s.equals("/sdkapi/heartbeat " + uid)).count());
    }

    @Test
    public void unknownPlayerIsRefusedAtRoleLogin() {
        login(-1);
        // The server account exists, but OneSDK now reports a uid that the server has no account
        // for.
        OneSDKDevFacade.INSTANCE.getAccount().setUserId("nobody");
        FatigueBridge.getInstance().afterRoleLogin("r1", "7", "10", recorder());
        await(() -> !results.isEmpty());
        assertTrue(results.get(0).startsWith("forbid"));
        FatigueBridge.getInstance().afterRoleLogout();
    }

    @Test
    public void cachedInfoFallsBackToThePassDefaultAfterClear() {
        login(15);
        preLogin();
        assertEquals(15, FatigueBridge.getInstance().getFatigueBaseInfo().getAge());
        // After the clear, the bridge returns its default info, age 18 and status 0, instead of
        // the age 15 fetched earlier.
        FatigueManagerApi.INSTANCE.clearFatigueManageBaseInfo();
        host.idle(50);
        FatigueBaseInfo cleared = FatigueBridge.getInstance().getFatigueBaseInfo();
        assertEquals(18, cleared.getAge());
        assertEquals(0, cleared.getStatus());
    }

    @Test
    public void offlineOnlyCachedAdultsPass() {
        login(-1);
        OneSDKDevFacade.INSTANCE.getAccount().setUserId("nobody");
        assertEquals("用户不存在", preLogin().getBannedReason());
        login(30);
        preLogin();
        // The current network info is kept so the finally block can restore it. Otherwise later
        // tests would also run offline.
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            // The adult cached by the online preLogin passes offline. The new minor is refused
            // with the network-error reason, and the server log shows that no preLogin request for
            // that uid went out.
            assertEquals(0, preLogin().getStatus());
            login(15);
            FatigueBaseInfo refused = preLogin();
            assertEquals(1, refused.getStatus());
            assertEquals("防沉迷验证网络异常，请重试", refused.getBannedReason());
            assertFalse(FatigueEndpoints.seen.contains("/sdkapi/preLogin " + uid));
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    @Test
    public void certificationStatusComesFromPreLoginOrTheChannel() {
        login(30);
        preLogin();
        // The call string is passed as Unity would pass it. The answer comes back as a message on
        // UnityPlayer.
        host.run("com.wm.shh.zx.SDKService.jniCall(\"getCertificationInfo\", \"\")");
        await(() -> UnityPlayer.messages.contains("AndroidHelper.ReturnCertificationInfo(1)"));

        // The category is switched for the player without a real name, and reset to 2 in finally
        // because the static value is seen by later tests.
        FatigueEndpoints.realNameAuthCategory = 1;
        try {
            login(-1);
            preLogin();
            host.run("com.wm.shh.zx.SDKService.jniCall(\"getCertificationInfo\", \"\")");
            await(() -> UnityPlayer.messages.contains("AndroidHelper.ReturnCertificationInfo(0)"));
        } finally {
            FatigueEndpoints.realNameAuthCategory = 2;
        }
    }

    /**
     * Opens the certification dialog and waits until it shows the name field. It then fills the
     * name and ID fields and presses the confirm button, then the positive button, in that order.
     */
    private void fillRealName(String name, String id) {
        host.run("com.wm.shh.zx.SDKService.jniCall(\"openRealNameCheck\", \"\")");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(
                "lib_certify_input_name_edit", "id", app.getPackageName())) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(
                "lib_certify_input_name_edit", "id", app.getPackageName()))).setText(name);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier(
                "lib_certify_input_card_num_edit", "id", app.getPackageName()))).setText(id);
        host.run("click lib_certify_input_confirm_button");
        host.run("click lib_certify_positiveButton");
    }

    @Test
    public void oneSdkPlayerIsRefusedUntilHisRealNameIsSavedThenPlays() {
        // Logs in through the host's OneSDK flow instead of login(), so the account starts without
        // a real name and the role login is refused.
        host.login("fatigue" + users.incrementAndGet());
        preLogin();
        FatigueBridge.getInstance().afterRoleLogin("r1", "7", "10", recorder());
        await(() -> !results.isEmpty());
        assertEquals("forbid 根据国家规定，未实名用户无法进入游戏，请先完成实名认证", results.get(0));

        // The first ID number is expected to bring the mismatch toast. The second is expected to
        // be accepted and reported to Unity as certified.
        fillRealName("张三", "110105194912310021");
        await(() -> "身份信息不匹配".equals(ShadowToast.getTextOfLatestToast()));
        fillRealName("张三", "11010519491231002X");
        await(() -> UnityPlayer.messages.contains("AndroidHelper.ReturnCertificationInfo(1)"));
        // Cleared so that the wait below matches only the result of the second role login.
        results.clear();
        FatigueBridge.getInstance().afterRoleLogin("r1", "7", "10", recorder());
        await(() -> results.contains("continue"));
        FatigueBridge.getInstance().afterRoleLogout();
        // Cleared so that the certified message awaited next must come from the new query, not
        // from the one received after certification.
        UnityPlayer.messages.clear();
        host.run("com.wm.shh.zx.SDKService.jniCall(\"getCertificationInfo\", \"\")");
        await(() -> UnityPlayer.messages.contains("AndroidHelper.ReturnCertificationInfo(1)"));
    }

    @Test
    public void realNameWithAStaleTokenTellsUnityItFailed() {
        login(-1);
        preLogin();
        // The server no longer recognises the token, so certification fails, and the failure must
        // reach Unity as OnFatigueBanned.
        OneSDKDevFacade.INSTANCE.getAccount().setToken("stale");
        fillRealName("张三", "11010519491231002X");
        await(() -> UnityPlayer.messages.contains("AndroidHelper.OnFatigueBanned(实名认证失败)"));
    }

    @Test
    public void aceConfigIsFetchedSignedFromTheCoreDomain() {
        // Waits for the config request in the server log, then checks that the ace URL is built on
        // the configured domain.
        await(() -> FatigueEndpoints.seen.contains("/newapi/config/ace null"));
        assertEquals("https://config1.example/newapi/config/ace", com.brimemex.fatigue.net.FatigueDomains.getAceUrl());
    }
}
