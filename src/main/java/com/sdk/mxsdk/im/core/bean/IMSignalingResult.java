/*
 * Gson-mapped signaling payload with a numeric type, its content text and an extension string;
 * missing keys read as 0 or null.
 */
package com.sdk.mxsdk.im.core.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IMSignalingResult {
    @Expose
    @SerializedName("signalType")
    private int signalType;
    @Expose
    @SerializedName("signalContent")
    private String signalContent;
    @Expose
    @SerializedName("ext")
    private String ext;

    public int getSignalType() {
        return signalType;
    }

    public String getSignalContent() {
        return signalContent;
    }

    public String getExt() {
        return ext;
    }
}
