package com.brimemex.onesdk.onesdkcore.util;

import com.google.gson.Gson;

/**
 * Gson serialisation for logging and request bodies.
 */
public final class JsonUtil2 {
    private static final Gson GSON = new Gson();

    private JsonUtil2() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
