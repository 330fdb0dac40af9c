// Stand-in for the CrashSight SDK (relocated, closed): the app's info holder; the strategy snapshot and the CrashSight app id (none, as nothing
// initialises CrashSight in this app).
package com.dravovik.crashsight.crashreport.common.info;

public class AppInfo {
    private static final AppInfo instance = new AppInfo();
    public volatile String strategyStr;
    private String appId;

    public static AppInfo getInstance() {
        return instance;
    }

    public String getAppId() {
        return appId;
    }
}
