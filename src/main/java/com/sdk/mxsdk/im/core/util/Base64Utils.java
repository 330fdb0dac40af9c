/*
 * Thin static wrappers over Android Base64, used by the message-body classes.
 */
package com.sdk.mxsdk.im.core.util;

import android.util.Base64;

/**
 * android.util.Base64 with null passed through; flags are the Base64 flags (2 = NO_WRAP).
 */
public class Base64Utils {

    public static String encode(byte[] data, int flags) {
        return data == null ? null : Base64.encodeToString(data, flags);
    }

    /**
     * Non-null input that is not valid Base64 makes Base64.decode throw IllegalArgumentException,
     * and that exception reaches the caller.
     */
    public static byte[] decode(String data, int flags) {
        return data == null ? null : Base64.decode(data, flags);
    }
}
