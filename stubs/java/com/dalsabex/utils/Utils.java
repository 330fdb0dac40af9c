// Stand-in for the Rh channel SDK core (closed SDK): JSON through Gson, the main thread, and the
// account deletion a page confirms (with no Rh server, the deleted account is signed out).
package com.dalsabex.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalsabex.DalsaBex;
import com.dalsabex.RhCode;
import com.dalsabex.RhToken;
import com.dalsabex.platform.RhPlatform;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class Utils {
    private static final Gson GSON = new Gson();

    private Utils() {
    }

    /** The object, or null for text that is not such JSON. */
    public static Object fromJson(String json, Class<?> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            Log.e("DalsaBex", "not " + type.getSimpleName() + ": " + json);
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return GSON.toJson(object);
    }

    public static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** isSure 1: the user confirmed deleting the account; only the signed-in account's deletion signs it out. */
    public static void deleteUser(Context context, int agentUid, int isSure, String userToken) {
        Log.d("DalsaBex", "deleteUser agent " + agentUid + " sure " + isSure);
        RhToken user = RhPlatform.getInstance().getUser();
        if (isSure == 1 && user != null && user.getDalsaBexUid() == agentUid) {
            runOnMainThread(() -> DalsaBex.getInstance().onResult(RhCode.CODE_LOGOUT_SUCCESS, "account deleted"));
        }
    }
}
