/*
 * Loads an emotion image into an ImageView and prefers a local copy. PrefsCache stores a file path
 * under "emotion_" plus the image path, and if that file is readable Glide loads it directly.
 * Otherwise Glide fetches the original path as a bitmap, which is shown, saved into the
 * "emotion_cache" directory and recorded in PrefsCache, so later calls for the same path take the
 * cached branch.
 */
package com.wellevia.activity.panel.view.panel.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.ImageUtils2;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.PrefsCache;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;

public class ImageViewHelper {

    public static void loadEmotionImage(final ImageView imageView, final String imagePath) {
        // No view or context means nothing to load into.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }
        String cacheResult = PrefsCache.getInstance(imageView.getContext()).getString("emotion_" + imagePath);
        Logger.d("cacheResult=" + cacheResult + ".imgPath=" + imagePath);
        if (!TextUtils.isEmpty(cacheResult)) {
            File cacheEmotionImageFile = new File(cacheResult);
            // A stored path whose file is gone or unreadable falls through to a fresh load, which
            // writes a new file and overwrites the stored entry.
            if (cacheEmotionImageFile.canRead()) {
                Logger.d("add emotion cache file");
                Glide.with(imageView.getContext()).load(cacheEmotionImageFile).dontAnimate().into(imageView);
                return;
            }
        }

        Logger.d("use glide add imgPath");
        Glide.with(imageView.getContext()).load(imagePath).asBitmap().dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The context is checked again because the callback runs later, after the load
                // finishes.
                if (imageView.getContext() == null) {
                    return;
                }
                Logger.d("onResourceReady");
                imageView.setImageBitmap(resource);
                // The nanoTime-based name keeps each saved file distinct, so every fresh load
                // writes a new file.
                File cacheFile = ImageUtils2.getCacheStorageFile(imageView.getContext(), "emotion_cache", System.nanoTime() + ".jpg");
                FileUtils2.createOrExistsFile(cacheFile);
                boolean result = ImageUtils2.saveBitmapAsPng(resource, cacheFile.getAbsolutePath(), 100);
                // The path is recorded only when saving reports success, so after a failed save
                // the next call loads from the source again.
                if (result) {
                    PrefsCache.getInstance(imageView.getContext()).putString("emotion_" + imagePath, cacheFile.getAbsolutePath());
                }
            }
        });
    }
}
