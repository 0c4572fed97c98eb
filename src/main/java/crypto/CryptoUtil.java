package crypto;

import java.nio.charset.StandardCharsets;

/**
 * Decoder of the server's payload encoding: 5 random digits, the text hex-encoded three times,
 * 5 random digits (the inverse of the callers' toHex/encodePayload). decrypt, decode and decr are
 * the same operation under the names that the callers use.
 */
public class CryptoUtil {

    public static String decrypt(String encoded) {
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
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd number of hex digits");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a hex digit");
            }
            bytes[i] = (byte) (high * 16 + low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
