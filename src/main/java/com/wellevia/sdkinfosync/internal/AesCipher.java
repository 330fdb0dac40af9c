/*
 * Encrypts and decrypts config strings with AES under a key built into the class, exchanging
 * ciphertext as Base64 text without line breaks.
 */
package com.wellevia.sdkinfosync.internal;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesCipher {

    /**
     * With toEncrypt true, the value's bytes are encrypted and returned as Base64. With false, the
     * value is Base64-decoded, decrypted and turned into text with the default charset. Any thrown
     * exception yields an empty string.
     */
    public static String crypt(String value, boolean toEncrypt) {
        SecretKeySpec SKS = new SecretKeySpec(fromBase64("I2F0C5LmDqKNW0T2OJLOop=="), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(toEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SKS);
            byte[] bytes = cipher.doFinal(toEncrypt ? value.getBytes() : fromBase64(value));
            return toEncrypt ? toBase64(bytes) : new String(bytes, Charset.defaultCharset());
        } catch (Exception e) {
            return "";
        }
    }

    public static String toBase64(byte[] bytes) {
        // Null or empty input returns an empty string without calling the encoder.
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] fromBase64(String value) {
        if (value == null || value.isEmpty()) {
            return new byte[0];
        }
        return Base64.decode(value, Base64.NO_WRAP);
    }

}
