// Stands in for the maker's COS storage SDK (com.wellevia.cos): the path rule of a business type.
package com.wellevia.cos.config;

public class RuleConfig {
    String cdnHost;
    int isSpam;
    String bucket;
    String region;
    String cutRule;
    String defaultPicture;
    String spamPicture;
    String uploadHost;

    public void setCndHost(String cdnHost) {
        this.cdnHost = cdnHost;
    }

    public void setIsSpam(int isSpam) {
        this.isSpam = isSpam;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCutRule(String cutRule) {
        this.cutRule = cutRule;
    }

    public void setDefaultPicture(String defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public void setSpamPicture(String spamPicture) {
        this.spamPicture = spamPicture;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    public String getCdnHost() {
        return cdnHost;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    @Override
    public String toString() {
        return "RuleConfig{cdnHost=" + cdnHost + ", bucket=" + bucket + ", region=" + region + ", uploadHost=" + uploadHost + "}";
    }
}
