/*
 * Wraps a DiskLruCache in a named directory under the app's external or internal cache storage.
 * Entries are keyed either by raw strings or by file names that buildKey derives from URLs. Writes
 * and loads mostly run on ThreadHelper's background pool, and results reach callbacks through
 * tasks posted with ThreadHelper.postToMain; getFilePath is the synchronous read. When the cache
 * is unopened, or an editor or stream is unavailable, saves fall back to DirectSaveTask, which
 * writes the bytes straight into the same directory through a temp file and a rename. The methods
 * that use lruCache check it for null first.
 */
package com.wellevia.activity.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.cache.disklrucache.DiskLruCache;
import com.wellevia.activity.callback.DownloadCallback;
import com.wellevia.activity.callback.FileCallback;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.thread.ThreadHelper;
import com.wellevia.activity.utils.DeviceInfoUtils;
import com.wellevia.activity.utils.FileUtils2;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.StreamUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {
    /**
     * Null when the constructor returned early or DiskLruCache.open failed; isClosed then reports
     * true.
     */
    protected DiskLruCache lruCache;
    /**
     * Entry age limit in milliseconds, passed to the cache's getString and newInputStream reads.
     */
    long expiryMillis;
    /**
     * Directory name under the cache root, reused by DirectSaveTask to locate its directory; set
     * only when the open succeeds.
     */
    String cacheName;

    /**
     * maxSize is in megabytes and is checked before the context, so a non-positive size throws
     * even when the context is null.
     */
    public DiskCache(Context context, final String dirName,
                     final int maxSize, final long expiryMillis) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("diskCacheSize must > 0.");
        }

        // A null context leaves lruCache null, and the instance then behaves as an unopened cache.
        if (context == null) {
            return;
        }

        try {
            // The 1024L factors force long arithmetic, so 200 MB becomes 209715200 bytes without
            // int overflow; the app version code is passed as the cache version.
            lruCache = DiskLruCache.open(getDirectory(context, dirName), (int) DeviceInfoUtils.getVersionCode(context), maxSize * 1024L * 1024L);
            this.expiryMillis = expiryMillis;
            this.cacheName = dirName;
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * 判断缓存器是否已关闭
     */
    public boolean isClosed() {
        return lruCache == null ? true : lruCache.isClosed();
    }

    /**
     * Falls back to the internal cache directory if resolveDirectory throws NullPointerException,
     * and creates the directory when it does not exist yet.
     */
    private File getDirectory(Context context, String dirName) {
        File directory = null;
        try {
            directory = resolveDirectory(context, dirName);
        } catch (NullPointerException e) {
            directory = new File(context.getCacheDir().getPath() + File.separator + dirName);
        }

        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    private File resolveDirectory(Context context, String dirName) {
        String cachePath;
        // Internal storage is chosen only when external storage is both unmounted and removable;
        // otherwise the external cache dir is used, with internal as the fallback when it is null.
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
     * 保存文件
     */
    public boolean saveBytes(String key, byte[] value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (lruCache == null) {
            return false;
        }

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskLruCache.Editor editor = lruCache.edit(key);
                    // A null editor means the entry cannot be edited now, and the bytes are
                    // dropped without any report.
                    if (editor == null) {
                        return;
                    }

                    OutputStream outputStream = editor.newOutputStream(0);
                    if (outputStream != null) {
                        outputStream.write(value, 0, value.length);
                        outputStream.flush();
                        StreamUtils.closeQuietly(outputStream);
                        editor.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        // abort() discards the edit when no output stream was available.
                        editor.abort();
                    }
                } catch (IOException e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * 获取缓存数据
     */
    public String getFilePath(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        final String fileKey = buildKey(key);

        if (lruCache == null)
            return null;

        try {
            DiskLruCache.Editor snapshot = lruCache.get(fileKey);
            if (snapshot == null)
                return null;

            String value = snapshot.getString(expiryMillis);
            // An empty value aborts the edit and a non-empty one commits it, closing out the
            // lookup either way.
            if (TextUtils.isEmpty(value)) {
                snapshot.abort();
            } else {
                snapshot.commit();
            }

            if (new File(value).exists()) {
                return value;
            }

            return "";
        } catch (IOException e) {
            Logger.e(e.getMessage());
        }
        return null;
    }

    /**
     * 保存文件
     */
    public boolean putString(String key, String path) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        final String fileKey = buildKey(key);

        if (lruCache == null) {
            return false;
        }

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = FileUtils2.readFileBytes(path);
                    DiskLruCache.Editor editor = lruCache.edit(fileKey);
                    if (editor == null || body.length == 0) {
                        return;
                    }

                    OutputStream outputStream = editor.newOutputStream(0);
                    if (outputStream != null) {
                        outputStream.write(body, 0, body.length);
                        outputStream.flush();
                        StreamUtils.closeQuietly(outputStream);
                        editor.commit();
                        Logger.i("DiskCache save success!");
                    } else {
                        editor.abort();
                    }
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
        });
        return true;
    }

    /**
     * Equivalent to an empty cutRule, so the hash comes from the key alone.
     */
    public String buildKey(String key) {
        return buildKey(key, "");
    }

    public String buildKey(String key, String cutRule) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }

        // 去掉?后面的参数
        String fileKey = key;
        if (key.contains("?")) {
            // Cuts at the last '?', so everything after it is dropped.
            int index = fileKey.lastIndexOf("?");
            fileKey = fileKey.substring(0, index);
        }

        // 获取文件名
        int start = fileKey.lastIndexOf("/");
        // With no '/', lastIndexOf gives -1 and substring(0) keeps the whole string.
        fileKey = fileKey.substring(start + 1);
        Logger.d("FileSystemManager getKey url = " + key + ", key = " + fileKey + ", cutRule = " + cutRule);

        if (fileKey.contains(".")) {
            // Only the text after the last dot counts, so "a.tar.gz" keeps just "gz".
            String extension = fileKey.substring(fileKey.lastIndexOf(".") + 1);

            // 切除规则为空时，使用原始key生成哈希，否则使用key+切除规则生成哈希
            if (TextUtils.isEmpty(cutRule)) {
                // A non-empty cutRule is appended to the key before hashing, so the same URL under
                // different rules maps to different file names.
                fileKey = HashUtil.hash(key) + "." + extension;
            } else {
                fileKey = HashUtil.hash(key + cutRule) + "." + extension;
            }

        } else {
            // 切除规则为空时，使用原始key生成哈希，否则使用key+切除规则生成哈希
            if (TextUtils.isEmpty(cutRule)) {
                fileKey = HashUtil.hash(key);
            } else {
                fileKey = HashUtil.hash(key + cutRule);
            }
        }
        Logger.d("FileSystemManager getKey key = " + fileKey);
        return fileKey;
    }

    /**
     * Deletes the whole cache through DiskLruCache.delete; returns false if the cache was never
     * opened or delete threw.
     */
    public boolean clear() {
        if (lruCache == null) {
            return false;
        }

        try {
            lruCache.delete();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
        return false;
    }

    /**
     * 从本地缓存中获取数据
     *
     * @param callback 回调函数
     */
    public void getAsync(final String key, final String tag, final FileCallback callback) {
        if (TextUtils.isEmpty(key)) {
            if (callback != null) {
                callback.onFailure(tag);
            }
            return;
        }

        if (lruCache == null) {
            if (callback != null) {
                callback.onFailure(tag);
            }
            return;
        }

        ThreadHelper.execute(new LoadTask(this, key, callback, tag));
    }

    // 保存文件
    public void saveAsync(final String key, final String tag, final byte[] data, final DownloadCallback callback) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (lruCache == null) {
            // 磁盘缓存初始化失败，直接存文件
            directSave(tag, data, callback);
            return;
        }

        ThreadHelper.execute(new SaveTask(this, key, tag, data, callback));
    }

    /**
     * 不经过磁盘缓存，直接写入文件
     */
    public void directSave(final String tag, final byte[] data, final DownloadCallback callback) {
        ThreadHelper.execute(new DirectSaveTask(this, tag, data, callback));
    }

    /**
     * Reads one entry through an editor, applying the expiry limit to both the data stream and the
     * stored path string. It reports success, empty or failure to the callback when the callback
     * is non-null.
     */
    class LoadTask implements Runnable {
        final DiskCache cache;
        final String key;
        final FileCallback callback;
        final String tag;

        LoadTask(DiskCache cache, String key, FileCallback callback, String tag) {
            this.cache = cache;
            this.key = key;
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void run() {
            try {
                DiskLruCache.Editor snapshot = cache.lruCache.edit(key);
                // A null editor reports failure to the callback.
                if (snapshot == null) {
                    if (callback != null) {
                        ThreadHelper.postToMain(new LoadFailTask());
                    }
                    return;
                }

                InputStream inputStream = snapshot.newInputStream(0, cache.expiryMillis);
                final String path = snapshot.getString(cache.expiryMillis);

                if (inputStream != null) {
                    byte[] body = StreamUtils.readBytes(inputStream);
                    Logger.i("DiskCache get success!");
                    StreamUtils.closeQuietly(inputStream);
                    // commit() closes out the edit opened for this read; the empty-stream branch
                    // aborts instead.
                    snapshot.commit();

                    if (callback != null) {
                        ThreadHelper.postToMain(new LoadSuccessTask(path, body));
                    }
                } else {
                    if (callback != null) {
                        ThreadHelper.postToMain(new LoadEmptyTask());
                    }
                    snapshot.abort();
                }
            } catch (IOException e) {
                if (callback != null) {
                    ThreadHelper.postToMain(new LoadFailTask());
                }
                Logger.e(e.getMessage());
            }
        }

        /**
         * Created only when callback is non-null; hands the tag, the stored path and the bytes to
         * onSuccess.
         */
        class LoadSuccessTask implements Runnable {
            final String path;
            final byte[] body;

            LoadSuccessTask(String path, byte[] body) {
                this.path = path;
                this.body = body;
            }

            @Override
            public void run() {
                callback.onSuccess(tag, path, body);
            }
        }

        /**
         * LoadEmptyTask and LoadFailTask both call onFailure(tag), so callers cannot tell an empty
         * entry from an error.
         */
        class LoadEmptyTask implements Runnable {
            @Override
            public void run() {
                callback.onFailure(tag);
            }
        }

        class LoadFailTask implements Runnable {
            @Override
            public void run() {
                callback.onFailure(tag);
            }
        }
    }

    /**
     * Writes data through an editor for key. Each route that cannot use the cache (null editor,
     * null stream, IOException) hands the same data, tag and callback to directSave instead.
     */
    class SaveTask implements Runnable {
        final DiskCache cache;
        final String key;
        final String tag;
        final byte[] data;
        final DownloadCallback callback;

        SaveTask(DiskCache cache, String key, String tag,
                 byte[] data, DownloadCallback callback) {
            this.cache = cache;
            this.key = key;
            this.tag = tag;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                DiskLruCache.Editor editor = cache.lruCache.edit(key);
                if (editor == null) {
                    // 无法写入磁盘缓存，直接存文件
                    cache.directSave(tag, data, callback);
                    return;
                }

                OutputStream outputStream = editor.newOutputStream(0);
                if (outputStream != null) {
                    outputStream.write(data, 0, data.length);
                    outputStream.flush();
                    StreamUtils.closeQuietly(outputStream);
                    editor.commit();
                    // SaveSuccessTask is posted even without a callback; it checks for null
                    // itself.
                    ThreadHelper.postToMain(new SaveSuccessTask());
                    Logger.i("DiskCache save success!");
                } else {
                    // 无法写入磁盘缓存，直接存文件
                    cache.directSave(tag, data, callback);
                    editor.abort();
                }
            } catch (IOException e) {
                // 无法写入磁盘缓存，直接存文件
                cache.directSave(tag, data, callback);
                Logger.e(e.getMessage());
            }
        }

        class SaveSuccessTask implements Runnable {
            @Override
            public void run() {
                if (callback != null) {
                    // The reported path joins the cache directory with the raw key.
                    callback.onSuccess(tag, cache.lruCache.getDirectory().getAbsolutePath()
                            + File.separator + key, data);
                }
            }
        }
    }

    /**
     * Writes data to fileKey + ".temp" in the cache directory and then renames it to fileKey, so a
     * partly written file never carries the final name. The key field holds the tag passed to
     * directSave; it is hashed into the file name and also reported back to the callback.
     */
    class DirectSaveTask implements Runnable {
        final DiskCache cache;
        final String key;
        final byte[] data;
        final DownloadCallback callback;

        DirectSaveTask(DiskCache cache, String key, byte[] data,
                       DownloadCallback callback) {
            this.cache = cache;
            this.key = key;
            this.data = data;
            this.callback = callback;
        }

        @Override
        public void run() {
            String fileKey = cache.buildKey(key);
            // The directory comes from SdkConfig's context and cacheName rather than from
            // lruCache, which may be null on this path.
            String tempPath = cache.getDirectory(SdkConfig.getInstance().getContext(), cache.cacheName).getAbsolutePath();

            File tempFile = new File(tempPath, fileKey + ".temp");
            try {
                FileOutputStream outputStream = new FileOutputStream(tempFile);
                outputStream.write(data, 0, data.length);
                outputStream.flush();
                StreamUtils.closeQuietly(outputStream);
                // 存盘成功，去掉后缀名
                tempFile.renameTo(new File(tempPath, fileKey));

                if (callback != null) {
                    ThreadHelper.postToMain(new DirectSaveSuccessTask(tempPath, fileKey));
                }
            } catch (FileNotFoundException e) {
                Logger.e("directSave FileNotFoundException e = " + e.getMessage());
                if (callback != null) {
                    ThreadHelper.postToMain(new DirectSaveNotFoundTask(e));
                }
            } catch (IOException e) {
                Logger.e("directSave IOException e = " + e.getMessage());
                if (callback != null) {
                    ThreadHelper.postToMain(new DirectSaveErrorTask(e));
                }
            }
        }

        class DirectSaveSuccessTask implements Runnable {
            final String tempPath;
            final String fileKey;

            DirectSaveSuccessTask(String tempPath, String fileKey) {
                this.tempPath = tempPath;
                this.fileKey = fileKey;
            }

            @Override
            public void run() {
                // The reported path is the renamed file, tempPath joined with fileKey.
                callback.onSuccess(key, tempPath + File.separator + fileKey, data);
            }
        }

        /**
         * Both failure tasks pass the key and the exception message to onFailure.
         */
        class DirectSaveNotFoundTask implements Runnable {
            final FileNotFoundException e;

            DirectSaveNotFoundTask(FileNotFoundException e) {
                this.e = e;
            }

            @Override
            public void run() {
                callback.onFailure(key, e.getMessage());
            }
        }

        class DirectSaveErrorTask implements Runnable {
            final IOException e;

            DirectSaveErrorTask(IOException e) {
                this.e = e;
            }

            @Override
            public void run() {
                callback.onFailure(key, e.getMessage());
            }
        }
    }
}
