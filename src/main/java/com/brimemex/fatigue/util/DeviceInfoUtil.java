/*
 * Static helpers that report device and app identity: the model with spaces removed, the OS
 * release, identifiers fetched from DeviceUtils, the app's version name and code, and whether a
 * context is a live Activity. The identifier methods catch failures and return an empty string.
 * The version methods cache their result in static fields, so the PackageManager is asked again
 * only while the cached value still equals its sentinel.
 */
package com.brimemex.fatigue.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;

/**
 * Device.
 */
public class DeviceInfoUtil {
    /**
     * An empty string means not yet loaded. It stays empty when the package has no version name or
     * the lookup fails, so in those cases the PackageManager is queried on every call.
     */
    private static String cachedVersionName = "";
    /**
     * 1 is the not-loaded sentinel, so an app whose real versionCode is 1 is looked up again on
     * every call.
     */
    private static int cachedVersionCode = 1;

    /**
     * 获取当前设备型号
     *
     * @return 当前设备的型号
     */
    public static String getModel() {
        // Spaces are stripped, so a model "A B" becomes "AB"; a null MODEL yields "unknown".
        return (Build.MODEL != null) ? Build.MODEL.replaceAll(" ", "") : "unknown";
    }

    /**
     * 获取当前设备系统版本
     *
     * @return 当前设备系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前设备型号，去除空格
     *
     * @return 当前设备型号
     */
    public static String getModelName() {
        // Same result as getModel.
        return (Build.MODEL != null) ? Build.MODEL.replaceAll(" ", "") : "unknown";
    }

    /**
     * Returns the device uuid.
     *
     * @param context {@link Context}
     */
    public static String getDeviceUuid(Context context) {
        try {
            // The fallback to getDeviceUUID runs only when the v2 call throws an Error. An
            // Exception from v2 is printed and control falls through to the empty return below.
            return DeviceUtils.getDeviceUUID_v2(context);
        } catch (Exception err) {
            err.printStackTrace();
        } catch (Error err) {
            try {
                return DeviceUtils.getDeviceUUID(context);
            } catch (Exception err2) {
                err2.printStackTrace();
            } catch (Error err22) {
                err22.printStackTrace();
            }
        }
        // Reached after any failure in either call, so callers must treat an empty result as no
        // identifier.
        return "";
    }

    /**
     * Returns the device dfga udid.
     *
     * @param context {@link Context}
     */
    public static String getDeviceDfgaUdid(Context context) {
        try {
            // Any Exception yields an empty string; an Error is not caught here and reaches the
            // caller.
            return DeviceUtils.getDfgaUdid(context);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";

    }

    public static String getDeviceMiitOaid(Context context) {
        try {
            // Same contract as getDeviceDfgaUdid: an Exception becomes an empty string, and an
            // Error propagates.
            return DeviceUtils.getMiitOAID(context);
        } catch (Exception err) {
            err.printStackTrace();
        }
        return "";

    }

    public static String getAppVersionName(Context context) {
        // Only a non-empty cached name skips the lookup.
        if (TextUtils.isEmpty(cachedVersionName)) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pkgInfo =
                        pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                // A null versionName is stored as "", which leaves the cache in its not-loaded
                // state.
                if (pkgInfo.versionName == null) cachedVersionName = "";
                else cachedVersionName = pkgInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    /**
     * 获得app的versionCode
     */
    public static int getAppVersionCode(Context context) {
        // Both catch branches leave the sentinel in place, so a failed lookup is retried on the
        // next call.
        if (cachedVersionCode == 1) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pkgInfo =
                        pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
                cachedVersionCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionCode;
    }

    /**
     * Returns true only for a non-null Activity that is not finishing. Each false case logs its
     * reason under the caller's TAG.
     */
    public static boolean isActivityAlive(String TAG, Context ACT) {
        boolean result = false;
        if (ACT != null) {
            if (ACT instanceof Activity) {
                if (!((Activity) ACT).isFinishing()) {
                    result = true;
                } else {
                    FatigueLog.logError(TAG, "isActivityInvalid " + ACT.getClass().getName() + " is finishing!!!");
                }
            } else {
                FatigueLog.logError(TAG, "isActivityInvalid " + ACT.getClass().getName() + " is Not Activity!!!");
            }
        } else {
            FatigueLog.logError(TAG, "isActivityInvalid context is NULL!!!");
        }
        return result;
    }
}
