/*
 * Turns a byte count into short text, using steps of 1024 and rounding to two decimals.
 */
package com.wellevia.activity.utils;

import java.math.BigDecimal;

public class SizeFormatter {

    public static String formatFileSize(long size) {
        if (size < 1024) return size + "b";

        if (size >= 1024 && size < 1024 * 1024) {
            double resSize =(double)size/1024;
            final BigDecimal bd = BigDecimal.valueOf(resSize);
            // Rounds half up to two places, then floatValue drops trailing zeros; for example,
            // 1536 gives 1.5 and "1.5kb".
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"kb";
        }

        if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            // For example, 1,536,000 bytes is 1.46484375 MiB, shown as "1.46mb". Anything from
            // 1024^3 upward falls through to gb.
            double resSize =(double)size/1024/1024;
            final BigDecimal bd = BigDecimal.valueOf(resSize);
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"mb";
        }

        double resSize =(double)size/1024/1024/1024;
        final BigDecimal bd = BigDecimal.valueOf(resSize);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"gb";
    }
}
