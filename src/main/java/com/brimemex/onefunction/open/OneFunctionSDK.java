/*
 * Static entry point that configures two singleton sub-APIs, extension and fatigue, and passes
 * user info and lifecycle events to both. initConfig checks its arguments, may replace appId and
 * appKey with values from SdkInfoUtil, and then initializes each sub-API only when its config
 * object is present. A channelId of zero or less is replaced by OneUtil.getChannelId. analyticsAPI
 * is only returned and is not set up by initConfig.
 */
package com.brimemex.onefunction.open;

import android.content.Context;
import android.text.TextUtils;

import com.brimemex.fatigue.util.DeviceInfoUtil;
import com.brimemex.fatigue.util.FatigueLog;
import com.brimemex.fatigue.util.OneUtil;
import com.brimemex.fatigue.util.SdkInfoUtil;
import com.brimemex.onefunction.open.bean.GameUserInfo;
import com.brimemex.onefunction.open.config.FunctionConfig;
import com.brimemex.onefunction.open.sub.AnalyticsAPI;
import com.brimemex.onefunction.open.sub.ExtensionAPI;
import com.brimemex.onefunction.open.sub.FatigueAPI;

public class OneFunctionSDK {
    public OneFunctionSDK() {
    }

    /**
     * The config is checked before the context, and the debug log reads the config before the
     * context check, so a null config throws even when the context is also null.
     */
    public static void initConfig(Context context, FunctionConfig functionConfig) {
        if (functionConfig == null) {
            throw new RuntimeException("initConfig's functionConfig is null");
        } else {
            FatigueLog.logDebug("FatiguePlatform", "initConfig start appId is " + functionConfig.getAppId() + "\nchannelId is " + functionConfig.getChannelId() + "\nappVersion is " + functionConfig.getAppVersion());
            if (context == null) {
                throw new RuntimeException("initConfig's context is null");
            } else {
                int appId = SdkInfoUtil.getAppId(context);
                String appKey = SdkInfoUtil.getAppKey(context);
                // Both values are replaced only together: if SdkInfoUtil gives appId 0 or an empty
                // key, the appId and appKey already in functionConfig are kept.
                if (appId > 0 && !TextUtils.isEmpty(appKey)) {
                    functionConfig.setAppId(appId);
                    functionConfig.setAppKey(appKey);
                    FatigueLog.logDebug("FatiguePlatform", "initConfig's set infoSync appInfo.");
                }

                // A missing key is only logged; initialization goes on with the empty key.
                if (TextUtils.isEmpty(functionConfig.getAppKey())) {
                    FatigueLog.logError("FatiguePlatform", "initConfig's appKey is null");
                }

                if (functionConfig.getExtensionConfig() != null) {
                    extensionAPI().init(context, functionConfig.getAppId(), functionConfig.getAppKey(), functionConfig.getChannelId() <= 0 ? OneUtil.getChannelId() : functionConfig.getChannelId());
                }

                if (functionConfig.getFatigueConfig() != null) {
                    // The app version falls back to the application's version name when the config
                    // has none, and the toast flag comes from the fatigue config.
                    fatigueAPI().init(context, TextUtils.isEmpty(functionConfig.getAppVersion()) ? DeviceInfoUtil.getAppVersionName(context.getApplicationContext()) : functionConfig.getAppVersion(), functionConfig.getAppId(), functionConfig.getAppKey(), functionConfig.getChannelId() <= 0 ? OneUtil.getChannelId() : functionConfig.getChannelId(), functionConfig.getFatigueConfig() != null && functionConfig.getFatigueConfig().isHasToast());
                }

            }
        }
    }

    /**
     * The debug log calls toString on gameUserInfo, so a null argument throws after both sub-APIs
     * have been called.
     */
    public static void setGameUserInfo(Context context, GameUserInfo gameUserInfo) {
        extensionAPI().setGameUserInfo(gameUserInfo);
        fatigueAPI().setGameUserInfo(gameUserInfo);
        FatigueLog.logDebug("FatiguePlatform", "gameUserInfo=" + gameUserInfo.toString());
    }

    public static FatigueAPI fatigueAPI() {
        return FatigueAPI.getInstance();
    }

    public static ExtensionAPI extensionAPI() {
        return ExtensionAPI.getInstance();
    }

    public static AnalyticsAPI analyticsAPI() {
        return AnalyticsAPI.getInstance();
    }

    /**
     * Fatigue starts before extension, and onStop keeps the same order.
     */
    public static void onStart() {
        fatigueAPI().onStart();
        extensionAPI().onStart();
    }

    public static void onStop() {
        fatigueAPI().onStop();
        extensionAPI().onStop();
    }
}
