/*
 * Holds album options as public fields, filled by a Builder that changes one instance and returns
 * it from build(). Two defaults are not zero: maxCount starts at 1 and useSystemCamera at true, so
 * a fresh bean picks a single item and uses the system camera. All other fields start at 0 or
 * false. toString prints every field for logging.
 */
package com.wellevia.activity.bean.open;

/**
 * Options of the activity album: openType (AlbumAPI TYPE_IMAGE/TYPE_VIDEO/other = both), count,
 * crop, compression, limits (image KB, video MB and seconds) and the camera entry.
 */
public class AlbumBean {
    public int openType;
    /**
     * The default of 1 means single selection unless setMaxCount changes it.
     */
    public int maxCount = 1;
    public boolean needCut;
    public boolean needCompress;
    /**
     * The image size, video size and video duration limits all stay 0 unless their setters are
     * called.
     */
    public int imageLimitSize;
    public int videoLimitSize;
    public int videoLimitDuration;
    public boolean showCamera;
    public boolean useSystemCamera = true;

    @Override
    public String toString() {
        return "AlbumBean{openType=" + openType + ", maxCount=" + maxCount + ", needCut=" + needCut
                + ", needCompress=" + needCompress + ", imageLimitSize=" + imageLimitSize
                + ", videoLimitSize=" + videoLimitSize + ", videoLimitDuration=" + videoLimitDuration
                + ", showCamera=" + showCamera + ", useSystemCamera=" + useSystemCamera + "}";
    }

    public static class Builder {
        private final AlbumBean bean = new AlbumBean();

        public Builder setOpenType(int openType) {
            bean.openType = openType;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            bean.maxCount = maxCount;
            return this;
        }

        /**
         * Despite the "is" prefix, these are setters that return the Builder for chaining.
         */
        public Builder isNeedCut(boolean needCut) {
            bean.needCut = needCut;
            return this;
        }

        public Builder isNeedCompress(boolean needCompress) {
            bean.needCompress = needCompress;
            return this;
        }

        public Builder setImageLimitSize(int imageLimitSize) {
            bean.imageLimitSize = imageLimitSize;
            return this;
        }

        public Builder setVideoLimitSize(int videoLimitSize) {
            bean.videoLimitSize = videoLimitSize;
            return this;
        }

        public Builder setVideoLimitDuration(int videoLimitDuration) {
            bean.videoLimitDuration = videoLimitDuration;
            return this;
        }

        public Builder showCamera(boolean showCamera) {
            bean.showCamera = showCamera;
            return this;
        }

        public Builder useSystemCamera(boolean useSystemCamera) {
            bean.useSystemCamera = useSystemCamera;
            return this;
        }

        /**
         * Returns the Builder's own bean, so later setter calls still change it.
         */
        public AlbumBean build() {
            return bean;
        }
    }
}
