/*
 * Collects host, resolved-address and DNS-server text for network events. Every lookup failure
 * becomes the "NULL" marker, and isEmpty treats that marker like an empty string.
 */
package com.wellevia.dfga.sdk.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Address lookups for network events; "NULL" when a value is unknown.
 */
public class NetUtils {
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "NULL".equals(text);
    }

    /** The IP addresses of the URL's host, comma-separated. */
    public static String getIpList(String url) {
        try {
            StringBuilder ips = new StringBuilder();
            // Resolves through the system resolver, which blocks on the network. Any failure,
            // including an unparsable URL, returns "NULL".
            for (InetAddress address : InetAddress.getAllByName(Uri.parse(url).getHost())) {
                // A comma goes only between entries, so two addresses give "a,b" with no trailing
                // comma.
                ips.append(ips.length() > 0 ? "," : "").append(address.getHostAddress());
            }
            return ips.length() > 0 ? ips.toString() : "NULL";
        } catch (Exception e) {
            return "NULL";
        }
    }

    /** hoa: the URL's host; ipl: its addresses. */
    public static Map<String, String> parseHostInfo(String url) {
        Map<String, String> info = new HashMap<>();
        String host = Uri.parse(url).getHost();
        info.put("hoa", TextUtils.isEmpty(host) ? "NULL" : host);
        info.put("ipl", getIpList(url));
        return info;
    }

    /** The system's DNS servers; "NULL" where the system does not say. */
    public static String getDnsList() {
        try {
            // android.os.SystemProperties is not public API, so it is reached by reflection. Only
            // the net.dns1 property is read, so at most one server is returned.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String dns = (String) properties.getMethod("get", String.class).invoke(null, "net.dns1");
            return TextUtils.isEmpty(dns) ? "NULL" : dns;
        } catch (Exception e) {
            return "NULL";
        }
    }
}
