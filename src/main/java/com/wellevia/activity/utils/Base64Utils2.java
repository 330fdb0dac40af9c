package com.wellevia.activity.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text (decode takes either alphabet); encode gives the URL-safe form without padding or line breaks. */
public class Base64Utils2 {

    public static String decode(String text) {
        // Maps the URL-safe '-' and '_' back to '+' and '/' so one DEFAULT decode reads both
        // alphabets; for example, "-_" becomes "+/" before decoding.
        return new String(Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static String encode(String text) {
        // Encoding the UTF-8 bytes lets non-ASCII text come back unchanged through decode.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
