/*
 * Forwards analytics calls from the game side, which passes role data as JSON strings and event
 * states as ints, to OneSDKAnalyticsAPI. Each public method logs its arguments and then posts a
 * Runnable to the handler held by InternalCache, so JSON parsing and the analytics call run later
 * on that handler rather than in the caller. Role JSON is parsed into TrackRoleInfoParam and
 * converted with convert2OneModel. Hint JSON becomes a string map through JsonUtil, which yields
 * null on bad input. Role login and role creation also write to InternalCache: login stores the
 * role fields, and creation stores the creation time.
 */
package com.brimemex.onesdk.bridge.onecore;

import com.google.gson.reflect.TypeToken;
import com.brimemex.onesdk.analytics.OneSDKAnalyticsAPI;
import com.brimemex.onesdk.bridge.bean.TrackRoleInfoParam;
import com.brimemex.onesdk.bridge.manager.InternalCache;
import com.brimemex.onesdk.bridge.utils.JsonUtil;
import com.brimemex.onesdk.bridge.utils.OneBridgeLog;

import java.util.Map;

public class OneSDKAnalyticsAPIBridge {

    private static final String TAG = "--OneSDKAnalyticsAPI--";

    /**
     * The private constructor leaves getInstance as the way to reach the shared instance.
     */
    private OneSDKAnalyticsAPIBridge() {

    }

    /**
     * Class initialization runs once, so INSTANCE is built on the first getInstance call and every
     * caller, including concurrent first callers, gets the same object.
     */
    private static final class Holder{
        private static final OneSDKAnalyticsAPIBridge INSTANCE = new OneSDKAnalyticsAPIBridge();
    }

