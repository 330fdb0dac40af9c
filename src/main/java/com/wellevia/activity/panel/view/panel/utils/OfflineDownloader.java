/*
 * Downloads a URL to a file path on the calling thread and reports progress, success or failure to
 * an optional listener. The singleton comes from a holder class. The flow opens the connection,
 * makes sure the parent directory and the file exist, streams in 1 KB chunks and reports progress
 * every 50th chunk. It then closes the streams and the connection, computes the file's MD5 and
 * reports success. Any exception along the way reaches the single catch and is reported as a
 * failure with its message.
 */
package com.wellevia.activity.panel.view.panel.utils;

import com.wellevia.activity.offline.callback.OnDownloadListener;
import com.wellevia.activity.utils.HashUtil;
import com.wellevia.activity.utils.Logger;
import com.wellevia.activity.utils.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

public class OfflineDownloader {

    public static OfflineDownloader getInstance() {
        return InstanceHolder.sInstance;
    }

    private OfflineDownloader() {
    }

    /**
     * The holder is initialised on the first getInstance call, and JVM class initialisation makes
     * that creation lazy and thread-safe.
     */
    private abstract static class InstanceHolder {
        private static final OfflineDownloader sInstance = new OfflineDownloader();
    }

    public void download(String path, String filePath, OnDownloadListener listener) {
        try {
            //创建连接
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            //连接资源路径
            InputStream is = conn.getInputStream();

            //获取输出流
            File file = new File(filePath);

            Logger.d("OfflineManager Download file=" + file.getAbsolutePath());

            // A filePath with no parent directory gives a null parent, and the resulting exception
            // is reported as a failure.
            if (!file.getParentFile().exists()) {
                Logger.d("OfflineManager creating parent directory: " + file.getParentFile().getAbsolutePath());
                boolean isMkParentDirsSucceed = file.getParentFile().mkdirs();
                if (!isMkParentDirsSucceed) {
                    Logger.e("OfflineManager created parent directory failed.");
                    if (listener != null) {
                        listener.onDownLoadFail("created parent directory failed.");
                    }
                    return;
                }
            }

            // An existing file is reused, and FileOutputStream truncates it, so old content is
            // replaced.
            boolean isFileExistsSucceed = file.exists() || file.createNewFile();

            if (!isFileExistsSucceed) {
                Logger.e("OfflineManager created download file failed.");
                if (listener != null) {
                    listener.onDownLoadFail("created download file failed.");
                }
                return;
            }

            FileOutputStream fileOutputStream = new FileOutputStream(file);

            //获取文件的大小
            long fileSize = conn.getContentLength();
            long currentCount = 0;
            int mRead = 0;
            byte[] buffer = new byte[1024];
            int counter = 0;


            // read returns -1 at end of stream, which ends the loop.
            while ((mRead = is.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, mRead);
                currentCount += mRead;
                //获取当前下载进度
                BigDecimal progress = BigDecimal.valueOf(currentCount * 100.00 / fileSize).setScale(2, BigDecimal.ROUND_HALF_UP);
                // counter starts at 0, so chunks 1, 51, 101 and so on are reported, and the final
                // 100 may never be sent.
                if (counter % 50 == 0) {
                    Logger.d("OfflineManager Progress：" + progress.doubleValue() + " currentSize: " + SizeFormatter.formatFileSize(currentCount) + " fileSize: " + SizeFormatter.formatFileSize(fileSize));
                    if (listener != null) {
                        listener.onDownLoadProgress(progress.doubleValue());
                    }
                }
                counter++;
            }
            is.close();
            fileOutputStream.close();
            conn.disconnect();

            HashUtil.getFileMd5(file);

            if (listener != null) {
                listener.onDownLoadSuccess();
            }
        } catch (Exception e) {
            Logger.e("downLoad Exception e =" + e.getMessage());
            if (listener != null) {
                listener.onDownLoadFail(e.getMessage());
            }
        }
    }
}
