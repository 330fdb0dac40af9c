/*
 * Converts JSON arrays to String arrays and decrypts array elements in place with the shared AES
 * helper.
 */
package com.wellevia.sdkinfosync.internal;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class StringArrays {

    public static String[] toStringArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return new String[0];
        }
        int length = jsonArray.length();
        String[] array = new String[length];
        for (int i = 0; i < length; i++) {
            try {
                // An element that cannot be read as a string becomes null instead of aborting the
                // whole conversion.
                array[i] = jsonArray.getString(i);
            } catch (JSONException e) {
                array[i] = null;
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Modifies and returns the same array; a null element decrypts to an empty string.
     */
    public static String[] decryptAll(String[] array) {
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                array[i] = AesCipher.crypt(array[i], false);
            }
        }
        return array;
    }
}
