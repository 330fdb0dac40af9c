// Stands in for the maker's COS storage SDK (com.wellevia.cos): what a download is sent with.
package com.wellevia.cos.api.request;

public class DownloadRequestParam {
    public String uid;
    public String businessFolder;
    public String signResult;
    public int bucketAcl;
    public String token;
    public String uniqueIdentifier;
    public String spamPicture;
    public String defaultPicture;
    public String apiType;

    public static class Builder {
        private final DownloadRequestParam p = new DownloadRequestParam();

        public Builder(String uid, String businessFolder) {
            p.uid = uid;
            p.businessFolder = businessFolder;
        }

        public Builder setUid(String v) {
            p.uid = v;
            return this;
        }

        public Builder setBusinessFolder(String v) {
            p.businessFolder = v;
            return this;
        }

        public Builder setSignResult(String v) {
            p.signResult = v;
            return this;
        }

        public Builder setBucketAcl(int v) {
            p.bucketAcl = v;
            return this;
        }

        public Builder setToken(String v) {
            p.token = v;
            return this;
        }

        public Builder setUniqueIdentifier(String v) {
            p.uniqueIdentifier = v;
            return this;
        }

        public Builder setSpamPicture(String v) {
            p.spamPicture = v;
            return this;
        }

        public Builder setDefaultPicture(String v) {
            p.defaultPicture = v;
            return this;
        }

        public Builder setApiType(String v) {
            p.apiType = v;
            return this;
        }

        public DownloadRequestParam build() {
            return p;
        }
    }
}
