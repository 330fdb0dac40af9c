// Stands in for the maker's COS storage SDK (com.wellevia.cos): what an upload is sent with.
package com.wellevia.cos.api.request;

import com.wellevia.cos.config.RuleConfig;

public class UploadRequestParam {
    public String uid;
    public String businessFolder;
    public String apiType;
    public String uniFileName;
    public String tmpSecret;
    public String absolutePath;
    public String waterMark;
    public String appId;
    public String appKey;
    public boolean isAswMode;
    public RuleConfig ruleConfig;
    public int bucketAcl;
    public FileCommonInfo fileCommonInfo;

    public static class Builder {
        private final UploadRequestParam p = new UploadRequestParam();

        public Builder(String uid, String businessFolder) {
            p.uid = uid;
            p.businessFolder = businessFolder;
        }

        public Builder setBusinessFolder(String v) {
            p.businessFolder = v;
            return this;
        }

        public Builder setApiType(String v) {
            p.apiType = v;
            return this;
        }

        public Builder setUniFileName(String v) {
            p.uniFileName = v;
            return this;
        }

        public Builder setTmpSecret(String v) {
            p.tmpSecret = v;
            return this;
        }

        public Builder setAbsolutePath(String v) {
            p.absolutePath = v;
            return this;
        }

        public Builder setWaterMark(String v) {
            p.waterMark = v;
            return this;
        }

        public Builder setAppId(String v) {
            p.appId = v;
            return this;
        }

        public Builder setAppKey(String v) {
            p.appKey = v;
            return this;
        }

        public Builder setIsAswMode(boolean v) {
            p.isAswMode = v;
            return this;
        }

        public Builder setRuleConfig(RuleConfig v) {
            p.ruleConfig = v;
            return this;
        }

        public Builder setBucketAcl(int v) {
            p.bucketAcl = v;
            return this;
        }

        public Builder setFileCommonInfo(FileCommonInfo v) {
            p.fileCommonInfo = v;
            return this;
        }

        public UploadRequestParam build() {
            return p;
        }
    }
}
