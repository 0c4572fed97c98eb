package app.net;

import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge that tells pages loaded in the WebView that UPI intents
 * are handled by the WebView itself.
 */
public class UpiIntentBridge {

    /**
     * Always returns true, so page scripts calling it see the flag set.
     */
    @JavascriptInterface
    public synchronized boolean enableUpiIntentPureWebView() {
        return true;
    }
}
