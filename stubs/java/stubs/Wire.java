// Stands in for the servers' payload encoder/decoder and their reading of form posts.
package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The server side of the app's wire encoding (stands in for the servers' encoder/decoder):
 * 5 random digits + the text hex-encoded three times + 5 random digits; and form posts.
 */
public final class Wire {
    private Wire() {
    }

    /** {"status_code": code, "status_msg": msg}, the head of every reply. */
    public static JSONObject status(int code, String msg) throws JSONException {
        return new JSONObject().put("status_code", code).put("status_msg", msg);
    }

    /** Response encoding: the UTF-8 bytes of the text, hex three times, between two random 5-digit numbers. */
    public static String encodeResponse(String text) {
        String hex = hex(hex(hex(text)));
        return digits() + hex + digits();
    }

    /** Decodes the app's encodePayload(toHex(text)); the innermost layer is read as UTF-8 bytes, two digits each (ASCII: the app's toHex). */
    public static String decodeRequest(String wrapped) {
        String hex = wrapped.substring(5, wrapped.length() - 5);
        return new String(unhexChars(unhexChars(unhexChars(hex))).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Hex of the UTF-8 bytes, two lowercase digits each. */
    public static String hex(String text) {
        StringBuilder out = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            out.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return out.toString();
    }

    /** Every two hex digits are one char (the inverse of the app's toHex for chars 0x10-0xff). */
    private static String unhexChars(String hex) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            out.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return out.toString();
    }

    /** A form body (application/x-www-form-urlencoded), as the payment pages receive it from the app's web views. */
    public static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return out;
    }

    private static String digits() {
        return String.valueOf(ThreadLocalRandom.current().nextInt(10000, 100000));
    }
}
