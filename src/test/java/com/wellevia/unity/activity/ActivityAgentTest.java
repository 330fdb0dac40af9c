/*
 * Drives the activity SDK through ActivityUnityAgent's static entry points, as call strings that
 * UnityHost runs the way Unity would, on a freshly launched and initialised game in every test.
 * The @Before resets the SDK's static prefs field by reflection and records the user-term
 * agreement. It then launches the host, clears recorded callbacks, inits with channel 155, offline
 * mode and an app key for appId 1001, points all four hosts at ActivityEndpoints.HOST, and sets
 * language en and user u1 with role r1. Each test issues agent calls, then uses await to fetch the
 * callback text Unity would receive and checks it against ActivityEndpoints data or SDK
 * singletons. After each test the open list page is closed.
 */
package com.wellevia.unity.activity;

import android.content.Context;
import android.util.DisplayMetrics;

import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.manager.DomainManager;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.models.GameUserInfoHolder;
import com.wellevia.activity.offline.OfflineManager2;
import com.wellevia.activity.offline.OfflinePathUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.ActivityEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1-A8, A10, A11, A14: the activity SDK as Unity calls it through ActivityUnityAgent after the game starts. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAgentTest {
    /**
     * Call strings are this fully qualified prefix plus a method call, so "init(...)" runs as
     * "com.wellevia.unity.activity.ActivityUnityAgent.init(...)".
     */
    private static final String AGENT = "com.wellevia.unity.activity.ActivityUnityAgent.";
    /**
     * The URL is wrapped in double quotes so it can be passed straight into a call string as a
     * string literal argument.
     */
    private static final String HOST = "\"https://" + ActivityEndpoints.HOST + "\"";
    private final Context app = RuntimeEnvironment.getApplication();
    private UnityHost host;

    @Before
    public void startGameAndInit() throws Exception {
        // the SDK's prefs are the first app's for the life of the process; each test is a new app
        java.lang.reflect.Field prefs = com.wellevia.activity.utils.PrefsCache.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // The field is static, so the target object is null, and setting it to null makes the next
        // lookup bind to the current test's app.
        prefs.set(null, null);
        // The agreement is stored under this file and key before launch, so it is already in place
        // when the game starts.
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        // Cleared after launch, so nothing recorded during launch or by an earlier test can match
        // a later await.
        UnityHost.callbacks.clear();
        // The escaped text arrives as the JSON
        // {"channelId":"155","offlineEnable":true,"signatureInfo":{"1001":APP_KEY}}; the two
        // trailing names are the callbacks the agent reports to.
        agent("init(\"{\\\"channelId\\\":\\\"155\\\",\\\"offlineEnable\\\":true,\\\"signatureInfo\\\":{\\\"1001\\\":\\\""
                + ActivityEndpoints.APP_KEY + "\\\"}}\", OnJsActionCallback, OnWebCloseCallback)");
        // Every host gets the same URL, so activity, board material, file and moment requests all
        // reach ActivityEndpoints.
        for (String setter : new String[]{"SetActivityHost", "SetBoardMaterialHost", "SetCosHost", "SetMomentHost"}) {
            agent(setter + "(" + HOST + ")");
        }
        agent("SetGameLanguage(\"en\")");
        // Later tests depend on these values: the prize key "u1/102", the roles map entry for u1,
        // and role r1.
        agent("setGameUserInfo(\"{\\\"uid\\\":\\\"u1\\\",\\\"token\\\":\\\"t1\\\",\\\"roleId\\\":\\\"r1\\\",\\\"serviceId\\\":\\\"1\\\"}\")");
    }

    /** The activity list pages stay open; the next test class opens its own. */
    @After
    public void closePage() {
        com.wellevia.activity.PageTestBase.closeOpenPage(host);
    }

    /**
     * Runs the call and returns without waiting; results are read back through await.
     */
    private void agent(String call) {
        host.run(AGENT + call);
    }

    /**
     * Hands the expected prefix to UnityHost.callback; tests treat the returned text as the whole
     * callback line, e.g. "OnCommonCallback.onSuccess({...})".
     */
    private String await(String start) {
        return host.callback(start);
    }

    @Test
    public void initSetsUpTheSdkAndReleaseEndsIt() {
        assertTrue(ActivitySDK.getInstance().isInit());
        // The app id comes from the only key in signatureInfo, "1001".
        assertEquals("1001", SdkConfig.getInstance().getAppId());
        assertEquals("https://" + ActivityEndpoints.HOST, DomainManager.getInstance().getActivityHost());
        // Release leaves the SDK uninitialised; the next test's @Before inits it again.
        ActivitySDK.getInstance().release();
        assertFalse(ActivitySDK.getInstance().isInit());
    }

    @Test
    public void initRefusesAnEmptyConfigAndAnEmptySignature() throws Exception {
        // An empty config is refused through the call's return value, -1, not through a callback.
        assertEquals(-1, UnityHost.call(AGENT + "init(\"\", null, null)"));
        // A config whose signatureInfo is empty must not leave the SDK initialised.
        agent("init(\"{\\\"signatureInfo\\\":{}}\", null, null)");
        assertFalse(ActivitySDK.getInstance().isInit());
        // the refused config makes GCode unsigned: the server answers its sign error
        agent("redeemCodeVerify(\"{\\\"id\\\":\\\"g0\\\",\\\"value\\\":{\\\"code\\\":\\\"X\\\"}}\", OnCommonCallback)");
        assertTrue(await("OnCommonCallback").startsWith("OnCommonCallback.onFail("));
    }

    @Test
    public void gameUserIsSavedInThePrefs() {
        // Searches the whole prefs file for the uid rather than a particular key.
        assertTrue(app.getSharedPreferences("activity_sdk_cache_sp_wellevia", Context.MODE_PRIVATE).getAll().toString().contains("u1"));
        // The role is read back through GameUserInfoHolder from the app context.
        assertEquals("r1", GameUserInfoHolder.getInstance().getGameUserInfoBean(app).getRoleId());
    }

    @Test
    public void dataQueriesReachTheServerAndAnswerTheCallback() {
        // Only type "2" is requested, so activity 101 ("Daily sign-in") must be absent and "Top-up
        // gift" present.
        agent("getActivityListByTypes(\"{\\\"id\\\":\\\"q3\\\",\\\"value\\\":[\\\"2\\\"]}\", OnActivityDataCallback)");
        // The prefix includes the request id q3, so each await matches the reply to its own
        // request.
        String list = await("OnActivityDataCallback.onActivityData(true, {\"id\":\"q3\"");
        assertTrue(list.contains("Top-up gift") && !list.contains("Daily sign-in"));
        agent("getActivityDetail(\"{\\\"id\\\":\\\"q2\\\",\\\"value\\\":\\\"103\\\"}\", OnActivityDataCallback)");
        assertTrue(await("OnActivityDataCallback.onActivityData(true, {\"id\":\"q2\"").contains("Notice board"));
        // caller's own form: signed with the app key of its appId
        agent("getActivityData(\"{\\\"id\\\":\\\"q7\\\",\\\"value\\\":{\\\"url\\\":" + HOST.replace("\"", "\\\"").replace("example", "example/activity/mobile/getActivityById")
                + ",\\\"params\\\":{\\\"appId\\\":\\\"1001\\\",\\\"activityId\\\":\\\"101\\\"}}}\", OnActivityDataCallback)");
        // Activity 101 is the one titled "Daily sign-in".
        assertTrue(await("OnActivityDataCallback.onActivityData(true, {\"id\":\"q7\"").contains("Daily sign-in"));
    }

    @Test
    public void prizeIsSentOnceToTheUser() {
        // prizesSent is static, so the entry is removed to make the first claim new whatever ran
        // earlier in the process.
        ActivityEndpoints.prizesSent.remove("u1/102");
        agent("ReceiveActivityAwards(\"{\\\"id\\\":\\\"r\\\",\\\"value\\\":\\\"102\\\"}\", OnActivityDataCallback)");
        // The server body is nested inside the callback text with its quotes escaped, so the Java
        // literal matches \"code\":0.
        assertTrue(await("OnActivityDataCallback").contains("\\\"code\\\":0"));
        assertTrue(ActivityEndpoints.prizesSent.contains("u1/102"));
        // A second claim by the same user for activity 102 must be refused with code 2001.
        agent("ReceiveActivityAwards(\"{\\\"id\\\":\\\"r\\\",\\\"value\\\":\\\"102\\\"}\", OnActivityDataCallback)");
        assertTrue(await("OnActivityDataCallback").contains("2001"));
    }

    @Test
    public void activityListIsShownAndAnAbortStopsIt() {
        // Type "1" opens a dialog whose WebView loads page/101.html; the callback reports success
        // with an empty value.
        agent("showActivityListByTypes(\"{\\\"id\\\":\\\"s1\\\",\\\"message\\\":\\\"ActObj\\\",\\\"value\\\":[\\\"1\\\"]}\", OnActivityDataCallback)");
        assertEquals("OnActivityDataCallback.onActivityData(true, {\"id\":\"s1\",\"value\":\"\"})", await("OnActivityDataCallback"));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith("https://" + ActivityEndpoints.HOST + "/page/101.html"));
        // The second show is aborted before it finishes, so it ends with false and the value
        // "abort.", and the complete listener still fires.
        agent("showActivityListByTypesExtendAndComplete(\"{\\\"id\\\":\\\"s2\\\",\\\"value\\\":{\\\"types\\\":[\\\"2\\\"]}}\", OnActivityDataCallback, OnWebCompleteListener)");
        agent("AbortShowingActivityList()");
        assertEquals("OnActivityDataCallback.onActivityData(false, {\"id\":\"s2\",\"value\":\"abort.\"})", await("OnActivityDataCallback"));
        // The result is not checked; the call only waits for the complete listener to fire.
        await("OnWebCompleteListener.onComplete");
    }

    @Test
    public void acceleratedListOpensWithItsPreDownloads() {
        agent("CacheActivityListByTypesAndExtend()");
        // 3000 ms of idle gives the list page and its pre-downloads time to finish.
        host.idle(3000);
        // The list page loads with the query offlinecache=3.
        assertEquals("https://" + ActivityEndpoints.HOST + "/page/list.html?offlinecache=3", shadowOf(webView()).getLastLoadedUrl());
        // The list page's zip directory must hold list.html, and the banner image must have a
        // non-empty path in the proxy cache.
        File dir = new File(com.wellevia.activity.offline.DownloadZipManager.getInstance()
                .getZipDirPath(app, "https://" + ActivityEndpoints.HOST + "/page/list.html"));
        assertTrue(new File(dir, "list.html").isFile());
        assertFalse(com.wellevia.activity.cache.WebViewProxyCacheManager.getInstance()
                .getCachedPath("https://event-cdn.example/activities/sdk/banner.png").isEmpty());
    }

    @Test
    public void boardMaterialAndOutOfServiceNotice() {
        agent("GetActivityMaterialActIdList(\"1001\", \"[\\\"8\\\"]\", OnGetArticleMaterialActIdListListener)");
        // Type "8" for appId 1001 yields the list containing activity 103, rendered in
        // parentheses.
        assertEquals("OnGetArticleMaterialActIdListListener.onSuccess((\"103\"))", await("OnGetArticleMaterialActIdListListener"));
        agent("GetActivityMaterialActIdExist(\"[\\\"8\\\"]\", OnGetArticleMaterialStatusListListener)");
        assertEquals("OnGetArticleMaterialStatusListListener.onSuccess(true)", await("OnGetArticleMaterialStatusListListener"));
        // Server 1 has a maintenance notice, which is passed with its text and server id; server 7
        // has none and fails with -502.
        agent("GetOutOfServiceAnnouncement(\"1\", IOutOfServerTipsListener)");
        assertEquals("IOutOfServerTipsListener.onSuccess(Server 1 is under maintenance, Please try again later, 1)",
                await("IOutOfServerTipsListener"));
        agent("GetOutOfServiceAnnouncement(\"7\", IOutOfServerTipsListener)");
        assertTrue(await("IOutOfServerTipsListener").startsWith("IOutOfServerTipsListener.onFail(-502"));
    }

    @Test
    public void offlinePageIsFetchedCheckedUnzippedAndServed() {
        String page = "https://" + ActivityEndpoints.HOST + "/page/index.html";
        // The page is opened in a WebView named "Web" with loadtype=1; the idle periods let its
        // offline package download and unpack around the close.
        agent("openWebViewByConfig(\"Web\", \"" + page + "?loadtype=1\", \"\", null)");
        host.idle(2000);
        agent("closeWebView(\"Web\")");
        host.idle(1000);
        assertTrue(new File(OfflinePathUtil.getHtmlDirPath(app, page), "index.html").isFile());
        assertEquals("file://" + OfflinePathUtil.getHtmlDirPath(app, page) + "index.html?loadtype=1",
                OfflineManager2.getInstance().getUrlByOffline(app, page + "?loadtype=1"));
    }

    @Test
    public void screenSizeIsTheDisplays() throws Exception {
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // UnityHost.call returns the method's int result, so it can be compared directly with the
        // display metrics.
        assertEquals(metrics.widthPixels, UnityHost.call(AGENT + "getScreenWidth()"));
        assertEquals(metrics.heightPixels, UnityHost.call(AGENT + "getScreenHeight()"));
    }

    @Test
    public void redeemCodeAndRoles() {
        // Registers one valid code and one role, r1 "Hero" on server 1, for user u1.
        ActivityEndpoints.redeemCodes.add("GIFT-1");
        ActivityEndpoints.roles.put("u1", java.util.List.of(java.util.Map.of("roleId", "r1", "roleName", "Hero", "serverId", "1")));
        String redeem = "redeemCodeVerify(\"{\\\"id\\\":\\\"g1\\\",\\\"value\\\":{\\\"code\\\":\\\"GIFT-1\\\",\\\"roleId\\\":\\\"r1\\\"}}\", OnCommonCallback)";
        agent(redeem);
        assertEquals("OnCommonCallback.onSuccess({\"id\":\"g1\",\"value\":\"\"})", await("OnCommonCallback"));
        // The same code is sent again and must fail with 3001, so a code can be redeemed only
        // once.
        agent(redeem);
        assertEquals("OnCommonCallback.onFail(3001, invalid redeem code)", await("OnCommonCallback"));
        // Roles are filtered by serverId "1", which matches the role registered above.
        agent("getRolesWithServerId(\"{\\\"id\\\":\\\"g2\\\",\\\"value\\\":{\\\"serverId\\\":\\\"1\\\"}}\", OnCommonCallback)");
        assertTrue(await("OnCommonCallback.onSuccess").contains("Hero"));
    }

    @Test
    public void deeplinkOpensTheUrlAndNothingIsRefused() {
        // A non-empty URL is opened and the listener succeeds; the empty first argument is
        // accepted.
        agent("OpenDeeplinkUrl(\"\", " + HOST + ", IOpenDeeplinkUrlListener)");
        assertEquals("IOpenDeeplinkUrlListener.onSuccess()", await("IOpenDeeplinkUrlListener"));
        // An empty URL must produce no callback at all within 200 ms.
        agent("OpenDeeplinkUrl(\"\", \"\", IOpenDeeplinkUrlListener)");
        host.idle(200);
        assertTrue(UnityHost.callbacks.isEmpty());
    }

    @Test
    public void settersChangeLaterRequests() {
        // The string "null" must leave the activity host unchanged.
        agent("SetActivityHost(\"null\")");
        assertEquals("https://" + ActivityEndpoints.HOST, DomainManager.getInstance().getActivityHost());
        agent("SetGameLanguage(\"zh\")");
        agent("GetActivityMaterialActIdList(\"1001\", \"[\\\"8\\\"]\", OnGetArticleMaterialActIdListListener)");
        await("OnGetArticleMaterialActIdListListener.onSuccess");
        // After SetGameLanguage("zh"), the material request path contains the language segment
        // "zh".
        assertTrue(ActivityEndpoints.seen.contains("/activities/material/prod/1001/zh/boardMaterialConfig.json"));
        agent("SetReadExternalStoragePermissionNameResId(104, \"not json\")");
    }

    /**
     * Returns the first WebView found depth-first in the decor view of the most recently shown
     * dialog.
     */
    private android.webkit.WebView webView() {
        android.view.View root = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return find(root);
    }

    /**
     * Checks the view itself, then its children in index order, recursively; returns null when no
     * WebView is found.
     */
    private static android.webkit.WebView find(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = find(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
