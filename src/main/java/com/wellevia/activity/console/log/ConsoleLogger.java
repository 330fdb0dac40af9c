/*
 * Static logger gated by a single enabled flag. error, info and debug write a Logcat line prefixed
 * with the caller's file, line and method, and send the same text to ConsoleWindow.
 * forwardToConsole sends a message to the console only. Both map Android priorities to the level
 * strings the console filters on, and every call returns at once until configure or setEnabled
 * turns logging on.
 */
package com.wellevia.activity.console.log;

import android.text.TextUtils;
import android.util.Log;

import com.wellevia.activity.console.ConsoleWindow;

public class ConsoleLogger {
    private static boolean enabled = false;
    private static String defaultTag = "wp_log_console_wellevia";

    /**
     * 是否启用Logger
     *
     * @param enable true 启用 false 不启动
     */
    public static void setEnabled(boolean enable) {
        // Passes an empty tag, so the current default tag is kept.
        configure(enable, "");
    }

    /**
     * 使用 ERROR 级别的日志信息
     *
     * @param message 日志信息
     */
    public static void error(String message) {
        logInternal(Log.ERROR, null, message);
    }

    /**
     * 使用 INFO 级别的日志信息
     *
     * @param message 日志信息
     */
    public static void info(String message) {
        logInternal(Log.INFO, null, message);
    }

    /**
     * 配置默认tag以及enable
     *
     * @param enable enable
     * @param tag    tag
     */
    public static void configure(boolean enable, String tag) {
        ConsoleLogger.enabled = enable;
        // A null or empty tag leaves the previous default unchanged.
        if (!TextUtils.isEmpty(tag)) {
            ConsoleLogger.defaultTag = tag;
        }
    }

    /**
     * DEBUG 级别的日志信息
     *
     * @param message 日志信息
     */
    public static void debug(String message) {
        logInternal(Log.DEBUG, null, message);
    }


    /**
     * 输出日志信息
     *
     * @param priority 日志优先级
     * @param tag      tag
     * @param msg      输出信息
     */
    private static void logInternal(int priority, String tag, String msg) {
        if (!enabled) {
            return;
        }
        // 这里Index为4由调用关系决定
        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // Frame 4 is taken as the code that called error, info or debug, one step past logInternal
        // and its public wrapper; reaching logInternal through any extra method would report the
        // wrong file and line.
        String fileName = traceElements[4].getFileName();
        String methodName = traceElements[4].getMethodName();
        int lineNumber = traceElements[4].getLineNumber();
        // 日志格式
        if (TextUtils.isEmpty(tag)) {
            tag = defaultTag;
        }
        // 首字符大写
        methodName = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);
        // 调用信息
        StringBuilder transition = new StringBuilder();
        transition.append("[(")
                .append(fileName).append(":")
                .append(lineNumber)
                .append(")#")
                .append(methodName).append("]").append(msg);
        // A priority outside the five cases leaves level empty and writes nothing to Logcat, but
        // the text still reaches the console.
        String level = "";
        switch (priority) {
            case Log.VERBOSE:
                level = "verbose";
                Log.v(tag, transition.toString());
                break;
            case Log.DEBUG:
                level = "debug";
                Log.d(tag, transition.toString());
                break;
            case Log.INFO:
                level = "info";
                Log.i(tag, transition.toString());
                break;
            case Log.WARN:
                level = "warning";
                Log.w(tag, transition.toString());
                break;
            case Log.ERROR:
                level = "error";
                Log.e(tag, transition.toString());
                break;
        }

        // The console receives the same prefixed text under module "sdk" through
        // ConsoleWindow.log.
        ConsoleWindow.getInstance().log(transition.toString(), level);
    }

    /**
     * 日志转发到控制台
     *
     * @param priority 日志级别
     * @param msg      日志内容
     */
    public static void forwardToConsole(int priority, String msg) {
        if (!enabled) {
            return;
        }

        // Unlike the level methods, the message is neither prefixed nor written to Logcat; an
        // empty message is dropped later by ConsoleWindow.logTo.
        String level = "";
        switch (priority) {
            case Log.VERBOSE:
                level = "verbose";
                break;
            case Log.DEBUG:
                level = "debug";
                break;
            case Log.INFO:
                level = "info";
                break;
            case Log.WARN:
                level = "warning";
                break;
            case Log.ERROR:
                level = "error";
                break;
        }

        ConsoleWindow.getInstance().log(msg, level);
    }


}
