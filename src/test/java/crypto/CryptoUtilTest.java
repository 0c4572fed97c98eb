package crypto;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import stubs.Wire;

/** The payload decoder against the stand-in's encoder (5 digits + hex(hex(hex(text))) + 5 digits). */
public class CryptoUtilTest {

    private static final String TEXT = "{\"status_code\":0,\"status_msg\":\"Success\",\"amount\":\"\u20b9 10\"}";

    @Test
    public void decryptDecodeAndDecrUndoTheEncoding() {
        String encoded = Wire.encodeResponse(TEXT);
        assertEquals(TEXT, CryptoUtil.decrypt(encoded));
        assertEquals(TEXT, CryptoUtil.decode(encoded));
        assertEquals(TEXT, CryptoUtil.decr(encoded));
    }

    @Test
    public void hexToAsciiUndoesOneLayer() {
        assertEquals("Hello", CryptoUtil.hexToAscii("48656c6c6f"));
        assertEquals(TEXT, CryptoUtil.hexToAscii(Wire.hex(TEXT)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void notHexIsRefused() {
        CryptoUtil.hexToAscii("4g");
    }
}
