/*
 * Carries single-image album options to the album code. The Builder fills one instance in place
 * and build returns it, so the same object comes back on every call. The Builder sets only
 * forceEdit, the output size, compress and cropRatios. cropRatio, defaultCropRatio and
 * showOriginalCropRatio keep their Java defaults (0, null, false) unless they are assigned on the
 * public fields.
 */
package com.wellevia.activity.bean.open;

import com.wellevia.album.CropRatio;

/**
 * Options of the single-image album: crop (a fixed ratio, or the ratios offered with an optional
 * default), forced edit, output size and compression.
 */
public class SingleAlbumBean {
    public boolean forceEdit;
    public float cropRatio;
    public CropRatio[] cropRatios;
    public CropRatio defaultCropRatio;
    public boolean showOriginalCropRatio;
    public int outputWidth;
    public int outputHeight;
    public int compress;

    /**
     * Prints only the edit, size and compression fields, not the crop settings.
     */
    @Override
    public String toString() {
        return "SingleAlbumBean{forceEdit=" + forceEdit + ", outputWidth=" + outputWidth
                + ", outputHeight=" + outputHeight + ", compress=" + compress + "}";
    }

    public static class Builder {
        private final SingleAlbumBean bean = new SingleAlbumBean();

        public Builder setForceEdit(boolean forceEdit) {
            bean.forceEdit = forceEdit;
            return this;
        }

        public Builder setOutputWidth(int outputWidth) {
            bean.outputWidth = outputWidth;
            return this;
        }

        public Builder setOutputHeight(int outputHeight) {
            bean.outputHeight = outputHeight;
            return this;
        }

        public Builder setCompress(int compress) {
            bean.compress = compress;
            return this;
        }

        /**
         * Stores the caller's array reference, so later changes to that array show up in the bean.
         */
        public Builder setCropRatios(CropRatio[] cropRatios) {
            bean.cropRatios = cropRatios;
            return this;
        }

        public SingleAlbumBean build() {
            return bean;
        }
    }
}
