/*
 * Describes one COS download as public fields. The Builder covers only uuid, url and businessType;
 * all other fields are set directly. startDownloadTime stamps the start time and returns the bean
 * for chaining. isEnableCalculateTime turns the stored path-rule int into a yes or no.
 */
package com.wellevia.activity.bean.open;

/**
 * One COS download: by uuid and business type, or straight from url when downUrlAddress is set.
 * The path rule fills cutRule and whether the download time is reported.
 */
public class CosDownloadBean {
    public String uuid;
    public String url;
    public String businessType;
    public String customFileName;
    public String cutRule;
    public boolean downUrlAddress;
    public String filePath;
    public boolean needFilePath;
    public String pathPrefix;
    public String uniqueIdentifier;
    public long startTime;
    /**
     * Kept as the raw int from the path rule. Only the value 1 counts as enabled, so 0, 2 or -1
     * all read as false.
     */
    private int enableCalculateTime;

    /** enableLog of the path rule: 1 reports the download time. */
    public void setEnableCalculateTime(int enableLog) {
        this.enableCalculateTime = enableLog;
    }

    public boolean isEnableCalculateTime() {
        return enableCalculateTime == 1;
    }

    public CosDownloadBean startDownloadTime() {
        // Wall-clock milliseconds. Elapsed time is System.currentTimeMillis() minus this value,
        // for example 1500 for a download started 1.5 s earlier.
        startTime = System.currentTimeMillis();
        return this;
    }

    @Override
    public String toString() {
        // Prints only uuid, url and businessType; all other fields are left out.
        return "CosDownloadBean{uuid='" + uuid + "', url='" + url + "', businessType='" + businessType + "'}";
    }

    public static class Builder {
        private final CosDownloadBean bean = new CosDownloadBean();

        public Builder setUuid(String uuid) {
            bean.uuid = uuid;
            return this;
        }

        public Builder setUrl(String url) {
            bean.url = url;
            return this;
        }

        public Builder setBusinessType(String businessType) {
            bean.businessType = businessType;
            return this;
        }

        /**
         * Returns the Builder's own bean, so later setter calls still change it.
         */
        public CosDownloadBean build() {
            return bean;
        }
    }
}
