/*
 * Stores the game user as Gson JSON under one prefs key and reads it back, either as a bean or as
 * a small JSON of four ids for pages.
 */
package com.wellevia.activity.models;

import android.content.Context;

import com.google.gson.Gson;
import com.wellevia.activity.utils.PrefsCache;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the game user in the SDK's prefs (activity_sdk_cache_sp_wellevia), so it outlives the process. */
public class GameUserInfoHolder {
    private static final String KEY = "game_user_info";
    private static final GameUserInfoHolder INSTANCE = new GameUserInfoHolder();

    public static GameUserInfoHolder getInstance() {
        return INSTANCE;
    }

    public void saveGameUserInfo(Context context, GameUserInfo info) {
        // Saving null writes an empty string rather than removing the key.
        PrefsCache.getInstance(context).putString(KEY, info == null ? "" : new Gson().toJson(info));
    }

    /** Never null: an empty user when none was saved. */
    public GameUserInfo getGameUserInfoBean(Context context) {
        // A new object is built from prefs on every call, so changes made to a returned bean are
        // not saved.
        GameUserInfo info = new Gson().fromJson(PrefsCache.getInstance(context).getString(KEY), GameUserInfo.class);
        return info == null ? new GameUserInfo() : info;
    }

    public JSONObject getGameUserInfo(Context context) {
        GameUserInfo info = getGameUserInfoBean(context);
        JSONObject json = new JSONObject();
        try {
            // org.json's put drops a key whose value is null, so unset fields are missing from the
            // result rather than stored as null.
            json.put("roleId", info.getRoleId()).put("uid", info.getUid())
                    .put("serviceId", info.getServiceId()).put("token", info.getToken());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
