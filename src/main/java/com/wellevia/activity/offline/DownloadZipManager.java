/*
 * Downloads a zip from a URL into an app cache folder and checks it against an expected MD5,
 * returning the local path on success and an empty string on any failure. The zip's file name and
 * the name of its extract folder both come from HashUtil.hash of the page URL, and getZipPath and
 * getZipDirPath choose between external and internal cache storage with the same test. A single
 * instance is shared through a lazy holder. downloadZip blocks on network I/O, so it has to run
 * off the Android main thread.
 */
package com.wellevia.activity.offline;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;
import com.wellevia.activity.utils.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadZipManager {
    /**
     * Subfolder of the cache directory that holds the downloaded zips.
     */
    private final String folderName = "activityOfflineFolder";
    private final String fileSuffix = ".zip";

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, which
     * creates the one instance lazily and without locking.
     */
    private static class DownloadZipManagerHolder {
        private static final DownloadZipManager INSTANCE = new DownloadZipManager();
    }

    public static DownloadZipManager getInstance() {
        return DownloadZipManagerHolder.INSTANCE;
    }

    private DownloadZipManager() { }

    /**
     * htmlUrl only decides the local file name, and downloadUrl is what gets fetched; the result
     * is filePath when the file's MD5 matches md5, otherwise "".
     */
    public String downloadZip(Context context, String htmlUrl, String downloadUrl, String md5) {
        String filePath = getZipPath(context, htmlUrl);
        if (TextUtils.isEmpty(filePath)) {
            Logger.e("downLoad getPath is null.");
            return "";
        }

        try {

            // Without an expected MD5 neither the reuse check nor the final check could pass, so
            // this returns "" before any network access.
            if (TextUtils.isEmpty(md5)) {
                return "";
            }
            Logger.d("DownloadZipManager Download filePath = " + filePath);
            File file = new File(filePath);
            // A file already on disk with the expected MD5 is reused without a request; this
            // comparison is case-sensitive, while the check after downloading ignores case.
            if (file.exists() && TextUtils.equals(md5, HashUtil.getFileMd5(file))) {
                return filePath;
            }

            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
            //获取下载文件的inputStream
            InputStream is = httpURLConnection.getInputStream();
            Logger.d("DownloadZipManager Download file=" + file.getAbsolutePath());

            // The cache subfolder may not exist on the first download; if mkdirs fails, the method
            // returns "" before writing anything.
            if (!file.getParentFile().exists()) {
                Logger.d("DownloadZipManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                if (!file.getParentFile().mkdirs()) {
                    Logger.e("DownloadZipManager created parent directory failed.");
                    return "";
                }
            }

            if (!file.exists()) {
                boolean res = file.createNewFile();
                if (!res) {
                    Logger.e("DownloadZipManager created download file failed.");
                    return "";
                }
            }
            // Opening the stream this way truncates the file, so content left by an earlier
            // mismatched download is replaced.
            FileOutputStream fos = new FileOutputStream(file);
            //为了下载进度
            long fileLength = httpURLConnection.getContentLength();
            long currentSize = 0;
            int flag = 0;
            byte[] buffer = new byte[1024];
            int len;
            //循环读取
            while ((len = is.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
                currentSize += len;
                //为了下载进度
                BigDecimal bigDecimal = BigDecimal.valueOf(currentSize * 100d / fileLength).setScale(2, BigDecimal.ROUND_HALF_UP);
                // flag counts reads, so this logs on the first read and on every 50th after it;
                // each read returns at most 1024 bytes.
                if (flag % 50 == 0) {
                    Logger.d("DownloadZipManager Progress：" + bigDecimal.doubleValue() + " currentSize: " + SizeFormatter.formatFileSize(currentSize) + " fileSize: " + SizeFormatter.formatFileSize(fileLength));
                }
                flag ++;
            }
            //关闭流
            is.close();
            fos.close();
            httpURLConnection.disconnect();

            // A mismatched file stays on disk and "" is returned; the next call sees the mismatch
            // at the reuse check and downloads again.
            String fileMd5 = HashUtil.getFileMd5(file);
            Logger.d("DownloadZipManager Download file fileMd5 = " + fileMd5);
            Logger.d("DownloadZipManager Download file remoteMd5 = " + md5);
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(md5)) {
                return "";
            }
            //成功
            return filePath;
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O error, ends with "" and no rethrow.
            Logger.e("DownloadZipManager onDownLoadFail exception msg = " + e.getMessage());
            return "";
        }
    }

    public String getZipPath(Context context, String htmlUrl) {
        String absolutePath;
        // External cache is used when external storage is mounted or not removable; otherwise the
        // internal cache dir is used. A null context or a null cache dir yields "".
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context != null && context.getExternalCacheDir() != null) {
                absolutePath = context.getExternalCacheDir().getPath() + File.separator + folderName;
            } else {
                return "";
            }
        } else {
            if (context != null && context.getCacheDir() != null) {
                absolutePath = context.getCacheDir().getPath() + File.separator + folderName;
            } else {
                return "";
            }
        }
        String dirName = absolutePath;
        // Zip name is the hash of htmlUrl plus ".zip".
        String fileName = HashUtil.hash(htmlUrl) + fileSuffix;
        return dirName + File.separator + fileName;
    }


    /**
     * Folder that NewOfflineManager extracts a zip into: the hash of htmlUrl without the suffix,
     * chosen by the same storage test as getZipPath; "" when the context or cache dir is null.
     */
    public String getZipDirPath(Context context, String htmlUrl) {
        String absolutePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            if (context != null && context.getExternalCacheDir() != null) {
                absolutePath = context.getExternalCacheDir().getPath() + File.separator + folderName;
            } else {
                return "";
            }
        } else {
            if (context != null && context.getCacheDir() != null) {
                absolutePath = context.getCacheDir().getPath();
            } else {
                return "";
            }
        }
        return absolutePath + File.separator + HashUtil.hash(htmlUrl);
    }
}
