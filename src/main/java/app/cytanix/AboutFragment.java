/*
 * Shows a static about screen with fixed rights, company and app-name texts. It inflates the
 * layout, looks up its views and hides the web view, so nothing is loaded into it.
 */
package app.cytanix;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import itp.com.ezybill_selfcare.R;

public class AboutFragment extends Fragment {
    WebView webView;
    LinearLayout container;
    TextView rightsText,companyText,nameText;


    /**
     * Only calls through to the superclass, so it adds no behaviour on resume.
     */
    @Override
    public void onResume(){
        super.onResume();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_about, container, false);
        rightsText = (TextView) v.findViewById(R.id.tv_rights);
        companyText = (TextView) v.findViewById(R.id.tv_compname);
        nameText= (TextView) v.findViewById(R.id.tv_name);
        webView = (WebView) v.findViewById(R.id.webview_act);
        // this. is needed because the ViewGroup parameter named container shadows the LinearLayout
        // field.
        this.container = (LinearLayout)v. findViewById(R.id.ll_all);

        // These texts are hard-coded rather than read from resources, so they do not change with
        // the chosen language.
        rightsText.setText("example-company.example,  All Rights Reserved");
        companyText.setText("Sample Corporation");
        nameText.setText("Ezybill Selfcare ");



        webView.setVisibility(View.GONE);

        return v;
    }


}
