package com.brimemex.game.performance.log;

/**
 * Sink used by Logger2. The messageArgs are format arguments for message.
 */
public interface LogPrinter {
    void error(String tag, String message, Object... messageArgs);

    void info(String tag, String message, Object... messageArgs);

    void debug(String tag, String message, Object... messageArgs);

    void errorWithThrowable(String tag, Throwable throwable, String message, Object... messageArgs);
}
