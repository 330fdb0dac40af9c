/*
 * Static logging front end that writes to Android's Log and forwards each message to
 * ConsoleLogger. All output is gated by one flag, which starts false and is set by init. Every
 * overload funnels into doLog, which prefixes the caller's file, line and method; the format
 * overloads run String.format with the default locale first. startRecordFunc and stopRecordFunc
 * share a synchronized map of start times keyed by tag, used to log elapsed milliseconds.
 */
package com.wellevia.activity.utils;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.log.ConsoleLogger;

import java.util.HashMap;
import java.util.Locale;

/**
 * 用于统一管理日志信息
 */
public class Logger {
    private static final String TAG = "wp_log_console_wellevia";


    /**
     * Off until init(true); doLog also switches it off after an OutOfMemoryError.
     */
    private static boolean isInfoLogEnable = false;

    /**
     * Start times in nanoseconds keyed by tag. There is one entry per tag, so a second start
     * before the stop overwrites the first.
     */
    private static HashMap<String, Long> tmStarts = new HashMap<>();

    /**
     * @param isLogEnable 期望开启信息日志
     */
    public static void init(final boolean isLogEnable) {
        Logger.isInfoLogEnable = isLogEnable;
        // The flag is already set above, so a ConsoleLogger failure here is ignored without
        // affecting it.
        try {
            ConsoleLogger.setEnabled(isLogEnable);
        } catch (Exception e) {
        }
    }

    public static void v(String log) {
        doLog(Log.VERBOSE, TAG, log);
    }

    public static void d(String log) {
        doLog(Log.DEBUG, TAG, log);
    }

    public static void i(String log) {
        doLog(Log.INFO, TAG, log);
    }

    public static void w(String log) {
        doLog(Log.WARN, TAG, log);
    }

    public static void e(String log) {
        doLog(Log.ERROR, TAG, log);
    }

    /**
     * With two String arguments these tag overloads win over the format overloads below, so d("x",
     * "y") logs y under tag x rather than formatting.
     */
    public static void v(String tag, String log) {
        doLog(Log.VERBOSE, tag, log);
    }

    public static void d(String tag, String log) {
        doLog(Log.DEBUG, tag, log);
    }

    public static void i(String tag, String log) {
        doLog(Log.INFO, tag, log);
    }

    public static void w(String tag, String log) {
        doLog(Log.WARN, tag, log);
    }

    public static void e(String tag, String log) {
        doLog(Log.ERROR, tag, log);
    }

    /**
     * 将需要的参数format到string里
     */
    public static void v(String allLog, Object... args) {
        doLog(Log.VERBOSE, TAG, String.format(Locale.getDefault(), allLog, args));
    }

    public static void d(String allLog, Object... args) {
        doLog(Log.DEBUG, TAG, String.format(Locale.getDefault(), allLog, args));
    }

    public static void i(String allLog, Object... args) {
        doLog(Log.INFO, TAG, String.format(Locale.getDefault(), allLog, args));
    }

    public static void w(String allLog, Object... args) {
        doLog(Log.WARN, TAG, String.format(Locale.getDefault(), allLog, args));
    }

    public static void e(String allLog, Object... args) {
        doLog(Log.ERROR, TAG, String.format(Locale.getDefault(), allLog, args));
    }

    /**
     * 记录函数开始时间，由 stopRecordFunc 取出并输出耗时
     */
    public static void startRecordFunc(String tag) {
        if (!isInfoLogEnable || tag == null) {
            return;
        }
        Long tm = System.nanoTime();
        synchronized (tmStarts) {
            tmStarts.put(tag, tm);
        }
    }

    public static void stopRecordFunc(String tag) {
        if (!isInfoLogEnable || tag == null) {
            return;
        }
        Long tm = System.nanoTime();

        long tmStart = 0;
        synchronized (tmStarts) {
            Long tmLong = tmStarts.remove(tag);
            tmStart = tmLong != null ? tmLong : 0;
        }

        // A missing start leaves tmStart at 0 and logs the warning. The entry is removed on stop,
        // so a second stop for the same tag also warns. Elapsed nanoseconds are divided with
        // truncation: 12,700,000 ns logs 12ms.
        if (tmStart > 0) {
            tm -= tmStart;
            i("FuncTime -> " + tag + " time: " + tm / 1000000 + "ms");
        } else {
            i("FuncTime -> " + tag + " wrong functime, not call startRecordFunc");
        }
    }

    private static void doLog(int logLevel, String tag, String msg) {
        if (!isInfoLogEnable) {
            return;
        }

        // A null or empty tag falls back to the shared TAG.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();

        try {
            // On Android, frames 0 and 1 belong to the stack walk itself, 2 is doLog and 3 the
            // public overload, so frame 4 is the code that called Logger. The message becomes, for
            // example, [(Foo.java:10)#bar]text. With fewer frames the message is left as is.
            if (traces.length >= 5) {
                final StackTraceElement traceElement = traces[4];
                String fileName = TextUtils.isEmpty(traceElement.getFileName()) ? traceElement.getClassName() : traceElement.getFileName();
                msg = "[(" + fileName + ":" + traceElement.getLineNumber() + ")#" + traceElement.getMethodName() + "]" + msg;
            }

            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;
                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case Log.INFO:
                    Log.i(tag, msg);
                    break;
                case Log.WARN:
                    Log.w(tag, msg);
                    break;
                case Log.ERROR:
                    Log.e(tag, msg);
                    break;
                default:
                    break;
            }

            ConsoleLogger.forwardToConsole(logLevel, msg);
        } catch (Exception ignored) {
        } catch (java.lang.OutOfMemoryError e) {
            // An OutOfMemoryError turns logging off until init is called again; other exceptions
            // are dropped.
            Log.e(tag, e.getMessage());
            isInfoLogEnable = false;
        }

    }
}
