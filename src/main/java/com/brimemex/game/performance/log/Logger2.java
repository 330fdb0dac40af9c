/*
 * Static logging facade that drops every call until setEnabled(true) is called. Enabled calls go
 * to the printer in slot 0 of loggers, which is always defaultLogger, and it writes to
 * android.util.Log at the matching level. The untagged methods use the tag "Game_Performance".
 * Format arguments are applied with String.format only when there are some, so a message
 * containing % but no arguments is logged unchanged.
 */
package com.brimemex.game.performance.log;

import android.util.Log;

public class Logger2 {
    /**
     * Defaults to false, so nothing is logged until setEnabled(true).
     */
    private static boolean enabled = false;
    private static final LogPrinter defaultLogger = new LogPrinter() {
        public void info(String tag, String message, Object... messageArgs) {
            // Example: info(tag, "fps %d", 60) logs "fps 60", while info(tag, "100%") with no
            // arguments is logged as written and does not throw a format error.
            Log.i(tag, messageArgs != null && messageArgs.length != 0 ? String.format(message, messageArgs) : message);
        }

        public void error(String tag, String message, Object... messageArgs) {
            Log.e(tag, messageArgs != null && messageArgs.length != 0 ? String.format(message, messageArgs) : message);
        }

        public void debug(String tag, String message, Object... messageArgs) {
            Log.d(tag, messageArgs != null && messageArgs.length != 0 ? String.format(message, messageArgs) : message);
        }

        public void errorWithThrowable(String tag, Throwable throwable, String message, Object... messageArgs) {
            if (messageArgs != null && messageArgs.length != 0) {
                message = String.format(message, messageArgs);
            }

            // A null message becomes an empty string, followed by two spaces and the full stack
            // trace text.
            Log.e(tag, (message == null ? "" : message) + "  " + Log.getStackTraceString(throwable));
        }
    };
    private static final LogPrinter[] loggers;

    public Logger2() {
    }

    public static LogPrinter getLogger() {
        LogPrinter[] printers = loggers;
        // Reads slot 0 under the array's lock; the shown code never writes to the array after it
        // is filled.
        synchronized(printers) {
            return printers[0];
        }
    }

    public static void info(String message, Object... messageArgs) {
        infoTagged("Game_Performance", message, messageArgs);
    }

    public static void infoTagged(String tag, String message, Object... messageArgs) {
        if (enabled) {
            getLogger().info(tag, message, messageArgs);
        }

    }

    public static void errorTagged(String tag, String message, Object... messageArgs) {
        if (enabled) {
            getLogger().error(tag, message, messageArgs);
        }

    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void debugTagged(String tag, String message, Object... messageArgs) {
        if (enabled) {
            getLogger().debug(tag, message, messageArgs);
        }

    }

    public static void error(String errorMessage, Object... messageArgs) {
        errorTagged("Game_Performance", errorMessage, messageArgs);
    }

    public static void exception(Throwable throwable, String errorMessage, Object... messageArgs) {
        errorWithThrowable("Game_Performance", throwable, errorMessage, messageArgs);
    }

    public static void errorWithThrowable(String tag, Throwable throwable, String errorMessage, Object... messageArgs) {
        if (enabled) {
            getLogger().errorWithThrowable(tag, throwable, errorMessage, messageArgs);
        }

    }

    static {
        // Static initializers run in textual order, so defaultLogger is already set when this
        // array is built, and slot 0 is never null.
        loggers = new LogPrinter[]{defaultLogger};
    }
}
