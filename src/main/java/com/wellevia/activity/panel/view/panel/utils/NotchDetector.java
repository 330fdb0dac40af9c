/*
 * Reports whether the screen has a notch. On API 28 and above it asks the window's root insets for
 * a DisplayCutout. Below that it chooses a vendor-specific check by Build.MANUFACTURER, compared
 * case-insensitively. Each vendor check goes through a system feature or reflection into a
 * platform class, and any exception counts as no notch.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.Window;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;

public class NotchDetector {

    public static boolean hasNotch(final Context context, Window window) {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = null;
            try {
                // getRootWindowInsets returns null before the decor view is attached, so an early
                // call throws here and the method returns false.
                displayCutout = window.getDecorView().getRootWindowInsets().getDisplayCutout();
            } catch (Exception e) {
                Logger.e("hasNotchInScreen Exception e =" + e.getMessage());
                return false;
            }


            // Any cutout object, whatever its shape, counts as a notch.
            return displayCutout != null;
        } else {
            String brand = Build.MANUFACTURER;
            if (TextUtils.isEmpty(brand)) {
                return false;
            }
            if (brand.equalsIgnoreCase("HUAWEI")) {
                return hasHuaweiNotch(context);
            }
            // 小米刘海屏判断
            if (brand.equalsIgnoreCase("xiaomi")) {
                return hasXiaomiNotch(context);
            }
            // OPPO刘海屏判断
            if (brand.equalsIgnoreCase("oppo")) {
                return hasOppoNotch(context);
            }
            if (brand.equalsIgnoreCase("vivo")) {
                return hasVivoNotch(context);
            }
            // Manufacturers without a dedicated check are treated as having no notch.
            return false;
        }
    }

    private static boolean hasOppoNotch(Context ctx) {
        // OPPO exposes this as a package manager system feature, so no reflection is needed.
        return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static boolean hasVivoNotch(Context ctx) {
        try {
            Class<?> aClass = Class.forName("android.util.FtFeature");
            Method method = aClass.getMethod("isFeatureSupport", int.class);
            // A missing class or method on other firmware throws, and the catch turns that into
            // false.
            boolean isSupport = (boolean) method.invoke(aClass, 0x00000020);
            return isSupport;
        } catch (Exception e) {
            Logger.e("hasNotchVIVO Exception e =" + e.getMessage());
            return false;
        }
    }

    private static boolean hasXiaomiNotch(Context ctx) {
        try {
            Class<?> aClass = Class.forName("android.os.SystemProperties");
            Method method = aClass.getMethod("getInt", String.class, int.class);
            // getInt returns the supplied default 1 when the property is unset, and this check
            // counts 1 as a notch.
            int result = (int) method.invoke(aClass, "ro.miui.notch", 1);
            return result == 1;
        } catch (Exception e) {
            Logger.e("hasNotchXiaoMi Exception e =" + e.getMessage());
            return false;
        }
    }

    private static boolean hasHuaweiNotch(Context ctx) {
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            // The class is loaded through the app's class loader and its hasNotchInScreen result
            // is returned as is.
            Class<?> aClass = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = aClass.getMethod("hasNotchInScreen");
            boolean isUpport = (boolean) method.invoke(aClass);
            return isUpport;
        } catch (Exception e) {
            Logger.e("hasNotchHw Exception e =" + e.getMessage());
            return false;
        }
    }


}
