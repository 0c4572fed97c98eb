package itp.com.ezybill_selfcare.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.net.UpiIntentBridge;

import itp.com.ezybill_selfcare.R;

import java.net.URISyntaxException;

@SuppressWarnings("ALL")
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class Quickpayhome extends androidx.appcompat.app.AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;
    String msoDetails;
    String currentUrl = "";
    private NetworkInfo networkInfo = null;

    // Read when the activity object is constructed, so HomeScreen.registrationFields must already
    // hold at least eight entries before this activity starts.
    String loginUrl = HomeScreen.registrationFields[7] + "/Authentication/logIn/1";

    // Sets networkInfo as a side effect, and that field is what onCreate tests.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null;
    }


    // Compares against registrationFields[0] plus "/index.php/customerpay" with no trailing slash,
    // and does nothing while currentUrl is still empty; exceptions are caught and printed.
    public void openRegistration() {
        if (!currentUrl.isEmpty())
            try {
                if (currentUrl.equals(HomeScreen.registrationFields[0] + "/index.php/customerpay")) {
                    Intent intent = new Intent(Quickpayhome.this, Act_Registration.class);
                    intent.putExtra("msodetails", msoDetails);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickpay);
        webView = (WebView) this.findViewById(R.id.webview);

        // Registered under the name "checkoutUpiIntent" before the first load, so page scripts can
        // reach it from that page onward.
        webView.addJavascriptInterface(new UpiIntentBridge(), "checkoutUpiIntent");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // Only passed on to Act_Registration and never parsed here, so a missing extra just
        // forwards null.
        msoDetails = getIntent().getStringExtra("stredata");

        // Dismissed by onPageFinished, or at once when there is no network.
        progressDialog = new ProgressDialog(Quickpayhome.this);
        progressDialog.setMessage("Please wait " + "Loading...");
        progressDialog.show();
        isNetworkAvailable();
        if (networkInfo == null) {
            progressDialog.dismiss();
            Toast.makeText(Quickpayhome.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            // Loaded directly, not through shouldOverrideUrlLoading, so currentUrl stays empty for
            // this first page.
            webView.loadUrl(HomeScreen.registrationFields[0] + "/index.php/customerpay/");
            HomeUpiWebViewClient webViewClient = new HomeUpiWebViewClient();
            webView.setWebViewClient(webViewClient);

            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Off the start page, a back press with history is swallowed with an "Access
                    // Denied" toast.
                    if (!currentUrl.equals(HomeScreen.registrationFields[0] + "/index.php/customerpay/")) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            Toast.makeText(Quickpayhome.this, "Access Denied", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        // Repeats the outer condition, so in this branch any key event, down or
                        // up, opens Act_Registration.
                        if (currentUrl.equals(HomeScreen.registrationFields[0] + "/index.php/customerpay/")) {
                            Intent intent = new Intent(Quickpayhome.this, Act_Registration.class);
                            intent.putExtra("msodetails", msoDetails);
                            startActivity(intent);
                        }
                    }

                    return false;
                }
            });

        }

    }

    private class HomeUpiWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true below stops WebView from loading the URL itself, so this call
            // performs the navigation and shows the dialog again.
            if (!url.startsWith("upi://pay")) {
                view.loadUrl(url);

                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            currentUrl = url;

            if (url.startsWith("upi://pay")) {
                try {
                    final Context context = view.getContext();
                    // The parsed intent gets ACTION_VIEW and the raw upi URI as data, so the
                    // chooser lists apps that can view that URI; request code 1 marks the result.
                    Intent intentOrNull = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intentOrNull != null) {
                        view.stopLoading();

                        context.getPackageManager();
                        intentOrNull.setAction(Intent.ACTION_VIEW);
                        intentOrNull.setData(Uri.parse(url));
                        Intent chooser = Intent.createChooser(intentOrNull, "Pay with...");
                        // Below API 16 the Bundle overload of startActivityForResult does not
                        // exist, so the intent's browser_fallback_url extra is loaded in the
                        // WebView instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            startActivityForResult(chooser, 1, null);
                        } else {
                            view.loadUrl(intentOrNull.getStringExtra("browser_fallback_url"));
                        }
                        return true;
                    }
                } catch (URISyntaxException e) {
                    //not an intent uri
                    Log.i("Can't resolve intent:", e.getMessage());
                }
            } else {
                openRegistration();
            }
            // Every URL is claimed here, even a upi link whose parsing failed and was only logged.
            return true;
        }
    }
}
