/*
 * Measures an image file's dimensions without loading its pixels.
 */
package com.sdk.mxsdk.im.core.util;

import android.graphics.BitmapFactory;

import com.sdk.mxsdk.im.core.bean.IMImageInfo;

public class ImageUtils {

    /**
     * Reads only the image bounds; null when the file is not a readable image.
     */
    public static IMImageInfo getImageInfo(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns null and fills only outWidth and
        // outHeight, so no bitmap memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves both sizes at -1, so this check turns that case
        // into null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return new IMImageInfo(options.outWidth, options.outHeight);
    }
}
