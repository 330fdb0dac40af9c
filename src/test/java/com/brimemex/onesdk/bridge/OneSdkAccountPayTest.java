/*
 * Runs the OneSDK bridge as the game calls it, through host.run strings naming OneSDKAPIBridge
 * methods. Answers are read from UnityPlayer.messages, from the bodies recorded in OneSdkEndpoints
 * and from the channel calls in TestLog. Each test starts with the clock moved one hour on, a
 * cleared message list, the terms flag stored, a launched UnityHost and an init with
 * AndroidHelper. login walks the channel login screen, and the 2.1 s idles before actions keep
 * each call clear of the SDK's 2 s gap. Tests that change account state or preferences put them
 * back at the end.
 */
package com.brimemex.onesdk.bridge;

import android.content.Context;
import android.os.SystemClock;

import com.brimemex.fatigue.open.FatigueManageBaseInfo;
import com.brimemex.fatigue.open.FatigueManagerApi;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCoreManager;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKChannelUserInfo;
import com.dalsabex.channel.sample.TestLog;
import com.dalsabex.platform.RhPlatform;
import com.google.gson.JsonObject;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.yueyou.UserAdapter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.OneSdkEndpoints;
import standin.StandInServer;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** O3-O6, O10, O12, O15, O16, G14: the game's OneSDK calls as Unity makes them, from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class OneSdkAccountPayTest {
    /**
     * Prefix for host.run calls; the OneSDKAPIBridge method name and its arguments are appended.
     */
    private static final String BRIDGE = "com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.";
    /**
     * Purchase template whose price String.format fills in. A price of 650 reaches the channel as
     * amount=6.5, so the value is in hundredths, and 0 fails validation.
     */
    private static final String PAY = BRIDGE + "onesdkPurchase(\"{\\\"orderId\\\":\\\"g-1\\\",\\\"productPrice\\\":%d,"
            + "\\\"productName\\\":\\\"Gems\\\",\\\"gameServerId\\\":3,\\\"roleId\\\":\\\"r1\\\",\\\"productId\\\":\\\"gem6\\\","
            + "\\\"productCount\\\":1}\")";
    /**
     * Role JSON shared by the create, enter-server and level-up reports: role r1 on server 3.
     */
    private static final String ROLE = "(\"{\\\"roleId\\\":\\\"r1\\\",\\\"roleName\\\":\\\"Ann\\\",\\\"level\\\":\\\"12\\\","
            + "\\\"vip\\\":\\\"1\\\",\\\"serverId\\\":3,\\\"serverName\\\":\\\"S3\\\"}\")";
    /**
     * Static, so each test sets the clock later than the last: the first test starts at 3,600,000
     * ms, the second at 7,200,000.
     */
    private static long runs;
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void startGame() {
        // the clock restarts with each test; the SDK's 2 s action gaps remember the last one's times
        SystemClock.setCurrentTimeMillis(++runs * 3_600_000L);
        UnityPlayer.messages.clear();
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        host.run(BRIDGE + "onesdkInit(\"AndroidHelper\")");
        host.idle(3100); // the splash, then the init result
    }

    /**
     * Waits out the 2 s gap, opens the login screen, types the channel name and clicks 成功. It then
     * idles 1.5 s so the login result is in UnityPlayer.messages before the test reads it.
     */
    private void login(String name) {
        host.idle(2100);
        host.run(BRIDGE + "onesdkLogin()");
        host.run("type " + name);
        host.run("click 成功");
        host.idle(1500);
    }

    /**
     * Returns the argument text of the newest AndroidHelper.method(...) message: everything after
     * the first ( up to the final character. Later matches overwrite earlier ones, and the result
     * is null when no such message was sent.
     */
    private String last(String method) {
        String found = null;
        for (String message : UnityPlayer.messages) {
            if (message.startsWith("AndroidHelper." + method + "(")) {
                found = message.substring(message.indexOf('(') + 1, message.length() - 1);
            }
        }
        return found;
    }

    /**
     * Returns the params of the newest TestLog record under name, or null when the channel logged
     * nothing under it.
     */
    private static String lastRecord(String name) {
        List<TestLog.TestRecord> records = TestLog.get(name);
        return records == null || records.isEmpty() ? null : records.get(records.size() - 1).params;
    }

    @Test
    public void loginGivesUnityTheServersUserAndToken() throws Exception {
        login("alice");

        JSONObject user = new JSONObject(last("OnLoginSucceed"));
        assertEquals(OneSDKCoreManager.getInstance().getUserId(), user.getString("userId"));
        assertEquals(OneSDKCoreManager.getInstance().getToken(), user.getString("token"));
        List<JsonObject> logins = OneSdkEndpoints.seen.get("/v1/user/login");
        // The server's login body carries the channel uid that RhPlatform derives from the typed
        // name.
        assertEquals(String.valueOf(RhPlatform.uidOf("alice")), logins.get(logins.size() - 1).get("channelUid").getAsString());
    }

    @Test
    public void serverRefusalFailsTheLoginWithItsMessage() {
        // Sets a refusal code and message for this channel uid before login; both are reset at the
        // end so the name can be used again.
        OneSdkEndpoints.setAccountState(String.valueOf(RhPlatform.uidOf("banned")), 9105, "账号已封禁");
        login("banned");

        assertTrue(last("OnLoginFailed").contains("errorCode = 9105"));
        assertEquals("账号已封禁", ShadowToast.getTextOfLatestToast());
        OneSdkEndpoints.setAccountState(String.valueOf(RhPlatform.uidOf("banned")), 0, null);
    }

    @Test
    public void accountPendingCancellationIsWithdrawnAndLoggedInAgain() {
        OneSdkEndpoints.setAccountState(String.valueOf(RhPlatform.uidOf("leaving")), 9009, "注销中");
        login("leaving");
        // In this account state the first login stops before any success message reaches Unity.
        assertEquals(null, last("OnLoginSucceed"));

        host.idle(2100);
        // Clicking 确定 withdraws the pending cancellation, and the channel login is then completed
        // again with 成功; the cancel endpoint must be hit exactly once.
        host.run("click 确定");
        host.idle(1500);
        host.run("click 成功");
        host.idle(1500);

        assertNotNull(last("OnLoginSucceed"));
        assertEquals(1, OneSdkEndpoints.seen.get("/newapi/v1/cancellation/cancel").size());
    }

    @Test
    public void logoutReachesUnityOnce() {
        login("bob");
        host.idle(2100);
        host.run(BRIDGE + "onesdkLogout()");

        // Exactly one logout message must reach Unity, never two.
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith("AndroidHelper.OnLogoutSucceed")).count());
        assertFalse(OneSDKCoreManager.getInstance().isLoggedIn());
    }

    @Test
    public void payOutcomesReachUnityWithTheServerOrder() throws Exception {
        login("carol");
        host.run(String.format(PAY, 650));
        host.idle(1500);
        // Checked before the payment screen is answered, so the amount comes from the request
        // itself.
        assertTrue(lastRecord("支付pay").contains("amount=6.5"));
        host.run("click 成功");
        // The order id comes from the server, so it starts with ONE rather than being the game's
        // g-1.
        String orderId = new JSONObject(last("OnPaySucceed")).getString("orderId");
        assertTrue(orderId.startsWith("ONE"));

        // Each further purchase waits 2.1 s first, or the SDK's 2 s gap would refuse it.
        host.idle(2100);
        host.run(String.format(PAY, 650));
        host.idle(1500);
        host.run("click 失败");
        assertTrue(new JSONObject(last("OnPayFailed")).getString("msg").contains("pay failed"));

        host.idle(2100);
        host.run(String.format(PAY, 650));
        host.idle(1500);
        // Backing out of the payment screen reports a cancel that still carries the server order
        // id.
        host.run("back");
        assertTrue(last("OnPayCancelled").contains("ONE"));
    }

    @Test
    public void payIsRefusedTooSoonWithoutLoginAndWithBadParameters() throws Exception {
        // Idling past the gap first means the refusal seen comes from the missing login, not from
        // the gap.
        host.idle(2100);
        host.run(String.format(PAY, 650));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login("dave");
        // Price 0 fails validation at once. The 650 purchase that follows is sent with no 2 s
        // wait, and the single OnPay message shows it sent nothing to Unity.
        host.run(String.format(PAY, 0));
        assertTrue(new JSONObject(last("OnPayFailed")).getString("msg").contains("validate failed"));
        host.run(String.format(PAY, 650));
        host.idle(1500);
        assertEquals(1, UnityPlayer.messages.stream().filter(m -> m.startsWith("AndroidHelper.OnPay")).count());
    }

    @Test
    public void minorIsWarnedBeforePaying() throws Exception {
        login("erin");
        // These values make the SDK warn before paying, and declining with 取消 fails the payment.
        // realUser is set back in finally because the info comes from the shared
        // FatigueManagerApi.INSTANCE.
        FatigueManageBaseInfo info = FatigueManagerApi.INSTANCE.getFatigueManageBaseInfo();
        info.setRealUser(1);
        info.setAccountType(0);
        try {
            host.run(String.format(PAY, 650));
            host.run("click 取消");
            assertTrue(new JSONObject(last("OnPayFailed")).getString("msg").contains("支付失败"));
        } finally {
            info.setRealUser(0);
        }
    }

    @Test
    public void roleReportsReachTheChannel() {
        login("frank");
        // The preset create time must appear in the channel's createNewRole record, next to the
        // role id.
        InternalCache.getInstance().setRoleCreateTime("1700000000");
        host.run(BRIDGE + "onesdkSubmitCreateRole" + ROLE);
        host.run(BRIDGE + "onesdkSubmitEnterServer" + ROLE);
        host.run(BRIDGE + "onesdkSubmitLevelUp" + ROLE);

        String created = lastRecord("创建角色createNewRole");
        assertTrue(created, created.contains("1700000000") && created.contains("r1"));
        assertNotNull(lastRecord("角色升级roleLevelUp"));
        assertNotNull(last("OnSubmitLevelUpComplete"));
    }

    @Test
    public void exitGoesToTheGamesDialog() {
        // Exit only tells Unity that the game has its own exit view; the quit dialog comes from
        // the showQuit jniCall, and confirming it sets exitStatus to 0.
        host.run(BRIDGE + "onesdkExit()");
        assertNotNull(last("OnGameHasExitView"));

        host.run("com.wm.shh.zx.SDKService.jniCall(\"showQuit\", \"\")");
        host.run("click 确定");
        assertEquals(Integer.valueOf(0), host.exitStatus);
    }

    @Test
    public void unsupportedCommonFunctionIsNotCalled() throws Exception {
        // UnityHost.call returns the bridge's value; an unsupported name gives FALSE, and calling
        // that function anyway sends nothing back to Unity.
        assertEquals(Boolean.FALSE, UnityHost.call(BRIDGE + "onesdkCommonIsSupportFunction(\"evdavan_hideFloatView\")"));
        host.run(BRIDGE + "onesdkCommonCallFunction(\"evdavan_hideFloatView\", \"{\\\"map\\\":{}}\")");
        assertEquals(null, last("OnCommonCallFunction"));
    }

    @Test
    public void realNameComesFromTheChannelAccount() throws Exception {
        login("gina");
        final JSONObject[] result = new JSONObject[1];
        // result[0] is read right after the call, so the callback must have run by then. With no
        // saved real-name data, realName is false and the age is 0.
        Extend.getInstance().callFunctionWithParamsCallBack(host.top(), 105, r -> result[0] = r);
        assertFalse(result[0].getBoolean("realName"));
        assertEquals("0", UserAdapter.getInstance().getUserInfo(host.top()).getAge());

        // Saving a name and ID card in the simple_sdk preferences makes the next call report
        // realName true and age 18; the preferences are cleared afterwards.
        app.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit().putString("simple_real_name", "张三")
                .putString("simple_id_card", "11010119900307123X").commit();
        Extend.getInstance().callFunctionWithParamsCallBack(host.top(), 105, r -> result[0] = r);
        assertTrue(result[0].getBoolean("realName"));
        assertEquals("18", UserAdapter.getInstance().getUserInfo(host.top()).getAge());
        app.getSharedPreferences("simple_sdk", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @Test
    public void channelUserInfoIsUploadedOnce() {
        login("hank");
        OneSDKChannelUserInfo info = new OneSDKChannelUserInfo();
        info.setChannelUid(String.valueOf(RhPlatform.uidOf("hank")));
        info.setAge("20");
        // Counts the existing uploads first, so the comparison covers only these two binds, of
        // which exactly one may upload.
        int before = OneSdkEndpoints.seen.getOrDefault("/v1/user/channel_info", List.of()).size();
        OneSDKCoreManager.getInstance().bindChannelUser(info);
        host.idle(1000);
        OneSDKCoreManager.getInstance().bindChannelUser(info);
        host.idle(1000);

        assertEquals(before + 1, OneSdkEndpoints.seen.get("/v1/user/channel_info").size());
    }
}
