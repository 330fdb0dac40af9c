/*
 * Drives the analytics and permission bridges as the game would: through host.run with a bridge's
 * fully qualified static method, or by calling PermissionBridge directly. startGame stores the
 * terms-agreed flag, launches UnityHost and runs onesdkInit with AndroidHelper before each test.
 * event then waits for a named event among the bodies the /v1/event endpoint recorded.
 */
package com.brimemex.onesdk.bridge;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.brimemex.onesdk.bridge.function.PermissionBridge;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKDevFacade;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.OneSdkEndpoints;
import standin.UnityHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O7, O8: the game's analytics events and permission calls as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
public class GameBridgesTest {
    /**
     * Prefix for host.run calls; the method name and its quoted arguments are appended.
     */
    private static final String ANALYTICS = "com.brimemex.onesdk.bridge.onecore.OneSDKAnalyticsAPIBridge.";
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    private UnityHost host;

    @Before
    public void startGame() {
        app.getSharedPreferences("sp_fatigue_user_term_cache_file", Context.MODE_PRIVATE).edit()
                .putBoolean("sp_fatigue_user_term_agree_key", true).commit();
        host = UnityHost.launch();
        host.run("com.brimemex.onesdk.bridge.onecore.OneSDKAPIBridge.onesdkInit(\"AndroidHelper\")");
    }

    /**
     * Scans every recorded /v1/event body for the first event with a matching name, idling 50 ms
     * between passes, for up to 100 passes. It returns that event's params, or throws an
     * AssertionError naming the event. getOrDefault covers the time before any event was posted.
     */
    private JsonObject event(String name) {
        for (int i = 0; i < 100; i++) {
            for (JsonObject e : OneSdkEndpoints.seen.getOrDefault("/v1/event", List.of())) {
                if (name.equals(e.get("event").getAsString())) {
                    return e.getAsJsonObject("params");
                }
            }
            host.idle(50);
        }
        throw new AssertionError(name + " not collected");
    }

    @Test
    public void gameEventsReachTheCollectorWithTheRole() {
        OneSDKDevFacade.INSTANCE.getAccount().setUserId("a-" + System.nanoTime());
        // Registered before the role login, so the role_login event carries gpu mali among its
        // params.
        host.run(ANALYTICS + "TrackEventAddExtraDeviceInfo(\"{\\\"gpu\\\":\\\"mali\\\"}\")");
        host.run(ANALYTICS + "trackEventRoleLogin(\"{\\\"roleId\\\":\\\"r9\\\",\\\"roleName\\\":\\\"Bo\\\",\\\"lv\\\":\\\"3\\\","
                + "\\\"zoneId\\\":4,\\\"zoneName\\\":\\\"Z4\\\",\\\"vip\\\":\\\"2\\\"}\", \"1.2.3.4\", \"80\")");
        // State 2 with a 404 code is expected to appear as FAIL in game_res_req.
        host.run(ANALYTICS + "tortatixGameResReqEvent(2, \"https://cdn/x\", \"404\", \"missing\")");
        JsonObject login = event("role_login");
        assertEquals("r9", login.get("roleId").getAsString());
        assertEquals("mali", login.get("gpu").getAsString());
        assertEquals("FAIL", event("game_res_req").get("state").getAsString());
    }

    @Test
    public void stateOutOfRangeIsDropped() {
        // State 7 is out of range and dropped, so the first game_res_dec event found is the one
        // from state 1, reported as SUCCESS.
        host.run(ANALYTICS + "tortatixGameResDecEvent(7, \"bad\")");
        host.run(ANALYTICS + "tortatixGameResDecEvent(1, \"ok\")");
        assertEquals("SUCCESS", event("game_res_dec").get("state").getAsString());
    }

    @Test
    public void permissionListCheckAndClipboardRequest() {
        String list = PermissionBridge.getInstance().GetPermissions();
        // The list is JSON text in which CAMERA maps to permissionType 3, and
        // CheckSelfPermission(3) then reports it as not granted.
        assertTrue(list, list.contains("{\"id\":\"android.permission.CAMERA\",\"permissionType\":3}"));
        assertFalse(PermissionBridge.getInstance().CheckSelfPermission(3));

        List<String> results = new CopyOnWriteArrayList<>();
        // Clicking 允许 in the prompt grants type 0; results is checked without idling, so the
        // callback has already run by then.
        PermissionBridge.getInstance().RequestPermission(0, (type, granted) -> results.add(type + " " + granted));
        host.run("click 允许");
        assertEquals(List.of("0 true"), results);
        assertTrue(PermissionBridge.getInstance().CheckSelfPermission(0));
        // Closing the clipboard permission turns type 0 back to not granted.
        PermissionBridge.getInstance().CloseClipboardPermission();
        assertFalse(PermissionBridge.getInstance().CheckSelfPermission(0));

        PermissionBridge.getInstance().OpenApplicationSettings();
        Intent settings = shadowOf(app).getNextStartedActivity();
        // If no activity was started, getNextStartedActivity gives null, and the null check turns
        // that into a plain assertion failure.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings == null ? null : settings.getAction());
    }
}
