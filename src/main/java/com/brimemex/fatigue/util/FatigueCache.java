/*
 * Persists small SDK state in one private SharedPreferences file. One key holds a capped list of
 * user IDs that have passed, stored as a JSON array string, and another holds the index of the
 * assist domain in use. savePassedUser and isPassedUserCached share the list key and its JSON
 * format, so a change to one must be mirrored in the other. Every method swallows exceptions and
 * falls back to doing nothing or returning false or 0. Each reads through the application context
 * rather than the context passed in.
 */
package com.brimemex.fatigue.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FatigueCache {

    public static void savePassedUser(Context context, String userId) {
        // A null context or an empty ID is logged and ignored, so nothing is written.
        if (context == null || TextUtils.isEmpty(userId)) {
            FatigueLog.logDebug(
                    "FatiguePlatform",
                    "saveFatiguePass context=" + context + " userId=" + userId
            );
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences preferences
                    = appContext.getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (preferences != null) {
                // Reads the whole stored list; a missing key gives null, and the list then starts
                // empty below.
                String fatigueStringCached
                        = preferences.getString("sp_fatigue_cache_key_status", null);
                FatigueLog.logDebug(
                        "FatiguePlatform", "saveFatiguePass fatigueStringCached=" + fatigueStringCached
                );
                List<String> idList = new ArrayList<>();
                if (!TextUtils.isEmpty(fatigueStringCached)) {
                    idList = JsonUtil2.fromJson(fatigueStringCached, new TypeToken<List<String>>(){}.getType());
                    // An ID that is already present is not stored twice and does not move, so its
                    // place in the eviction order stays the same.
                    if (idList != null && idList.contains(userId)) {
                        FatigueLog.logDebug(
                                "FatiguePlatform", "saveFatiguePass in cached userId=" + userId
                        );
                        return;
                    }
                    // A stored value that parses to null or to an empty list restarts from a fresh
                    // list.
                    if (idList == null || idList.isEmpty()) {
                        idList = new ArrayList<>();
                    } else {
                        // Caps the list at ten: when ten IDs are stored, the oldest at index 0 is
                        // dropped before the new one is appended. For example, [u1..u10] plus u11
                        // becomes [u2..u11].
                        if (idList.size() >= 10) {
                            FatigueLog.logDebug(
                                    "FatiguePlatform", "saveFatiguePass remove fatigueId=" + idList.get(0)
                            );
                            idList.remove(0);
                        }
                    }
                }
                idList.add(userId);
                String idListString = JsonUtil2.toJson(idList);
                FatigueLog.logDebug("FatiguePlatform", "saveFatiguePass idListString=" + idListString);
                // apply() writes to disk asynchronously, but a read through the same
                // SharedPreferences sees the new value at once.
                preferences.edit().putString("sp_fatigue_cache_key_status", idListString).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isPassedUserCached(Context context, String userId) {
        FatigueLog.logDebug(
                "FatiguePlatform", "icCacheFatiguePass userId=" + userId
        );

        // Missing inputs count as not passed.
        if (TextUtils.isEmpty(userId) || null == context) {
            FatigueLog.logDebug(
                    "FatiguePlatform", "icCacheFatiguePass userId=" + userId + " context=" + context
            );
            return false;
        }
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences preferences
                    = appContext.getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (preferences != null) {
                String fatigueUserIdsString
                        = preferences.getString("sp_fatigue_cache_key_status", null);
                FatigueLog.logDebug(
                        "FatiguePlatform",
                        "icCacheFatiguePass fatigueStringCached=" + fatigueUserIdsString);
                if (!TextUtils.isEmpty(fatigueUserIdsString)) {
                    List<String> idList
                            = JsonUtil2.fromJson(fatigueUserIdsString, new TypeToken<List<String>>(){}.getType());
                    if (idList != null && idList.size() > 0) {
                        // A linear scan using exact, case-sensitive string equality.
                        for (String id : idList) {
                            if (userId.equals(id)) {
                                FatigueLog.logDebug("FatiguePlatform",
                                        "icCacheFatiguePass match=" + id);
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 保存使用的是第几个域名
     */
    public static void saveAssistDomainIndex(Context context, int index) {
        FatigueLog.logDebug("FatiguePlatform", "saveAceAssistDomain");
        // A null context drops the index without saving it.
        if (null == context) {
            FatigueLog.logDebug(
                    "FatiguePlatform", "saveAceDomain context null domainIndex=" + index
            );
            return;
        }
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences preferences
                    = appContext.getSharedPreferences("sp_fatigue_sdk_cache_file", Context.MODE_PRIVATE);
            if (preferences != null) {
                // Uses the same file as the passed-user list but its own key, so the two values do
                // not interfere.
                preferences.edit().putInt("sp_fatigue_cache_key_assist_domain_index", index).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回使用的是第几个域名
     */
    public static int getAssistDomainIndex(Context context) {
        FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain");
        if (null == context) {
            FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain context null");
            // Index 0 is returned when the context is null, when nothing was saved, or when
            // reading fails.
            return 0;
        }
        try {
            Context appContext = context.getApplicationContext();
            SharedPreferences sp = appContext.getSharedPreferences("sp_fatigue_sdk_cache_file",
                    Context.MODE_PRIVATE);
            if (sp != null) {
                int index = sp.getInt("sp_fatigue_cache_key_assist_domain_index", 0);
                FatigueLog.logDebug("FatiguePlatform", "isAceAssistDomain domainIndex=" + index);
                return index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
