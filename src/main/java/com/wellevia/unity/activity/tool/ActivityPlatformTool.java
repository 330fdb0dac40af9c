/*
 * Turns engine requests into activity SDK calls and routes each reply back as a result string.
 * From the outer params, the id is parsed up front and captured in the listener. The value is used
 * as raw text, read as a JSON array of strings, or parsed into an object whose fields feed the
 * call. Every asynchronous reply passes through answer, which drops it when the callback is null
 * and otherwise wraps id and data with generateResult. Malformed values are logged and replaced by
 * an empty object, map or list, so the SDK call is still made.
 */
package com.wellevia.unity.activity.tool;

import com.unity3d.player.UnityPlayer;
import com.wellevia.activity.ActivitySDK;
import com.wellevia.activity.bean.open.SocialForumShareImgInfo;
import com.wellevia.activity.bean.open.ShowActivityListByTypeAbs;
import com.wellevia.unity.activity.OnActivitySDKCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity-server calls for the engine. params is {"id", "value", "message"}; each answer goes to
 * the callback as {"id","value"} JSON. value per call: data and forum queries
 * {"url", "params": {...}, "needSign", "isGet"}; detail: the act id; list calls: a JSON array of
 * types, or {"types": [...], "extend": {...}, "webViewId"} for the extend variants; award status:
 * a JSON array of act ids; receive: the act id; share: {"url", "filePath", "shareType", "videoLimitSize"}.
 */
public class ActivityPlatformTool {

    public static void getActivityData(String appId, String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // needSign defaults to true and isGet to false when absent. A missing params object
        // becomes an empty map, and a missing url becomes "".
        JSONObject v = valueObject(params);
        ActivitySDK.getInstance().getActivityData(UnityPlayer.currentActivity, v.optString("url"), appId,
                toMap(v.optJSONObject("params")), v.optBoolean("needSign", true), v.optBoolean("isGet"),
                dataListener(params, callback));
    }

    public static void getActivityDataWithGameUserInfo(String appId, String params,
                                                       OnActivitySDKCallback.OnActivityDataCallback callback) {
        JSONObject v = valueObject(params);
        // Reads the same value fields, with the same defaults, as getActivityData.
        ActivitySDK.getInstance().getActivityDataWithGameUserInfo(UnityPlayer.currentActivity, v.optString("url"), appId,
                toMap(v.optJSONObject("params")), v.optBoolean("needSign", true), v.optBoolean("isGet"),
                dataListener(params, callback));
    }

    public static void getActivityList(String appId, String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The value is not read here; the id alone tags the answer.
        final String id = BridgeParamsTool.parseIdFromParams(params);
        // Builds the result inline, in the same way answer does.
        ActivitySDK.getInstance().getActivityList(UnityPlayer.currentActivity, appId, (success, data) -> {
            if (callback != null) {
                callback.onActivityData(success, BridgeParamsTool.generateResult(id, data));
            }
        });
    }

    public static void getActivityDetail(String appId, String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        final String id = BridgeParamsTool.parseIdFromParams(params);
        // The value text is passed unparsed as the act id.
        ActivitySDK.getInstance().getActivityDetail(UnityPlayer.currentActivity, appId,
                BridgeParamsTool.parseValueFromParams(params), (success, data) -> {
                    if (callback != null) {
                        callback.onActivityData(success, BridgeParamsTool.generateResult(id, data));
                    }
                });
    }

    public static void getSocialForumData(String appId, String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        JSONObject v = valueObject(params);
        // Signing is always requested here, and there is no isGet field.
        ActivitySDK.getInstance().getSocialForumData(UnityPlayer.currentActivity, v.optString("url"), appId,
                toMap(v.optJSONObject("params")), true, dataListener(params, callback));
    }

