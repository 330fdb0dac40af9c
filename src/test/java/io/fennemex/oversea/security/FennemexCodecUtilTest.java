/*
 * Checks that signParam always gives the same signature for the same input and that the result
 * depends both on the type and on how text is split between parameters. It also checks that
 * encrypt and decrypt round-trip non-ASCII text for one type, and how empty and undecodable input
 * are handled.
 */
package io.fennemex.oversea.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job G24: the codec's signature, cipher round trip and version. */
@RunWith(RobolectricTestRunner.class)
public class FennemexCodecUtilTest {

    @Test
    public void signEncryptDecryptVersion() {
        String sign = FennemexCodecUtil.signParam(FennemexCodecUtil.TYPE_SDK, "a", "b");
        assertEquals(sign, FennemexCodecUtil.signParam(FennemexCodecUtil.TYPE_SDK, "a", "b"));
        // The same characters split differently must sign differently, so the signature is not
        // taken over the bare concatenation.
        assertNotEquals(sign, FennemexCodecUtil.signParam(FennemexCodecUtil.TYPE_SDK, "ab", ""));
        assertNotEquals(sign, FennemexCodecUtil.signParam(FennemexCodecUtil.TYPE_CUSTOMER, "a", "b"));

        String cipher = FennemexCodecUtil.encrypt(FennemexCodecUtil.TYPE_SDK, "实名 name");
        assertNotEquals("实名 name", cipher);
        assertEquals("实名 name", FennemexCodecUtil.decrypt(FennemexCodecUtil.TYPE_SDK, cipher));
        // Empty text encrypts to empty, and text that is not Base64 decrypts to empty instead of
        // throwing.
        assertEquals("", FennemexCodecUtil.encrypt(FennemexCodecUtil.TYPE_SDK, ""));
        assertEquals("", FennemexCodecUtil.decrypt(FennemexCodecUtil.TYPE_SDK, "not base64!"));
        assertFalse(FennemexCodecUtil.getVersion().isEmpty());
    }
}
