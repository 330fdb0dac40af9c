/*
 * Process-wide holder for an image DiskCache in a "cos_image" directory, capped at 200 MB with a
 * three-day expiry of 259200000 ms. Each public method runs ensureCache first, which builds a new
 * DiskCache when the current one is missing or reports itself closed, and then delegates.
 */
package com.wellevia.activity.cache;

import com.wellevia.activity.callback.DownloadCallback;
import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.manager.SdkConfig;

public class ImageCacheManager {
    DiskCache diskCache;

    public static ImageCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private void initCache() {
        diskCache = new DiskCache(SdkConfig.getInstance().getContext(), "cos_image", 200, 3 * 24 * 60 * 60 * 1000);
    }

    public void saveBytes(String url, byte[] data) {
        ensureCache();
        diskCache.saveBytes(url, data);
    }

    public boolean clearCache() {
        ensureCache();
        return diskCache.clear();
    }

    private ImageCacheManager() {
        initCache();
    }

    // 缓存文件
    public void saveAsync(String tag, String url, byte[] data, DownloadCallback callback) {
        // The tag argument fills DiskCache's key slot and url fills its tag slot.
        ensureCache();
        diskCache.saveAsync(tag, url, data, callback);
    }

    // 加载本地缓存的文件内容
    public void getAsync(String url, String tag, FileCallback localImageCallback) {
        ensureCache();
        diskCache.getAsync(url, tag, localImageCallback);
    }

    /**
     * Returns only the buildKey file name, not a directory path.
     */
    public String getPath(String key, String cutRule) {
        ensureCache();
        return diskCache.buildKey(key, cutRule);
    }

    /**
     * An unopened DiskCache also reports closed, so each call through this manager retries the
     * open until it succeeds.
     */
    private void ensureCache() {
        if (diskCache == null) {
            initCache();
        } else if (diskCache.isClosed()) {
            initCache();
        }
    }

    /**
     * 静态内部类 单例模式
     */
    private static abstract class InstanceHolder {
        /**
         * Loading the holder class on the first getInstance creates the single instance lazily,
         * and class initialization makes this thread-safe.
         */
        private static ImageCacheManager instance = new ImageCacheManager();
    }

}
