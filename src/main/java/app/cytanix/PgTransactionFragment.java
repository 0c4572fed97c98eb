/*
 * Fetches payment-gateway transaction records for the status chosen in a spinner and shows them in
 * a list. Each selection calls fetchTransactions, but only when HomeScreen.dealerIdNumber is 0; it
 * reads an env key from custenv.txt, hex-encodes a JSON status filter and the env key, wraps both
 * in random digit padding and posts them with a hash to reportUrl through the app's Volley queue.
 * The reply's payload is decoded with CryptoUtil and its status_code picks the outcome: 0 fills
 * the list, 1 shows a no-records dialog and leaves the screen, above 1 shows an error dialog.
 * Failed requests go to handleRequestError, which calls fetchTransactions again until the shared
 * retryCount reaches maxRetries. onCreateView also applies a locale from MainActivity.language and
 * sets the title only for the listed languages.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adapters2.PgTransactionAdapter;

import invoicemodel.PgTransaction;

import crypto.CryptoUtil;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class shows PG Transaction Reports.
 */
public class PgTransactionFragment extends Fragment {
    TextView titleView;
    TextView totalCountView;
    ListView transactionListView;
    /**
     * selectedStatus holds the spinner text ("All", "Success" or "Fail") and is passed on to every
     * fetch and retry.
     */
    String payload, encodedRequest,reportUrl,selectedStatus,statusMessage;
    /**
     * statusCode and statusMessage are overwritten by each decoded reply; envReady and envLoaded
     * are set to 1 only after the env key file is read and decoded without an exception.
     */
    int statusCode,envReady,envLoaded;
    View rootView;
    Spinner statusSpinner;

