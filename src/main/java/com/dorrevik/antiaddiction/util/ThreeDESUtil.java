/*
 * Encrypts and decrypts UTF-8 strings with Triple DES in ECB mode with PKCS5 padding. The key is
 * derived from the key string through MD5. Cipher text is carried as one-line Base64, and both
 * directions return "" on any exception.
 */
package com.dorrevik.antiaddiction.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES 加解密, 密钥取自 key 的 MD5 (16 字节, 前 8 字节补在后面成 24 字节)
 */
public class ThreeDESUtil {
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";

    private static SecretKeySpec getKey(String key) throws Exception {
        // String.valueOf turns a null key into "null" before hashing, so a null key does not throw
        // here.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes("UTF-8"));
        // DESede needs a 24-byte key and MD5 gives 16, hence the repeat below.
        byte[] keyBytes = new byte[24];
        System.arraycopy(md5, 0, keyBytes, 0, 16);
        System.arraycopy(md5, 0, keyBytes, 16, 8);
        return new SecretKeySpec(keyBytes, "DESede");
    }

    /**
     * @return Base64 cipher text, or "" on failure
     */
    public static String encrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
            // A null data throws inside the try and yields "" rather than propagating.
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return plain text, or "" on failure
     */
    public static String decrypt(String key, String data) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, getKey(key));
            // Malformed Base64, a wrong key (which shows up as a padding error) or null data all
            // end in the catch and return "".
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
