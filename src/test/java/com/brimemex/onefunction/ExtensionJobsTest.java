/*
 * Runs the extension features through ActCodeBridge, RedeemCodeBridge and
 * OneFunctionSDK.extensionAPI as a logged-in player. ExtensionEndpoints and FatigueEndpoints hold
 * the server-side data that each test seeds before calling. startGame clears UnityPlayer.messages,
 * stores the terms-agreed flag, waits past the init gap, launches UnityHost and logs in a fresh
 * user; that user's uid keys the seeded codes. Callbacks record short strings in results, await
 * advances the host until the expected string appears, and dialog steps go through host.run
 * commands such as click and type.
 */
package com.brimemex.onefunction;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;

import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onesdk.bridge.function.ActCodeBridge;
import com.brimemex.onesdk.bridge.function.RedeemCodeBridge;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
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

import standin.ExtensionEndpoints;
import standin.FatigueEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** F7, F8, F11, F12, O9: the extension calls as Unity makes them, against the extension servers. */
@RunWith(RobolectricTestRunner.class)
public class ExtensionJobsTest {
    /**
     * Static, so each test instance logs in as a new user (x1, x2, ...), and codes activated or
     * redeemed in one test cannot affect another.
     */
    private static final AtomicInteger users = new AtomicInteger();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private UnityHost host;
    private String uid;

