/*
 * Gson model for a scan-result reply, made of the common base response fields plus a nested result
 * that holds the app name and a QR type string. The fields are marked @Expose so they are also
 * read by a Gson instance that only accepts exposed fields.
 */
package com.brimemex.fatigue.qrcode.response;

import com.brimemex.fatigue.bean.BaseResponseCommon;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScanResultResponse extends BaseResponseCommon {

    @Expose
    @SerializedName("result")
    private ScanResult result;

    public ScanResult getResult() {
        return result;
    }

    public static class ScanResult {

        @Expose
        @SerializedName("appName")
        private String appName;

        @Expose
        @SerializedName("qrType")
        private String qrType;

        public String getAppName() {
            return appName;
        }

        /**
         * Comparing against the constant first means a missing qrType gives false instead of
         * throwing; only the exact string "0" counts.
         */
        public boolean isNormalQrType() {
            return "0".equals(qrType);
        }
    }
}
