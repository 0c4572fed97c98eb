package app.cytanix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.HistoryAdapter;

import invoicemodel.HistoryItem;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import l0.a_2;
import l0.e_2;
import l0.j_2;
import l0.l_2;
import l0.m_2;
import l0.p_2;
import l0.s_2;
import l0.t_2;
import l0.u_2;
import l0.v_2;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentHistoryFragment extends Fragment {
    View rootView;
    TextView titleText, vcNumText, serialNumText, totalCountText;
    ArrayList<HistoryItem> payments;
    LinearLayout serialNumLayout, vcNumLayout, noRecordsLayout;
    RecyclerView historyList;
    HistoryItem currentPayment;
    String emptyHistoryUrl, historyUrl;
    String customEnv;
    //Variables for encrypted JSON Object request
    String envKeyHex;
    String hexJson;
    String requestHash;
    String encryptedPayload;
    String encryptedEnvKey;
    String hexEncoded;
    String responsePayload;
    String paymentsJson;
    int statusCode;
    String statusMsg;
    int envLoaded;
    int envFileRead;
    int retryCount = 0;
    int maxRetries = 2;
    private NetworkInfo activeNetwork = null;
    private boolean isNetworkAvailable() {
        ConnectivityManager conman = (ConnectivityManager) j().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = conman.getActiveNetworkInfo();
        return activeNetwork != null;
    }
    public PaymentHistoryFragment(){
        envLoaded = 0;
        envFileRead = 0;
    }
    @Override
    public View q0(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payment_history, container, false);
        try{
            emptyHistoryUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("payhist",r());
            historyUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("payhis",r());
        }catch (IOException e){
            e.printStackTrace();
        }
        serialNumText = (TextView) rootView.findViewById(R.id.paymenthistory_serial_num);
        vcNumText = (TextView) rootView.findViewById(R.id.paymenthistory_vc_num);
        titleText = (TextView) rootView.findViewById(R.id.tv_paymenthistory);
        serialNumLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_serialnum_ll);
        vcNumLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_vcnum_ll);
        noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_norecords_ll);
        historyList = (RecyclerView) rootView.findViewById(R.id.paymenthistory_rec_services);

        totalCountText = (TextView) rootView.findViewById(R.id.Payment_total_counts);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(j());
        historyList.setLayoutManager(mLayoutManager);
        historyList.l0();

        isNetworkAvailable();
        if (activeNetwork == null) {
            Toast.makeText(r(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }
        else {
            if (HomeScreen.registrationStatus == 0) {
                loadEmptyHistory();
            } else {
                loadPaymentHistory();
            }
        }

        if(MainActivity.language.equalsIgnoreCase("English")){
            LocaleHelper.setLocale(r(), "en");
        }
        else if(MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(r(), "te");
        }
        else if(MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(r(), "hi");
        }
        else if(MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(r(), "kn");
        }
        else if(MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(r(), "ta");
        }
        else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
            LocaleHelper.setLocale(r(), "ml");
        }
        else if(MainActivity.language.equalsIgnoreCase("Odia")){
            LocaleHelper.setLocale(r(), "or");
        }
        else {
            return rootView;
        }

        setTitleText();

        return rootView;

    }
    private void handleEmptyHistoryError(final ProgressDialog loadingDialog, u_2 error){
        v_2.c("Error: ", error.getMessage());
        try {
            if (error instanceof t_2 || error instanceof l_2) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();
                    Toast.makeText(r(), "Failed to get Payment history details due to server timeout", Toast.LENGTH_LONG).show();
                    return;
                }
                else{
                    loadEmptyHistory();
                }
            } else if (error instanceof a_2) {
                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(r(),"Failed to get Payment history details due to Authentication error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }

            } else if (error instanceof s_2){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(r(),"Failed to get Payment history details due to Server fail", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }
            }else if(error instanceof j_2){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(r(),"Failed to get Payment history details due to error in network", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }
            }
            else if(error instanceof m_2){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(r(),"Failed to get Payment history details  due to parse Error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }

            }
            else {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        loadingDialog.dismiss();
    }

    private void handleHistoryError(final ProgressDialog loadingDialog, u_2 error){
        v_2.c("Error: ", error.getMessage());
        try {
            if (error instanceof t_2 || error instanceof l_2) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(r(), "Failed to get Payment history details due to server timeout", Toast.LENGTH_LONG).show();
                    return;
                }
                else{
                    loadPaymentHistory();
                }
            } else if (error instanceof a_2) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(r(),"Failed to get Payment history details due to Authentication error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }

            } else if (error instanceof s_2){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(r(),"Failed to get Payment history details due to Server fail", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }
            }else if(error instanceof j_2){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(r(),"Failed to get Payment history details due to error in network", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }
            }
            else if(error instanceof m_2){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(r(),"Failed to get Payment history details  due to parse Error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }

            }
            else {
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        loadingDialog.dismiss();
    }

    /*Methods to hex-encode the JSON Object*/

    public String encodeWithSalt(String text)
    {
        char[] tmp = text.toCharArray();

        int rand;

        StringBuilder str = new StringBuilder();

        for (char aTmp : tmp) {
            str.append(Integer.toHexString(aTmp));
            hexEncoded = str.toString();
        }

        tmp = hexEncoded.toCharArray();

        str = new StringBuilder();

        for (char aTmp : tmp) {
            str.append(Integer.toHexString(aTmp));
            hexEncoded = str.toString();
        }

        rand = (int) (10000 + (Math.round(Math.random() * 89999)));

        hexEncoded = String.valueOf(rand) + hexEncoded;

        rand = (int) (10000 + (Math.round(Math.random() * 89999)));

        hexEncoded = hexEncoded + String.valueOf(rand);

        return hexEncoded;
    }

    public String toHex(String text)
    {
        char[] tmp = text.toCharArray();

        StringBuilder str = new StringBuilder();

        for (char aTmp : tmp) {
            str.append(Integer.toHexString(aTmp));
            hexJson = str.toString();
        }

        return hexJson;
    }

    public void setTitleText(){

        titleText.setText(r().getResources().getString(R.string.payhistory));
    }

    public void loadEmptyHistory(){

        final ProgressDialog loadingDialog = ProgressDialog.show(j(), "","Loading...Please wait...");
        loadingDialog.show();

        //Reading Env Value from custenv.txt file in local
        File envFile = new File(j().getFilesDir(),"custenv.txt");

        if(envFile.exists()) {
            try {
                FileInputStream fin = j().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                customEnv = "";
                int charRead;

                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    customEnv += readstring;
                }
                customEnv = CryptoUtil.decrypt(customEnv);
                envFileRead = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("data", "emptydata");

        JSONObject jsonObject = new JSONObject(map);

        envKeyHex = toHex(jsonObject.toString());
        requestHash = envKeyHex;
        encryptedPayload = encodeWithSalt(envKeyHex);

        HashMap<String, String> map2 = new HashMap<String, String>();

        map2.put("app_env_key",customEnv);

        JSONObject jsonObject2 = new JSONObject(map2);

        envKeyHex = toHex(jsonObject2.toString());
        encryptedEnvKey = encodeWithSalt(envKeyHex);

        final HashMap<String, String> map3 = new HashMap<String, String>();

        map3.put("payload",encryptedPayload);
        map3.put("env_key",encryptedEnvKey);
        map3.put("hash",requestHash);

        JSONObject jsonObject3 = new JSONObject(map3);

        m0.l_2 paymentHistoryRequest = new m0.l_2(emptyHistoryUrl, jsonObject3,
                new p_2.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        try {

                            if(loadingDialog!=null)
                                loadingDialog.dismiss();

                            JSONObject respObj = new JSONObject(String.valueOf(response));

                            responsePayload = respObj.getString("payload");

                            if(responsePayload.equals("NA")){
                                Toast.makeText(r(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                JSONObject jobj;

                                responsePayload = CryptoUtil.decrypt(responsePayload);

                                jobj = new JSONObject(String.valueOf(responsePayload));

                                statusCode = jobj.getInt("status_code"); statusMsg = jobj.getString("status_msg");

                                if(statusCode == 0) {
                                    paymentsJson = jobj.getString("payments_details");
                                    JSONArray paymentsJsonArray = new JSONArray(paymentsJson);

                                    payments = new ArrayList<>();
                                    for(int i = 0; i < paymentsJsonArray.length(); i++) {
                                        currentPayment = new HistoryItem();
                                        jobj = paymentsJsonArray.getJSONObject(i);
                                        currentPayment.setPaidOn(jobj.getString("paid_on"));
                                        currentPayment.setPaymentMode(jobj.getString("payment_mode"));
                                        currentPayment.setPaidAmount(jobj.getString("paid_amount"));
                                        currentPayment.setReceiptNo(jobj.getString("receipt_no"));
                                        currentPayment.setRemarks(jobj.getString("remarks"));
                                        totalCountText.setText("Total Payments : " + paymentsJsonArray.length());
                                        payments.add(currentPayment);
                                        HistoryAdapter historyAdapter =    new HistoryAdapter(j(), R.layout.paymenthistory_row, payments);
                                        historyList.setAdapter(historyAdapter);
                                    }
                                }
                                if(statusCode == 1) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(r());
                                    alertDialogBuilder.setTitle("No Payment History Details Found").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // close the dialogs and go back

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                            z().U0();

                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                                if(statusCode > 1 ){

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(r());
                                    alertDialogBuilder.setTitle("Connectivity Error ").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // if this button is clicked, just close
                                            // the dialog box and do nothing

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> handleEmptyHistoryError(loadingDialog, error)
        );
        paymentHistoryRequest.K(
                new e_2(
                        100000,
                        1,
                        1.0f  ) );

        Ezybill_selfcare.getInstance().addToRequestQueue(paymentHistoryRequest);

    }

    public void loadPaymentHistory(){

        final ProgressDialog loadingDialog = ProgressDialog.show(j(), "","Loading...Please wait...");
        loadingDialog.show();

        //Reading Env Value from custenv.txt file in local
        File envFile = new File(j().getFilesDir(),"custenv.txt");

        if(envFile.exists()) {
            try {
                FileInputStream fin = j().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                customEnv = "";
                int charRead;

                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    customEnv += readstring;
                }
                customEnv = CryptoUtil.decrypt(customEnv);
                envFileRead = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();

        map.put("dealer_id",HomeScreen.dealerId);
        map.put("customer_id",HomeScreen.customerId);
        map.put("employee_id",HomeScreen.resellerId);
        map.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));

        JSONObject jsonObject = new JSONObject(map);

        envKeyHex = toHex(jsonObject.toString());
        requestHash = envKeyHex;
        encryptedPayload = encodeWithSalt(envKeyHex);

        HashMap<String, String> map2 = new HashMap<String, String>();

        map2.put("app_env_key",customEnv);

        JSONObject jsonObject2 = new JSONObject(map2);

        envKeyHex = toHex(jsonObject2.toString());
        encryptedEnvKey = encodeWithSalt(envKeyHex);

        final HashMap<String, String> map3 = new HashMap<String, String>();

        map3.put("payload",encryptedPayload);
        map3.put("env_key",encryptedEnvKey);
        map3.put("hash",requestHash);

        JSONObject jsonObject3 = new JSONObject(map3);

        m0.l_2 paymentHistoryRequest = new m0.l_2(historyUrl, jsonObject3,
                new p_2.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        try {

                            if(loadingDialog!=null)
                                loadingDialog.dismiss();

                            JSONObject respObj = new JSONObject(String.valueOf(response));

                            responsePayload = respObj.getString("payload");

                            if(responsePayload.equals("NA")){
                                Toast.makeText(r(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                JSONObject jobj;

                                responsePayload = CryptoUtil.decrypt(responsePayload);

                                jobj = new JSONObject(String.valueOf(responsePayload));

                                statusCode = jobj.getInt("status_code"); statusMsg = jobj.getString("status_msg");

                                if(statusCode == 0) {
                                    paymentsJson = jobj.getString("payment_history");
                                    JSONArray paymentsJsonArray = new JSONArray(paymentsJson);

                                    payments = new ArrayList<>();
                                    for(int i = 0; i < paymentsJsonArray.length(); i++) {
                                        currentPayment = new HistoryItem();
                                        jobj = paymentsJsonArray.getJSONObject(i);
                                        currentPayment.setPaidOn(jobj.getString("paid_on"));
                                        currentPayment.setPaymentMode(jobj.getString("payment_mode"));
                                        currentPayment.setPaidAmount(jobj.getString("paid_amount"));
                                        currentPayment.setReceiptNo(jobj.getString("receipt_no"));
                                        currentPayment.setRemarks(jobj.getString("rem"));
                                        totalCountText.setText("Total Payments : " + paymentsJsonArray.length());
                                        payments.add(currentPayment);
                                        HistoryAdapter historyAdapter = new HistoryAdapter(j(), R.layout.paymenthistory_row, payments);
                                        historyList.setAdapter(historyAdapter);
                                    }
                                }
                                if(statusCode == 1) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(r());
                                    alertDialogBuilder.setTitle("No Payment History Details Found").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // close the dialogs and go back

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                            z().U0();

                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                                if(statusCode > 1 ){

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(r());
                                    alertDialogBuilder.setTitle("Connectivity Error ").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // if this button is clicked, just close
                                            // the dialog box and do nothing

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> handleHistoryError(loadingDialog, error)
        );
        paymentHistoryRequest.K(
                new e_2(
                        100000,
                        1,
                        1.0f  ) );

        Ezybill_selfcare.getInstance().addToRequestQueue(paymentHistoryRequest);
    }

}
