/*
 * Bridges the Unity game to Android device, build and configuration queries. The static jniCall
 * method maps a command name to one of many helpers and returns each answer as a string. A lazily
 * created singleton holds the Activity, the split app version and two Properties tables, and init
 * must run before any instance helper, because those helpers read these fields directly. Helpers
 * read string resources, system services, /proc files or StatFs, or forward to SDKService and
 * UnityPlayerActivity. ScreenSizeChangeCallBack sends screen changes back through
 * UnityPlayer.UnitySendMessage.
 */
package com.wm.shh.zx;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.pwr.R;
import com.unity3d.player.UnityPlayer;
import com.tortatix.pwim.Tools;
import com.tortatix.pwim.UnityPlayerActivity;
import com.wellevia.permission.open.OnePermissionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class PlatformHelper {
	private static final String TAG = "SDK";
	/**
	 * Set by init. Every resource, system-service, settings and window helper goes through this
	 * Activity, so calling one before init throws NullPointerException.
	 */
	private Activity activity = null;
	/**
	 * Created on the first getInstance call and reused afterwards, so jniCall and init share one
	 * set of fields.
	 */
	private static PlatformHelper instance = null;
	/**
	 * Looked up before prop by getValue, so a key present in both tables resolves here.
	 */
	Properties gamecommonProp = null;
	Properties prop = null;
	/**
	 * Dot-separated segments of versionName. It stays null if the package lookup in init fails,
	 * and the version getters then throw.
	 */
	String[] version;

	private PlatformHelper() {
	}

	public static PlatformHelper getInstance() {
		if (instance == null)
			instance = new PlatformHelper();
		return instance;
	}

	/**
	 * Loads the property files, then splits versionName on dots, so "1.2.3" gives game "1",
	 * program "2" and build "3". The version getters read these segments afterwards.
	 */
	public void init(Activity activity) {
		this.activity = activity;
		initProperties();
		String oldVer=null;
		PackageInfo packageInfo;
		try {
			packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			// String.valueOf turns a null versionName into the text "null", so split yields
			// {"null"} and getGameVersion returns "null".
			oldVer = String.valueOf(packageInfo.versionName);

			// split takes a regex, so the dot is escaped. An unescaped "." would match every
			// character and leave an empty array, making every version getter return "0".
			version=oldVer.split("\\.");
			Log.e(TAG, "version = "+oldVer);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Values from gamecommon.properties go into gamecommonProp and values from config.properties
	 * go into prop; init runs this. An exception part way through leaves
	 * later fields unset, and both streams are still closed.
	 */
	private void initProperties() {
		InputStream inputStream = null;
		InputStream inputStream2 = null;
		try {
			AssetManager assets = activity.getResources().getAssets();
			inputStream = assets.open("gamecommon.properties");
			Properties commonProperties = new Properties();
			commonProperties.load(inputStream);
			// Assigned only after load succeeds, so a failure while reading config.properties
			// still leaves this table usable.
			gamecommonProp = commonProperties;
			Log.d(TAG, gamecommonProp.toString());
			inputStream2 = assets.open("config.properties");
			Properties configProperties = new Properties();
			configProperties.load(inputStream2);
			prop = configProperties;
			Log.d(TAG, prop.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream2 != null) {
				try {
					inputStream2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns the gamecommon value when the key exists there, otherwise prop's value, or null when
	 * neither has it. Both tables must have loaded, or the lookup throws NullPointerException.
	 */
	public String getValue(String key) {
		if (gamecommonProp.containsKey(key)) {
			return gamecommonProp.getProperty(key);
		}
		return prop.getProperty(key);
	}

	/**
	 * Tests name against each command in turn and returns the first match's result. Boolean
	 * answers come back as "0" or "1", setBrightness returns null, and an unmatched name gets
	 * "Miss Match". Only "getValue" is matched case-insensitively.
	 */
	public static String jniCall(String name, String arg) {
		// Every call except getChannelId is logged with its argument.
		if(!"getChannelId".equals(name))
        Log.d(TAG, "----jniCall " + name + " " + arg);
		if ("getChannelId".equals(name))
			return String.valueOf(OneSDKManagerAPI.INSTANCE.getOneSDKAPI().onesdkGetChannelId());
		if ("getBattaryLevel".equals(name))
			return getInstance().getBattaryLevel();
		if ("getNetworkState".equals(name)) {
			return getInstance().getNetworkState();
		}
		if ("getGameVersion".equals(name)) {

			return getInstance().getGameVersion();
		}
		if ("getProgramVersion".equals(name)) {

			return getInstance().getProgramVersion();
		}
		if ("getBuildVersion".equals(name)) {

			return getInstance().getBuildVersion();
		}
		if ("GetavailMem".equals(name)) {
			return getInstance().GetavailMem();
		}
		if ("GetPss".equals(name)) {
			return getInstance().GetPss();
		}

		if ("setBrightness".equals(name))
			return getInstance().setBrightness(arg);
		if ("cellphoneTail".equals(name)) {

			return getInstance().cellphoneTail();
		}

		if ("bindCellphoneIfNeed".equals(name)) {

			return getInstance().bindCellphoneIfNeed();
		}

		if ("isEnableDebugMode".equals(name)) {

			return getInstance().isEnableDebugMode();
		}

		if ("isEnableUpdate".equals(name)) {

			return getInstance().isEnableUpdate();
		}

		if ("getAppUpdatePath".equals(name)) {

			return getInstance().getAppUpdatePath();
		}
		if ("getServerListPath".equals(name)) {

			return getInstance().getServerListPath();
		}

		if ("getResFolderPath".equals(name)) {

			return getInstance().getResFolderPath();
		}

		if ("updateResFolderPath".equals(name)) {

			return getInstance().updateResFolderPath();
		}

		if ("isLogToScreen".equals(name)) {

			return getInstance().isLogToScreen();
		}

		if ("getCDNUrlList".equals(name)) {

			return getInstance().getCDNUrlList();
		}

		if ("getCDNIP".equals(name)) {

			return getInstance().getCDNIP();
		}

		if ("getZeusOpenHotfix".equals(name)) {

			return getInstance().getZeusOpenHotfix();
		}

		if ("getZeusCdnUrlList".equals(name)) {

			return getInstance().getZeusCdnUrlList();
		}

		if ("getZeusSubPackageCdnUrlList".equals(name)) {

			return getInstance().getZeusSubPackageCdnUrlList();
		}

		if ("getZeusChannelId".equals(name)) {

			return getInstance().getZeusChannelId();
		}

		if ("getZeusVersion".equals(name)) {

			return getInstance().getZeusVersion();
		}

		if ("getZeusOpenHotfixSubPackage".equals(name)) {

			return getInstance().getZeusOpenHotfixSubPackage();
		}

		if ("getNoticePath".equals(name)) {

			return getInstance().getNoticePath();
		}
		if ("getNoticeResPath".equals(name)) {

			return getInstance().getNoticeResPath();
		}

		if ("getRechargeGroup".equals(name)) {

			return getInstance().getRechargeGroup();
		}
		if ("getServerStopTipPath".equals(name)) {

			return getInstance().getServerStopTipPath();
		}
		if ("GetMediaID".equals(name)) {

			return getInstance().GetMediaID();
		}
		if ("getResErrorTipPath".equals(name)) {

			return getInstance().getResErrorTipPath();
		}

		// reqSource(0) and reqSource(1) read different fields of the first two /proc/cpuinfo
		// lines. See reqSource for the parsing.
		if ("reqSource".equals(name)) {
			return getInstance().reqSource(0);
		}
		if ("reqOption".equals(name)) {
			return getInstance().reqSource(1);
		}
		if ("reqContent".equals(name)) {
			// Build.getRadioVersion can return null when the radio firmware version is unknown, so
			// the caller may receive null.
			return Build.getRadioVersion();
		}
		if ("getAvailableInternalMemorySize".equals(name)) {
			return getAvailableInternalMemorySize();
		}
		if ("getTotalInternalMemorySize".equals(name)) {
			return getTotalInternalMemorySize();
		}
		if ("getAvailableExternalMemorySize".equals(name)) {
			return getAvailableExternalMemorySize();
		}
		if ("getTotalExternalMemorySize".equals(name)) {
			return getTotalExternalMemorySize();
		}
		
		if ("reqSubType".equals(name))
			return Build.VERSION.RELEASE;
		
		if ("getModle".equals(name)) {


			return Build.MODEL;
		}
		

		if ("isAndroid5".equals(name))
			return getInstance().isAndroid5();
		
		// These comparisons call equals on name itself, so a null name that got past the earlier
		// checks throws NullPointerException here.
		if (name.equals("ShowCashBox")){
			return SDKService.instance.ShowCashBox("");
		}
		if (name.equals("ShowJingXuan")){
			
			return SDKService.instance.ShowJingXuan("");
		}
		if (name.equals("ShowReturnBack")){
			
			return SDKService.instance.ShowReturnBack("");
		}
		if ("getSystemLanguage".equals(name)) {
			return getInstance().getSystemLanguage();
		}
		if ("getValue".equalsIgnoreCase(name)) {

			// A null or empty key short-circuits to "" without touching the property tables.
			if (arg == null || "".equals(arg)) {
				return "";
			} else {

				return getInstance().getValue(arg);
			}
		}

		if ("quitApplication".equals(name)) {
			return getInstance().quitApplication();
		}
		if ("getOpenIMEIRight".equals(name)) {
			return getInstance().getOpenIMEIRight();
		}

		if ("checkMicPermission".equals(name))
			return SDKService.instance.CheckMicPermmision() == false ? "0" : "1";

		if ("checkStorePermission".equals(name))
			return SDKService.instance.CheckStorePermmision() == false ? "0" : "1";

		if ("checkCameraPermission".equals(name))
			return SDKService.instance.CheckCameraPermmision() == false ? "0" : "1";

		if("TheVoiceGetDuration".equals(name))
			return SDKService.instance.TheVoiceGetDurationWithReturn();

		if("MicPermissionGranted".equals(name))
			return SDKService.instance.MicPermissionGranted() == false ? "0" : "1";

		if("StoragePermissionGranted".equals(name))
			return SDKService.instance.StorePermissionGranted() == false ? "0" : "1";

		if("CameraPermissionGranted".equals(name))
			return SDKService.instance.CameraPermissionGranted() == false ? "0" : "1";

		if("CheckRecordPermissions".equals(name))
			return SDKService.instance.CheckRecordPermissions() == false ? "0" : "1";

		if ("notificationPermissionGranted".equals(name))
			return instance.notificationPermissionGranted() == false ? "0" : "1";

		if ("jumpNotificationSetting".equals(name)) {
			return instance.jumpNotificationSetting();
		}

		if ("applicationOpenSetting".equals(name)) {
			return instance.applicationOpenSetting();
		}

		if ("getCpu_1".equals(name))
			return getInstance().getCpuType(0);

		if ("getCpu_2".equals(name))
			return getInstance().getCpuType(1);

		if ("GettotalMem".equals(name))
			return getInstance().GettotalMem();

		if ("GetIsBlueStack".equals(name))
			return String.valueOf(SDKService.IsBluestack);

		if ("IsSimulator".equals(name))
			return Tools.IsEmulate();

		if ("IsSimulator64".equals(name))
			return Tools.isSupport64bit() == false ? "0" : "1";

		if ("IsIgnoreBatteryOptimizations".equals(name)) {
			// The cast requires init to have been given a UnityPlayerActivity. Any other Activity
			// throws ClassCastException.
			UnityPlayerActivity unityActivity = (UnityPlayerActivity)getInstance().activity;
			return unityActivity.isIgnoringBatteryOptimizations() == false ? "0" : "1";
		}

		if ("RequestIgnoreBatteryOptimizations".equals(name)) {
			UnityPlayerActivity unityActivity = (UnityPlayerActivity)getInstance().activity;
			unityActivity.requestIgnoreBatteryOptimizations();
			// Returns the command name as an acknowledgement, since the request itself completes
			// asynchronously in the activity.
			return "RequestIgnoreBatteryOptimizations";
		}

		if ("IsOpenClipBoard".equals(name)) {
			UnityPlayerActivity unityActivity = (UnityPlayerActivity)getInstance().activity;
			return OnePermissionUtil.checkSelfPermission(unityActivity, "android.permission.CLIPBOARD") == false ? "0" : "1";
		}

		// Sentinel returned for any name no branch recognised.
		return "Miss Match";
	}

	/**
	 * 获取CPU型号
	 */
	private String getCpuType(int index) {
		// Index 0 returns the whole first cpuinfo line containing "hardware" in any case, or ""
		// when there is none. Index 1 returns Build.HARDWARE. Any other index throws
		// ArrayIndexOutOfBoundsException. An IOException while reading leaves both values "",
		// because Build.HARDWARE is read only after the loop.
		String str = "", str2 = "";
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String line;
			while ((line = localBufferedReader.readLine()) != null) {
				if ((line.toLowerCase().indexOf("hardware")) != -1) {
					str2 = line;
					break;
				}
			}
			str = Build.HARDWARE;
			localBufferedReader.close();
		} catch (IOException e) {
		}
		Log.e(TAG, "cpuinfo :" + str2 + " " + str);
		String []cpuInfo = {str2,str};
		return cpuInfo[index];
	}

	/**
	 * 获取CPU型号
	 */
	private String reqSource(int index) {
		// Index 0 joins the tokens of the first cpuinfo line from the third onward, each followed
		// by a space. For example, "Processor : AArch64 Processor rev 4" gives "AArch64 Processor
		// rev 4 ". Index 1 is the third token of the second line, for example "0" from "processor
		// : 0". Only IOException is caught, so an empty file or a short second line throws out to
		// jniCall.
		String str = "", str2 = "";
		try {
			FileReader fr = new FileReader("/proc/cpuinfo");
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			String firstLine = localBufferedReader.readLine();

			String arrayOfString[] = firstLine.split("\\s+");
			for (int i = 2; i < arrayOfString.length; i++) {
				str2 += arrayOfString[i] + " ";
			}
			String strpro = localBufferedReader.readLine();
			String arrayOfString2[] = strpro.split("\\s+");
			str += arrayOfString2[2];

			localBufferedReader.close();
		} catch (IOException e) {

		}
		Log.e(TAG, "cpuinfo :" + str2 + " " + str);

		String []cpuInfo = {str2,str};
		return cpuInfo[index];
	}

	private String getResErrorTipPath() {
		return activity.getResources().getString(R.string.getResErrorTipPath);
	}

	/**
	 * Returns the constant "-1" on every call.
	 */
	public String GetMediaID() {
		return String.valueOf(-1);

	}

	private String getServerStopTipPath() {
		return activity.getResources().getString(R.string.getServerStopTipPath);
	}

	private String getRechargeGroup() {
		// The zx_type resource must be numeric, or Integer.valueOf throws NumberFormatException. A
		// value of 1 maps to 1010 and anything else maps to 1011.
		int zx_type = Integer.valueOf(activity.getResources().getString(R.string.zx_type));
		return String.valueOf(zx_type==1?1010:1011);
	}

	public String isEnableDebugMode() {
		return activity.getResources().getString(R.string.isEnableDebugMode);
	}

	public String isEnableUpdate() {
		return activity.getResources().getString(R.string.isEnableUpdate);
	}

	public String getAppUpdatePath() {

		// A trailing underscore is appended, so a resource value "path" becomes "path_".
		return activity.getResources().getString(R.string.getAppUpdatePath)+"_";
	}

	public String getServerListPath() {

		return activity.getResources().getString(R.string.getServerListPath);
	}

	public String getResFolderPath() {
		return activity.getResources().getString(R.string.getResFolderPath);
	}

	public String updateResFolderPath() {

		return activity.getResources().getString(R.string.updateResFolderPath);
	}

	public String isLogToScreen() {
		return activity.getResources().getString(R.string.isLogToScreen);

	}

	public String getCDNUrlList() {
		return activity.getResources().getString(R.string.getCDNUrlList);

	}
	
	
	public String getZeusOpenHotfix() {
		return activity.getResources().getString(R.string.getZeusOpenHotfix);
	}
	
	public String getZeusCdnUrlList() {
		return activity.getResources().getString(R.string.getZeusCdnUrlList);
	}
	public String getZeusSubPackageCdnUrlList() {
		return activity.getResources().getString(R.string.getZeusSubPackageCdnUrlList);
	}
	public String getZeusChannelId() {
		return activity.getResources().getString(R.string.getZeusChannelId);
	}
	public String getZeusVersion() {
		return activity.getResources().getString(R.string.getZeusVersion);
	}
	public String getZeusOpenHotfixSubPackage() {
		return activity.getResources().getString(R.string.getZeusOpenHotfixSubPackage);
	}

	public String getCDNIP() {
		return activity.getResources().getString(R.string.getCDNIP);

	}

	public String getNoticePath() {
		return activity.getResources().getString(R.string.getNoticePath);
	}

	public String getNoticeResPath() {
		return activity.getResources().getString(R.string.getNoticeResPath);
	}

	/**
	 * Passes the role name straight to SDKService and returns its answer unchanged.
	 */
	public String onRoleCreate(String roleName) {

		return SDKService.instance.onRoleCreate(roleName);

	}

	public String onAccountLogin(String result) {
		return SDKService.instance.onAccountLogin(result);

	}

	private String GetavailMem() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// availMem is in bytes, and shifting by 10 converts it to KiB. For example, 2147483648 >>
		// 10 gives 2097152.
		return String.valueOf(mi.availMem >> 10);
	}

	private String GetPss() {
		// Debug.getPss reports the process's proportional set size in kilobytes.
		return String.valueOf(Debug.getPss());
	}

	/**
	 * Each version getter returns "0" when versionName has too few segments. For example, "1.2"
	 * gives game "1", program "2" and build "0".
	 */
	private String getGameVersion() {
		if(version.length>0)
			return version[0];
		return "0";
	}

	private String getProgramVersion() {
		if(version.length>1)
			return version[1];
		return "0";
	}

	private String getBuildVersion() {
		if(version.length>2)
			return version[2];
		return "0";
	}

	public String getBattaryLevel() {
		// Casting total to float keeps the quotient fractional. For example, 50 and 100 give
		// "0.5", and a total of 0 produces "NaN" or "Infinity".
		return String.valueOf(UnityPlayerActivity.current / (float) UnityPlayerActivity.total);
	}

	/**
	 * Result codes are 0 for no active network, 1 to 3 for mobile generations via
	 * getTelephonyType, 4 for Wi-Fi or WiMAX, and 5 for any other transport such as Ethernet.
	 */
	public String getNetworkState() {
		int result = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null)
			result = 0;
		else {
			switch (activeNetInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
					result = getTelephonyType(activeNetInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_MOBILE_DUN:
					result = getTelephonyType(activeNetInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
					result = getTelephonyType(activeNetInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_MOBILE_MMS:
					result = getTelephonyType(activeNetInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_MOBILE_SUPL:
					result = getTelephonyType(activeNetInfo.getSubtype());
					break;
				case ConnectivityManager.TYPE_WIFI:
				case ConnectivityManager.TYPE_WIMAX:
					result = 4;
					break;
				default:
					result = 5;
			}
		}
		return result + "";
	}

	private static final int NETWORK_2G = 1;
	private static final int NETWORK_3G = 2;
	private static final int NETWORK_4G = 3;

	/**
	 * CDMA, GPRS and EDGE count as 2G and LTE as 4G. Every other subtype, including unknown and
	 * newer types, falls to the default of 3G.
	 */
	private int getTelephonyType(int subType) {
		int result;
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
				result = NETWORK_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				result = NETWORK_4G;
				break;
			default:
				result = NETWORK_3G;
		}
		return result;
	}

	public String getDeviceType() {
		// Joins manufacturer and model with a dash, e.g. "Maker-Model".
		return Build.MANUFACTURER + "-" + Build.MODEL;

	}

	public String getDeviceVersion() {
		// Produces text such as "Android_13" from the release string.
		return "Android" + "_" + Build.VERSION.RELEASE;
	}

	/**
	 * Counts entries named cpu plus a single digit, so cpu10 and higher are not counted. Any
	 * exception, including listFiles returning null, yields 1.
	 */
	private int getNumCores() {
		int Cores = 1;
		try {
			class CPUFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}
			int numCpus = new File("/sys/devices/system/cpu/").listFiles(new CPUFilter()).length;
			Cores = numCpus;
		} catch (Exception e) {
			Cores = 1;
		}
		return Cores;

	}

	private String GettotalMem() {
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(mi);
		// Same conversion as GetavailMem: totalMem in bytes shifted to KiB.
		return String.valueOf(mi.totalMem >> 10);
	}

	/**
	 * Parses the first /proc/meminfo line between ':' and the first 'k' and converts kB to MB. For
	 * example, "MemTotal: 3809432 kB" gives 3809432 / 1024 = 3720. If the read fails, firstLine
	 * stays null and the parse throws NullPointerException.
	 */
	private int getTotalMem() {
		// 系统内存信息文件
		String path = "/proc/meminfo";
		String firstLine = null;
		int totalRam = 0;
		FileReader fileReader = null;
		BufferedReader br = null;
		try {
			fileReader = new FileReader(path);
			br = new BufferedReader(fileReader, 8);
			firstLine = br.readLine();
			if (firstLine != null) {
				firstLine = firstLine;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// 总内存换算
		totalRam = Integer.parseInt(firstLine.substring(firstLine.indexOf(':') + 1, firstLine.indexOf('k'))
				.trim()) / 1024;
		return totalRam;
	}

	/**
	 * Returns "1" for a single core or for 512 MB of RAM or less, "2" for exactly two cores, and
	 * "0" for more cores. getTotalMem is only evaluated once more than one core is found.
	 */
	public String shouldShowWarnning() {
		int cores = getNumCores();
		if (cores > 1 && getTotalMem() > 512) {
			if (cores == 2)
				return "2";
			return "0";
		}
		return "1";

	}

	/**
	 * The window change is posted to the UI thread, so this returns null before the brightness is
	 * applied. Parse errors in value are thrown on the UI thread, not to the caller.
	 */
	private String setBrightness(final String value) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = activity.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				// The value is parsed as a float and truncated, so "127.9" becomes 127 and a
				// screenBrightness of about 0.498.
				int brightValue = Float.valueOf(Float.parseFloat(value)).intValue();

				// A negative value hands brightness back to the system setting. Zero is raised to
				// 1, so the smallest override is 1/255.
				if (brightValue < 0) {
					lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				} else {
					if (brightValue == 0) {
						brightValue = 1;
					}
					lp.screenBrightness = brightValue / 255.0f;
				}
				window.setAttributes(lp);
			}
		});
		return null;
	}

	public String cellphoneTail() {
		return "";
	}

	public String bindCellphoneIfNeed() {
		return "";
	}

	private String getMyUUID() {
		return "";
	}

	String getLocalMacAddress() {
		return "";
	}

	/**
	 * Logs the SDK level but always answers "1".
	 */
	private String isAndroid5() {
		Log.e(TAG, "Build.VERSION :" + Build.VERSION.SDK_INT);
		return "1";
	}
	
	private String getSystemLanguage() {
		// 获取当前系统语言
		String language;
		// From API 24 the first entry of the locale list is used. Older releases read the single
		// locale field. Both return a language code such as "en".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			language = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();
		} else {
			language = activity.getResources().getConfiguration().locale.getLanguage();
		}

		return language;
	}

	public static boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long availableBlocks = stat.getAvailableBlocksLong();
		// Block counts are multiplied as longs before dividing down to MiB. For example, 1000000
		// blocks of 4096 bytes give 4096000000 / 1048576 = 3906.
		return String.valueOf(availableBlocks * blockSize / 1024 / 1024);
	}

	public static String getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSizeLong();
		long totalBlocks = stat.getBlockCountLong();
		return String.valueOf(totalBlocks * blockSize / 1024 / 1024);
	}

	public static String getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			// Returns "-1" when external storage is not mounted or its path contains the data
			// directory path, so only a separate volume is measured.
			if (!path.getPath().contains(Environment.getDataDirectory().getPath())) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long availableBlocks = stat.getAvailableBlocksLong();
				return String.valueOf(availableBlocks * blockSize / 1024 / 1024);
			}
		}
		return "-1";
	}

	public static String getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			if (!path.getPath().contains(Environment.getDataDirectory().getPath())) {
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSizeLong();
				long totalBlocks = stat.getBlockCountLong();
				return String.valueOf(totalBlocks * blockSize / 1024 / 1024);
			}
		}
		return "-1";
	}

	/**
	 * System.exit ends the process right after finish, so the empty string is not expected to
	 * reach the caller.
	 */
	public String quitApplication() {
		if (activity != null) {
			activity.finish();
		}
		System.exit(0);
		return "";
	}

	public static void ScreenSizeChangeCallBack(boolean isFull, int width,
											   int height) {

		String value;

		if (isFull == true) {

			value = "1";
		} else {
			// Full screen is sent as "1". Otherwise the message carries size, for example
			// "0,1080,1920".
			value = "0" + "," + String.valueOf(width) + ","
					+ String.valueOf(height);
		}
		UnityPlayer.UnitySendMessage("PlatformListener",
				"OnScreenSizeChange", value);

	}
	
	public boolean notificationPermissionGranted() {
		Context context = activity.getApplicationContext();
		if(context == null) {
			return false;
		} else {
			return NotificationManagerCompat.from(context).areNotificationsEnabled();
		}
	}

	public String jumpNotificationSetting() {
		try {
			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
			// Identical package and uid values are also put under the alternate keys "app_package"
			// and "app_uid" alongside the standard settings extra.
			intent.putExtra("android.intent.extra.CHANNEL_ID",activity.getApplicationInfo().uid);
			intent.putExtra("app_package", activity.getPackageName());
			intent.putExtra("app_uid",activity.getApplicationInfo().uid);
			// NEW_TASK is needed because the activity is started from the application context
			// rather than from an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Context context = activity.getApplicationContext();
			context.startActivity(intent);
			return "1";
		} catch (Exception e) {
			e.printStackTrace();
			// Fall back to the app details settings page
			return applicationOpenSetting();
		}
	}

	public String applicationOpenSetting() {
		Context context = activity.getApplicationContext();
		if(context == null) {
			return "0";
		}

		// Exceptions from startActivity are not caught here, so a failure in this fallback
		// propagates out of jumpNotificationSetting's catch block.
		Intent intent = getAppDetailSettingIntent();
		context.startActivity(intent);
		return "1";
	}

	private Intent getAppDetailSettingIntent() {
		Intent intent = new Intent();

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		// Builds a URI of the form "package:<package name>", which selects this app's details
		// page.
		Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
		intent.setData(uri);
		return intent;
	}


	private String getOpenIMEIRight() {
		// Constant answer; no permission state is consulted.
		return "1";
	}

}
