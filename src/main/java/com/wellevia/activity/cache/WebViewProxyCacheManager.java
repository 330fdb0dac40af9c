/*
 * Stores web response bodies synchronously in a "webViewCache" directory managed by a 200 MB
 * DiskLruCache with a seven-day age limit. Keys are the plain hash of the URL, with none of the
 * extension handling that DiskCache.buildKey does. cacheBytes writes into the cache and returns
 * the entry's path, falling back to writeFile in the same directory whenever the cache is unopened
 * or cannot provide an editor or stream. getCachedPath looks up a URL's entry again.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.disklrucache.DiskLruCache;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WebViewProxyCacheManager {
    /**
     * 604800000 ms; the int product stays within range before widening to long.
     */
    private final long maxAge = 7 * 24 * 60 * 60 * 1000;
    /**
     * Null if the open threw; cacheBytes then goes straight to writeFile and getCachedPath returns
     * null.
     */
    private DiskLruCache lruCache;

    public static WebViewProxyCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The whole URL, query and extension included, is hashed with nothing appended.
     */
    private String buildKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String key = HashUtil.hash(url);
        Logger.d("FileSystemManager getKey key = " + key + ", url = " + url);
        return key;
    }

    private WebViewProxyCacheManager() {
        try {
            Context context = SdkConfig.getInstance().getContext();
            // 200 * 1024 * 1024 = 209715200, which fits in an int.
            lruCache = DiskLruCache.open(getCacheDirectory(context), (int) DeviceInfoUtils.getVersionCode(context), 200 * 1024 * 1024);
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
    }

    /**
     * Used both for the open and by writeFile, so fallback files land in the same directory as
     * cache entries.
     */
    private File getCacheDirectory(Context context) {
        File directory = null;
        try {
            directory = resolveDirectory(context, "webViewCache");
        } catch (NullPointerException e) {
            directory = new File(context.getCacheDir().getPath() + File.separator + "webViewCache");
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Returns where value ended up: the cache directory joined with the key after a commit,
     * writeFile's path on any fallback, or an empty string for an empty URL or a failed fallback
     * write. Runs on the caller's thread.
     */
    public String cacheBytes(String url, byte[] value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String key = buildKey(url);

        if (lruCache == null) {
            return writeFile(key, value);
        }

        try {
            DiskLruCache.Editor editor = lruCache.edit(key);
            if (editor == null) {
                return writeFile(key, value);
            }

            OutputStream outputStream = editor.newOutputStream(0);
            if (outputStream != null) {
                outputStream.write(value, 0, value.length);
                outputStream.flush();
                StreamUtils.closeQuietly(outputStream);
                editor.commit();
                Logger.i("DiskCache save success!");
                return lruCache.getDirectory().getAbsolutePath() + File.separator + key;
            } else {
                // The fallback write finishes before abort() discards the open edit.
                String path = writeFile(key, value);
                editor.abort();
                return path;
            }
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
            return writeFile(key, value);
        }
    }

    private File resolveDirectory(Context context, String dirName) {
        String cachePath;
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
     * Gives the same three-way result as DiskCache.getFilePath: null when nothing can be looked
     * up, the path when the stored file exists, and an empty string when the entry points at a
     * missing file.
     */
    public String getCachedPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String key = buildKey(url);

        if (lruCache == null)
            return null;

        try {
            DiskLruCache.Editor snapshot = lruCache.get(key);
            if (snapshot == null)
                return null;

            // The stored path is read against the seven-day maxAge.
            String value = snapshot.getString(maxAge);
            if (TextUtils.isEmpty(value)) {
                snapshot.abort();
            } else {
                snapshot.commit();
            }

            // The null check keeps a missing value from reaching new File.
            if (value != null && new File(value).exists()) {
                return value;
            }

            return "";
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * Writes to tag + ".temp" and then renames it to tag, so the final name appears only after the
     * bytes are flushed and the stream closed. Returns the final path, or an empty string on
     * IOException.
     */
    private String writeFile(String tag, byte[] value) {
        String tempPath = getCacheDirectory(SdkConfig.getInstance().getContext()).getAbsolutePath();

        File tempFile = new File(tempPath, tag + ".temp");
        try {
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            outputStream.write(value, 0, value.length);
            outputStream.flush();
            StreamUtils.closeQuietly(outputStream);
            // 存盘成功，去掉后缀名
            tempFile.renameTo(new File(tempPath, tag));
            return tempPath + File.separator + tag;
        } catch (IOException e) {
            Logger.e("WebViewProxyCacheManager : " + e.getMessage());
        }
        return "";
    }

    /**
     * 静态内部类 单例模式
     */
    private static abstract class InstanceHolder {
        private static WebViewProxyCacheManager instance = new WebViewProxyCacheManager();
    }
}
