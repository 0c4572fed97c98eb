/*
 * Shows a fixed privacy-policy page in a WebView with JavaScript enabled, and reports load errors
 * as short toasts.
 */
package app.cytanix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import itp.com.ezybill_selfcare.R;

public class PrivacyPolicyFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.privacypolicy, container, false);
        WebView wv = (WebView) rootView.findViewById(R.id.webview);
        WebSettings ws = wv.getSettings();
        ws.setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps followed links inside this WebView. The four-argument
        // error callback receives the failure's description, which is shown as a toast.
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
            }
        });
        wv.loadUrl("https://www.vendor.example/news/company-privacy-policy");

        return rootView;
    }
}
