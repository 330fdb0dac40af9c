/*
 * Holds an upload path rule as a plain Gson model. Each field is bound to its JSON key by
 * @SerializedName and marked @Expose, so a Gson instance that handles only exposed fields still
 * reads and writes all of them. Values are kept exactly as received, with no checks, defaults or
 * derived state, and every field has a getter and a setter that only read or write it.
 * DebugLogUploadPathRule builds on it by adding one more key.
 */
package com.wellevia.activity.bean.open;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 图片上传路径规则类
 */
public class CosUploadPathRule {

    /**
     * String fields such as this one stay null when their key is absent from the JSON; nothing
     * here supplies a fallback value.
     */
    @Expose
    @SerializedName("gravity")
    private String gravity;
    @Expose
    @SerializedName("blogo")
    private String blogo;
    @Expose
    @SerializedName("dx")
    private String dx;
    @Expose
    @SerializedName("dy")
    private String dy;
    @Expose
    @SerializedName("dissolve")
    private String dissolve;
    @Expose
    @SerializedName("cutRule")
    private String cutRule;
    /**
     * Stored as an int rather than a boolean, so a missing key leaves 0, which cannot be told
     * apart from an explicit 0 in the JSON.
     */
    @Expose
    @SerializedName("enableLog")
    private int enableLog;
    @Expose
    @SerializedName("host")
    private String host;
    @Expose
    @SerializedName("path")
    private String path;
    @Expose
    @SerializedName("pathRule")
    private String pathRule;
    /**
     * Like the other int fields, Gson fills this only from a numeric value; text that is not a
     * number makes parsing fail.
     */
    @Expose
    @SerializedName("isSpam")
    private int isSpam;
    @Expose
    @SerializedName("bucket")
    private String bucket;
    @Expose
    @SerializedName("region")
    private String region;
    @Expose
    @SerializedName("spamPicture")
    private String spamPicture;
    @Expose
    @SerializedName("cdnHost")
    private String cdnHost;
    /**
     * Kept as a raw number; no constants or range checks here limit which values it may hold.
     */
    @Expose
    @SerializedName("cloudType")
    private int cloudType;
    @Expose
    @SerializedName("isMustUpload")
    private int isMustUpload;
    @Expose
    @SerializedName("defaultPicture")
    private String defaultPicture;
    /**
     * As with cloudType, any int is accepted and passed on unchanged.
     */
    @Expose
    @SerializedName("bucketAcl")
    private int bucketAcl;

    public String getBlogo() {
        return blogo;
    }

    public String getBucket() {
        return bucket;
    }

    public int getBucketAcl() {
        return bucketAcl;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public int getCloudType() {
        return cloudType;
    }

    public String getCutRule() {
        return cutRule;
    }

    public String getDefaultPicture() {
        return defaultPicture;
    }

    public String getDissolve() {
        return dissolve;
    }

    public String getDx() {
        return dx;
    }

    public String getDy() {
        return dy;
    }

    public String getGravity() {
        return gravity;
    }

    public String getHost() {
        return host;
    }

    public int getIsMustUpload() {
        return isMustUpload;
    }

    public int getIsSpam() {
        return isSpam;
    }

    public String getPath() {
        return path;
    }

    public String getPathRule() {
        return pathRule;
    }

    public String getRegion() {
        return region;
    }

    public String getSpamPicture() {
        return spamPicture;
    }

    /**
     * Returns the raw int despite the is prefix, so callers must compare the number themselves.
     */
    public int isEnableLog() {
        return this.enableLog;
    }

    public void setBlogo(String blogo) {
        this.blogo = blogo;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setBucketAcl(int bucketAcl) {
        this.bucketAcl = bucketAcl;
    }

    public void setCdnHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setDissolve(String dissolve) {
        this.dissolve = dissolve;
    }

    public void setDx(String dx) {
        this.dx = dx;
    }

    public void setDy(String dy) {
        this.dy = dy;
    }

    public void setEnableLog(int enableLog) {
        this.enableLog = enableLog;
    }

    public void setGravity(String gravity) {
        this.gravity = gravity;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIsMustUpload(int isMustUpload) {
        this.isMustUpload = isMustUpload;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPathRule(String pathRule) {
        this.pathRule = pathRule;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }
}
