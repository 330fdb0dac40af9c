/*
 * Reads and caches the app's package version code and name, and exposes device facts taken from
 * Build: the OS release, a brand check against two fixed strings, and the model with spaces
 * removed. The version values live in static fields shared by every caller. The PackageManager
 * lookup runs only while a cached value still equals its initial marker. adjustHuaweiWebViewSize
 * uses the brand check to decide whether to compare the resource density with the display's real
 * density, and nudges a WebView's layout height when the two differ.
 */
package com.wellevia.activity.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

public class DeviceUtils2 {

	/**
	 * The value 1 doubles as the not-loaded marker. The lookup repeats on every call while the
	 * stored code is 1, and that includes after a failed lookup, which leaves the field at 1.
	 */
	private static int versionCode = 1;
	/**
	 * Empty means not loaded. A null versionName from the package is stored as empty, so the
	 * lookup is retried on the next call.
	 */
	private static String versionName = "";

	public static int getVersionCode(Context context) {
		if (versionCode == 1) {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				versionCode = info.versionCode;
			} catch (Exception e) {
				Logger.e("getVersionCode Exception e = " + e.getMessage());
			}
		}
		return versionCode;
	}

	public static String getVersionName(Context context) {
		if (TextUtils.isEmpty(versionName)) {
			PackageManager manager = context.getPackageManager();
			try {
				PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				String verName = info.versionName;
				if (verName == null) {
					versionName = "";
				} else {
					versionName = verName;
				}
			} catch (Exception e) {
				Logger.e("getVersionName Exception e = " + e.getMessage());
			}
		}
		return versionName;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 判断是否是华为设备
	 */
	public static boolean isHuaweiDevice() {
		String brand = Build.BRAND;
		// Calling equalsIgnoreCase on the constant makes a null BRAND give false instead of
		// throwing. Case is ignored, so upper-case brand strings also match.
		return "honor".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand);
	}

	/**
	 * 获取设备型号
	 */
	public static String getModel() {
		String deviceModel = Build.MODEL;
		// replaceAll removes every space, so "A B 1" becomes "AB1". A null MODEL yields the
		// literal "unknown".
		return deviceModel != null ? deviceModel.replaceAll(" ", "") : "unknown";
	}

	/**
	 * 华为设备上屏幕密度不一致时调整webView高度
	 */
	public static void adjustHuaweiWebViewSize(WebView view) {
		if (!DeviceUtils2.isHuaweiDevice()) {
			return;
		}
		WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
		// This is the density from the app's resources configuration. It is compared below with
		// the density the physical display reports through getRealMetrics.
		float density = view.getContext().getResources().getDisplayMetrics().density;

		// With no window service, nothing is measured and the layout is left untouched.
		if(windowManager != null){
			Display defaultDisplay = windowManager.getDefaultDisplay();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			defaultDisplay.getRealMetrics(displayMetrics);
			Logger.d("windowManager displayMetrics.toString() = " + displayMetrics.toString() +
					", getResources().getDisplayMetrics() = "+view.getContext().getResources().getDisplayMetrics().toString() +
					", webView.scale = "+view.getScale());
			//密度不一致时将高度加1，使页面重新布局
			if (density != displayMetrics.density && displayMetrics.density > 0) {
				Logger.d("checkHuaWeiWebViewSize requestLayout");
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height += 1;
				view.setLayoutParams(layoutParams);
			}
		}
	}

	/**
	 * 获取设备型号（去除空格）
	 */
	public static String getDeviceModel() {

		// Gives exactly the same result as getModel: spaces stripped, and "unknown" for a null
		// model.
		String result = Build.MODEL;
		return result != null ? result.replaceAll(" ", "") : "unknown";
	}

}
