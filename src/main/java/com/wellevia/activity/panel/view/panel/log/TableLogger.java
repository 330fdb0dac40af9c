/*
 * Collects aligned "key = value" lines in a buffer and writes them as one debug entry on flush,
 * and its static log writes single messages. Nothing is appended or written unless debug mode is
 * on.
 */
package com.wellevia.activity.panel.view.panel.log;

import com.belnofen.networksdk.utils.Logger;

public class TableLogger {
    /**
     * Source of alignment spaces, so columnWidth must not exceed this string's length or
     * subSequence throws.
     */
    private final String padding = "                                                                                                    ";
    private int columnWidth;
    private StringBuilder buffer = new StringBuilder();

    TableLogger(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public static TableLogger create(int columnWidth) {
        return new TableLogger(columnWidth);
    }


    public static void log(String tag, String message) {
        if (isDebugEnabled()) {

            Logger.d(tag, message);
        }
    }

    public TableLogger append(String k, String v) {
        if (isDebugEnabled()) {
            if (k.isEmpty()) {
                buffer.append(v + " \n");
            } else if (k.length() < columnWidth) {
                // With columnWidth 10, key "id" gets 8 spaces, giving "id" plus 8 spaces, then " =
                // 5".
                buffer.append(k + padding.subSequence(0, columnWidth - k.length()) + " = " + v + " \n");
            } else {
                // Keys at or beyond the column width are written as "k=v" with no padding.
                buffer.append(k + "=" + v + " \n");
            }
        }
        return this;
    }

    public void flush(String tag) {
        if (isDebugEnabled()) {
            Logger.d(tag, buffer.toString());
            // The buffer is cleared after writing, so the next flush starts empty.
            buffer.delete(0, buffer.length());
        }
    }

    /**
     * Turns on the network SDK Logger's debug mode, then returns its debug flag, which every
     * append and write checks.
     */
    private static boolean isDebugEnabled() {
        Logger.setDebug(true);
        return Logger.isDebugMode();
    }

}
