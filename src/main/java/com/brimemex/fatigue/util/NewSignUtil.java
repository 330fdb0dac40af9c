/*
 * Builds a request signature from a parameter map and an app key. Non-empty parameters are joined
 * as key=value pairs with & in sorted key order and prefixed by a 16-character string cut from
 * fixed ranges of the key. The result is hashed with SHA-256 and Base64-encoded. Null is returned
 * for a null or empty map or an empty key.
 */
package com.brimemex.fatigue.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 新签名方法
 */
public class NewSignUtil {
    private final static String TAG = "FatiguePlatform";

    public static String sign(String appKey, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(appKey)) {
            FatigueLog.logError(TAG, "[Net] NewSingUtil appKey can't be null!");
            return null;
        }

        // 1. 先对参数名升序排序
        final List<String> keys = new ArrayList<>(params.keySet());
        // Natural String ordering makes the signature independent of the map's iteration order.
        Collections.sort(keys);

        // 2. 拼接字符串
        final StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // Null or empty values are left out together with their key, e.g. {b=2, a=1, c=""}
            // gives "a=1&b=2".
            if (!TextUtils.isEmpty(params.get(key))) {//空值不参与签名
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(params.get(key));
            } else {
                FatigueLog.logDebug(TAG, "[Net] NewSingUtil skip key=" + key + " value=" + params.get(key));
            }
        }

        FatigueLog.logDebug(TAG, "[Net] NewSingUtil srcStr=" + sb);

        // 3. 使用key，去拼接签名所用字符串
        final StringBuilder signSb = new StringBuilder();
        // The four ranges take 3+6+2+5 = 16 characters. appKey needs at least 30 characters, or
        // append throws an IndexOutOfBoundsException, which is not caught here.
        signSb.append(appKey, 1, 4);
        signSb.append(appKey, 10, 16);
        signSb.append(appKey, 18, 20);
        signSb.append(appKey, 25, 30);
        final String signStr = signSb.toString();

        // 4. 对字符串做 SHA-256 摘要
        byte[] signBytes = new byte[0];
        try {
            // If SHA-256 is unavailable, signBytes stays empty and the method returns an empty
            // string rather than null.
            signBytes = sha256(signStr + sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 5. base64编码
        String dstStr = null;
        try {
            // SHA-256 gives 32 bytes, which NO_WRAP Base64 turns into a single 44-character
            // string.
            dstStr = new String(Base64.encode(signBytes, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dstStr;
    }

    private static byte[] sha256(String input) throws NoSuchAlgorithmException {
        // SHA-256 加密
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        md.update(input.getBytes());
        return md.digest();
    }
}
