/*
 * Turns on debugging for an embedded WebView when a developer-properties check passes, and records
 * that in one process-wide flag. applyDebug takes one of two paths. The first-enable path runs
 * canEnableDebug, then startDebugMode, which also starts the logger and shows a toast. The repeat
 * path skips the check and the toast, and it is taken once the flag is set by that path or by
 * initDebug. So if initDebug enabled debugging first, applyDebug never shows the toast.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.webkit.WebView;
import android.widget.Toast;

import com.wellevia.activity.ActivityConfig;
import com.wellevia.activity.console.ConsoleWindow;
import com.wellevia.activity.utils.DeviceInfoUtils2;
import com.wellevia.activity.utils.Logger;

/**
 * 调试管理器
 */
public class DebugManager {
    
    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily, and the JVM makes that creation thread-safe.
     */
    private static class DebugManagerHolder {
        private static final DebugManager instance = new DebugManager();
    }
    
    public static DebugManager getInstance() {
        return DebugManagerHolder.instance;
    }

    /**
     * Set by initDebug or startDebugMode and never cleared here; it chooses the branch in
     * applyDebug.
     */
    private boolean debugEnabled = false;

    private DebugManager() {
    }

    /**
     * 应用调试配置
     */
    public void applyDebug(WebView webView, ActivityConfig config) {
        if (webView == null || config == null) {
            return;
        }
        
        // Once debugging is on, a repeat call closes the console window, turns on WebView content
        // debugging and re-marks this config; the toast is not repeated.
        if (debugEnabled) {
            ConsoleWindow.getInstance().dismiss();
            WebView.setWebContentsDebuggingEnabled(true);
            config.mDebug = true;
            return;
        }

        if (!canEnableDebug(webView)) {
            return;
        }

        startDebugMode(webView, config);
    }

    /**
     * 判断是否可以启用调试模式
     */
    private boolean canEnableDebug(WebView webView) {
        Context context = webView.getContext();
        // The application context is passed along, but isDebuggable decides from device properties
        // alone.
        return isDebuggable(context.getApplicationContext());
    }

    /**
     * 启动调试模式
     */
    private void startDebugMode(WebView webView, ActivityConfig config) {
        debugEnabled = true;
        config.mDebug = true;
        WebView.setWebContentsDebuggingEnabled(true);
        Logger.init(true);
        Context context = webView.getContext();
        Toast.makeText(context, 
                ActivityStringRes.getTextOrDefault(context, "wp_log_start_success"), 
                Toast.LENGTH_LONG).show();
    }

    /**
     * 初始化调试功能
     */
    public void initDebug(Context context) {
        if (isDebuggable(context)) {
            debugEnabled = true;
            Logger.init(true);
        }
    }

    /**
     * 判断是否可调试
     */
    public boolean isDebuggable(Context context) {
        return DeviceInfoUtils2.isDevelopPropertiesExists();
    }

    /**
     * 获取调试是否开启
     */
    public boolean isDebugEnabled() {
        return debugEnabled;
    }
}
