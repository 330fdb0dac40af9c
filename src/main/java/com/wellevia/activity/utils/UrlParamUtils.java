/*
 * Sorts page URLs from other URLs and reads their query parameters through android.net.Uri. It
 * also checks whether a URL's host falls within a list of configured domains;
 * isSecurityCheckEnabled tells callers whether that check applies. Parsing failures give false or
 * an empty map rather than exceptions, except in normalizeUrl, which needs non-null input.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.wellevia.activity.manager.DebugManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** URL tests and query parameters of page URLs. */
public class UrlParamUtils {

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** An http(s) URL with a host. */
    public static boolean isValidUrl(String url) {
        return isHttpUrl(url) && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    /** A page (not a sub-resource): http(s) and no file extension other than html/htm. */
    public static boolean isPageUrl(String url) {
        if (!isHttpUrl(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        String last = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        if (dot < 0) {
            return true;
        }
        String ext = last.substring(dot + 1).toLowerCase();
        return ext.equals("html") || ext.equals("htm");
    }

    /** The URL without query and fragment, so one page has one key. */
    public static String normalizeUrl(String url) {
        // The earlier of ? and # ends the URL, so a?x#y and a#y?x both become a; a null url
        // throws.
        int end = url.length();
        int q = url.indexOf('?');
        int h = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (h >= 0 && h < end) {
            end = h;
        }
        return url.substring(0, end);
    }

    /** Query parameters (decoded), mutable; empty for no query. */
    public static Map<String, String> parseParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            // getQueryParameterNames throws for opaque URIs such as mailto:x, and the catch turns
            // that into an empty map.
            for (String key : uri.getQueryParameterNames()) {
                // For a repeated key the first value, decoded, is kept.
                params.put(key, uri.getQueryParameter(key));
            }
        } catch (Exception e) {
            Logger.e("parseParams " + url + ": " + e.getMessage());
        }
        return params;
    }

    public static Map<String, String> getUrlParams(String url) {
        return parseParams(url);
    }

    public static String getParam(String url, String key) {
        return parseParams(url).get(key);
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or any exception, such as a missing permission, counts as offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /** The domain check is on unless the developer debug mode is on. */
    public static boolean isSecurityCheckEnabled(Context context) {
        // The result is the inverse of DebugManager's isDebuggable for this context.
        return !DebugManager.getInstance().isDebuggable(context);
    }

    /** True when no domains are configured, or the URL's host is one of them or under one. */
    public static boolean isSecurityDomain(String url, List<String> domains) {
        // An empty list means no restriction, so every URL passes, even a non-http one.
        if (domains == null || domains.isEmpty()) {
            return true;
        }
        if (!isHttpUrl(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : domains) {
            if (TextUtils.isEmpty(domain)) {
                continue;
            }
            String d = domain.toLowerCase();
            // The dot boundary matters: domain example.com accepts example.com and a.example.com
            // but not badexample.com. A list holding only empty entries rejects every URL, since
            // the list is not empty yet nothing matches.
            if (host.equals(d) || host.endsWith("." + d)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInWebSecurityDomains(String url, List<String> domains) {
        return isSecurityDomain(url, domains);
    }
}
