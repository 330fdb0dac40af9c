/*
 * Static helpers that read device and app facts: the SDK level, RAM figures in MiB from
 * ActivityManager.MemoryInfo, Bluetooth name settings, the package name and version name, and
 * whether a marker file exists on external storage. Each memory getter queries ActivityManager
 * afresh, so available and total memory come from separate snapshots.
 */
package com.wellevia.activity.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoUtils2 {
    public static int getSdkVersion() {
        int sdkVersion = 0;
        try {
            sdkVersion = Build.VERSION.SDK_INT;
        }catch (NumberFormatException e){

        }
        return sdkVersion;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }

    /**
     * Returns true for SDK level 28 and above.
     */
    public static boolean isAndroidPOrLater() {
        return getSdkVersion() >= 28;
    }

    public static String getAvailMemText(Context context) {
        return String.valueOf(getAvailMemMb(context));
    }

    public static String getTotalMemText(Context context) {
        return String.valueOf(getTotalMemMb(context));
    }

    /**
     * Returns at most two names. The Secure setting is only read when the app's targetSdkVersion
     * is below 32, and the same name is added twice when both settings hold it.
     */
    public static List getBluetoothNames(Context context) {
        List<String> bluetoothNames = new ArrayList<>();
        if (context.getApplicationInfo().targetSdkVersion < 32) {
            if (!TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"))) {
                bluetoothNames.add(Settings.Secure.getString(context.getContentResolver(), "bluetooth_name"));
            }
        }
        if (!TextUtils.isEmpty(Settings.System.getString(context.getContentResolver(), "bluetooth_name"))) {
            bluetoothNames.add(Settings.System.getString(context.getContentResolver(), "bluetooth_name"));
        }

        return bluetoothNames;
    }

    /**
     * Shifting right by 20 divides by 1,048,576 and truncates; for example, 3,221,225,472 bytes
     * give 3072.
     */
    public static long getAvailMemMb(Context context) {
        return getMemoryInfo(context).availMem >> 20;
    }

    public static long getTotalMemMb(Context context) {
        return getMemoryInfo(context).totalMem >> 20;
    }

    public static String getPackageName(Context context) {
        if (context == null)
            return "";
        String packName;
        packName = context.getApplicationContext().getPackageName();
        return packName;
    }

    /**
     * Returns "" for a null context or when the package lookup fails, and returns null when the
     * package declares no versionName.
     */
    public static String getAppVersionName(Context context) {
        if (context == null)
            return "";
        String versionName = "";
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getPackageName(context), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("getAppVersion NameNotFoundException e =" + e.getMessage());
        }
        return versionName;
    }

    /**
     * Holds the class lock while checking. Returns false unless external storage is mounted;
     * otherwise returns whether act_sdk_develop.properties exists at the storage root.
     */
    public static boolean isDevelopPropertiesExists() {
        synchronized (DeviceInfoUtils2.class) {
            String state = Environment.getExternalStorageState();

            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return false;
            }

            String propertiesFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "act_sdk_develop.properties";
            File propertiesFile = new File(propertiesFilePath);
            return propertiesFile.exists();
        }
    }


    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
}
