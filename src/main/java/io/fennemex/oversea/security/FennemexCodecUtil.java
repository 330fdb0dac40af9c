/*
 * Bridges Java strings to a native codec library that is loaded when the class initializes.
 * encrypt turns text into UTF-8 bytes for the native encryptByte, and decrypt turns decryptByte's
 * bytes back into UTF-8 text. Both pass the business type through unchanged and return an empty
 * string without calling native code when the input is null or empty.
 */
package io.fennemex.oversea.security;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class FennemexCodecUtil {

    static {

        // Runs once at class initialization, before any native method here can be reached; if the
        // library cannot be found, the class fails to load.
        System.loadLibrary("FennemexCodec-1.0");
    }

    public static final int TYPE_SDK = 1;       //sdk内部使用
    public static final int TYPE_CUSTOMER = 3;  //对外客户使用。

    //加签
    public static native String signParam(int businessType, String... list);
    //加密
    public static native String encryptByte(int businessType, byte[] buff);
    //获取库版本号
    public static native String getVersion();
    //解密
    public static native byte[] decryptByte(int businessType, String src);

    public static String encrypt(int businessType, String src){
        if (TextUtils.isEmpty(src))
            return "";

        try {
            byte[] buff = src.getBytes("UTF-8");
            return encryptByte(businessType, buff);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(int businessType, String src){
        if (TextUtils.isEmpty(src))
            return "";

        byte[] buff = decryptByte(businessType, src);
        // A null or zero-length native result falls through to the empty string, as does a failed
        // conversion.
        if (buff != null && buff.length > 0){
            try {
                return new String(buff, "UTF-8");
            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return "";
    }

    private FennemexCodecUtil(){}
}
