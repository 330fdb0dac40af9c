/*
 * Holds process-wide SDK settings set by init, plus a Handler bound to the main looper for running
 * work on the UI thread. Until init runs, getContext, getAppId and getAppKey return null, and the
 * type and version code stay 0.
 */
package com.wellevia.activity.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * SDK配置管理器
 */
public class SdkConfig {
    
    private static class SdkConfigHolder {
        private static final SdkConfig instance = new SdkConfig();
    }
    
    public static SdkConfig getInstance() {
        return SdkConfigHolder.instance;
    }
    
    private Context appContext;
    private String appId;
    private String appKey;
    private Handler mainHandler;
    private int sdkType = 0;
    private int sdkVersionCode = 0;
    
    private SdkConfig() {
        // The main looper is given explicitly, so the constructor works from any thread.
        this.mainHandler = new Handler(Looper.getMainLooper());
    }
    
    /**
     * 初始化SDK配置
     */
    public void init(Context context, String appId, String appKey, int sdkType, int sdkVersionCode) {
        this.appId = appId;
        this.appKey = appKey;
        // Stores the application context rather than the caller's, so the stored context outlives
        // any single Activity passed here.
        this.appContext = context.getApplicationContext();
        this.sdkType = sdkType;
        this.sdkVersionCode = sdkVersionCode;
    }
    
    public String getAppKey() {
        return appKey;
    }
    
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
    
    public String getAppId() {
        return appId;
    }
    
    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    public void runOnMainThread(Runnable runnable) {
        Looper looper = Looper.getMainLooper();
        Thread mainThread = looper.getThread();
        Thread currentThread = Thread.currentThread();
        
        // On the main thread the runnable runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if (mainThread == currentThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
    
    public void postDelayed(Runnable runnable, int delay) {
        // Always queued on the main thread, even when called from it; the delay is in
        // milliseconds.
        mainHandler.postDelayed(runnable, delay);
    }
    
    public Context getContext() {
        return appContext;
    }
    
    public int getSdkType() {
        return sdkType;
    }
    
    public Handler getHandler() {
        return mainHandler;
    }
    
    public int getSdkVersionCode() {
        return sdkVersionCode;
    }
}
