/*
 * Adds a logPath key for debug log uploads to the upload path rule, read by Gson in the same way
 * as the parent's fields.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DebugLogUploadPathRule extends CosUploadPathRule {

    @Expose
    @SerializedName("logPath")
    private String logPath;

    public String getLogPath() {
        return logPath;
    }

    /**
     * Holds one string each for the android, ios and pc keys; it has only getters, so values come
     * from Gson parsing.
     */
    public static class LogPath {
        @Expose
        @SerializedName("android")
        private String android;
        @Expose
        @SerializedName("ios")
        private String ios;
        @Expose
        @SerializedName("pc")
        private String pc;

        public String getAndroid() {
            return android;
        }

        public String getIos() {
            return ios;
        }

        public String getPc() {
            return pc;
        }
    }
}
