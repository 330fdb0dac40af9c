/*
 * Keeps a set of integer act ids in PrefsCache as a Gson JSON string under a single key. It
 * answers add, query and remove requests from the JS side through a JsCallback. Every reply is a
 * JSON object carrying code and message. Each request loads the whole set, changes it in memory
 * and writes the whole set back.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellevia.activity.models.ActIdInfo;
import com.wellevia.activity.utils.GsonUtils;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;
import com.google.gson.reflect.TypeToken;
import com.wellevia.jsbridge.JsCallback;

import java.lang.reflect.Type;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityActIdUtil {

    /**
     * A null callback makes the method do nothing, including no storage change. Type names are
     * matched exactly and case-sensitively. Code 0 means success and -2 means an unknown type or a
     * null actIdInfo. Example: with {3,5} stored, add [5,7] saves {3,5,7} and replies
     * {"code":0,"message":"OK"}.
     */
    public static void handleActIdRequest(Context context, ActIdInfo actIdInfo, JsCallback callback) {
        if (callback != null) {
            if (actIdInfo != null) {
                if (TextUtils.equals("add", actIdInfo.type)) {
                    HashSet<Integer> actIdsHashSet = ActivityActIdUtil.loadActIds(context);
                    // actIds must be non-null here, because addAll on a null collection throws
                    // NullPointerException. Duplicates collapse, since the store is a set.
                    actIdsHashSet.addAll(actIdInfo.actIds);
                    ActivityActIdUtil.saveActIds(context, actIdsHashSet);

                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("code", 0);
                        jsonData.put("message", "OK");
                    } catch (Exception e) {

                    }
                    callback.onResult(jsonData.toString());
                } else if (TextUtils.equals("query", actIdInfo.type)) {
                    HashSet<Integer> actIdsHashSet = ActivityActIdUtil.loadActIds(context);
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("code", 0);
                        jsonData.put("message", "OK");

                        JSONObject result = new JSONObject();
                        // The array's order follows HashSet iteration, not the order in which ids
                        // were added.
                        result.put("actIds", new JSONArray(actIdsHashSet));
                        jsonData.put("result", result);
                    } catch (Exception e) {

                    }
                    callback.onResult(jsonData.toString());
                } else if (TextUtils.equals("remove", actIdInfo.type)) {
                    HashSet<Integer> actIdsHashSet = ActivityActIdUtil.loadActIds(context);
                    Logger.d("ActivityActIdUtil remove hashSet = " + actIdsHashSet + ", actIdInfo.actIds = " + actIdInfo.actIds);
                    // Ids that are not stored are ignored. The set is still saved and the reply is
                    // still OK.
                    actIdsHashSet.removeAll(actIdInfo.actIds);
                    Logger.d("ActivityActIdUtil remove1 hashSet = " + actIdsHashSet);
                    ActivityActIdUtil.saveActIds(context, actIdsHashSet);

                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("code", 0);
                        jsonData.put("message", "OK");
                    } catch (Exception e) {

                    }
                    callback.onResult(jsonData.toString());
                } else {
                    // The reply uses code -2 for any type other than add, query or remove.
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("code", -2);
                        jsonData.put("message", "actIdInfo.type is illegal.");
                    } catch (Exception e) {

                    }
                    callback.onResult(jsonData.toString());
                }
            } else {
                JSONObject jsonData = new JSONObject();
                try {
                    jsonData.put("code", -2);
                    jsonData.put("message", "actIdInfo is null.");
                } catch (Exception e) {

                }
                callback.onResult(jsonData.toString());
            }
        }
    }

    /**
     * Replaces the whole stored value. Callers must pass the complete set, not just the changes.
     */
    public static void saveActIds(Context context, HashSet<Integer> set) {
        String result = GsonUtils.toJson(set);
        Logger.d("ActivityActIdUtil setActIds set = " + set + ", result = " + result);
        PrefsCache.getInstance(context).putString("KEY_ACT_ID_LIST", result);
    }

    /**
     * An empty or missing key gives a new empty set. Otherwise the method returns whatever
     * GsonUtils.fromJson produces.
     */
    public static HashSet<Integer> loadActIds(Context context) {
        String actIdsListString = PrefsCache.getInstance(context).getString("KEY_ACT_ID_LIST");
        Logger.d("ActivityActIdUtil getActIdsList actIdsListString = " + actIdsListString);
        if (TextUtils.isEmpty(actIdsListString)) {
            return new HashSet<Integer>();
        } else {
            // The TypeToken subclass carries the generic type, so Gson builds a HashSet of Integer
            // instead of a raw collection.
            Type type = new TypeToken<HashSet<Integer>>() {
            }.getType();
            HashSet<Integer> result = GsonUtils.fromJson(actIdsListString, type);
            return result;
        }
    }
}
