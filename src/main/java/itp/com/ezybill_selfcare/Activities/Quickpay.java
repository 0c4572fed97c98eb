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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.R;

import java.net.URISyntaxException;

@SuppressWarnings("ALL")
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class Quickpay extends androidx.appcompat.app.AppCompatActivity {
    WebView webView;
    ProgressDialog progressDialog;
    // Static, so it is shared by every instance; onCreate fills it before any URL is built, and
    // indexes 0 and 1 must exist.
    public static String[] urlParts;
    String msoDetails;
    // Changes only in shouldOverrideUrlLoading, so it stays empty while the first page loaded by
    // onCreate is shown, until the user follows a link.
    String currentUrl = "";
    // Evaluated when the activity object is constructed, before onCreate, by decrypting a base
    // address and appending the login path.
    String loginUrl = CryptoUtil.decrypt("18085333633383337333433373334333733303333363133323636333236363336333433363339333633373336333933323635333633353337363133373339333633333336333133363332333636333336333533323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363633363333333733353337333333373334333636363336363433363335333733323335363633373330333636363337333233373334333633313336363329241")
            + "/Authentication/logIn/1";
    private NetworkInfo networkInfo = null;


    // Also stores the result in networkInfo, and onCreate reads that field rather than the return
    // value; getActiveNetworkInfo gives null when there is no default network.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null;
    }


    // An empty currentUrl skips the check; otherwise registration opens only for the customerpay
    // path without a trailing slash, or for loginUrl. Any exception, such as urlParts not being
    // set yet, is caught and printed.
    public void openRegistration() {
        if (!currentUrl.isEmpty())
            try {
                if (currentUrl.equals(urlParts[1] + urlParts[0] + "/index.php/customerpay") || currentUrl.equals(loginUrl)) {
                    Intent intent = new Intent(Quickpay.this, RegistrationNewActivity.class);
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



        msoDetails = getIntent().getStringExtra("msodetails");
        urlParts = msoDetails.split(",");
        final JsBridge jsInterface = new JsBridge(this);
        // Injected objects become visible to page scripts from the next page load, so this has to
        // come before loadUrl below.
        webView.addJavascriptInterface(jsInterface, "MyFunction");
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

        // Dismissed by onPageFinished, or at once below when there is no network.
        progressDialog = new ProgressDialog(Quickpay.this);
        progressDialog.setMessage("Please wait " + "Loading...");
        progressDialog.show();
        isNetworkAvailable();
        if (networkInfo == null) {
            progressDialog.dismiss();
            Toast.makeText(Quickpay.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            webView.loadUrl(urlParts[1] + urlParts[0] + "/index.php/customerpay/");
            UpiWebViewClient webViewClient = new UpiWebViewClient();
            webView.setWebViewClient(webViewClient);
            // Away from the start page, a back press with history is consumed and shows "Access
            // Denied", so the user cannot step back through the payment pages.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (!currentUrl.equals(urlParts[1] + urlParts[0] + "/index.php/customerpay/")) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            Toast.makeText(Quickpay.this, "Access Denied", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else {
                        // This branch is reached only when currentUrl equals the start page, so
                        // the check always holds here; every key event there, including both the
                        // down and up of one press, starts registration.
                        if (currentUrl.equals(urlParts[1] + urlParts[0] + "/index.php/customerpay/") || currentUrl.equals(loginUrl)) {
                            Intent intent = new Intent(Quickpay.this, RegistrationNewActivity.class);
                            intent.putExtra("msodetails", msoDetails);
                            startActivity(intent);
                        }
                    }
                    return false;
                }
            });
        }
    }

    private class UpiWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because this method returns true, WebView does not navigate by itself, and this
            // loadUrl is what actually opens the link.
            if (!url.startsWith("upi://pay")) {
                view.loadUrl(url);
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
            currentUrl = url;
            if (url.startsWith("upi://pay")) {
                try {
                    final Context context =    view.getContext();
                    // The action and data are replaced below, so any app that handles ACTION_VIEW
                    // on the upi URI can appear in the chooser.
                    Intent intentOrNull = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                    if (intentOrNull != null) {
                        view.stopLoading();

                        context.getPackageManager();
                        intentOrNull.setAction(Intent.ACTION_VIEW);
                        intentOrNull.setData(Uri.parse(url));
                        Intent chooser = Intent.createChooser(intentOrNull, "Pay with...");
                        // The three-argument startActivityForResult with an options Bundle needs
                        // API 16, so older devices load the intent's browser_fallback_url extra
                        // instead.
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
            // Returned for every URL, including a upi link that failed to parse.
            return true;
        }
    }

    // To use the Javascript method here @JavascriptInterface is compulsory
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        /**
         * Shows the message sent by the page script as a short toast, using the activity given to
         * the constructor.
         */
        @JavascriptInterface
        public void onButtonClick(String message) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }

    }
}
