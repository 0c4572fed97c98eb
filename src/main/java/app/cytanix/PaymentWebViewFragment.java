package app.cytanix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ConfigLoader;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.PaymentResponseActivity;
import itp.com.ezybill_selfcare.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class PaymentWebViewFragment extends Fragment {

    WebView webView;
    View rootView;
    Activity activity;
    MainActivity mainActivity;
    ProgressDialog progressDialog;
    // Starts empty, so checkPaymentReturn does nothing before the first intercepted navigation.
    String lastUrl = "";
    String postData = null;
    // A value of 0 selects buildBasicParams, and any other value selects buildPaymentParams.
    int fromPay = 0;
    String paymentUrl;
    String amount;
    // Takes the activity as a parameter, so it can be called before this fragment's own activity
    // fields are set.
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    private NetworkInfo info= null;
    // Stores the active network in the info field as a side effect and reports whether one exists;
    // onCreateView tests info rather than the return value.
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        info = connectivityManager.getActiveNetworkInfo();
        return info != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The root view is made focusable and given focus so its key listener receives key events.
        // A back press is consumed with a toast on ACTION_DOWN, and the matching ACTION_UP returns
        // false.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getKeyCode() == KeyEvent.KEYCODE_BACK ) {
                    if(event.getAction() == KeyEvent.ACTION_DOWN) {
                        Toast.makeText(requireContext(),"Cannot go back  !",Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }

                return false;
            }
        } );
    }

    // Builds the form body as key=value pairs joined by &, with each part URL-encoded as UTF-8.
    // amount and the HomeScreen ids must be non-null, because URLEncoder.encode throws on null.
    public void buildBasicParams()
    {
        try {

            postData = URLEncoder.encode("auth_key", "UTF-8") + "=" + URLEncoder.encode("YOUR_AUTH_KEY", "UTF-8");
            postData += "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.resellerId, "UTF-8");
            postData += "&" + URLEncoder.encode("dealer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.dealerId, "UTF-8");
            postData += "&" + URLEncoder.encode("customer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.customerId, "UTF-8");
            postData += "&" + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount, "UTF-8");
            postData += "&" + URLEncoder.encode("from_mobile_app", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");


        }
        catch (UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this catch is not expected to run.
            e.printStackTrace();
        }
    }

    // Uses the same leading fields as buildBasicParams, plus the activation flag, a quantity fixed
    // at 1, PlanActivationFragment.selectedStockId and PackageSelectionFragment.selectedPackageIdsCsv. Those
    // statics must be set before this runs.
    public void buildPaymentParams()
    {
        try {

            postData = URLEncoder.encode("auth_key", "UTF-8") + "=" + URLEncoder.encode("YOUR_AUTH_KEY", "UTF-8");
            postData += "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.resellerId, "UTF-8");
            postData += "&" + URLEncoder.encode("dealer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.dealerId, "UTF-8");
            postData += "&" + URLEncoder.encode("customer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.customerId, "UTF-8");
            postData += "&" + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount, "UTF-8");
            postData += "&" + URLEncoder.encode("from_mobile_app", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            postData += "&" + URLEncoder.encode("from_mobile_customer_pay_activate", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            postData += "&" + URLEncoder.encode("quantity", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            postData += "&" + URLEncoder.encode("stock_id", "UTF-8") + "=" + URLEncoder.encode(PlanActivationFragment.selectedStockId, "UTF-8");
            postData += "&" + URLEncoder.encode("product_ids", "UTF-8") + "=" + URLEncoder.encode(PackageSelectionFragment.selectedPackageIdsCsv, "UTF-8");

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    // Starts PaymentResponseActivity only when the latest URL exactly equals registrationFields[0]
    // plus the mobile_paymentsend path; a trailing slash or a query string will not match.
    public void checkPaymentReturn()
    {
        if (!lastUrl.isEmpty()) {
            try {
                if(lastUrl.equals(HomeScreen.registrationFields[0] + "/index.php/paymentgateway/mobile_paymentsend")) {
                    Intent register = new Intent(requireContext(), PaymentResponseActivity.class);
                    startActivity(register);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_payment_webview, container, false);

        try {
            // paymentUrl stays unset if the config entry cannot be read.
            paymentUrl =  HomeScreen.registrationFields[0] + ConfigLoader.readConfig("mpv",requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        hideKeyboard(getActivity(), rootView);

        webView=(WebView) rootView.findViewById(R.id.webview);

        // getArguments must be non-null here. A missing "gzs" gives an empty amount, and a missing
        // "frompay" gives 0.
        amount = getArguments().getString("gzs", "");
        fromPay = getArguments().getInt("frompay",0);

        // Page scripts see this object under the global name MyFunction; its one method shows the
        // string it is given as a toast.
        PaymentJsBridge webAppInterface = new PaymentJsBridge(getActivity());
        webView.addJavascriptInterface(webAppInterface, "MyFunction");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
            {
                return super.onJsAlert(view, url, message, result);
            }
        });

        activity = getActivity();
        mainActivity = (MainActivity)activity;
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Please wait Loading...");
        // Dismissed in onPageFinished (at once without a network) and shown again on every intercepted navigation.
        progressDialog.show();

        if (fromPay==0)
        {
            buildBasicParams();
        }
        else {
            buildPaymentParams();
        }

        // The return value is ignored; the branch below tests the info field that this call sets.
        isNetworkAvailable();
        if (info == null) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }
        else {
            // The body is sent through getBytes in the platform charset; after URL-encoding it is
            // all ASCII, so the charset does not change it.
            webView.postUrl(paymentUrl, postData.getBytes());
            PaymentWebViewClient paymentWebViewClient = new PaymentWebViewClient();
            webView.setWebViewClient(paymentWebViewClient);
            // Back is consumed with a toast only while the WebView has history to go back to;
            // otherwise this listener returns false and leaves the event unhandled.
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean eventConsumed = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

                        Toast.makeText(requireContext(), "Access Denied", Toast.LENGTH_SHORT).show();
                        eventConsumed = true;
                    }
                    return eventConsumed;
                }
            });
        }
        return rootView;
    }

    // Only methods marked @JavascriptInterface can be called from page scripts on this object.
    public class PaymentJsBridge {

        Context context;

        PaymentJsBridge(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void onButtonClick(final String type) {
            Toast.makeText(context, type, Toast.LENGTH_SHORT).show();
        }
    }

    private class PaymentWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

                System.out.println("on finish");
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!url.startsWith("upi://pay")) {
                view.loadUrl(url);
            }

                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }

            lastUrl = url;
            if (url.startsWith("upi://pay")) {
                try {
                    Context context = view.getContext();
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (intent != null) {
                        view.stopLoading();
                        context.getPackageManager();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        Intent choose = Intent.createChooser(intent, "Pay with...");
                        // Uses the fragment's startActivityForResult with request code 1; below
                        // API 16 the link's browser_fallback_url extra is loaded instead.
                        if (Build.VERSION.SDK_INT >= 16)
                            startActivityForResult(choose, 1, null);
                        else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            view.loadUrl(fallbackUrl);
                        }
                        // Returning true keeps the WebView from loading the upi scheme itself; a
                        // URISyntaxException is swallowed and still ends in the final true.
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.getMessage();
                }
            }
            else {
                // Runs after loadUrl, so when the return address matches, that page starts loading
                // and PaymentResponseActivity is started as well.
                checkPaymentReturn();
            }
            return true;
        }
    }
}
