/*
 * Collects device and network facts as strings and falls back to a default instead of returning
 * null or throwing: empty strings for a missing id or operator, and "none" when there is no
 * network. The udid lookup tries several framework ids in turn and ends at the ndid, which is
 * never null.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

import java.util.Locale;
import java.util.TimeZone;

/** Device facts sent in request headers and parameters. */
public class DeviceInfoUtils {

    /** The device id of the framework (its UUID). */
    public static String getNdid(Context context) {
        String ndid = DeviceUtils.getDeviceUUID(context);
        // A null from the framework becomes an empty string, so callers can use the value without
        // a null check.
        return ndid == null ? "" : ndid;
    }

    /** The first known of the DFGA udid, the v2 UUID and the ndid. */
    public static String getUdid(Context context) {
        String udid = DeviceUtils.getDfgaUdid(context);
        // TextUtils.isEmpty treats null and "" alike, so an empty id also moves on to the next
        // source.
        if (TextUtils.isEmpty(udid)) {
            udid = DeviceUtils.getDeviceUUID_v2(context);
        }
        return TextUtils.isEmpty(udid) ? getNdid(context) : udid;
    }

    public static long getVersionCode(Context context) {
        return DeviceUtils2.getVersionCode(context);
    }

    public static String getAppVersion(Context context) {
        return DeviceUtils2.getVersionName(context);
    }

    /** wifi, mobile or none. */
    public static String getNetType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both give "none"; a connected network that
            // is not wifi, such as Ethernet, is reported as "mobile".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    public static String getSimOperatorCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Empty when there is no telephony service or no operator is known.
            return tm == null || tm.getSimOperator() == null ? "" : tm.getSimOperator();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceLanguage() {
        // Language code of the default locale with no region, for example "en".
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        // A zone id such as "Asia/Tokyo", not a numeric offset.
        return TimeZone.getDefault().getID();
    }
}
