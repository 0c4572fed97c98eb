/*
 * Shows a customer's payment history in a list fetched from a server with a wrapped JSON request.
 * onCreateView builds two endpoint URLs from HomeScreen.registrationFields and ConfigLoader and
 * checks for an active network. It then calls loadEmptyHistory when HomeScreen.digiCustomerId is 0
 * and loadPaymentHistory otherwise. Each loader reads and decrypts custenv.txt into customEnv,
 * hex-encodes the body and env key with toHex and encodeWithSalt, and queues a Volley request
 * whose listener decrypts the reply and either fills the RecyclerView or shows an alert. Failures
 * go to handleEmptyHistoryError or handleHistoryError, which call the same loader again until the
 * shared retryCount passes maxRetries.
 */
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most request and response values live in fields rather than locals, so every load and both hex
 * helpers overwrite them on each call; afterwards only the latest request's values remain.
 */
public class PaymentHistoryFragment extends Fragment {
    /**
     * Inflated once in onCreateView, and every view lookup searches inside it.
     */
    View rootView;
    TextView titleText, vcNumText, serialNumText, totalCountText;
    /**
     * Replaced by a new list on each successful status 0 reply, so a repeated load never appends
     * to older rows.
     */
    ArrayList<HistoryItem> payments;
    LinearLayout serialNumLayout, vcNumLayout, noRecordsLayout;
    RecyclerView historyList;
    /**
     * Reused as the item being filled inside the parse loop; after the loop it points at the last
     * row added.
     */
    HistoryItem currentPayment;
    /**
     * Both are built in onCreateView by appending a config value to a registration field, and both
     * stay null if ConfigLoader throws IOException.
     */
    String emptyHistoryUrl, historyUrl;
    /**
     * Decrypted text of custenv.txt. It is set only when that file exists and reads without error;
     * otherwise it keeps the value from an earlier load, which is null before the first successful
     * read.
     */
    String customEnv;
    //Variables for encrypted JSON Object request
    String envKeyHex;
    /**
     * Working field of toHex, which also returns it.
     */
    String hexJson;
    /**
     * Single-pass hex of the request JSON, sent as the hash field next to the salted payload.
     */
    String requestHash;
    String encryptedPayload;
    String encryptedEnvKey;
    /**
     * Working field of encodeWithSalt, which carries each pass's result into the next.
     */
    String hexEncoded;
    /**
     * First holds the raw payload string from the reply, then the decrypted JSON text that
     * replaces it.
     */
    String responsePayload;
    String paymentsJson;
    /**
     * Status from the decrypted reply: 0 means records follow, 1 means none were found and any
     * value above 1 leads to a connectivity alert; statusMsg is the text shown in those alerts.
     */
    int statusCode;
    String statusMsg;
    /**
     * Both flags are set to 1 after custenv.txt has been read and decrypted; the constructor
     * starts them at 0.
     */
    int envLoaded;
    int envFileRead;
    /**
     * One counter shared by both loaders and both error handlers. Nothing in this class resets it,
     * so retries used by one load count against later loads in the same fragment instance.
     */
    int retryCount = 0;
    /**
     * With 2, the third failure ends retrying: the counter is pre-incremented to 1, then 2, then
     * 3, and only 3 > 2 gives up.
     */
    int maxRetries = 2;
    /**
     * Written by isNetworkAvailable as a side effect; onCreateView reads this field instead of the
     * returned boolean.
     */
    private NetworkInfo activeNetwork = null;
    private boolean isNetworkAvailable() {
        // Calls getActivity(), so this must run while the fragment is attached, as it is inside
        // onCreateView.
        ConnectivityManager conman = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = conman.getActiveNetworkInfo();
        return activeNetwork != null;
    }
    /**
     * The framework re-creates fragments through a public no-argument constructor, so setup here
     * cannot depend on arguments.
     */
    public PaymentHistoryFragment(){
        envLoaded = 0;
        envFileRead = 0;
    }
    /**
     * Inflates the view, starts one of the two loaders, then applies the app language and title.
     * The loader only queues its request here; the reply comes back through Volley after this
     * method has returned, and that is when the list updates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_payment_history, container, false);
        // Index 0 serves the empty-history endpoint and index 7 the full one. Both assignments
        // share one try, so if the first readConfig throws, the second is never attempted and both
        // URLs keep their earlier values.
        try{
            emptyHistoryUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("payhist",requireContext());
            historyUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("payhis",requireContext());
        }catch (IOException e){
            e.printStackTrace();
        }
        // These lookups must come after inflation because they search rootView.
        serialNumText = (TextView) rootView.findViewById(R.id.paymenthistory_serial_num);
        vcNumText = (TextView) rootView.findViewById(R.id.paymenthistory_vc_num);
        titleText = (TextView) rootView.findViewById(R.id.tv_paymenthistory);
        serialNumLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_serialnum_ll);
        vcNumLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_vcnum_ll);
        noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.paymenthistory_norecords_ll);
        historyList = (RecyclerView) rootView.findViewById(R.id.paymenthistory_rec_services);

        totalCountText = (TextView) rootView.findViewById(R.id.Payment_total_counts);

        // A vertical LinearLayoutManager stacks rows one under another, and setHasFixedSize tells
        // RecyclerView that adapter changes will not change the list's own size.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        historyList.setLayoutManager(mLayoutManager);
        historyList.setHasFixedSize(true);

        // The boolean result is ignored; the check reads activeNetwork, which this call has just
        // refreshed. With no network nothing is requested, but the language and title steps below
        // still run.
        isNetworkAvailable();
        if (activeNetwork == null) {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }
        else {
            // A digiCustomerId of 0 selects the request whose body is a fixed placeholder. Any
            // other value sends the dealer, customer, employee and digi customer ids.
            if (HomeScreen.digiCustomerId == 0) {
                loadEmptyHistory();
            } else {
                loadPaymentHistory();
            }
        }

        // Maps MainActivity.language, compared ignoring case, to a locale code before the title is
        // read from resources, so R.string.payhistory resolves in that language. For example,
        // "telugu" matches the second branch and sets "te".
        if(MainActivity.language.equalsIgnoreCase("English")){
            LocaleHelper.setLocale(requireContext(), "en");
        }
        else if(MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(requireContext(), "te");
        }
        else if(MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(requireContext(), "hi");
        }
        else if(MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(requireContext(), "kn");
        }
        else if(MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(requireContext(), "ta");
        }
        else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
            LocaleHelper.setLocale(requireContext(), "ml");
        }
        else if(MainActivity.language.equalsIgnoreCase("Odia")){
            LocaleHelper.setLocale(requireContext(), "or");
        }
        else {
            // Any language not listed returns here, so setTitleText is skipped and this fragment
            // never sets the title.
            return rootView;
        }

        // Runs only after a listed language has set the locale.
        setTitleText();

        return rootView;

    }
    /**
     * Retries or gives up after a failed empty-history request. Each recognised Volley error type
     * increments retryCount. At 1 or 2 it calls loadEmptyHistory again, which opens a new loading
     * dialog and queues a new request; at 3 it dismisses the dialog and shows a toast naming the
     * error kind. A retry falls through to the last line, which dismisses the old dialog so only
     * the new one stays. An unrecognised error type returns early and leaves the dialog showing.
     */
    private void handleEmptyHistoryError(final ProgressDialog loadingDialog, VolleyError error){
        VolleyLog.e("Error: ", error.getMessage());
        try {
            // In Volley, NoConnectionError is a subclass of NetworkError. Testing it here first
            // gives it the timeout message rather than the network one.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();
                    Toast.makeText(requireContext(), "Failed to get Payment history details due to server timeout", Toast.LENGTH_LONG).show();
                    return;
                }
                else{
                    loadEmptyHistory();
                }
            } else if (error instanceof AuthFailureError) {
                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(requireContext(),"Failed to get Payment history details due to Authentication error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }

            } else if (error instanceof ServerError){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(requireContext(),"Failed to get Payment history details due to Server fail", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }
            }else if(error instanceof NetworkError){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(requireContext(),"Failed to get Payment history details due to error in network", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadEmptyHistory();
                }
            }
            else if(error instanceof ParseError){

                if(++retryCount > maxRetries) {

                    loadingDialog.dismiss();
                    Toast.makeText(requireContext(),"Failed to get Payment history details  due to parse Error", Toast.LENGTH_LONG).show();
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
            // An exception while retrying or toasting is logged, and the dialog is still dismissed
            // below. For example, requireContext throws IllegalStateException once the fragment is
            // detached.
            e.printStackTrace();
        }

        // Reached after a retry has been queued or an exception was caught; the give-up branches
        // have already dismissed and returned.
        loadingDialog.dismiss();
    }

    /**
     * Same retry rule as handleEmptyHistoryError, but calls loadPaymentHistory again. Because both
     * handlers share retryCount, two failed empty-history attempts leave it at 2. The first
     * failure here then raises it to 3 and gives up without any retry.
     */
    private void handleHistoryError(final ProgressDialog loadingDialog, VolleyError error){
        VolleyLog.e("Error: ", error.getMessage());
        try {
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(requireContext(), "Failed to get Payment history details due to server timeout", Toast.LENGTH_LONG).show();
                    return;
                }
                else{
                    loadPaymentHistory();
                }
            } else if (error instanceof AuthFailureError) {
                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(requireContext(),"Failed to get Payment history details due to Authentication error", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }

            } else if (error instanceof ServerError){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(requireContext(),"Failed to get Payment history details due to Server fail", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }
            }else if(error instanceof NetworkError){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(requireContext(),"Failed to get Payment history details due to error in network", Toast.LENGTH_LONG).show();
                    return;

                }
                else{
                    loadPaymentHistory();
                }
            }
            else if(error instanceof ParseError){

                if(++retryCount > maxRetries) {
                    loadingDialog.dismiss();

                    Toast.makeText(requireContext(),"Failed to get Payment history details  due to parse Error", Toast.LENGTH_LONG).show();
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
        // Hex-encodes the text twice and frames it with two random five-digit numbers.
        // Integer.toHexString writes each char code without padding, so chars below 0x10 give one
        // digit and chars above 0xFF give three or four. For input "7b", the first pass gives
        // "3762" ('7' is 0x37, 'b' is 0x62) and the second gives "33373632". The result is a
        // five-digit number, then "33373632", then another five-digit number.
        char[] tmp = text.toCharArray();

        int rand;

        StringBuilder str = new StringBuilder();

        // hexEncoded is written only inside the loops. Every caller passes hex of a JSON object's
        // text, which is never empty, so the first loop always sets it before the second pass
        // reads it.
        for (char aTmp : tmp) {
            str.append(Integer.toHexString(aTmp));
            hexEncoded = str.toString();
        }

        // The second pass works on the digits of the first. Each hex digit is ASCII 0x30 to 0x39
        // or 0x61 to 0x66, which encodes to exactly two digits, so this pass doubles the length.
        tmp = hexEncoded.toCharArray();

        str = new StringBuilder();

        for (char aTmp : tmp) {
            str.append(Integer.toHexString(aTmp));
            hexEncoded = str.toString();
        }

        // Math.random()*89999 rounds to a value from 0 to 89999, so adding 10000 gives 10000 to
        // 99999, and the prefix is always exactly five characters.
        rand = (int) (10000 + (Math.round(Math.random() * 89999)));

        hexEncoded = String.valueOf(rand) + hexEncoded;

        // A fresh draw, so the suffix is independent of the prefix but also always five
        // characters.
        rand = (int) (10000 + (Math.round(Math.random() * 89999)));

        hexEncoded = hexEncoded + String.valueOf(rand);

        return hexEncoded;
    }

    /**
     * Single-pass form of the first loop in encodeWithSalt, with the same unpadded digits; '{'
     * becomes "7b" and '"' becomes "22". Every caller passes the text of a JSON object, which is
     * never empty, so the loop always writes hexJson before it is returned.
     */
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

    /**
     * Reads the string through requireContext, so it must run while the fragment is attached.
     * onCreateView calls it after setting the locale, so the text follows the chosen language.
     */
    public void setTitleText(){

        titleText.setText(requireContext().getResources().getString(R.string.payhistory));
    }

    /**
     * Requests payment history with a fixed placeholder body. It shows a loading dialog, refreshes
     * customEnv from custenv.txt, builds the payload and env key wrappers, then queues a request
     * whose reply fills the list from payments_details.
     */
    public void loadEmptyHistory(){

        final ProgressDialog loadingDialog = ProgressDialog.show(getActivity(), "","Loading...Please wait...");
        loadingDialog.show();

        //Reading Env Value from custenv.txt file in local
        File envFile = new File(getActivity().getFilesDir(),"custenv.txt");

        // When the file is missing this block is skipped, and customEnv keeps its previous value,
        // so the env key sent is whatever the last successful read left.
        if(envFile.exists()) {
            try (FileInputStream fin = getActivity().openFileInput("custenv.txt")) {
                InputStreamReader inputStreamReader = new InputStreamReader(fin);
                // Reads 100-char chunks and joins them until read returns -1; decryption runs once
                // on the joined text.
                char[] inputBuffer = new char[100];
                customEnv = "";
                int charRead;

                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    customEnv += readstring;
                }
                // If decrypt throws, the catch below leaves both flags unchanged, and customEnv
                // holds the file text without decryption.
                customEnv = CryptoUtil.decrypt(customEnv);
                envFileRead = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();

        // The body for this endpoint carries no ids, only the key data with the value emptydata.
        map.put("data", "emptydata");

        JSONObject jsonObject = new JSONObject(map);

        // envKeyHex first holds the body's hex and is reused below for the env key, so requestHash
        // must copy it before that reassignment.
        envKeyHex = toHex(jsonObject.toString());
        requestHash = envKeyHex;
        // The payload is encodeWithSalt applied to text that is already hex, so three hex passes
        // in all: '{' becomes "7b", then "3762", then "33373632".
        encryptedPayload = encodeWithSalt(envKeyHex);

        HashMap<String, String> map2 = new HashMap<String, String>();

        // customEnv is wrapped as app_env_key and encoded the same way, with no matching hash.
        map2.put("app_env_key",customEnv);

        JSONObject jsonObject2 = new JSONObject(map2);

        envKeyHex = toHex(jsonObject2.toString());
        encryptedEnvKey = encodeWithSalt(envKeyHex);

        // The outer object sent has payload, env_key and hash; of these, only hash needs a single
        // hex decode to give back the body's JSON.
        final HashMap<String, String> map3 = new HashMap<String, String>();

        map3.put("payload",encryptedPayload);
        map3.put("env_key",encryptedEnvKey);
        map3.put("hash",requestHash);

        JSONObject jsonObject3 = new JSONObject(map3);

        // With a non-null body, Volley's JsonObjectRequest sends a POST. Volley delivers the
        // listener on the main thread, so it can update views directly.
        JsonObjectRequest paymentHistoryRequest = new JsonObjectRequest(emptyHistoryUrl, jsonObject3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The dialog is dismissed before parsing, so a parse exception later
                            // still leaves it cleared.
                            if(loadingDialog!=null)
                                loadingDialog.dismiss();

                            // Re-parses the response text into a separate object with the same
                            // fields.
                            JSONObject respObj = new JSONObject(String.valueOf(response));

                            responsePayload = respObj.getString("payload");

                            // "NA" in payload is treated as a rejected request; nothing else is
                            // parsed and the list stays as it was.
                            if(responsePayload.equals("NA")){
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                JSONObject jobj;

                                // The usable reply is the decrypted payload, itself JSON text
                                // holding status_code, status_msg and the records.
                                responsePayload = CryptoUtil.decrypt(responsePayload);

                                jobj = new JSONObject(String.valueOf(responsePayload));

                                statusCode = jobj.getInt("status_code"); statusMsg = jobj.getString("status_msg");

                                // The three status checks are separate ifs rather than else-if,
                                // but statusCode holds one value, so at most one branch runs. A
                                // negative code matches none and shows nothing.
                                if(statusCode == 0) {
                                    paymentsJson = jobj.getString("payments_details");
                                    JSONArray paymentsJsonArray = new JSONArray(paymentsJson);

                                    payments = new ArrayList<>();
                                    // A missing key makes getString throw, and the outer catch
                                    // logs it. Because the adapter is rebuilt inside the loop,
                                    // rows parsed before the bad one stay visible: with 5 records
                                    // and a bad fourth, three rows show under "Total Payments :
                                    // 5". An empty array skips the loop, so neither the count nor
                                    // the adapter changes.
                                    for(int i = 0; i < paymentsJsonArray.length(); i++) {
                                        currentPayment = new HistoryItem();
                                        jobj = paymentsJsonArray.getJSONObject(i);
                                        currentPayment.setPaidOn(jobj.getString("paid_on"));
                                        currentPayment.setPaymentMode(jobj.getString("payment_mode"));
                                        currentPayment.setPaidAmount(jobj.getString("paid_amount"));
                                        currentPayment.setReceiptNo(jobj.getString("receipt_no"));
                                        // This endpoint names the field remarks;
                                        // loadPaymentHistory reads rem for the same setter.
                                        currentPayment.setRemarks(jobj.getString("remarks"));
                                        totalCountText.setText("Total Payments : " + paymentsJsonArray.length());
                                        payments.add(currentPayment);
                                        // Each pass builds a new adapter over the same growing
                                        // list, so after the loop the attached adapter covers
                                        // every row.
                                        HistoryAdapter historyAdapter =    new HistoryAdapter(getActivity(), R.layout.paymenthistory_row, payments);
                                        historyList.setAdapter(historyAdapter);
                                    }
                                }
                                // Status 1 shows an alert whose OK pops the back stack, leaving
                                // this screen.
                                if(statusCode == 1) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
                                    alertDialogBuilder.setTitle("No Payment History Details Found").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // close the dialogs and go back

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                            getParentFragmentManager().popBackStack();

                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                                // Any status above 1 shows the message in an alert that only
                                // closes; the screen stays.
                                if(statusCode > 1 ){

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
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
        // Volley's own policy uses a 100000 ms timeout, one resend and a multiplier of 1.0, so the
        // resend waits 200000 ms. Only after that does the error listener run. Each handler retry
        // starts a new request with this same policy, so with retryCount at 0 one load can send up
        // to six requests.
        paymentHistoryRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        100000,
                        1,
                        1.0f  ) );

        // The shared request queue comes from Ezybill_selfcare.getInstance(). The request runs
        // asynchronously, and this method returns at once.
        Ezybill_selfcare.getInstance().addToRequestQueue(paymentHistoryRequest);

    }

    /**
     * Same flow as loadEmptyHistory, but the body carries the customer's ids and goes to
     * historyUrl. Replies carry records under payment_history and remarks under rem, and failures
     * go to handleHistoryError.
     */
    public void loadPaymentHistory(){

        final ProgressDialog loadingDialog = ProgressDialog.show(getActivity(), "","Loading...Please wait...");
        loadingDialog.show();

        //Reading Env Value from custenv.txt file in local
        File envFile = new File(getActivity().getFilesDir(),"custenv.txt");

        if(envFile.exists()) {
            try (FileInputStream fin = getActivity().openFileInput("custenv.txt")) {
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

        // All four values come from HomeScreen statics. digiCustomerId is numeric and is converted
        // to text so every map value is a String; 1234 is sent as "1234".
        map.put("dealer_id",HomeScreen.dealerId);
        map.put("customer_id",HomeScreen.customerId);
        map.put("employee_id",HomeScreen.resellerId);
        map.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));

        JSONObject jsonObject = new JSONObject(map);

        // As in loadEmptyHistory, requestHash must take the body's hex before envKeyHex is
        // overwritten with the env key's hex.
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

        JsonObjectRequest paymentHistoryRequest = new JsonObjectRequest(historyUrl, jsonObject3,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if(loadingDialog!=null)
                                loadingDialog.dismiss();

                            JSONObject respObj = new JSONObject(String.valueOf(response));

                            responsePayload = respObj.getString("payload");

                            // On "NA" no decryption is attempted, and the toast is the only
                            // visible result.
                            if(responsePayload.equals("NA")){
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else {
                                JSONObject jobj;

                                responsePayload = CryptoUtil.decrypt(responsePayload);

                                jobj = new JSONObject(String.valueOf(responsePayload));

                                statusCode = jobj.getInt("status_code"); statusMsg = jobj.getString("status_msg");

                                if(statusCode == 0) {
                                    // Reads payment_history here rather than payments_details.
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
                                        // Remarks come from rem in this reply.
                                        currentPayment.setRemarks(jobj.getString("rem"));
                                        // Set on every pass to the full array length, so it shows
                                        // the total record count even when a later record fails to
                                        // parse.
                                        totalCountText.setText("Total Payments : " + paymentsJsonArray.length());
                                        payments.add(currentPayment);
                                        HistoryAdapter historyAdapter = new HistoryAdapter(getActivity(), R.layout.paymenthistory_row, payments);
                                        historyList.setAdapter(historyAdapter);
                                    }
                                }
                                if(statusCode == 1) {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
                                    alertDialogBuilder.setTitle("No Payment History Details Found").setMessage(statusMsg+"!");

                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            // close the dialogs and go back

                                            dialog.cancel();
                                            loadingDialog.dismiss();
                                            // Runs after the alert is cancelled and the already
                                            // dismissed loading dialog is dismissed again; it
                                            // leaves this screen.
                                            getParentFragmentManager().popBackStack();

                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();

                                }
                                if(statusCode > 1 ){

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireContext());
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
        // Same policy as the other loader: a 100000 ms first wait and a single resend before
        // handleHistoryError runs.
        paymentHistoryRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        100000,
                        1,
                        1.0f  ) );

        Ezybill_selfcare.getInstance().addToRequestQueue(paymentHistoryRequest);
    }

}
