/*
 * Keeps one process-wide Volley queue, created lazily, whose HTTP stack passes every URL through
 * toServer before sending. onCreate records the instance and drops any earlier queue.
 * getRequestQueue reads the context from instance, so it must run after onCreate.
 */
package itp.com.ezybill_selfcare.Utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: owns the app's one Volley request queue.
 *
 * Setting: when the JVM system property {@value #SERVER_PROPERTY} holds an origin (for example
 * http://127.0.0.1:8080), every request is sent to that origin with its path, query and body
 * unchanged. Unset, requests go where the app addresses them.
 */
public class Ezybill_selfcare extends Application {

    public static final String SERVER_PROPERTY = "selfcare.server";

    private static Ezybill_selfcare instance;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        requestQueue = null;
    }

    public static synchronized Ezybill_selfcare getInstance() {
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        // The check and the creation sit inside a static synchronized method, so concurrent first
        // callers still build only one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return toServer(originalUrl);
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** Replaces scheme and authority with the origin of the setting; anything without "://" is left as it is. */
    static String toServer(String url) {
        // The property is read on every call, so changing it redirects the next request without
        // rebuilding the queue.
        String origin = System.getProperty(SERVER_PROPERTY);
        int scheme = url.indexOf("://");
        if (origin == null || origin.isEmpty() || scheme < 0) {
            return url;
        }
        // If "://" is at index 5, end starts at 8 and moves over host and port to the first '/',
        // '?' or '#', or to the end. A URL with no path therefore becomes just the origin.
        int end = scheme + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (origin.endsWith("/")) {
            origin = origin.substring(0, origin.length() - 1);
        }
        return origin + url.substring(end);
    }
}
