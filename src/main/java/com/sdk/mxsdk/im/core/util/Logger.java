/*
 * Formats log messages with a timestamp and the calling file, line and method, prints them to
 * Logcat in chunks and appends them to a daily file on external storage. Every level method
 * funnels through doLog, which calls print and then write. Nothing is logged until setDebug(true);
 * file output also needs init with a Context and, from API 23, a granted WRITE_EXTERNAL_STORAGE
 * permission.
 */
package com.sdk.mxsdk.im.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志打印
 */
public class Logger {

    private static final int LEVEL_DEBUG = 0;
    private static final int LEVEL_INFO = 1;
    private static final int LEVEL_ERROR = 2;
    private static final int LEVEL_VERBOSE = -1;
    private static final String SDK_NAME = "MXSDK:";
    /**
     * Off by default, so every d, i, e and v call is dropped until setDebug(true).
     */
    private static boolean debug = false;
    /**
     * Chunk size in characters that print uses for each Logcat line.
     */
    private static int LOG_MAX_LENGTH = 2048;
    private static Context sContext = null;
    /**
     * Set from sContext by write just before getFile builds the directory path from it.
     */
    private static String mPckName = "";

    public static void d(String msg) {
        doLog(LEVEL_DEBUG,null, msg);
    }

    public static void d(String tag, String msg) {
        doLog(LEVEL_DEBUG, tag, msg);
    }

    /**
     * A call with exactly two String arguments resolves to d(String, String), so the first string
     * becomes the tag, not a format.
     */
    public static void d(String format, Object... args) {
        String msg = String.format(Locale.getDefault(), format, args);
        doLog(LEVEL_DEBUG, null, msg);
    }

    /**
     * Day-only stamp used in the file name, so each day gets its own file named
     * log_[yyyy-MM-dd].txt, brackets included.
     */
    private static String date() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        return "[" + fmt.format(date) + "]";
    }

    /**
     * 拼接时间、调用位置和消息后输出到 Logcat 并写入日志文件
     */
    private static void doLog(int level, String tag, String msg) {
        if (!debug) {
            return;
        }
        // Frame index 4 is a fixed depth counted from the top of the stack; routing calls through
        // another wrapper layer changes which frame's file and line are reported.
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        String fileName = traces[4].getFileName();
        String methodName = traces[4].getMethodName();
        int lineNumber = traces[4].getLineNumber();
        if (tag == null) {
            tag = "";
        }
        tag = SDK_NAME + tag;
        // Upper-cases the first letter of the calling method's name, e.g. onResponse is shown as
        // #OnResponse.
        String ss = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        StringBuilder logBuilder = new StringBuilder();
        logBuilder.append(time())
                .append("[(")
                .append(fileName)
                .append(":")
                .append(lineNumber)
                .append(")#")
                .append(ss)
                .append("]")
                .append(msg);
        print(level, tag, logBuilder.toString());
        // Only the file copy gets a trailing newline; Logcat receives the line without it.
        write(logBuilder.append("\n").toString());

    }

    public static void e(String msg) {
        doLog(LEVEL_ERROR,null, msg);
    }

    public static void e(String tag, String msg) {
        doLog(LEVEL_ERROR, tag, msg);
    }

    public static void e(String format, Object... args) {
        String msg = String.format(Locale.getDefault(), format, args);
        doLog(LEVEL_ERROR, null, msg);
    }

    public static String getFile() {
        // The path is the external storage root, then the package name, then log; mPckName must
        // already be set, which write does before calling this.
        File logFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + mPckName + File.separator + "log");
        boolean saveDirSuccess = logFileDir.exists();
        if (!saveDirSuccess) {
            saveDirSuccess = logFileDir.mkdirs();
        }
        if (saveDirSuccess) {
            return new File(logFileDir, "log_" + date() + ".txt").toString();
        }
        // Returned when the directory cannot be created; write then fails to open a file at "" and
        // the exception is only printed.
        return "";
    }

    public static void i(String msg) {
        doLog(LEVEL_INFO, null, msg);
    }

    public static void i(String tag, String msg) {
        doLog(LEVEL_INFO, tag, msg);
    }

    public static void i(String format, Object... args) {
        String msg = String.format(Locale.getDefault(), format, args);
        doLog(LEVEL_INFO, null, msg);
    }

    public static synchronized void init(Context context){
        // Only the first non-null Context is kept, and its application context is stored rather
        // than the one passed in.
        if(sContext == null && context != null){
            sContext = context.getApplicationContext();
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void print(int level, String tag, String msg) {
        int index = 0;
        int maxLength = LOG_MAX_LENGTH;
        String sub;
        // Splits long messages into LOG_MAX_LENGTH pieces, e.g. 5000 characters print as 2048,
        // 2048 and 904; index stays 0 because msg is shortened after each piece.
        while (msg.length() > maxLength) {
            sub = msg.substring(index, maxLength);
            msg = msg.substring(maxLength);
            printLog(level, tag, sub);
        }
        printLog(level, tag, msg);
    }

    private static void printLog(int level, String tag, String msg) {
        // An unknown level prints nothing.
        switch (level) {
            case LEVEL_DEBUG:
                Log.d(tag, msg);
                break;
            case LEVEL_ERROR:
                Log.e(tag, msg);
                break;
            case LEVEL_INFO:
                Log.i(tag, msg);
                break;
            case LEVEL_VERBOSE:
                Log.v(tag, msg);
                break;
            default:
                break;
        }
    }

    /**
     * Builds "name(arg1, arg2)" from each argument's string form, with null arguments shown as
     * "null", and logs it at verbose level; any exception while building it is printed and
     * swallowed.
     */
    public static void printMethodInfo(String TAG, Method method, Object[] args) {
        try {
            StringBuilder methodInfo = new StringBuilder();
            methodInfo.append(method.getName()).append("(");
            if ( args != null && args.length > 0) {
                for (int i = 0; i < args.length; ++i) {
                    if (i != args.length - 1) {
                        methodInfo.append(args[i] + ", ");
                    } else {
                        methodInfo.append(args[i]);
                    }
                }
            }
            methodInfo.append(")");
            v(TAG, methodInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    private static String time() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "[" + fmt.format(date) + "]";
    }

    public static void v(String msg) {
        doLog(LEVEL_VERBOSE,null, msg);
    }

    public static void v(String tag, String msg) {
        doLog(LEVEL_VERBOSE, tag, msg);
    }

    public static void v(String format, Object... args) {
        String msg = String.format(Locale.getDefault(), format, args);
        doLog(LEVEL_VERBOSE, null, msg);
    }

    /**
     * 追加写入日志文件，无存储权限时不写
     */
    public synchronized static void write(String str) {
        // Without init there is no Context, so nothing is written to the file.
        if(sContext == null) {
            return;
        }
        mPckName = sContext.getPackageName();
        // Below API 23 the permission is granted at install, so the check is skipped and treated
        // as granted.
        boolean sdCardExist = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)? (sContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED): true;
        if (!sdCardExist) {
            return;
        }
        FileWriter fw = null;
        try {
            // Opened in append mode and closed in finally, so each call adds one entry to the
            // day's file; synchronized keeps concurrent writes through this method from
            // interleaving.
            fw = new FileWriter(getFile(), true);
            fw.write(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
