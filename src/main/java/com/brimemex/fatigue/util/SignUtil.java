/*
 * Computes a request signature the same way as NewSignUtil but cuts the key prefix from different
 * character ranges. Non-empty parameters are sorted by key and joined as key=value with &. The
 * 16-character key prefix is prepended, and the result is hashed with SHA-256 and Base64-encoded.
 * An empty map or key yields null.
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
 * 签名算法
 */
public class SignUtil {

    private final static String TAG = "FatiguePlatform";

    /**
     * 计算签名
     *
     * @param appKey 密钥
     * @param params 请求参数
     */
    public static String sign(String appKey, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return null;
        }

        if (TextUtils.isEmpty(appKey)) {
            FatigueLog.logError(TAG, "[Net] appKey can't be null!");
            return null;
        }

        // 1. 先对参数名升序排序
        final List<String> keysToAddList = new ArrayList<>();
        keysToAddList.addAll(params.keySet());
        // Sorting by natural String order makes the output independent of how the map iterates.
        Collections.sort(keysToAddList);
        // 2. 拼接字符串
        final StringBuilder sb = new StringBuilder();
        for (String key : keysToAddList) {
            // Null or empty values drop out with their key, so {b=2, a=1, c=""} yields "a=1&b=2".
            if (!TextUtils.isEmpty(params.get(key))) {//空值不参与签名
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key).append("=").append(params.get(key));
            } else {
                FatigueLog.logDebug(TAG, "[Net] SingUtil skip key=" + key + " value=" + params.get(key));
            }
        }
        FatigueLog.logDebug(TAG, "[Net] SingUtil srcStr=" + sb);

        // 3. 使用key，去拼接签名所用字符串
        final StringBuilder signSb = new StringBuilder();
        // The ranges take 2+5+3+6 = 16 characters. appKey needs at least 31 characters, or append
        // throws an IndexOutOfBoundsException that is not caught here.
        signSb.append(appKey, 1, 3);
        signSb.append(appKey, 7, 12);
        signSb.append(appKey, 15, 18);
        signSb.append(appKey, 25, 31);
        final String signStr = signSb.toString();

        // 4. 对字符串做 SHA-256 摘要
        byte[] signBytes = new byte[0];
        try {
            // When SHA-256 is unavailable, signBytes stays empty and the encoded result is an
            // empty string, not null.
            signBytes = sha256(signStr + sb.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // 5. base64编码
        String dstStr = null;
        try {
            // The 32-byte digest becomes a 44-character Base64 string with no line breaks.
            dstStr = new String(Base64.encode(signBytes, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return dstStr;
    }

    private static byte[] sha256(String input) throws NoSuchAlgorithmException {
        // SHA-256 加密
        final MessageDigest md = MessageDigest.getInstance("SHA-256");
        // getBytes uses the platform default charset, so non-ASCII parameter values are hashed in
        // that encoding.
        md.update(input.getBytes());
        return md.digest();
    }
}
