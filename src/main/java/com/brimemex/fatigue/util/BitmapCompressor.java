/*
 * Loads an image file scaled down by a power of two, targeting about 300 by 300 pixels.
 * compressBitmap first decodes only the bounds, then asks calculateInSampleSize for the factor,
 * then decodes the pixels with that factor.
 */
package com.brimemex.fatigue.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapCompressor {

    public static Bitmap compressBitmap(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 先设置true 获取图片宽高信息
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight; the size logged assumes four bytes per pixel.
        BitmapFactory.decodeFile(imgPath, options);
        FatigueLog.logDebug("FatiguePlatform",
                "before compress width=" + options.outWidth
                        + ", height=" + options.outHeight
                        + ", size=" + options.outWidth * options.outHeight * 4 / 1024
                        + "KB"
        );
        // 设置压缩比例 如1/2 1/4 1/8
        options.inSampleSize = calculateInSampleSize(options, 300, 300);
        FatigueLog.logDebug("FatiguePlatform", " inSampleSize:" + options.inSampleSize);

        FatigueLog.logDebug("FatiguePlatform", " imgPath:" + imgPath);
        // Must be reset here, or the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        // 使用缩放比例重新解码图片
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath, options);
        FatigueLog.logDebug("FatiguePlatform",
                "after compress"
                        + " w=" + bitmap.getWidth()
                        + ", h=" + bitmap.getHeight()
                        + ", size=" + bitmap.getWidth() * bitmap.getHeight() * 4 / 1024
                        + "KB"
        );
        return bitmap;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {
        // 保存图片原宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Images no larger than 300 on either side keep factor 1.
        if (height > reqHeight || width > reqWidth) {
            // 取实际宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 逐步翻倍 inSampleSize，保证缩放后的宽和高不小于目标的宽和高
            while (heightRatio / inSampleSize >= reqHeight
                    && widthRatio / inSampleSize >= reqWidth){
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
