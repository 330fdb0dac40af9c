/*
 * Builds file paths for audio and recording files and keeps a small DiskCache named "audio" (10
 * MB, three-day expiry) that saveString and getString go through. getAudioPath and getRecordPath
 * join an "audio" or "record" directory, created on demand, with the buildKey file name, so a URL
 * keeps its extension under a hashed name. The single instance is created when InstanceHolder is
 * first loaded.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;

import com.wellevia.activity.manager.SdkConfig;

import java.io.File;

public class MediaCacheManager {
    private DiskCache diskCache;

    public static MediaCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * resolveDir picks external or internal cache storage; a NullPointerException there falls back
     * to the internal cache directory, and a missing directory is created.
     */
    private File getOrCreateDir(String dirName) {
        File cacheDir = null;
        Context context = SdkConfig.getInstance().getContext();
        try {
            cacheDir = resolveDir(context, dirName);
        } catch (NullPointerException e) {
            cacheDir = new File(context.getCacheDir().getPath() + File.separator + dirName);
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }

    public String getAudioPath(String key) {
        // Concatenation turns the File into its path string.
        return getOrCreateDir("audio") + File.separator + diskCache.buildKey(key);
    }

    public String getRecordPath(String key) {
        return getOrCreateDir("record") + File.separator + diskCache.buildKey(key);
    }

    private MediaCacheManager() {
        diskCache = new DiskCache(SdkConfig.getInstance().getContext(), "audio", 10, 3 * 24 * 60 * 60 * 1000);
    }

    /**
     * value is a file path; putString reads that file and stores its bytes under buildKey(key) on
     * a background thread.
     */
    public void saveString(String key, String value) {
        diskCache.putString(key, value);
    }

    /**
     * Returns null, an empty string or an existing path, following DiskCache.getFilePath.
     */
    public String getString(String key) {
        return diskCache.getFilePath(key);
    }

    private File resolveDir(Context context, String dirName) {
        String cachePath;
        // Internal storage is used only when external storage is both unmounted and removable.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            // 手机没有外置存储设备(除了机身自带外):data/data/包名/cache
            cachePath = context.getCacheDir().getPath();
        } else {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        }
        return new File(cachePath + File.separator + dirName);
    }

    /**
     * 静态内部类 单例模式
     */
    private static abstract class InstanceHolder {
        private static MediaCacheManager instance = new MediaCacheManager();
    }

}
