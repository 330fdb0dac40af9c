/*
 * Downloads a URL to a given file and checks it against an expected MD5, reporting through an
 * optional OnDownloadListener instead of a return value. During the copy the listener receives
 * progress percentages. It then gets success only when the written file's MD5 matches, and a
 * failure message for directory or file creation errors, a mismatch or any exception. The method
 * runs on the calling thread and blocks on the network; the shared instance holds no fields.
 */
package com.wellevia.activity.offline;

import android.text.TextUtils;

import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;
import com.wellevia.activity.utils.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class OfflineManager {
    private static class OfflineManagerHolder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    public static OfflineManager getInstance() {
        return OfflineManagerHolder.INSTANCE;
    }

    private OfflineManager() { }



    /**
     * md5 is compared ignoring case; a null or empty md5 can never match, so such a call always
     * ends in onDownLoadFail.
     */
    public void download(String url, String destFileName, String md5, OnDownloadListener onDownloadListener) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            //获取下载文件的inputStream
            InputStream is = httpURLConnection.getInputStream();
            File file = new File(destFileName);

            Logger.d("OfflineManager Download file=" + file.getAbsolutePath());
            if (!file.getParentFile().exists()) {
                Logger.d("OfflineManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                // Another download may create the directory at the same moment.
                if (!file.getParentFile().mkdirs() && !file.getParentFile().isDirectory()) {
                    Logger.e("OfflineManager created parent directory failed.");
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }

            if (!file.exists()) {
                boolean res = file.createNewFile();
                if (!res) {
                    Logger.e("OfflineManager created download file failed.");
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownLoadFail("created download file failed.");
                    }
                    return;
                }
            }
            // An existing file at destFileName is truncated and overwritten.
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
                // Progress is currentSize * 100 / Content-Length, rounded to two decimals (51200
                // of 102400 bytes gives 50.00). It goes to the listener on the first read and
                // every 50th after, so the final 100 need not be reported.
                if (flag % 50 == 0) {
                    Logger.d("OfflineManager Progress：" + bigDecimal.doubleValue() + " currentSize: " + SizeFormatter.formatFileSize(currentSize) + " fileSize: " + SizeFormatter.formatFileSize(fileLength));
                    if (onDownloadListener != null) {
                        onDownloadListener.onDownLoadProgress(bigDecimal.doubleValue());
                    }
                }
                flag ++;
            }
            //关闭流
            is.close();
            fos.close();
            httpURLConnection.disconnect();

            // The file is left on disk whether or not the MD5 matches.
            String fileMd5 = HashUtil.getFileMd5(file);
            Logger.d("OfflineManager Download file fileMd5 = " + fileMd5);
            Logger.d("OfflineManager Download file remoteMd5 = " + md5);
            if (fileMd5 == null || TextUtils.isEmpty(fileMd5) || !fileMd5.equalsIgnoreCase(md5)) {
                if (onDownloadListener != null) {
                    onDownloadListener.onDownLoadFail("onDownLoadFail md5 not same.");
                }
                return;
            }
            //成功
            if (onDownloadListener != null) {
                onDownloadListener.onDownLoadSuccess();
            }
        } catch (Exception e) {
            // The listener gets the exception's message, which can be null.
            Logger.e("downLoad Exception e =" + e.getMessage());
            if (onDownloadListener != null) {
                onDownloadListener.onDownLoadFail(e.getMessage());
            }
        }
    }
}
