/*
 * Mutable settings holder passed to MXSdkAPI.init, carrying a log level, cache, log and database
 * directories, and two sync switches. Each value is set through a setter and read back through a
 * getter. Nothing is validated, so any int is accepted as the level and unset directories stay
 * null.
 */
package com.sdk.mxsdk.bean;

public class MXConfig {

    public static final int MX_LOGLEVEL_DEBUG = 0;      // 打印所有的日志

    public static final int MX_LOGLEVEL_INFO = 1;       // 只打印INFO级别以上的日志

    public static final int MX_LOGLEVEL_WARN = 2;       // 只打印WARNING级别以上的日志

    public static final int MX_LOGLEVEL_FATAL = 3;      // 只记录FATAL级别的错误日志

    public static final int MX_LOGLEVEL_SILENT = 4;     // 不打印日志

    /**
     * Sits below MX_LOGLEVEL_DEBUG, outside the 0 to 4 range the other level constants cover.
     */
    public static final int MX_LOGLEVEL_VERBOSE = -1;


    /**
     * Left unset, this is 0, which equals MX_LOGLEVEL_DEBUG, so a fresh config asks for every log
     * to be printed.
     */
    private int logLevel;
    private String appCacheDir;
    private String appLogDir;
    private String appDBDir;
    /**
     * Both sync switches are false until their setters are called.
     */
    private boolean isSyncOfflineMessage;
    private boolean isSynUnRead;


    public String getAppCacheDir() {
        return appCacheDir;
    }

    public String getAppDBDir() {
        return appDBDir;
    }

    public String getAppLogDir() {
        return appLogDir;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean isSynUnRead() {
        return isSynUnRead;
    }

    public boolean isSyncOfflineMessage() {
        return isSyncOfflineMessage;
    }

    public void setAppCacheDir(String appCacheDir) {
        this.appCacheDir = appCacheDir;
    }

    public void setAppDBDir(String appDBDir) {
        this.appDBDir = appDBDir;
    }

    public void setAppLogDir(String appLogDir) {
        this.appLogDir = appLogDir;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setSynUnRead(boolean synUnRead) {
        isSynUnRead = synUnRead;
    }

    public void setSyncOfflineMessage(boolean syncOfflineMessage) {
        isSyncOfflineMessage = syncOfflineMessage;
    }

    @Override
    public String toString() {
        return "MXConfig{" +
                "logLevel=" + logLevel +
                ", appCacheDir='" + appCacheDir + '\'' +
                ", appLogDir='" + appLogDir + '\'' +
                ", appDBDir='" + appDBDir + '\'' +
                ", isSyncOfflineMessage=" + isSyncOfflineMessage +
                ", isSynUnRead=" + isSynUnRead +
                '}';
    }
}
