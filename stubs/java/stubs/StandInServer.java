// Stands in for the app's servers (central server, operators' self-care and billing servers): the HTTP server.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

/**
 * Stands in for the app's servers (the central server and the operators' self-care and billing
 * servers): a small HTTP server on 127.0.0.1 that serves the endpoint paths of
 * src/main/assets/configg.properties from an in-memory model loaded from stubs/data.json, and
 * computes every answer from the request and that model.
 *
 * A request goes to the endpoint whose configg path its path ends with (the base URL in front of
 * that path is not known here and may add a prefix; a path ending in "/" is a directory and matches
 * anywhere in the request path). Other routes (the operators' logos) match on the path itself.
 * Request paths are never printed: they may carry the hidden base URL's path.
 *
 * Add an endpoint: write {@code static Reply x(Call call)} in the group's *Endpoints class, register
 * it there with {@code server.handle("configgKey", XEndpoints::x)}, and list the group's register
 * method in {@link Endpoints}.
 */
public final class StandInServer {

    private static final File DATA = new File("stubs/data.json");
    private static final File CONFIG = new File("src/main/assets/configg.properties");

    private final HttpServer http;
    private final ExecutorService workers;
    private final JSONObject data;
    private final Map<String, String> paths = new LinkedHashMap<>();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, Predicate<String>> routeMatchers = new LinkedHashMap<>();
    private final Map<String, Endpoint> routes = new LinkedHashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 = any free port) with stubs/data.json and the app's configg.properties. */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(DATA, CONFIG, port);
    }

    private StandInServer(File dataFile, File configFile, int port) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(dataFile + ": " + e.getMessage(), e);
        }
        Properties config = new Properties();
        try (InputStream in = new FileInputStream(configFile)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : config.stringPropertyNames()) {
            String path = config.getProperty(key).trim();
            paths.put(key, path.startsWith("/") ? path.substring(1) : path);
        }
        for (Map.Entry<String, String> a : paths.entrySet()) {
            for (Map.Entry<String, String> b : paths.entrySet()) {
                if (!a.getKey().equals(b.getKey()) && a.getValue().endsWith(b.getValue())) {
                    throw new IllegalStateException("configg paths of " + a.getKey() + " and " + b.getKey() + " overlap");
                }
            }
        }
        Endpoints.registerAll(this);
        workers = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        http.start();
    }

    /** Serves configg key {@code key}; the key must be in configg.properties. */
    public void handle(String key, Endpoint endpoint) {
        if (!paths.containsKey(key)) {
            throw new IllegalArgumentException("no configg.properties entry for " + key);
        }
        endpoints.put(key, endpoint);
    }

    /** Serves the paths that {@code matcher} accepts, under the name {@code name} (for calls()). */
    public void route(String name, Predicate<String> matcher, Endpoint endpoint) {
        routeMatchers.put(name, matcher);
        routes.put(name, endpoint);
    }

    /** host:port, as the app's parent_url. */
    public String hostPort() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** http://host:port, the value for the app's selfcare.server setting. */
    public String origin() {
        return "http://" + hostPort();
    }

    /** The in-memory model (stubs/data.json as loaded, changed by the calls since). Lock it while reading. */
    public JSONObject data() {
        return data;
    }

    /** Every call received, oldest first. */
    public List<Call> calls() {
        return new ArrayList<>(calls);
    }

    public List<Call> calls(String key) {
        List<Call> out = new ArrayList<>();
        for (Call call : calls) {
            if (call.key.equals(key)) {
                out.add(call);
            }
        }
        return out;
    }

    /** The latest call of {@code key}, or null. */
    public Call lastCall(String key) {
        List<Call> list = calls(key);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    private String keyFor(String path) {
        String best = null;
        for (String key : paths.keySet()) {
            String p = paths.get(key);
            boolean match = p.endsWith("/") ? path.contains(p) : path.endsWith(p);
            if (match && (best == null || p.length() > paths.get(best).length())) {
                best = key;
            }
        }
        if (best != null) {
            return best;
        }
        for (Map.Entry<String, Predicate<String>> route : routeMatchers.entrySet()) {
            if (route.getValue().test(path)) {
                return route.getKey();
            }
        }
        return null;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String key = keyFor(path);
            if (key == null) {
                reply = Reply.error(404, "the stand-in serves no such path");
            } else if (!endpoints.containsKey(key) && !routes.containsKey(key)) {
                reply = Reply.error(501, "the stand-in has no handler for configg key " + key + " yet");
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                Call call = new Call(this, key, path, body.toByteArray());
                calls.add(call);
                Endpoint endpoint = endpoints.containsKey(key) ? endpoints.get(key) : routes.get(key);
                synchronized (data) {
                    reply = endpoint.handle(call);
                }
            }
        } catch (Exception e) {
            reply = Reply.error(500, "stand-in failure: " + e.getClass().getSimpleName());
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** The first object of the array whose {@code field} is {@code value} (a model lookup of the endpoint groups), or null. */
    static JSONObject find(JSONArray array, String field, String value) throws JSONException {
        for (int i = 0; value != null && i < array.length(); i++) {
            if (value.equals(array.getJSONObject(i).optString(field, null))) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    /** Whether the array of strings holds {@code value}. */
    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the stand-in on its own: {@code stubs.StandInServer [port]} (0 or none = a free port). */
    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in serving on " + server.origin() + " (set -Dselfcare.server=" + server.origin() + ")");
    }
}