    public static void showActivityListByTypes(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The value must be a JSON array of strings; anything else is logged and an empty list is
        // sent.
        ActivitySDK.getInstance().showActivityListByTypes(UnityPlayer.currentActivity,
                toList(BridgeParamsTool.parseValueFromParams(params)), showListener(params, null, callback));
    }

    public static void showActivityListByTypesAndExtend(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        JSONObject v = valueObject(params);
        // types is read with optString, which returns an array's JSON text, and toList then parses
        // that text again. So {"types":["1","2"]} gives the list 1, 2, and [1,2] gives "1" and
        // "2". webViewId is null when absent.
        ActivitySDK.getInstance().showActivityListByTypesAndExtend(UnityPlayer.currentActivity,
                toList(v.optString("types")), toMap(v.optJSONObject("extend")),
                showListener(params, v.optString("webViewId", null), callback));
    }

    public static void showActivityListByTypesExtendAndComplete(String params, OnActivitySDKCallback.OnActivityDataCallback callback,
                                                                final OnActivitySDKCallback.OnWebCompleteListener listener) {
        JSONObject v = valueObject(params);
        // The completion is wrapped so that a null listener can be passed without the SDK ever
        // calling through it.
        ActivitySDK.getInstance().showActivityListByTypesExtendAndComplete(UnityPlayer.currentActivity,
                toList(v.optString("types")), toMap(v.optJSONObject("extend")),
                showListener(params, v.optString("webViewId", null), callback), () -> {
                    if (listener != null) {
                        listener.onComplete();
                    }
                });
    }

    public static void CacheActivityListByTypesAndExtend() {
        // Sends no reply to the engine.
        ActivitySDK.getInstance().cacheActivityListByTypesAndExtend(UnityPlayer.currentActivity);
    }

    public static void getActivityListByTypes(String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        final String id = BridgeParamsTool.parseIdFromParams(params);
        ActivitySDK.getInstance().getActivityListByTypes(UnityPlayer.currentActivity,
                toList(BridgeParamsTool.parseValueFromParams(params)), new ActivitySDK.OnActivityListByTypeListener() {
                    @Override
                    public void onSuccess(String data) {
                        // Success sends the data. Failure sends the message as the value and drops
                        // the code.
                        answer(callback, true, id, data);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        answer(callback, false, id, message);
                    }
                });
    }

    public static void getActivityAwardsList(String params, final OnActivitySDKCallback.OnActivityDataCallback callback) {
        final String id = BridgeParamsTool.parseIdFromParams(params);
        ActivitySDK.getInstance().getActivityAwardsList(UnityPlayer.currentActivity,
                toList(BridgeParamsTool.parseValueFromParams(params)), new ActivitySDK.OnActivityAwardsListListener() {
                    @Override
                    public void onSuccess(String data) {
                        answer(callback, true, id, data);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        answer(callback, false, id, message);
                    }
                });
    }

    public static void GetActivityAwardsStatus(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The value is a JSON array of act ids, and the reply passes the status data through as it
        // comes.
        ActivitySDK.getInstance().getActivityAwardsStatusWithType(UnityPlayer.currentActivity,
                toList(BridgeParamsTool.parseValueFromParams(params)), dataListener(params, callback));
    }

    public static void ReceiveActivityAwards(String params, OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The value text is used as the act id as it stands.
        ActivitySDK.getInstance().receiveActivityAwardsWithId(UnityPlayer.currentActivity,
                BridgeParamsTool.parseValueFromParams(params), dataListener(params, callback));
    }

