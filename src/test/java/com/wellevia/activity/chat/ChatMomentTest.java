/*
 * Exercises customer-service chat and moments through ActivityUnityAgent and WMGameMoments, with
 * the IM layer's native side driven through ShadowNative. Each test first clears PrefsCache's
 * static field, stores the terms agreement, launches the host, clears callbacks, and initialises
 * with service and moments enabled and both hosts set. user sets the game user with a given VIP
 * level, which decides whether the service info is available, and endIm shuts the IM client down
 * and resets ShadowNative after every test.
 */
package com.wellevia.activity.chat;

import android.content.Context;

import com.sdk.mxsdk.im.core.ShadowNative;
import com.wellevia.activity.moment.core.MomentSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ActivityEndpoints;
import standin.KefuMomentEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertTrue;

/** W18-W22: customer-service chat and moments, from the game's start through ActivityUnityAgent. */
@RunWith(RobolectricTestRunner.class)
public class ChatMomentTest {
    private static final String AGENT = "com.wellevia.unity.activity.ActivityUnityAgent.";
    private static final String MOMENTS = "com.wellevia.activity.moment.WMGameMoments.";
    private UnityHost host;

    @Before
    public void startGameAndInit() throws Exception {
        // prefs is static, so setting it to null by reflection keeps a value cached during an
        // earlier test's application from carrying into this one.
        java.lang.reflect.Field prefs = com.wellevia.activity.utils.PrefsCache.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        UnityHost.callbacks.clear();
        // The JSON is escaped twice for the script string; serviceEnable and momentEnable switch
        // on both features, and the key comes from ActivityEndpoints.APP_KEY.
        agent("init(\"{\\\"serviceEnable\\\":true,\\\"momentEnable\\\":true,\\\"signatureInfo\\\":{\\\"1001\\\":\\\""
                + ActivityEndpoints.APP_KEY + "\\\"}}\", OnJsActionCallback, OnWebCloseCallback)");
        agent("SetActivityHost(\"https://" + ActivityEndpoints.HOST + "\")");
        agent("SetMomentHost(\"https://" + ActivityEndpoints.HOST + "\")");
    }

    /** The IM client lives in the process; each test's app gets its own. */
    @After
    public void endIm() {
        // unInit is given 100 ms of idle to finish before ShadowNative drops its state.
        com.sdk.mxsdk.MXSdk.getInstance().unInit(null);
        host.idle(100);
        ShadowNative.reset();
    }

    private void agent(String call) {
        host.run(AGENT + call);
    }

    /**
     * The vip value is placed in roleVip as a string, and the other user fields stay fixed.
     */
    private void user(String vip) {
        agent("setGameUserInfo(\"{\\\"uid\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"roleId\\\":\\\"r1\\\",\\\"serviceId\\\":\\\"1\\\",\\\"roleVip\\\":\\\""
                + vip + "\\\",\\\"roleName\\\":\\\"Hero\\\"}\")");
    }

    private String await(String start) {
        return host.callback(start);
    }

    @Test
    public void w18_w19_chatInitServiceInfoStatusAndMessages() {
        user("0");
        // At VIP level "0", the info request fails with a message containing 2001.
        agent("GetVipServiceUserInfo(ICustomerServiceInfoBeanCallback)");
        assertTrue(await("ICustomerServiceInfoBeanCallback.onFail(").contains("2001"));
        user("3");
        agent("ServiceOnlineStatusUpdate(ICustomerServiceOnlineListener)");
        agent("ReceiveServiceSingleMessage(ICustomerServiceReceiveMsgListener)");
        // The service account is marked online before the request, so the success callback names
        // it and the online listener reports true.
        ShadowNative.setOnline(KefuMomentEndpoints.KEFU, true);
        agent("GetVipServiceUserInfo(ICustomerServiceInfoBeanCallback)");
        assertTrue(await("ICustomerServiceInfoBeanCallback.onSuccess(").contains(KefuMomentEndpoints.KEFU));
        await("ICustomerServiceOnlineListener.onStatus(true)");
        // A type-1 message with a JSON text body reaches the listener as onReceiveMsg(0, ...),
        // including its text.
        ShadowNative.receive(KefuMomentEndpoints.KEFU, 1, "{\"text\":\"hello\"}");
        String msg = await("ICustomerServiceReceiveMsgListener.onReceiveMsg(0, ");
        assertTrue(msg, msg.contains("hello"));
    }

    @Test
    public void w21_momentsLoginCodesAndUserInfo() {
        user("0");
        // An empty token fails login with 1001, while the same user with token "t1" succeeds.
        host.run(MOMENTS + "login(activity, \"u1\", \"\", LoginCallback)");
        assertTrue(await("LoginCallback.").startsWith("LoginCallback.fail(1001"));
        host.run(MOMENTS + "login(activity, \"u1\", \"t1\", LoginCallback)");
        await("LoginCallback.onSuccess()");
        host.run(MOMENTS + "getUserInfo(activity, UserInfoCallback)");
        assertTrue(await("UserInfoCallback.").startsWith("UserInfoCallback.onResult("));
        // With the session's config cleared, the same login that succeeded before now fails with
        // 1000.
        MomentSession.getInstance().setConfig(null);
        host.run(MOMENTS + "login(activity, \"u1\", \"t1\", LoginCallback)");
        assertTrue(await("LoginCallback.").startsWith("LoginCallback.fail(1000"));
    }

    @Test
    public void w22_publishLogsInFirst() {
        user("0");
        // With no user info in the session, publishing still succeeds and the moment is recorded
        // as "u1: first post".
        MomentSession.getInstance().setUserInfo(null);
        host.run("e = new com.wellevia.activity.bean.open.MomentEntity(\"first post\", null, null, 0, 1, null, 1)");
        host.run(MOMENTS + "publishMoment(activity, e, PublishCallback)");
        assertTrue(await("PublishCallback.").startsWith("PublishCallback.success("));
        assertTrue(KefuMomentEndpoints.moments.contains("u1: first post"));
    }
}
