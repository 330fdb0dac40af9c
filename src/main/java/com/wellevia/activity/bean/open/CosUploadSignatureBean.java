/*
 * Extends the upload bean with the content MD5 and byte length that a signed upload carries, built
 * through a Builder subclass. The Builder redeclares each inherited setter to return its own type.
 * A chain such as new Builder().setData(bytes).setContentMD5(md5).build() therefore keeps the
 * subclass setters in reach, and build() yields a CosUploadSignatureBean.
 */
package com.wellevia.activity.bean.open;

/**
 * 带签名信息的上传数据实体
 */
public class CosUploadSignatureBean extends CosUploadBean {
    /**
     * 内容的md5
     */
    public String contentMD5;
    /**
     * 内容的大小
     */
    public long contentLength;

    /**
     * super(builder) runs first on the shared fields, then the two signature fields are copied;
     * values never set stay null and 0.
     */
    public CosUploadSignatureBean(Builder builder) {
        super(builder);
        contentMD5 = builder.contentMD5;
        contentLength = builder.contentLength;
    }

    /**
     * 构建器
     */
    public static class Builder extends CosUploadBean.Builder {

        private String contentMD5;
        private long contentLength;

        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder setContentMD5(String contentMD5) {
            this.contentMD5 = contentMD5;
            return this;
        }

        @Override
        public CosUploadSignatureBean build() {
            return new CosUploadSignatureBean(this);
        }

        /**
         * Each override only assigns the inherited builder field and returns this typed as the
         * subclass Builder, which keeps the chain from narrowing to the parent type.
         */
        @Override
        public Builder setBusinessType(String businessType) {
            this.businessType = businessType;
            return this;
        }

        @Override
        public Builder setCustomFileName(String customFileName) {
            this.customFileName = customFileName;
            return this;
        }

        @Override
        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        @Override
        public Builder setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
            return this;
        }

        @Override
        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }
    }
}
