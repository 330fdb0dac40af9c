/*
 * Turns a host into a URL and wraps it in a one-field JSON body, using "NULL" for a missing host.
 */
package com.wellevia.dfga.sdk.utils;

import android.text.TextUtils;

/**
 * A reported host as a URL (https:// when it has no scheme) and as an event body.
 */
public class HostUtils {
    public static String toUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return "NULL";
        }
        return host.contains("://") ? host : "https://" + host;
    }

    public static String toBody(String host) {
        // Double quotes are stripped so the host cannot end the JSON string early.
        return "{\"host\":\"" + (TextUtils.isEmpty(host) ? "NULL" : host.replace("\"", "")) + "\"}";
    }
}