    /**
     * All three lists are created anew on every status-0 reply, so older results never build up.
     */
    ArrayList<PgTransaction> transactions,failedTransactions,successfulTransactions;
    PgTransaction currentTransaction;
    /**
     * hexString and hexBuffer are working fields of the two encoders below, so each call
     * overwrites what the previous call left there.
     */
    String  paymentDetails,hexString,appEnvKey,hashField,envKeyField,payloadField,hexBuffer;
    /*******Retry Policy variables***********/
    int retryCount = 0;
    int maxRetries = 2;
    /*****Check Network Condition**************/
    private NetworkInfo networkInfo = null;
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }
    /**
     * Hex-encodes each char, hex-encodes that hex text a second time, then adds a random number in
     * front and another at the end. Example: "A" gives "41", whose chars '4' and '1' give "3431",
     * and the result looks like "12345343167890". Each number is Math.random() * 89999 + 10000
     * rounded, so it always lies between 10000 and 99999 and always has five digits. With an empty
     * input the loops never assign, and the previous hexBuffer value is used instead.
     */
    public String encodeWithRandomPadding(String input)
    {
        char[] chars = input.toCharArray();
        StringBuilder hexString = new StringBuilder();
        for (char ch : chars) {
            // Integer.toHexString adds no zero padding, so chars below 0x10 give a single digit;
            // for example '{' gives "7b" but a newline gives just "a".
            hexString.append(Integer.toHexString(ch));
            hexBuffer = String.valueOf(hexString);
        }
        char[] chars2 = hexBuffer.toCharArray();
        StringBuilder hexString2 = new StringBuilder();
        for (char ch : chars2) {
            hexString2.append(Integer.toHexString(ch));
            hexBuffer = String.valueOf(hexString2);
        }
        int pre_random_num = (int) (Math.round(Math.random() * 89999 + 10000));
        hexBuffer = String.valueOf(pre_random_num) + hexBuffer;
        int post_random_num = (int) (Math.round(Math.random() * 89999 + 10000));
        hexBuffer += String.valueOf(post_random_num);

        return hexBuffer;
    }
    /**
     * Single hex pass with the same unpadded digits; the result lives in the hexString field, so
     * an empty input returns whatever the previous call stored there.
     */
    public String toHexString(String str)
    {
        char[] chars = str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char ch : chars) {
            builder.append(Integer.toHexString(ch));
            hexString = String.valueOf(builder);
        }
        return hexString;
    }
    /**
     * With maxRetries 2, the first two failures (retryCount 0 and 1) fetch again and the third
     * (retryCount 2) dismisses the dialog and shows a toast, so one fragment instance gets at most
     * three report attempts in all. The checks are ordered so that NoConnectionError, which Volley
     * derives from NetworkError, is matched by the first branch. Errors of any other type return
     * without dismissing the dialog.
     */
    private void handleRequestError(String selectedStatus, ProgressDialog progressDialog, VolleyError error){
        VolleyLog.e("Error: ", error.getMessage());
        if ( error instanceof TimeoutError || error instanceof NoConnectionError) {
            if (retryCount++ >= maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get PG transaction report details due to server timeout",Toast.LENGTH_LONG).show();
                return;
            }
            // Retry the request
            try {
                // The retry shows its own new progress dialog; the dialog for this failed attempt
                // is dismissed after the call returns.
                fetchTransactions(selectedStatus);
            }catch (Exception e){
                e.printStackTrace();
            }

        } else if (error instanceof AuthFailureError) {
            if (retryCount++ >= maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get PG transaction report due to Authentication error",Toast.LENGTH_LONG).show();
                return;
            }
            // Retry the request
            try {

                fetchTransactions(selectedStatus);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (error instanceof ServerError) {
            if (retryCount++ >= maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get PG transaction report due to Server fail",Toast.LENGTH_LONG).show();
                return;
            }
            // Retry the request
            try {
                fetchTransactions(selectedStatus);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            if (retryCount++ >= maxRetries) {
                progressDialog.dismiss();

                Toast.makeText(requireContext(),"Failed to get PG transaction report due to error in network",Toast.LENGTH_LONG).show();
                return;
            }
            // Retry the request
            try {
                fetchTransactions(selectedStatus);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            if (retryCount++ >= maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get PG transaction report  due to parse Error",Toast.LENGTH_LONG).show();
                return;
            }

            // Retry the request
            try {
                fetchTransactions(selectedStatus);
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            return;
        }
        // Reached only after a retry was issued, and closes the dialog that belonged to the failed
        // attempt.
        progressDialog.dismiss();
    }
    public void showTitle(){
        titleView.setText(requireContext().getResources().getString(R.string.pgtrans));
    }
    /******Create a request to call API and get Payment Logs*********/
    public void fetchTransactions(String selectedStatus)
    {
        // ProgressDialog.show already displays the dialog, so the next show call has no further
        // effect; the response and error callbacks capture this instance.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"", "Loading...Please wait...");
        progressDialog.show();
        //Read env key from File;
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists()){
            try {
                FileInputStream fin =
                        getActivity().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader =
                        new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = inputStreamReader.read(inputBuffer))>0) {
                    // char to string conversion
                    String readString =
                            String.copyValueOf(inputBuffer,0,charRead);
                    data += readString;
                    appEnvKey = data;
                }
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envReady = 1;
                envLoaded = 1;
                inputStreamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /***Create Post Json data*****/
        Map<String, String> jsonData = new HashMap<>();
        // All maps to -1, Fail to 2 and Success to 1; any other text adds no entry, and "{}" is
        // sent as the filter.
        if (selectedStatus.equalsIgnoreCase("All")) {
            jsonData.put("payment_status", String.valueOf(-1));
        } else if (selectedStatus.equalsIgnoreCase("Fail")) {
            jsonData.put("payment_status", String.valueOf(2));
        }else if (selectedStatus.equalsIgnoreCase("Success")) {
            jsonData.put("payment_status", String.valueOf(1));
        }
        JSONObject jsonObject = new JSONObject(jsonData);
        // hashField is the single-pass hex of the filter JSON with no padding, while payloadField
        // is the double-hex, padded form of that same text. Example: the leading '{' becomes "7b"
        // in the hash and "3762" inside the payload.
        encodedRequest = toHexString(jsonObject.toString());
        hashField = encodedRequest;
        payloadField = encodeWithRandomPadding(encodedRequest);
       /**Encode app Env key**/
        Map<String, String> rawData = new HashMap<>();
        rawData.put("app_env_key", appEnvKey);
        /*******Convert to JSON ***********/
        JSONObject encryptedData = new JSONObject(rawData);
        // The env key is wrapped as {"app_env_key": ...} and goes through the same two encoding
        // steps, but only its padded form is sent.
        encodedRequest = toHexString(encryptedData.toString());
        envKeyField = encodeWithRandomPadding(encodedRequest);
        Map<String, String> params = new HashMap<>();
        params.put("payload", payloadField);
        params.put("env_key", envKeyField);
        params.put("hash",hashField);
        JSONObject sendObject = new JSONObject(params);
        // Volley's JsonObjectRequest sends a POST when it is given a request body, so the three
        // fields go out as a JSON object body.
        Request<JSONObject> jsObjRequest =new JsonObjectRequest(reportUrl,
                sendObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Process the JSON
                try {
                    if (progressDialog!= null){
                        progressDialog.dismiss();
                    }
                    // A payload of "NA" means authentication failed; any other value is decoded
                    // and parsed as JSON that must contain status_code and status_msg.
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    payload = obj.getString("payload");
                    if (payload.equals("NA")){
                        Toast.makeText(requireContext(),"Authentication Failed",Toast.LENGTH_SHORT).show();
                    }else {
                        String decodedPayload = CryptoUtil.decode(payload);
                        JSONObject jsObj = new JSONObject(String.valueOf(decodedPayload));
                        statusCode = jsObj.getInt("status_code");
                        statusMessage = jsObj.getString("status_msg");
                        if (statusCode ==0){
                            paymentDetails = jsObj.getString("payments_details");
                            JSONArray dataArray = new JSONArray(paymentDetails);
                            // Create ArrayLists to hold the transaction objects
                            transactions = new ArrayList<>();
                            failedTransactions = new ArrayList<>();
                            successfulTransactions = new ArrayList<>();
// Loop through the array and create transaction objects
                            for (int i = 0; i < dataArray.length(); i++) {
                                currentTransaction = new PgTransaction ();
                                JSONObject dataObject = dataArray.getJSONObject(i);

                                currentTransaction.setPaymentId(dataObject.getString("paymentid"));
                                // The id must be numeric: a non-numeric paymentid throws here and
                                // the outer catch drops the whole list for this reply.
                                int paymentId = Integer.parseInt(dataObject.getString("paymentid"));
                                currentTransaction.setPayDate(dataObject.getString("paydate"));
                                currentTransaction.setAmount(dataObject.getString("amount"));
                                currentTransaction.setTransactionNo(dataObject.getString("transactionno"));
                                currentTransaction.setMode(dataObject.getString("mode"));
                                // org.json's getString returns the text "null" for a JSON null
                                // value, and that case is replaced with "NA".
                                if (dataObject.getString("transaction_id")==null || dataObject.getString("transaction_id").equalsIgnoreCase("null")){
                                    currentTransaction.setTransactionId("NA");
                                }else{
                                    currentTransaction.setTransactionId(dataObject.getString("transaction_id"));
                                }
                                if (dataObject.getString("status")==null){
                                    currentTransaction.setStatus("NA");
                                }else{
                                    currentTransaction.setStatus(dataObject.getString("status"));
                                }
                                currentTransaction.setResponseMsg(dataObject.getString("responsemsg"));
                                currentTransaction.setTransactionType(dataObject.getString("transaction_type"));
                                currentTransaction.setDisplayName(dataObject.getString("displayname"));
                                currentTransaction.setCreatedDate(dataObject.getString("createddate"));
                                currentTransaction.setTries(dataObject.getString("tries"));
                                currentTransaction.setDistributorCode(dataObject.getString("distributor_code"));
                                currentTransaction.setSubdistributorCode(dataObject.getString("subdistributor_code"));
                                currentTransaction.setName(dataObject.getString("name"));
                                currentTransaction.setCode(dataObject.getString("code"));
                                currentTransaction.setLcoCode(dataObject.getString("lco_code"));
                                currentTransaction.setBusinessName(dataObject.getString("business_name"));
                                currentTransaction.setMobileNo(dataObject.getString("mobile_no"));
                                currentTransaction.setEmail(dataObject.getString("email"));
                                transactions.add(currentTransaction);

                            }
                            // The adapter shows every parsed record, and the count label uses the
                            // same list size.
                            PgTransactionAdapter transactionAdapter = new PgTransactionAdapter(getActivity(), R.layout.row_pgtransaction, transactions);
                            totalCountView.setVisibility(View.VISIBLE);
                            transactionListView.setVisibility(View.VISIBLE);
                            transactionListView.setAdapter(transactionAdapter);
                            totalCountView.setText("Total Count: " + transactions.size());
                        }

                        // Status 1 hides the list and count; pressing OK pops the back stack,
                        // which leaves this screen.
                        if (statusCode==1){
                            totalCountView.setVisibility(View.GONE);
                            transactionListView.setVisibility(View.GONE);
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            // Set the title
                            builder.setTitle("No Pg Transaction Reports Found")
                                    // Set the error message
                                    .setMessage(statusMessage + "!");

                            // Set up the buttons
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // User clicked OK button
                                    dialog.cancel();
                                    // Dismiss the dialog
                                    progressDialog.dismiss();
                                    getParentFragmentManager().popBackStack();
                                }
                            });
                            // Create the AlertDialog
                            AlertDialog alertDialog = builder.create();

                            // Show the AlertDialog
                            alertDialog.show();

                        }

                        // Any status above 1 keeps the current screen and only shows the server's
                        // message.
                        if (statusCode>1){
                            // Create an alert dialog builder
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            // Set the title
                            builder.setTitle("Connectivity Error ")
                                    // Set the error message
                                    .setMessage(statusMessage + "!");

                            // Set up the buttons
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // User clicked OK button
                                    dialog.cancel();
                                    // Dismiss the dialog
                                    progressDialog.dismiss();
                                }
                            });

                            // Create the AlertDialog
                            AlertDialog alertDialog = builder.create();

                            // Show the AlertDialog
                            alertDialog.show();
                        }

                    }
                } catch (Exception e) {
                    // Any parse or key error ends up here after the progress dialog was already
                    // dismissed at the top of the callback, so nothing on screen changes.
                    e.printStackTrace();
                }

            }
        }, error -> handleRequestError(selectedStatus, progressDialog, error));
        // Volley waits 100000 ms per attempt and retries once with a backoff multiplier of 1.0
        // before the error reaches handleRequestError, so each fetch there can already cover two
        // network attempts.
        int socketTimeout = 100000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        jsObjRequest.setRetryPolicy(policy);
        // Access the RequestQueue through the application singleton.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pg_transacrtionlogs,container,false);
        try {
            // The report address uses registrationFields[0], unlike the payment address, which
            // uses index 7; if reading the config throws, reportUrl stays null.
            reportUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("pgtrans", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        totalCountView = (TextView) rootView.findViewById(R.id.pg_total_counts);
        titleView = (TextView) rootView.findViewById(R.id.tv_pgtrans);
        transactionListView = (ListView) rootView.findViewById(R.id.pg_rec_services);
        statusSpinner = (Spinner) rootView.findViewById(R.id.pg_spinner);
        List<String> statusOptions = new ArrayList<>();
        statusOptions.add("All");
        statusOptions.add("Success");
        statusOptions.add("Fail");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, statusOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(adapter);
        // A Spinner reports its first item once the adapter is set, so the "All" report is
        // requested without any user action.
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                selectedStatus = parentView.getItemAtPosition(position).toString();
                // When dealerIdNumber is not 0, changing the selection only records the status and
                // sends no request.
                if (HomeScreen.dealerIdNumber==0){
                    fetchTransactions(selectedStatus);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        /*******Check Network Connection*******/
        isNetworkAvailable();
        // Each listed language name maps to a locale code; any other value returns early, so
        // showTitle is skipped and the title keeps its layout text.
        if (MainActivity.language.equalsIgnoreCase("English")){
            LocaleHelper.setLocale(requireContext(), "en");
        }else if (MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(requireContext(), "te");
        }else if (MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(requireContext(), "hi");
        }else if (MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(requireContext(), "kn");

        }else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");

        }else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");

        }else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");

        }else{
            return  rootView;
        }
        showTitle();

        return rootView;
    }
}
