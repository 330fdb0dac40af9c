/*
 * Hands out ids that are unique within the process from one shared counter, each prefixed by the
 * kind of message.
 */
package com.wellevia.unity.activity.tool;

import java.util.concurrent.atomic.AtomicLong;

/** Ids that pair a page action or a native message with its later answer. */
public class EngineIdentifierTool {
    /**
     * Both kinds share this counter, so ids run jsAction_1, nativeMsg_2 and so on, starting again
     * with each process.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    public static String generateJsActionId() {
        return "jsAction_" + SEQ.incrementAndGet();
    }

    public static String generateNativeMsgId() {
        return "nativeMsg_" + SEQ.incrementAndGet();
    }
}
