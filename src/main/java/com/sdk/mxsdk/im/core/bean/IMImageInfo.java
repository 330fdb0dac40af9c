/*
 * Immutable width and height of an image; ImageUtils.getImageInfo creates it only with positive
 * sizes.
 */
package com.sdk.mxsdk.im.core.bean;

public class IMImageInfo {
    private final int width;
    private final int height;

    public IMImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
