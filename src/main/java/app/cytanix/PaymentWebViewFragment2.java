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
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ConfigLoader;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.PaymentResponseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/**
 * This class shows the Payment Gateway screen in a WebView.
 */
@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class PaymentWebViewFragment2 extends Fragment {

    WebView webView;
    MainActivity mainActivity;
    String paymentUrl;
    String totalPrice;
    String activeData;
    Activity activity;
    String passToken;
    String paymentLabel;
    // Starts empty so checkPaymentSendUrl does nothing until the client has recorded at least one
    // navigation.
    String currentUrl = "";
    String postData = null;
    int fromType = 0;
    View rootView;
    ProgressDialog progressDialog;
    // Written as a side effect of isNetworkAvailable; onCreateView reads this field rather than
    // the method's return value.
    private NetworkInfo networkInfo = null;
    /*****check Network connection********/
    private boolean isNetworkAvailable() {
        // Needs an attached activity; getActiveNetworkInfo gives null when there is no default
        // network, which is what the null test relies on.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }
    /*****Disable back press when payment screen shows******/
    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and focused, or it never receives the key events the
        // listener below filters.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of the back key is consumed; the matching ACTION_UP and all
                // other keys return false and keep their normal handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Toast.makeText(requireContext(),"Cannot go back  !",Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
    }

    public void checkPaymentSendUrl(){
        if (!currentUrl.isEmpty()){
            try {
                // The match is an exact string comparison against the base address plus the fixed
                // path, so a query string or a trailing slash on the loaded URL means no match and
                // no activity is started.
                if(currentUrl.equals(HomeScreen.registrationFields[7]+"/selfcare_rest_mobileapp/mobile_paymentsend")){
                    startActivity(new Intent(requireContext(), PaymentResponseActivity.class));
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootView = inflater.inflate(R.layout.fragment_paymentwebview__digi,container,false);
        try {
            // If reading the config throws, only the stack trace is printed and paymentUrl keeps
            // its null default.
            paymentUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("pg", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        webView = (WebView) rootView.findViewById(R.id.webview);
        // Missing argument keys fall back to "" or 0, so the encoding below never gets null from
        // the arguments themselves; getArguments itself must be set by the caller.
        totalPrice = getArguments().getString("gzs", "");
        activeData = getArguments().getString("activedata", "");
        passToken = getArguments().getString("passtoken","");
        fromType = getArguments().getInt("from", 0);
        //Enable Javascript JavaScript Callbacks
        JavascriptBridge javascriptBridge = new JavascriptBridge(getActivity());
        // Page script can reach the bridge as MyFunction, and only its @JavascriptInterface
        // methods are callable.
        webView.addJavascriptInterface(javascriptBridge, "MyFunction");

        //Enable JavaScript within the WebView
        webView.getSettings().setJavaScriptEnabled(true);

        //By default load content in overview mode and enable manual zoom
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        activity = getActivity();
        mainActivity = (MainActivity) activity;
        // Example: activedata "x" with from 2 gives "App Renew Customer"; an empty activedata
        // picks the first label whatever from is. This must run before the post data is built,
        // because paymentLabel is sent as rtpe.
        if (activeData.equals("")){
            paymentLabel = "Digi Customer Mobile";
        }else{
            if (fromType==1){
                paymentLabel = "App Service Extension";
            }else if (fromType==2){
                paymentLabel = "App Renew Customer";
            }else{
                paymentLabel = "Customer Mobile Act";
            }
        }

        // Dismissed later by onPageFinished, or straight away in the offline branch below.
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Please wait Loading...");
        progressDialog.show();
        /****Postdata*****/
        try {
            // Every key and value is URL-encoded and the pairs are joined with '&' as a form body.
            // UTF-8 is always supported by Java, so the catch is not reached in practice.
            postData = URLEncoder.encode("dealer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.dealerId, "UTF-8");
            postData += "&" + URLEncoder.encode("customer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.customerId, "UTF-8");
            postData += "&" + URLEncoder.encode("total_price", "UTF-8") + "=" + URLEncoder.encode(totalPrice, "UTF-8");
            postData += "&" + URLEncoder.encode("from_mobile_app", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(1), "UTF-8");
            postData += "&" + URLEncoder.encode("employee_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.resellerId, "UTF-8");
            postData += "&" + URLEncoder.encode("database_name", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.databaseName, "UTF-8");
            postData += "&" + URLEncoder.encode("ezybill_dealer_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.ezybillDealerId, "UTF-8");
            postData += "&" + URLEncoder.encode("ezybill_employee_id", "UTF-8") + "=" + URLEncoder.encode(HomeScreen.ezybillEmpId, "UTF-8");
            postData += "&" + URLEncoder.encode("rtpe", "UTF-8") + "=" + URLEncoder.encode(paymentLabel, "UTF-8");
            postData += "&" + URLEncoder.encode("passtoken", "UTF-8") + "=" + URLEncoder.encode(passToken, "UTF-8");
            postData += "&" + URLEncoder.encode("postActiveData", "UTF-8") + "=" + URLEncoder.encode(activeData, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        /*****Post data to the payment gateway when connected*****/
        isNetworkAvailable();
        if (networkInfo==null){
            progressDialog.dismiss();
            Toast.makeText(requireContext(),"Check Your internet connection",Toast.LENGTH_SHORT).show();
        }else {
            // After URL-encoding the body is plain ASCII, so getBytes with the default charset
            // gives the same bytes. The client and the key listener are attached only on this
            // online path.
            webView.postUrl(paymentUrl, postData.getBytes());
            PaymentWebViewClient paymentWebViewClient = new PaymentWebViewClient();
            webView.setWebViewClient(paymentWebViewClient);
            webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back is consumed only while the WebView has history to return to; otherwise
                    // false lets the event continue.
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        Toast.makeText(requireContext(),"Access Denied",Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }


    private class PaymentWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            System.out.println("on finish");
            // Several pages can finish during one payment flow, so the dialog is dismissed only if
            // it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Because this method always returns true the WebView never navigates on its own, so
            // non-UPI links are loaded explicitly here.
            if (!url.startsWith("upi://pay")) {
                view.loadUrl(url);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Recorded for both UPI and ordinary links, before the branch below.
            currentUrl = url;
            if (url.startsWith("upi://pay")) {
                try {
                    Context context = view.getContext();
                    // The link is parsed as an intent URI, then component and selector are
                    // cleared, the browsable category is added and action and data are reset to
                    // VIEW and the original link, so the chooser lists any app that handles the
                    // scheme.
                    Intent upiIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    if (upiIntent != null) {
                        view.stopLoading();
                        context.getPackageManager();
                        upiIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                        upiIntent.setComponent(null);
                        upiIntent.setSelector(null);
                        upiIntent.setAction(Intent.ACTION_VIEW);
                        upiIntent.setData(Uri.parse(url));

                        Intent chooser = Intent.createChooser(upiIntent, "Pay with...");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            // Request code 1 with no options bundle; older platforms instead load
                            // the browser_fallback_url extra in the WebView.
                            startActivityForResult(chooser, 1, null);
                        } else {
                            view.loadUrl(upiIntent.getStringExtra("browser_fallback_url"));
                        }
                        return true;
                    }
                } catch (URISyntaxException ex) {
                    // After a parse failure nothing is loaded for the link, and the method still
                    // returns true.
                    System.out.println("Can't resolve intent:" + ex.getMessage());
                }
            } else {
                checkPaymentSendUrl();
            }
            return true;
        }
    }


    // Holds the context it is built with and shows whatever text the page passes to onButtonClick
    // as a short toast.
    public class JavascriptBridge {
        Context context;
        JavascriptBridge(Context con) {
            context = con;
        }
        @JavascriptInterface
        public void onButtonClick(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
