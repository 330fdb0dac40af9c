/*
 * Request body of device and app identifiers, written out by Gson under the SerializedName keys
 * shown; the class has setters only, so its values leave it only through serialization.
 */
package com.brimemex.fatigue.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    /**
     * With Gson's default settings a field left null is omitted from the JSON rather than written
     * as null, so unset identifiers do not appear.
     */
    @Expose
    @SerializedName("deviceId")
    private String deviceId;
    @Expose
    @SerializedName("deviceModel")
    private String deviceModel;
    @Expose
    @SerializedName("deviceSys")
    private String deviceSys;
    @Expose
    @SerializedName("ndid")
    private String ndid;
    @Expose
    @SerializedName("udid")
    private String udid;
    @Expose
    @SerializedName("idfa")
    private String idfa;
    @Expose
    @SerializedName("deviceType")
    private String deviceType;
    @Expose
    @SerializedName("appVersion")
    private String appVersion;
    @Expose
    @SerializedName("sdkVersion")
    private String sdkVersion;
    @Expose
    @SerializedName("packageName")
    private String packageName;

    /**
     * Each setter replaces the value outright with no check, so null or empty strings pass through
     * as given.
     */
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public void setDeviceModel(String deviceModel) { this.deviceModel = deviceModel; }
    public void setDeviceSys(String deviceSys) { this.deviceSys = deviceSys; }
    public void setNdid(String ndid) { this.ndid = ndid; }
    public void setUdid(String udid) { this.udid = udid; }
    public void setIdfa(String idfa) { this.idfa = idfa; }
    public void setDeviceType(String deviceType) { this.deviceType = deviceType; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public void setSdkVersion(String sdkVersion) { this.sdkVersion = sdkVersion; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
}
