/*
 * Gathers device and system facts from Build, Locale, Calendar, TelephonyManager and the network
 * interfaces, each through its own static helper. getDeviceInfo combines several of them with the
 * caller's deviceId and the package name into one JSON string.
 */
package com.sdk.mxsdk.im.core.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sdk.mxsdk.im.core.helpler.JsonHelper;

import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 获取设备信息类
 */
public class DeviceUtil {

    private static final String TAG = DeviceUtil.class.getCanonicalName();
    /**
     * Upper-cases only the first character, e.g. "samsung" becomes "Samsung"; null or empty input
     * gives "", and a string already starting upper-case is returned as is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getDeviceInfo(Context context, String deviceId) {
        // A HashMap is used, so key order in the resulting JSON is not fixed; deviceTimeZone holds
        // getTimeZone's whole-hour offset as text.
        Map<String, String> map = new HashMap<>();
        map.put("deviceLanguage", getSystemLanguage());
        map.put("deviceName", getDeviceName());
        map.put("deviceTimeZone", String.valueOf(getTimeZone()));
        map.put("deviceType", String.valueOf(2));
        map.put("deviceId", deviceId);
        map.put("packageName", context.getPackageName());
        map.put("osVersion", getSystemVersion());
        map.put("sdkVersion", "1.0.18");
        return JsonHelper.toJson(map);
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test: manufacturer "Google" with model "Pixel 7" gives "Google
        // Pixel 7", while a model already starting with the manufacturer is returned alone so the
        // name is not doubled.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * 获取设备型号（去掉空格）
     */
    public static String getDeviceTpe() {
        // Reads Build.MODEL, so the result matches getModel: the model with every space removed,
        // e.g. "Pixel 7" becomes "Pixel7".
        String manufacturer = Build.MODEL;
        if (null != manufacturer) {
            return manufacturer.replaceAll(" ", "");
        }
        return "unknown";
    }

    /**
     * 需要android.Manifest.permission#READ_PHONE_STATE 权限
     */
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // TelephonyManager.getImei exists only from API 26, so older devices keep the empty
            // string; an exception from the call, such as a SecurityException without the
            // permission, is logged and also leaves it empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            }
        } catch (Exception ex) {
            Logger.d(TAG, "" + ex.getStackTrace());
        }
        // Empty results and the values "000000000000000" and "0" are treated as no IMEI and give
        // ""; any other value is returned lower-cased.
        if (!TextUtils.isEmpty(imei) && !"000000000000000".equals(imei) && !"0".equals(imei)) {
            imei = imei.toLowerCase();
            return imei;
        } else {
            return "";
        }
    }

    /**
     * 获取本机Mac地址
     */
    public static String getLocalMac() {
        String strMacAddr = null;
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 (case-insensitive) is read; all others are
                // skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address returns "" at once, not the fallback below.
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two upper-case hex digits plus a colon and the trailing
                    // colon is then dropped, so six bytes give a string like "AA:BB:CC:DD:EE:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when no wlan0 interface exists or enumeration throws, so a fixed address is
        // returned instead of null.
        strMacAddr = "02:00:00:00:00:00";
        return strMacAddr;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (null != model) {
            return model.replaceAll(" ", "");
        }
        return "unknown";
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getTimeZone() {
        // ZONE_OFFSET is in milliseconds and integer division truncates to whole hours, e.g.
        // 19,800,000 ms (UTC+5:30) gives 5; daylight saving is not included.
        return Calendar.getInstance(Locale.getDefault()).get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000;
    }

}
