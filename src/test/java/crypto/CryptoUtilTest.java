/*
 * Checks that CryptoUtil.decrypt reverses Wire.encodeResponse on a JSON text, and that hexToAscii
 * rejects a digit pair it cannot parse.
 */
package crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.Wire;

/** The payload decoder against the stand-in's encoder (5 digits + hex(hex(hex(text))) + 5 digits). */
public class CryptoUtilTest {

    /**
     * The non-ASCII character makes the round trip cover text beyond plain ASCII.
     */
    private static final String TEXT = "{\"status_code\":0,\"status_msg\":\"Success\",\"amount\":\"\u20b9 10\"}";

    @Test
    public void decryptUndoesTheEncoding() {
        assertEquals(TEXT, CryptoUtil.decrypt(Wire.encodeResponse(TEXT)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void notHexIsRefused() {
        // The letter g is not a hex digit, so the pair is refused.
        CryptoUtil.hexToAscii("4g");
    }
}
