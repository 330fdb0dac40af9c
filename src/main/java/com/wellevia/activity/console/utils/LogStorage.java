/*
 * Appends log entries as timestamped lines to one text file in the app's cache directory, through
 * a lazily created singleton. The File is resolved and created on the first append and then
 * reused. Once the file reaches a size cap, the next write truncates it. Any exception or
 * OutOfMemoryError sets a flag that turns every later append into an immediate return.
 */
package com.wellevia.activity.console.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.log.ConsoleLogger;
import com.wellevia.activity.console.model.LogEntry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log文件存储
 */

public class LogStorage {
    /**
     * The cap is 4 MiB, i.e. 4,194,304 bytes.
     */
    private static final int LOG_SAVE_SIZE_UPPER_LIMIT = 4 * 1024 * 1024;
    /**
     * This flag is never reset, so one failure stops file logging for the life of the process.
     */
    private boolean failed;
    private File logFile;

    public static LogStorage getInstance() {
        // The holder class loads on the first call, so the JVM builds the instance lazily and only
        // once.
        return LogFileHolder.instance;
    }

    private static abstract class LogFileHolder {
        private static final LogStorage instance = new LogStorage();
    }

    private LogStorage() {
    }

    public void appendLog(Context context, LogEntry entry) {
        if (failed) {
            Log.d("LogFileUtil", "printLogFile error return.");
            return;
        }
        try {
            if (logFile == null) {
                logFile = new File(getLogDirectory(context), "WpLogConsole_wellevia.txt");
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
            }
            if (logFile == null || !logFile.exists()) {
                return;
            }
            // The append flag is true only under the cap: a file of 4,194,304 bytes or more is
            // opened in overwrite mode and restarts with just this line.
            BufferedWriter bw = new BufferedWriter(new FileWriter(logFile, logFile.exists() && logFile.length() < LOG_SAVE_SIZE_UPPER_LIMIT));
            bw.write(formatTime(System.currentTimeMillis()) + " : " + entry.toString());
            bw.newLine();
            bw.close();
        } catch (Exception e) {
            ConsoleLogger.error(e.getMessage());
            failed = true;
        } catch (OutOfMemoryError e) {
            ConsoleLogger.error(e.getMessage());
            failed = true;
        }
    }

    /**
     * 获取日志保存路径
     *
     * @param context 主应用上下文
     * @return 用于保存日志的文件夹
     */
    private static String getLogDirectory(Context context) {
        // Uses the external cache when storage is mounted or built in and a non-empty external
        // cache path exists, otherwise the internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            if (context.getExternalCacheDir() != null && !TextUtils.isEmpty(context.getExternalCacheDir().getPath())) {
                return context.getExternalCacheDir().getPath();
            }
        }
        return context.getCacheDir().getPath();
    }

    private static String formatTime(long time) {
        // SimpleDateFormat keeps mutable state, so a fresh one per call avoids sharing it between
        // threads; the output has millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        return sdf.format(new Date(time));
    }

}
