/*
 * Static helpers only; all three public entry points funnel into decrypt, which calls hexToAscii
 * three times on the trimmed string.
 */
package crypto;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.nio.charset.StandardCharsets;

/**
 * Decoder of the server's payload encoding: 5 random digits, the text hex-encoded three times,
 * 5 random digits (the inverse of the callers' toHex/encodePayload). decrypt, decode and decr are
 * the same operation under the names that the callers use.
 */
public class CryptoUtil {

    public static String decrypt(String encoded) {
        // Inputs shorter than 10 characters throw StringIndexOutOfBoundsException; for a
        // 22-character input the kept part is characters 5 to 16, which is 12 hex digits.
        String hex = encoded.substring(5, encoded.length() - 5);
        return hexToAscii(hexToAscii(hexToAscii(hex)));
    }

    public static String decode(String encoded) {
        return decrypt(encoded);
    }

    public static String decr(String encoded) {
        return decrypt(encoded);
    }

    /** One hex layer: every two hex digits are one byte of the UTF-8 text. */
    public static String hexToAscii(String hex) {
        try {
            // An odd number of digits or a non-hex character makes decodeHex throw, and the caller
            // receives that as IllegalArgumentException.
            return new String(Hex.decodeHex(hex.toCharArray()), StandardCharsets.UTF_8);
        } catch (DecoderException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
