/*
 * Produces lowercase hex MD5 digests of UTF-8 text and of file contents. It also builds a request
 * signature by joining map values in sorted key order, adding an app key and hashing the result
 * through hash. Both hash paths return an empty string instead of throwing, so callers can only
 * tell a failure by the empty result.
 */
package com.wellevia.activity.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** MD5 hex of text and files, and the request sign. */
public class HashUtil {

    /**
     * Null text fails inside the try and so also yields the empty string.
     */
    public static String hash(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return "";
        }
    }

    /** Empty when the file can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks so a large file is never held whole in memory; the loop ends at
            // end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /** As RequestParams.signParams: the values in key order, then the app key, hashed. */
    public static String generateSign(Map params, String appKey) {
        // Keys must be Strings, as the loop variable requires. Example: {b=2, a=1} with app key k
        // hashes the text 12k; a null value adds nothing.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String k : keys) {
            Object v = params.get(k);
            sb.append(v == null ? "" : v);
        }
        return hash(sb.append(appKey).toString());
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and prints negative bytes unsigned, so -1 becomes
            // ff and an MD5 digest gives 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
