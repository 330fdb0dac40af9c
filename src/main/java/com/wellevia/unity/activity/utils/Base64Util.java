/*
 * Encodes bytes as a single Base64 line; NO_WRAP drops the line breaks.
 */
package com.wellevia.unity.activity.utils;

import android.util.Base64;

/** Base64 text of bytes handed to the engine. */
public class Base64Util {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