    @Before
    public void startGame() throws InterruptedException {
        // The messages list lives on the UnityPlayer class, so it is cleared to drop earlier
        // tests' messages.
        UnityPlayer.messages.clear();
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE)
                .edit().putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        Thread.sleep(2100); // past the SDK's 2 s gap between inits, so this start inits anew
        host = UnityHost.launch();
        host.login("x" + users.incrementAndGet());
        uid = OneSDKDevFacade.INSTANCE.getAccount().getUserId();
    }

    private void await(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            host.idle(50);
        }
        assertTrue(results.toString(), done.getAsBoolean());
    }

    /**
     * Records only the code, so assertions match strings such as pass 0 or fail 40001 and ignore
     * the message.
     */
    private IExtensionCallback.IOpenCdkeyCetifyCallback certify() {
        return new IExtensionCallback.IOpenCdkeyCetifyCallback() {
            @Override
            public void cdkeyPass(int code, String msg) {
                results.add("pass " + code);
            }

            @Override
            public void cdkeyFail(int code, String msg) {
                results.add("fail " + code);
            }
        };
    }

    /**
     * True only while the latest dialog is showing and its CD-key input is found and shown, so
     * typing starts only once the input is up.
     */
    private boolean cdKeyInputShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.view.View input = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id("lib_fatigue_cdkey_input_edit"));
        return input != null && input.isShown();
    }

    @Test
    public void cdKeyGateTakesOnlyTheCodeIssuedForThePlayerAndServer() {
        // Values have the form uid/server. OTHER-CODE belongs to another player on the same server
        // 71 and must be refused, while GOOD-CODE matches this player and server.
        ExtensionEndpoints.actCodes.put("OTHER-CODE", "someone/71");
        ExtensionEndpoints.actCodes.put("GOOD-CODE", uid + "/71");
        ActCodeBridge.getInstance().openCdkeyCertify("r1", "Ann", "71", certify());
        await(this::cdKeyInputShown);
        host.run("click lib_fatigue_cdkey_confirm_button");
        // Confirming with nothing typed only shows this toast asking for a code.
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        host.run("type OTHER-CODE");
        host.run("click lib_fatigue_cdkey_confirm_button");
        await(() -> results.contains("fail 40001"));
        // Closing after the refusal reports its own fail -1000, so both the wrong code and the
        // close reach the callback.
        host.run("click lib_fatigue_cdkey_close");
        await(() -> results.contains("fail -1000"));

        // A second open starts a fresh input dialog; the pass 0 entry and the activated set then
        // show the good code bound to uid/71.
        ActCodeBridge.getInstance().openCdkeyCertify("r1", "Ann", "71", certify());
        await(this::cdKeyInputShown);
        host.run("type GOOD-CODE");
        host.run("click lib_fatigue_cdkey_confirm_button");
        await(() -> results.contains("pass 0"));
        assertTrue(ExtensionEndpoints.activated.contains(uid + "/71"));
    }

    @Test
    public void queryExchangeAndQualification() {
        // This code is issued for this player on server 73. The query first reports that a code is
        // needed, the exchange then uses it, the qualification reads status 1, and ActivateDevice
        // reports need false.
        ExtensionEndpoints.actCodes.put("C73", uid + "/73");
        IExtensionCallback.IQueryActCodeCallback query = new IExtensionCallback.IQueryActCodeCallback() {
            @Override
            public void onQuerySuccess(boolean needActCode, int status, String info) {
                results.add("need " + needActCode);
            }

            @Override
            public void onQueryFail(int code, String msg) {
                results.add("query fail " + code);
            }
        };
        ActCodeBridge.getInstance().QueryActCode("73", query);
        await(() -> results.contains("need true"));
        ActCodeBridge.getInstance().ExchangeActCode("C73", "73", new IExtensionCallback.IExchangeActCodeCallback() {
            @Override
            public void onExchangeSuccess() {
                results.add("exchanged");
            }

            @Override
            public void onExchangeFail(int code, String msg) {
                results.add("exchange fail " + code);
            }
        });
        await(() -> results.contains("exchanged"));
        ActCodeBridge.getInstance().QueryUserActiveQualification("73",
                new IExtensionCallback.IQueryUserActiveQualificationCallback() {
                    @Override
                    public void onQuerySuccess(com.brimemex.fatigue.cdkey.net.bean.UserActiveQualification q) {
                        results.add("status " + q.getStatus());
                    }

                    @Override
                    public void onQueryFail(int code, String msg) {
                        results.add("qualification fail " + code);
                    }
                });
        await(() -> results.contains("status 1"));
        // Reuses the query callback; need true is already recorded, so only this call can add need
        // false.
        ActCodeBridge.getInstance().ActivateDevice("73", query);
        await(() -> results.contains("need false"));
    }

    @Test
    public void redeemVerifiesOnceAndRoleListIsCachedThreeMinutes() {
        // GIFT is valid for server 5, and r1 is the player's only role, so every role list fetched
        // below has size 1.
        ExtensionEndpoints.redeemCodes.put("GIFT", "5");
        ExtensionEndpoints.roles.put(uid, List.of(new com.google.gson.Gson().fromJson(
                "{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"serverId\":5}", com.google.gson.JsonObject.class)));
        // Verifies the same code twice, first with extra JSON and then with null; one call must
        // succeed and the other must be refused as already used.
        for (int i = 0; i < 2; i++) {
            RedeemCodeBridge.getInstance().verifyRedeemCode("GIFT", "r1", "Ann", "5", "12", "S5", "1",
                    i == 0 ? "{\"channel\":\"shop\"}" : null, (ok, msg) -> results.add("redeem " + ok + " " + msg));
        }
        await(() -> results.contains("redeem true 兑换成功") && results.contains("redeem false 兑换码已使用"));

        // Asks for the role list twice and waits for the n-th "roles 1" entry each time; count
        // copies n because the lambda needs an effectively final value.
        for (long n = 1; n <= 2; n++) {
            RedeemCodeBridge.getInstance().getUserRoleInfoList("5", (code, msg, list) -> results.add("roles " + list.size()));
            long count = n;
            await(() -> results.stream().filter("roles 1"::equals).count() == count);
        }
        // The roles endpoint saw this uid once across both calls, so the second list was served
        // without a new request.
        assertEquals(1, FatigueEndpoints.seen.stream().filter(("/c/api/get/roles " + uid)::equals).count());
    }

    @Test
    public void ipInfoAnswersOrRefuses() {
        IExtensionCallback.IGetUserIpCallback callback = new IExtensionCallback.IGetUserIpCallback() {
            @Override
            public void onQuerySuccess(com.brimemex.fatigue.extension.net.bean.UserIpInfo info) {
                results.add("ip ok");
            }

            @Override
            public void onQueryFail(int code, String msg) {
                results.add("ip fail " + code);
            }
        };
        // Both lookups run at once; the well-formed address must answer ok and the malformed one
        // must fail with 40010, in either order.
        com.brimemex.onefunction.open.OneFunctionSDK.extensionAPI().getIpInfo(host.top(), "10.1.2.3", callback);
        com.brimemex.onefunction.open.OneFunctionSDK.extensionAPI().getIpInfo(host.top(), "not-an-ip", callback);
        await(() -> results.contains("ip ok") && results.contains("ip fail 40010"));
    }

    @Test
    public void complianceCallShowsThePage() {
        // The jniCall action opens a dialog whose content root holds the WebView as its first
        // child; the URL check then confirms appId 1001 was passed.
        host.run("com.wm.shh.zx.SDKService.jniCall(\"openCompliance\", \"\")");
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl()
                .startsWith("https://terms.studio.example/www/compliance.html?appId=1001"));
    }

    /**
     * Resolves a view id by resource name in the app package; getIdentifier returns 0 when no such
     * id exists.
     */
    private static int id(String name) {
        Context app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
