/*
 * Carries one upload's inputs to the COS upload code. A Builder collects uuid, business type,
 * content and the optional url and file name, and build passes the Builder to the constructor,
 * which copies those fields and reads appId. startUploadTime stamps startTime and returns the same
 * bean, so the call can be chained just before the bean is handed on. toString logs only the
 * identifying fields: it leaves out data, both watermark fields and startTime.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.activity.manager.SdkConfig;

/**
 * One COS upload: the asset's uuid and business type, the content (file path or bytes), an optional
 * ready upload url and file name, watermark settings, and the start time for the upload report.
 * appId is the SDK's app at build time.
 */
public class CosUploadBean {
    public String uuid;
    public String businessType;
    public String appId;
    public String filePath;
    public byte[] data;
    public String uploadUrl;
    public String customFileName;
    public String waterMark;
    public String watermarkRuleExtend;
    public long startTime;

    /**
     * Each field is copied once, so later changes to the Builder do not reach this bean; data is
     * the same array reference the Builder held.
     */
    public CosUploadBean(Builder builder) {
        uuid = builder.uuid;
        businessType = builder.businessType;
        filePath = builder.filePath;
        data = builder.data;
        uploadUrl = builder.uploadUrl;
        customFileName = builder.customFileName;
        // appId is read from SdkConfig when the bean is built, so a later change there does not
        // reach a bean already built.
        appId = SdkConfig.getInstance().getAppId();
    }

    /** Marks the start of the upload; returns this bean. */
    public CosUploadBean startUploadTime() {
        // Wall-clock milliseconds; calling this right before the upload starts keeps the measured
        // time to the upload itself.
        startTime = System.currentTimeMillis();
        return this;
    }

    @Override
    public String toString() {
        return "CosUploadBean{uuid='" + uuid + "', businessType='" + businessType + "', appId='" + appId
                + "', filePath='" + filePath + "', uploadUrl='" + uploadUrl + "', customFileName='" + customFileName + "'}";
    }

    public static class Builder {
        protected String uuid;
        protected String businessType;
        protected String filePath;
        protected byte[] data;
        protected String uploadUrl;
        protected String customFileName;

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        public CosUploadBean build() {
            return new CosUploadBean(this);
        }
    }
}
