// Stands in for libFennemexCodec-1.0, the native signing and cipher library behind FennemexCodecUtil.
package standin;

import io.fennemex.oversea.security.FennemexCodecUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

@Implements(FennemexCodecUtil.class)
public class ShadowFennemexCodecUtil {

    /** Replaces the class's static block, which would load the native library. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String signParam(int businessType, String... list) {
        return sign(businessType, list);
    }

    @Implementation
    protected static String encryptByte(int businessType, byte[] buff) {
        return Base64.getEncoder().encodeToString(xor(businessType, buff));
    }

    @Implementation
    protected static byte[] decryptByte(int businessType, String src) {
        try {
            return xor(businessType, Base64.getDecoder().decode(src));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Implementation
    protected static String getVersion() {
        return "1.0";
    }

    /** Hex SHA-256 over the business type and each value (null as empty), each closed by a NUL. */
    public static String sign(int businessType, String[] values) {
        StringBuilder source = new StringBuilder().append(businessType).append('\0');
        for (String value : values) {
            source.append(value == null ? "" : value).append('\0');
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : sha256(source.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** XORs data with a SHA-256 counter key stream keyed by the business type; applying it twice gives data back. */
    public static byte[] xor(int businessType, byte[] data) {
        byte[] out = new byte[data.length];
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                block = sha256(("FennemexCodec:" + businessType + ":" + i / 32).getBytes(StandardCharsets.UTF_8));
            }
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    private static byte[] sha256(byte[] input) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
