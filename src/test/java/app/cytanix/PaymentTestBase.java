/*
 * Helpers shared by the payment tests, built on AppTestBase's server, http, shown and
 * waitForVolley. They tap views and wait for the requests a tap starts. They imitate what the
 * WebView would post and where it would return, and they mark transactions paid on the test
 * server.
 */
package app.cytanix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.Activities.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URL;

/** What the payment tests share: opening screens as the app does, the web view's post and the gateway stand-in. */
abstract class PaymentTestBase extends AppTestBase {

    /** Taps a view of the current screen (a dashboard card, a button) and returns the screen then shown. */
    protected Fragment tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Requests started by the click must answer before shown reads the screen they lead to.
        waitForVolley();
        return shown(main);
    }

    /** What WebView.postUrl does with the app's form: posts it to the stand-in (the URL's path only). */
    protected String post(String url, String form) throws IOException {
        // Only the URL's path is passed on, so the host built into the app's URL is never
        // contacted.
        return http(new URL(url).getPath(), form);
    }

    /** The test's own call to the gateway stand-in: the customer's latest payment is paid. */
    protected JSONObject payLatest(String customerId) throws Exception {
        // Must follow post, which creates the transaction. With no transaction for the customer,
        // txn is null and getString throws NullPointerException.
        JSONObject txn = latestTransaction(customerId);
        http("/stand-in/gateway/paid", "transactionno=" + txn.getString("transactionno"));
        return txn;
    }

    protected JSONObject latestTransaction(String customerId) throws Exception {
        JSONArray all = server.data().getJSONArray("pg_transactions");
        JSONObject out = null;
        // Keeps the last match while scanning, so "latest" means last in the array; returns null
        // when nothing matches.
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("customer_id").equals(customerId)) {
                out = all.getJSONObject(i);
            }
        }
        return out;
    }

    /** The page returns to this URL: the app's own WebViewClient is handed it, as the WebView would. */
    protected Intent returnTo(MainActivity main, WebView webView, String url) {
        // The client's boolean answer is ignored. The result is whatever Activity the client
        // started, or null if it started none.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return shadowOf(main).getNextStartedActivity();
    }
}
