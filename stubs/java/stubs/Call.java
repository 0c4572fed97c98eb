// Stands in for the servers' request reading: one received request.
package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * One request received by the stand-in (which stands in for the app's servers), with readers for
 * the app's two request forms: plain JSON, and the wrapping {"payload","env_key","hash"}.
 */
public final class Call {
    /** The configg key (or route name) that served it. */
    public final String key;
    private final byte[] body;
    private final StandInServer server;
    private final String path;

    Call(StandInServer server, String key, String path, byte[] body) {
        this.server = server;
        this.key = key;
        this.path = path;
        this.body = body;
    }

    public StandInServer server() {
        return server;
    }

    /** The model; handlers run with it locked. */
    public JSONObject data() {
        return server.data();
    }

    /** The request path: never print it (it may carry the hidden base URL's path). */
    public String path() {
        return path;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON (a plain request, or the wrapper of a wrapped one). */
    public JSONObject json() throws JSONException {
        return new JSONObject(text());
    }

    /** A wrapped request's payload: the JSON that the app encoded. */
    public JSONObject payload() throws JSONException {
        return new JSONObject(Wire.decodeRequest(json().getString("payload")));
    }

    /** A wrapped request's app_env_key (from env_key). */
    public String envKey() throws JSONException {
        return new JSONObject(Wire.decodeRequest(json().getString("env_key"))).getString("app_env_key");
    }

    /** A wrapped request's hash equals the one hex layer (of the UTF-8 bytes) of its payload. */
    public boolean hashMatches() throws JSONException {
        return Wire.hex(Wire.decodeRequest(json().getString("payload"))).equalsIgnoreCase(json().getString("hash"));
    }

    /** The hash matches and the env key is one the server knows (data "env_keys"). */
    public boolean authentic() {
        try {
            return hashMatches() && StandInServer.contains(data().getJSONArray("env_keys"), envKey());
        } catch (RuntimeException | JSONException e) {
            return false;
        }
    }
}
