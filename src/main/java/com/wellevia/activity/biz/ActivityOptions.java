/*
 * Static helpers that read page options from a string map and turn them into typed values. No
 * state is kept, and every call looks up one key in the map passed in. Boolean options are true
 * only for the exact text "1", except multipleWebview, where any non-empty value other than "0"
 * counts as true. Numeric options fall back to 0 when missing or unparsable.
 */
package com.wellevia.activity.biz;

import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;

import java.util.Map;

public class ActivityOptions {


    /**
     * Returns the raw value, so a missing key yields null.
     */
    public static String getCloseNum(Map<String, String> optionsMap){
        String closeNum = optionsMap.get("closeNum");
        return closeNum;
    }

    public static boolean isClosingNotice(Map<String, String> optionsMap){
        String closingNotice = optionsMap.get("closingNotice");
        // Only the exact text "1" enables the notice; "true", " 1" or a missing key all give
        // false.
        if (!TextUtils.isEmpty(closingNotice) && "1".equals(closingNotice)) {
            return true;
        }
        return false;
    }

    public static String getSetOrientation(Map<String, String> optionsMap){
        String setOrientation = optionsMap.get("setOrientation");
        // An absent or empty value is turned into "", so the result is never null.
        if(!TextUtils.isEmpty(setOrientation)){
            return setOrientation;
        }
        return "";
    }

    public static long getTimeout(Map<String, String> optionsMap){
        long timeout = 0;
        String timeoutStr = optionsMap.get("timeout");
        // Missing, empty or unparsable text leaves 0; for example "1500" gives 1500, while "1.5"
        // gives 0 after a debug log.
        if (!TextUtils.isEmpty(timeoutStr)) {
            try {
                timeout = Long.parseLong(timeoutStr);
            }catch (NumberFormatException e){
                Logger.d("offScreenType NumberFormatException e = " + e.getMessage());
            }
        }
        return timeout;
    }

    /**
     * 是否隐藏虚拟导航栏
     */
    public static boolean isHideNavigationBar(Map<String, String> optionsMap) {
        String hideNavigationBarStr = optionsMap.get("hideNavigationBar");
        if (!TextUtils.isEmpty(hideNavigationBarStr) && "1".equals(hideNavigationBarStr)) {
            return true;
        }
        return false;
    }

    public static boolean isCutOutAdapt(Map<String, String> optionsMap) {
        String cutOutAdapt = optionsMap.get("cutOutAdapt");
        if (!TextUtils.isEmpty(cutOutAdapt) && "1".equals(cutOutAdapt)) {
            return true;
        }
        return false;
    }

    public static boolean isFullscreen(Map<String, String> optionsMap) {
        String fullScreen = optionsMap.get("fullscreen");
        if (!TextUtils.isEmpty(fullScreen)) {
            return "1".equals(fullScreen);
        }
        return false;
    }

    public static boolean isMultipleWebview(Map<String, String> optionsMap) {
        String multipleWebviewStr = optionsMap.get("multipleWebview");
        if (!TextUtils.isEmpty(multipleWebviewStr)) {
            // The test is inverted here: "0" gives false but "1", "2" or "yes" give true; a
            // missing or empty value also gives false.
            return !"0".equals(multipleWebviewStr);
        }
        return false;
    }

    public static boolean isNotFocusMode(Map<String, String> optionsMap) {
        String notFocusModeStr = optionsMap.get("notFocusMode");
        if (!TextUtils.isEmpty(notFocusModeStr) && "1".equals(notFocusModeStr)) {
            return true;
        }
        return false;
    }

    /**
     * 是否显示关闭按钮
     */
    public static boolean isShowCloseButton(Map<String, String> optionsMap) {
        String value = optionsMap.get("showCloseButton");
        if (!TextUtils.isEmpty(value)) {
            return "1".equals(value);
        }
        return false;
    }

    /**
     * Both webViewMode checks read the same key, so at most one of them is true for a given map.
     */
    public static boolean isWebViewModeTwo(Map<String, String> optionsMap) {
        String webViewMode = optionsMap.get("webViewMode");
        return !TextUtils.isEmpty(webViewMode) && "2".equals(webViewMode);
    }

    public static boolean isWebViewModeOne(Map<String, String> optionsMap) {
        String webViewMode = optionsMap.get("webViewMode");
        return !TextUtils.isEmpty(webViewMode) && "1".equals(webViewMode);
    }

    public static int getOfflineCache(Map<String, String> optionsMap) {
        int offlineCache = 0;
        String offlineCacheStr = optionsMap.get("offlinecache");
        // Parsed as an int, so text outside the int range, such as "3000000000", throws
        // NumberFormatException and the result stays 0.
        if (!TextUtils.isEmpty(offlineCacheStr)) {
            try {
                offlineCache = Integer.parseInt(offlineCacheStr);
            }catch (NumberFormatException e){
                Logger.d("offScreenType NumberFormatException e = " + e.getMessage());
            }
        }
        return offlineCache;
    }

    /**
     * 是否为聊天页面模式
     */
    public static boolean isChatPage(Map<String, String> optionsMap) {
        String chatPage = optionsMap.get("chatPage");
        return !TextUtils.isEmpty(chatPage) && "1".equals(chatPage);
    }
}
