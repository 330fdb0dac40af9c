/*
 * Turns the game's analytics calls into InnerAnalyticsAPI.track events. Each event starts from a
 * copy of extraDeviceInfo, then adds the caller's hint map, then the trailing key/value pairs, so
 * the later layer wins when keys clash. Role events build the role's fields into the hint. The
 * scene methods remember the open scene and its start time on the monotonic clock, so the exit
 * event can report the seconds spent in it. track and the scene and extra-info methods share the
 * instance lock, which keeps extraDeviceInfo and the scene fields consistent across threads.
 */
package com.brimemex.onesdk.analytics;

import android.os.SystemClock;

import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's analytics API; the core creates it at init so it is ready for the game's events. Each
 * event goes through the SDK's event log with the role's fields and the extra device fields the
 * game added.
 */
public final class OneSDKAnalyticsAPI {
    private static final OneSDKAnalyticsAPI INSTANCE = new OneSDKAnalyticsAPI();

    public enum TortatixGameResReqEventStatus { START, SUCCESS, FAIL }

    public enum TortatixGameUpdateAssetEventStatus { START, SUCCESS, FAIL }

    public enum TortatixGameResDecEventStatus { START, SUCCESS, FAIL }

    public enum TortatixGameGetServerListEventStatus { START, SUCCESS, FAIL }

    private final Map<String, String> extraDeviceInfo = new HashMap<>();
    private String scene;
    private long sceneStart;

    private OneSDKAnalyticsAPI() {
    }

    public static OneSDKAnalyticsAPI getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so the copy of extraDeviceInfo is never taken while
     * trackEventAddExtraDeviceInfo is writing to it. A null hint is allowed.
     */
    private synchronized void track(String event, Map<String, String> hint, String... keyValues) {
        Map<String, String> params = new HashMap<>(extraDeviceInfo);
        if (hint != null) {
            params.putAll(hint);
        }
        // keyValues is read in pairs: a trailing unpaired key is ignored, and a pair whose value
        // is null is skipped. For example, ("url", null, "code", "404") adds only code=404.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        InnerAnalyticsAPI.getInstance().track(event, params);
    }

    private void trackRole(String event, OneSDKUserInfo role, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        if (role != null) {
            params.put("roleId", role.getRoleId());
            params.put("roleName", role.getRoleName());
            params.put("lv", role.getLv());
            params.put("zoneId", String.valueOf(role.getZoneId()));
            params.put("zoneName", role.getZoneName());
            params.put("vip", role.getVip());
            params.put("roleCreateTime", role.getRoleCreateTime());
            // Missing role fields are dropped rather than sent as null. The role's fields are put
            // after the extra device fields, so a non-null one replaces an extra field of the same
            // name.
            params.values().removeIf(v -> v == null);
        }
        track(event, params, keyValues);
    }

    public void trackEventRoleLogin(OneSDKUserInfo role, String ip, String port) {
        trackRole("role_login", role, "ip", ip, "port", port);
    }

    public void trackEventRoleLoginError(OneSDKUserInfo role, String ip, String port, String code, String message) {
        trackRole("role_login_error", role, "ip", ip, "port", port, "code", code, "msg", message);
    }

    public void trackEventRoleLogout(OneSDKUserInfo role) {
        trackRole("role_logout", role);
    }

    public void trackEventRoleCreate(OneSDKUserInfo role, String ip, String port) {
        trackRole("role_create", role, "ip", ip, "port", port);
    }

    public void trackEventRoleUpdate(OneSDKUserInfo role) {
        trackRole("role_update", role);
    }

    public void tortatixGameResReqEvent(TortatixGameResReqEventStatus state, String url, String errorCode, String errorMsg) {
        // The state is sent by its enum name, so FAIL becomes state=FAIL. url, code and msg are
        // left out when they are null.
        track("game_res_req", null, "state", state.name(), "url", url, "code", errorCode, "msg", errorMsg);
    }

    public void tortatixGameUpdateAssetEvent(TortatixGameUpdateAssetEventStatus state, String url, String errorCode, String errorMsg) {
        track("game_update_asset", null, "state", state.name(), "url", url, "code", errorCode, "msg", errorMsg);
    }

    public void tortatixGameResDecEvent(TortatixGameResDecEventStatus state, String errorMsg) {
        track("game_res_dec", null, "state", state.name(), "msg", errorMsg);
    }

    public void tortatixGameGetServerListEvent(TortatixGameGetServerListEventStatus state, String url, String errorCode, String errorMsg) {
        track("game_get_server_list", null, "state", state.name(), "url", url, "code", errorCode, "msg", errorMsg);
    }

    public void tortatixTrackEvent(String key, Map<String, String> hint) {
        track(key, hint);
    }

    /** Opens a scene; its stay is reported when the game leaves it. */
    public synchronized void trackEventEnterGameScene(String sceneName, int period, Map<String, String> hint) {
        // Entering a new scene without exiting replaces the old one, and no exit event is sent for
        // the replaced scene.
        scene = sceneName;
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so the reported stay is
        // unaffected by changes to the wall clock.
        sceneStart = SystemClock.elapsedRealtime();
        track("enter_scene", hint, "scene", sceneName, "period", String.valueOf(period));
    }

    public synchronized void trackEventExitGameScene() {
        if (scene != null) {
            // The stay is whole seconds, truncated: 65,900 ms after entering gives stay=65.
            track("exit_scene", null, "scene", scene, "stay", String.valueOf((SystemClock.elapsedRealtime() - sceneStart) / 1000));
            // Clearing the scene makes a second exit call send nothing.
            scene = null;
        }
    }

    /** Fields added to every later event. */
    public synchronized void trackEventAddExtraDeviceInfo(Map<String, String> info) {
        if (info != null) {
            // Merged, not replaced: a key given again overwrites its old value, and keys are never
            // removed.
            extraDeviceInfo.putAll(info);
        }
    }
}
