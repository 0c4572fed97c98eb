// Stands in for the servers' reply writing: the reply forms the app reads.
package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** A reply of the stand-in (which stands in for the app's servers) in the forms that the app reads. */
public final class Reply {
    final int code;
    final String contentType;
    final byte[] body;

    private Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** Plain JSON (the central server's endpoints). */
    public static Reply json(JSONObject json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** {"payload": 5 digits + hex(hex(hex(json))) + 5 digits} (the wrapped endpoints). */
    public static Reply wrapped(JSONObject json) throws JSONException {
        return json(new JSONObject().put("payload", Wire.encodeResponse(json.toString())));
    }

    /** {"payload":"NA"}: what the app reads as "Authentication Failed". */
    public static Reply notAuthenticated() throws JSONException {
        return json(new JSONObject().put("payload", "NA"));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply error(int code, String text) {
        return new Reply(code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
