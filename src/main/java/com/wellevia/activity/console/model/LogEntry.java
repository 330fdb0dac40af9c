/*
 * Holds one log line as message, tag and level strings, set once in the constructor and only read
 * afterwards.
 */
package com.wellevia.activity.console.model;

/**
 * 一条日志对象
 */

public class LogEntry {
    /**
     * 日志输出内容
     */
    private String message;
    /**
     * 日志标签
     */
    private String tag;

    /**
     * 日志级别
     */
    private String level;

    public LogEntry(String message, String tag, String level) {
        this.message = message;
        this.tag = tag;
        this.level = level;
    }

    public String getMessage() {
        return message;
    }

    /** The module the entry belongs to. */
    public String getTag() {
        return tag;
    }

    public String getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Gives "[tag] message", e.g. tag "net" and message "ok" print "[net] ok"; the level is
        // not part of it.
        return "[" + tag + "] " + message;
    }
}