    /** The image comes as imageData (length dataLength) unless value names a filePath. */
    public static void graphicClippingAndShareSocialForumWithUrl(String params, byte[] imageData, int dataLength,
                                                                 final OnActivitySDKCallback.ICommonEventCallback callback) {
        JSONObject v = valueObject(params);
        // shareType defaults to 0 and videoLimitSize to -1 when absent.
        SocialForumShareImgInfo.Builder builder = new SocialForumShareImgInfo.Builder()
                .setShareType(v.optInt("shareType"))
                .setVideoLimitSize(v.optInt("videoLimitSize", -1));
        // A filePath key wins even when image bytes are also passed.
        if (v.has("filePath")) {
            builder.setFilePath(v.optString("filePath"));
        } else if (imageData != null && dataLength > 0) {
            // Only the first dataLength bytes count. A 4096-byte buffer with dataLength 1000 is
            // copied down to 1000 bytes, while a dataLength equal to or above the buffer size
            // passes the array itself. With neither a path nor bytes, no file is set.
            builder.setFileBytes(dataLength < imageData.length ? java.util.Arrays.copyOf(imageData, dataLength) : imageData);
        }
        ActivitySDK.getInstance().graphicClippingAndShareSocialForumWithUrl(UnityPlayer.currentActivity, v.optString("url"),
                builder.build(), new ActivitySDK.IOnOpenShareCommunityListener() {
                    @Override
                    public void onOpenClippingPageSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (callback != null) {
                            callback.onFail(code, message);
                        }
                    }
                });
    }

    public static void SaveVideoToPhotoAlbum(String filePath, final OnActivitySDKCallback.ISaveAlbumVideoListener listener) {
        // Adapts the SDK listener to the engine's listener and skips each call when listener is
        // null.
        ActivitySDK.getInstance().albumAPI().saveVideoToPhotoAlbum(UnityPlayer.currentActivity, filePath,
                new ActivitySDK.ISaveAlbumVideoListener() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        if (listener != null) {
                            listener.onFail(code, message);
                        }
                    }
                });
    }

    private static ActivitySDK.OnActivityDataListener dataListener(String params,
                                                                   final OnActivitySDKCallback.OnActivityDataCallback callback) {
        // The id is taken now, at request time, and captured so that the asynchronous reply
        // carries it.
        final String id = BridgeParamsTool.parseIdFromParams(params);
        return (success, data) -> answer(callback, success, id, data);
    }

    private static ShowActivityListByTypeAbs showListener(String params, String webViewId,
                                                          final OnActivitySDKCallback.OnActivityDataCallback callback) {
        final String id = BridgeParamsTool.parseIdFromParams(params);
        // webViewId is null for the plain types call.
        return new ShowActivityListByTypeAbs(webViewId) {
            @Override
            public void onSuccess() {
                // A shown list carries no data, so the value is "".
                answer(callback, true, id, "");
            }

            @Override
            public void onFail(int code, String message) {
                answer(callback, false, id, message);
            }
        };
    }

    /**
     * A null callback drops the reply silently; otherwise every result has the form
     * {"id","value"}.
     */
    private static void answer(OnActivitySDKCallback.OnActivityDataCallback callback, boolean success, String id, String data) {
        if (callback != null) {
            callback.onActivityData(success, BridgeParamsTool.generateResult(id, data));
        }
    }

    private static JSONObject valueObject(String params) {
        try {
            // parseValueFromParams returns an object value as its JSON text, which is parsed again
            // here.
            return new JSONObject(BridgeParamsTool.parseValueFromParams(params));
        } catch (JSONException e) {
            LogUtil.e("value is no JSON object: " + params);
            // An empty object makes every opt read return its default.
            return new JSONObject();
        }
    }

    private static HashMap<String, String> toMap(JSONObject o) {
        HashMap<String, String> map = new HashMap<>();
        if (o != null) {
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns numbers and booleans into text, and a nested object or array
                // into its JSON text.
                map.put(key, o.optString(key));
            }
        }
        return map;
    }

    private static List<String> toList(String jsonArray) {
        List<String> list = new ArrayList<>();
        try {
            // Text that is not a JSON array throws here, and the empty list is returned. Entries
            // are turned into strings, so [1,true] gives "1" and "true".
            JSONArray array = new JSONArray(jsonArray);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtil.e("no JSON array: " + jsonArray);
        }
        return list;
    }
}