    public static OneSDKAnalyticsAPIBridge getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 角色登录游戏
     * @param roleJson
     * @param ip
     * @param port
     */
    public void trackEventRoleLogin(final String roleJson, final String ip, final String port) {
        // The log line is written on the caller's thread before posting, and OneBridgeLog prints
        // it only when the SDK reports debug mode.
        OneBridgeLog.d("trackEventRoleLogin start: roleJson = " + roleJson);
        // Parsing is deferred into the posted Runnable, so a malformed roleJson does not throw
        // here; JsonUtil logs the failure and returns null instead.
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TrackRoleInfoParam trackRoleInfoParam = JsonUtil.fromJson(roleJson, TrackRoleInfoParam.class);
                // The cached role info is refreshed only on a successful parse, so a bad roleJson
                // leaves the previous role's id, name, zone, level and VIP values in
                // InternalCache, while the analytics call below still runs either way.
                if(trackRoleInfoParam != null) {
                    InternalCache.getInstance().updateGameRoleInfo(trackRoleInfoParam.getRoleId(),
                            trackRoleInfoParam.getRoleName(), trackRoleInfoParam.getZoneId(),
                            trackRoleInfoParam.getLv(), trackRoleInfoParam.getZoneName(), trackRoleInfoParam.getVip());
                }
                OneSDKAnalyticsAPI.getInstance().trackEventRoleLogin(TrackRoleInfoParam.convert2OneModel(trackRoleInfoParam), ip, port);
            }
        });
    }

    /**
     * 登录失败事件
     * @param roleJson
     * @param ip
     * @param port
     * @param code
     * @param message
     */
    public void trackEventRoleLoginError(final String roleJson, final String ip, final String port, final String code, final String message) {
        OneBridgeLog.d("trackEventRoleLoginError start: roleJson = " + roleJson);
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Unlike trackEventRoleLogin, a failed login does not touch the cached role info;
                // code and message are passed through unchanged.
                TrackRoleInfoParam trackRoleInfoParam = JsonUtil.fromJson(roleJson, TrackRoleInfoParam.class);
                OneSDKAnalyticsAPI.getInstance().trackEventRoleLoginError(TrackRoleInfoParam.convert2OneModel(trackRoleInfoParam), ip, port, code, message);
            }
        });

    }

    /**
     * 角色登出游戏或退出游戏
     * @param roleJson
     */
    public void trackEventRoleLogout(final String roleJson) {
        OneBridgeLog.d("trackEventRoleLogout start: roleJson = " + roleJson);
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Logout forwards only the converted role, and InternalCache is left as it is.
                TrackRoleInfoParam trackRoleInfoParam = JsonUtil.fromJson(roleJson, TrackRoleInfoParam.class);
                OneSDKAnalyticsAPI.getInstance().trackEventRoleLogout(TrackRoleInfoParam.convert2OneModel(trackRoleInfoParam));
            }
        });
    }

    /**
     * 角色创建，同时记录创建时间（秒）
     * @param roleJson
     * @param ip
     * @param port
     */
    public void trackEventRoleCreate(final String roleJson, final String ip, final String port) {
        OneBridgeLog.d("trackEventRoleCreate start: roleJson = " + roleJson);
        // The creation time is recorded right away on the calling thread, before the event is
        // posted, in whole seconds: 1234567 ms becomes 1234 because integer division drops the
        // remainder, and it is stored as the string "1234".
        InternalCache.getInstance().setRoleCreateTime(Long.toString((System.currentTimeMillis()) / 1000));
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TrackRoleInfoParam trackRoleInfoParam = JsonUtil.fromJson(roleJson, TrackRoleInfoParam.class);
                OneSDKAnalyticsAPI.getInstance().trackEventRoleCreate(TrackRoleInfoParam.convert2OneModel(trackRoleInfoParam), ip,
                        port);
            }
        });
    }

    /**
     * 角色信息更新触发
     * @param roleJson
     */
    public void trackEventRoleUpdate(final String roleJson) {
        OneBridgeLog.d("trackEventRoleUpdate start: roleJson = " + roleJson);
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TrackRoleInfoParam trackRoleInfoParam = JsonUtil.fromJson(roleJson, TrackRoleInfoParam.class);
                // Updates are only forwarded; unlike login, they do not refresh the cached role
                // info.
                OneSDKAnalyticsAPI.getInstance().trackEventRoleUpdate(TrackRoleInfoParam.convert2OneModel(trackRoleInfoParam));
            }
        });
    }

    /**
     * tortatix 事件接口，state 为对应状态枚举的序号
     * @param state
     * @param url
     * @param errorCode
     * @param errorMsg
     */
    public void tortatixGameResReqEvent(final int state, final String url, final String errorCode, final String errorMsg){
        OneBridgeLog.d(String.format("%s : state = %s, url = %s, errorCode = %s, errorMsg = %s", "tortatixGameResReqEvent start",
                state, url, errorCode, errorMsg));

        // Validation happens before posting, so an out-of-range state is logged and dropped
        // without queueing anything. With an enum of four constants, only 0 to 3 pass, and -1 or 4
        // return here.
        if (state < 0 || state >= OneSDKAnalyticsAPI.TortatixGameResReqEventStatus.values().length) {
            OneBridgeLog.e("tortatixGameResReqEvent state out of range: " + state);
            return;
        }
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // state is the ordinal of TortatixGameResReqEventStatus, checked above.
                OneSDKAnalyticsAPI.getInstance()
                        .tortatixGameResReqEvent(OneSDKAnalyticsAPI.TortatixGameResReqEventStatus.values()[state], url, errorCode, errorMsg);
            }
        });
    }

    /**
     * Only state is validated; url, errorCode and errorMsg are forwarded exactly as given.
     */
    public void tortatixGameUpdateAssetEvent(final int state, final String url, final String errorCode, final String errorMsg){
        OneBridgeLog.d(String.format("%s : state = %s, url = %s, errorCode = %s, errorMsg = %s", "tortatixGameUpdateAssetEvent start",
                state, url, errorCode, errorMsg));
        if (state < 0 || state >= OneSDKAnalyticsAPI.TortatixGameUpdateAssetEventStatus.values().length) {
            OneBridgeLog.e("tortatixGameUpdateAssetEvent state out of range: " + state);
            return;
        }
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Same ordinal rule as tortatixGameResReqEvent, indexing
                // TortatixGameUpdateAssetEventStatus.
                OneSDKAnalyticsAPI.getInstance().tortatixGameUpdateAssetEvent(
                        OneSDKAnalyticsAPI.TortatixGameUpdateAssetEventStatus.values()[state], url, errorCode, errorMsg);
            }
        });
    }

    /**
     * There is no url or errorCode here; only the state and errorMsg reach the API.
     */
    public void tortatixGameResDecEvent(final int state, final String errorMsg){
        OneBridgeLog.d(String.format("%s : state = %s, errorMsg = %s", "tortatixGameResDecEvent start",
                state, errorMsg));
        if (state < 0 || state >= OneSDKAnalyticsAPI.TortatixGameResDecEventStatus.values().length) {
            OneBridgeLog.e("tortatixGameResDecEvent state out of range: " + state);
            return;
        }
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Ordinal into TortatixGameResDecEventStatus.
                OneSDKAnalyticsAPI.getInstance().tortatixGameResDecEvent(
                        OneSDKAnalyticsAPI.TortatixGameResDecEventStatus.values()[state], errorMsg);
            }
        });
    }

    /**
     * Same flow as tortatixGameResReqEvent, with state checked against
     * TortatixGameGetServerListEventStatus.
     */
    public void tortatixGameGetServerListEvent(final int state,final String url, final String errorCode, final String errorMsg){
        OneBridgeLog.d(String.format("%s : state = %s, url = %s, errorCode = %s, errorMsg = %s", "tortatixGameGetServerListEvent start",
                state, url, errorCode, errorMsg));
        if (state < 0 || state >= OneSDKAnalyticsAPI.TortatixGameGetServerListEventStatus.values().length) {
            OneBridgeLog.e("tortatixGameGetServerListEvent state out of range: " + state);
            return;
        }
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // Ordinal into TortatixGameGetServerListEventStatus.
                OneSDKAnalyticsAPI.getInstance().tortatixGameGetServerListEvent(
                        OneSDKAnalyticsAPI.TortatixGameGetServerListEventStatus.values()[state], url, errorCode, errorMsg);
            }
        });
    }

    /**
     * 通用事件和自定义事件上报
     * @param key
     * @param hintJson
     */
    public void tortatixTrackEvent(final String key, final String hintJson){
        OneBridgeLog.d(String.format("%s : key = %s, hintJson = %s", "tortatixTrackEvent start",
                key, hintJson));
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The anonymous TypeToken subclass keeps the generic Map<String, String> type
                // available to Gson at runtime. A null or malformed hintJson gives a null map,
                // which is still forwarded together with key.
                Map<String, String> hint = JsonUtil.fromJson(hintJson,
                        new TypeToken<Map<String, String>>(){}.getType());
                OneSDKAnalyticsAPI.getInstance().tortatixTrackEvent(key, hint);
            }
        });
    }

    /**
     * Uses the same null-on-failure hint parsing as tortatixTrackEvent; period is forwarded without
     * any range check.
     */
    public void TrackEventEnterScene(final String sceneName, final int period, final String hintJson){
        OneBridgeLog.d(String.format("%s : sceneName = %s, period = %s, hintJson = %s", "TrackEventEnterScene start",
                sceneName, period, hintJson));
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> hint = JsonUtil.fromJson(hintJson,
                        new TypeToken<Map<String, String>>(){}.getType());
                OneSDKAnalyticsAPI.getInstance().trackEventEnterGameScene(sceneName, period, hint);
            }
        });
    }

    /**
     * Even with no data, this goes through the same handler queue, so it runs after any
     * enter-scene call posted earlier, which keeps enter and exit in call order.
     */
    public void TrackEventExitScene(){
        OneBridgeLog.d(String.format("TrackEventExitScene start"));
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                OneSDKAnalyticsAPI.getInstance().trackEventExitGameScene();
            }
        });
    }

    /**
     * Same map parsing as tortatixTrackEvent, and the parsed map is the only payload.
     */
    public void TrackEventAddExtraDeviceInfo(final String hintJson){
        OneBridgeLog.d(String.format("%s : hintJson = %s", "TrackEventAddExtraDeviceInfo start",
                hintJson));
        InternalCache.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> hint = JsonUtil.fromJson(hintJson,
                        new TypeToken<Map<String, String>>(){}.getType());
                OneSDKAnalyticsAPI.getInstance().trackEventAddExtraDeviceInfo(hint);
            }
        });
    }
}
