/*
 * Shows the outcome of a payment by asking a server for the transaction status and filling the
 * result screen from its reply. onCreate builds two endpoint URLs, binds the views and, when a
 * network is present, picks one of two lookups by HomeScreen.dealerIdNumber. Each lookup reads and
 * decrypts the stored env key from custenv.txt, wraps its request JSON and that key with toHex and
 * encodePayload, and posts the envelope through the app-wide Volley queue. The reply's payload is
 * decrypted, and its status_code chooses between filling the views, an error dialog that returns
 * to MainActivity, or a dialog that only closes. Fields carry the decoded key, the encodings and
 * the result between these steps.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import app.net.ConfigLoader;

import com.android.volley.VolleyLog;

import org.json.JSONObject;

/**
 * Result screen for a finished payment; leaving it is only through backButton or a dialog, and the
 * button's target is rewritten once a status_code 0 reply arrives.
 */
public class PaymentResponseActivity extends AppCompatActivity {
    /**
     * Set by isNetworkAvailable and read directly by onCreate, so it reflects only the most recent
     * check.
     */
    private NetworkInfo activeNetworkInfo = null;
    /**
     * Scratch strings shared by the request builders; encodedRequest is overwritten twice per
     * request, and hexPayload and hexResult are rewritten by encodePayload and toHex on every
     * call.
     */
    String encodedPayload,encodedRequest,encodedEnvKey,requestHash,hexPayload,hexResult;
    /**
     * statusUrl and transactionUrl are built in onCreate before either lookup runs;
     * transactionResult holds "Success" or "Fail" after a status_code 0 reply.
     */
    String statusUrl,transactionUrl,transactionResult;
    String unusedText = null;
    /**
     * appEnvKey holds the decrypted contents of custenv.txt and is sent inside env_key; it keeps
     * its previous value, null on first use, when the file is missing or reading it throws.
     */
    String encryptedPayload,statusMessage,responseDetails,appEnvKey;
    /**
     * status_code of the last decrypted reply: 0 fills the screen, 1 shows the transaction error,
     * anything above 1 shows the connectivity error.
     */
    int statusCode;
    /**
     * Both flags become 1 only after custenv.txt is read and decrypted without an exception.
     */
    int envLoaded =0;
    int envFileFound =0;
    Fragment fragment= null;
    ImageView statusImage;
    TextView statusText,referenceIdText,namesText,transactionIdText,paidAmountText;
    LinearLayout contentLayout;
    Button backButton;
    /**
     * Returns whether ConnectivityManager reports an active network, and stores that NetworkInfo
     * in activeNetworkInfo, which onCreate checks instead of the return value.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Lookup used when HomeScreen.dealerIdNumber is 0: it posts a fixed placeholder request to
     * statusUrl and reads the transaction details, including the payer's names, from the reply's
     * response_details.
     */
    public void checkPaymentStatus() {

        // Shown before the file read, so the spinner covers the whole lookup; the response and
        // error listeners dismiss it.
        final ProgressDialog pgDialog = ProgressDialog.show(PaymentResponseActivity.this, "","Loading...Please wait...");
        pgDialog.show();

        // The key is optional: when the file is absent the request still goes out with whatever
        // appEnvKey already holds.
        File f = new File(getApplicationContext().getFilesDir(),"custenv.txt");
        if(f.exists()) {
            try {

                FileInputStream fIn = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fIn);
                // Reads in 100-char chunks and appends each in order, so a file longer than the
                // buffer is joined whole; read returns -1 at the end, which stops the loop.
                char[] inputBuffer = new char[100];
                int charRead;

                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readStrings = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readStrings;
                }
                // The file holds encrypted text; only the decrypted value goes into the request.
                appEnvKey = CryptoUtil.decrypt(appEnvKey);

                envFileFound= 1;
                envLoaded =1;

                isr.close();
            } catch (Exception ioException) {
                ioException.printStackTrace();
            }
        }

        HashMap<String,Object> requestParams = new HashMap<>();


        // This lookup sends no customer identifiers; the server's data is only this placeholder
        // field.
        requestParams.put("data", "emptydata");
        JSONObject dataPayload = new JSONObject(requestParams);

        // Single hex pass, e.g. {"data":"emptydata"} begins 7b22; this form becomes the hash,
        // while the double-hex padded form below becomes the payload.
        encodedRequest = toHex(dataPayload.toString());
        requestHash = encodedRequest; // the hash is the hex-encoded request data itself
        // encodePayload adds a second hex layer and random padding, so the payload differs on
        // every call for the same data while the hash stays the same.
        encodedPayload = encodePayload(encodedRequest);

        HashMap<String,Object> appEnvKeyMap = new HashMap<>();
        appEnvKeyMap.put("app_env_key", appEnvKey);

        JSONObject appEnvKeyPayload = new JSONObject(appEnvKeyMap);

        // requestHash must be taken before this line, because encodedRequest is reused here for
        // the env key; assigning the hash afterwards would send the env-key hex as the hash.
        encodedRequest = toHex(appEnvKeyPayload.toString());
        encodedEnvKey = encodePayload(encodedRequest);

        HashMap<String,Object> requestPayload = new HashMap<>();

        // Envelope sent as the JSON body: payload and env_key in padded double hex, hash in single
        // hex.
        requestPayload.put("payload",encodedPayload);
        requestPayload.put("env_key",encodedEnvKey);
        requestPayload.put("hash",requestHash);

        JSONObject requestBody = new JSONObject(requestPayload);

        // With a non-null body Volley sends a POST; both listeners run on the main thread, which
        // is why they can update views directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                statusUrl, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                try {

                    // Dismissed before any parsing, so the spinner does not stay up when parsing
                    // throws into the catch below.
                    if (pgDialog != null) {
                        pgDialog.dismiss();
                    }
                    JSONObject    responseDataObj = new JSONObject(String.valueOf(resp));
                    encryptedPayload = responseDataObj.getString("payload");
                    // "NA" gets only a toast; the screen keeps its layout defaults and the default
                    // back target.
                    if(encryptedPayload.equals("NA")){

                        Toast.makeText(PaymentResponseActivity.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        // A decrypt or JSON failure from here on falls into the catch and shows
                        // the generic error dialog.
                        String decryptPayload = CryptoUtil.decrypt(encryptedPayload);

                        JSONObject   responseObj = new JSONObject(String.valueOf(decryptPayload));

                        statusCode = responseObj.getInt("status_code");
                        statusMessage = responseObj.getString("status_msg");

                        // The three status blocks are separate ifs, but statusCode has one value
                        // so at most one runs; a negative code runs none and leaves the screen
                        // unchanged.
                        if(statusCode==0) {

                            // response_details arrives as a JSON string nested inside the reply,
                            // hence the second parse.
                            responseDetails = responseObj.getString("response_details");

                            JSONObject responseDetailsAttribute = new JSONObject(responseDetails);

                            String refId = responseDetailsAttribute.getString("transactionno");
                            String status = responseDetailsAttribute.getString("responsemsg");
                            String paidamount = responseDetailsAttribute.getString("amount");
                            String transactionStatus = responseDetailsAttribute.getString("status");
                            String firstName = responseDetailsAttribute.getString("first_name");
                            String lastName = responseDetailsAttribute.getString("last_name");

                            // Success is an exact, case-sensitive match on one of three spellings;
                            // e.g. "TXN_FAILURE" or "SUCCESS" gets the fail image.
                            if (transactionStatus.equals("TXN_SUCCESS") || transactionStatus.equals("success") || transactionStatus.equals("Txn Success")) {
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacsuccess));
                            } else {
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacfail));
                            }


                            // Same test as above, repeated to choose the texts and the back
                            // target.
                            if (transactionStatus.equals("TXN_SUCCESS") || transactionStatus.equals("success") || transactionStatus.equals("Txn Success")) {
                                statusText.setText("Success");
                                transactionResult = "Success";
                                referenceIdText.setText("Dear customer,your transaction has been completed.\nPayment amount - " + paidamount + ",Reference No. - " + refId+".");
                                // Replaces the default listener from onCreate; success returns to
                                // MainActivity with frgToLoad 0.
                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                        nextListActivity.putExtra("frgToLoad",0);
                                        startActivity(nextListActivity);
                                    }
                                });

                            } else {
                                // Failure shows the responsemsg text as the reason, relabels the
                                // button and sends frgToLoad 1 instead of 0.
                                statusText.setText("Fail");
                                transactionResult = "Fail";
                                referenceIdText.setText("Your Transaction is " + transactionResult + ",due to" + status);
                                backButton.setText("Back to Payment");
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacfail));
                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                        nextListActivity.putExtra("frgToLoad",1);
                                        startActivity(nextListActivity);
                                    }
                                });
                            }

                            // Names come from this reply, unlike the customer lookup, which uses
                            // the names stored on HomeScreen.
                            namesText.setText(firstName + "" + lastName);
                            paidAmountText.setText(paidamount);
                            transactionIdText.setText(refId);

                        }
                        // Transaction error hides the details layout and, on OK, returns to
                        // MainActivity with frgToLoad 0.
                        if(statusCode==1){

                            contentLayout.setVisibility(View.GONE);

                            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this);

                            alertDialogBuilder.setTitle("Transaction Error!!").setMessage(statusMessage + "!");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    pgDialog.dismiss();

                                    Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                    nextListActivity.putExtra("frgToLoad",0);
                                    startActivity(nextListActivity);
                                }
                            });

                            alertDialogBuilder.create().show();

                        }
                        // Codes above 1 also hide the details layout, but OK only closes the
                        // dialog and no navigation happens.
                        if(statusCode>1){

                            contentLayout.setVisibility(View.GONE);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentResponseActivity.this);

                            alertDialogBuilder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    pgDialog.dismiss();


                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    }
                } catch (Exception ex) {
                    // Any parsing, decryption or missing-key exception ends here with a generic
                    // dialog; fields assigned before the failure keep their new values.
                    ex.printStackTrace();
                    new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this).setMessage("").setTitle("Error :paymentresponse  !")
                            .setPositiveButton("OK", null).create().show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this for network failures, timeouts after the retry and non-2xx
                // replies; the user sees the same generic title as for a parse failure.
                VolleyLog.e("Error: ", error.getMessage());
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this);
                builder.setMessage("").setTitle("Error :paymentresponse  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        pgDialog.dismiss();

                    }
                });
                builder.create().show();
                // Dismissed right away, so the spinner is gone as soon as the error dialog appears
                // rather than only after OK.
                pgDialog.dismiss();


            }
        });

        // 100-second first timeout, one retry, multiplier 1: Volley grows the timeout by timeout
        // times multiplier, so the retry waits 200 s and an unresponsive server can hold the
        // spinner about 300 s.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                /** Starting timeout */
                100000,

                /** Maximum retries */
                1,

                /** Backoff multiplier */
                1f));




        // The request runs asynchronously on the shared queue from the Ezybill_selfcare singleton;
        // this method returns at once.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Lookup used when HomeScreen.dealerIdNumber is non-zero: it sends the customer's identifiers
     * to transactionUrl and reads the reply's customer_transaction; key loading, encoding, retry
     * policy and status handling match checkPaymentStatus.
     */
    public void checkCustomerPaymentStatus() {

        final ProgressDialog pgDialog = ProgressDialog.show(PaymentResponseActivity.this, "","Loading...Please wait...");
        pgDialog.show();

        File f = new File(getApplicationContext().getFilesDir(),"custenv.txt");
        if(f.exists()) {
            try {

                FileInputStream fIn = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fIn);
                char[] inputBuffer = new char[100];
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readStrings = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readStrings;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);

                envFileFound= 1;
                envLoaded =1;

                isr.close();
            } catch (Exception ioException) {
                ioException.printStackTrace();
            }
        }

        HashMap<String,Object> requestParams = new HashMap<>();

        // Identifiers are read from HomeScreen's static fields, so they must be filled before this
        // screen opens; digiCustomerId is sent as a string.
        requestParams.put("dealer_id", HomeScreen.dealerId);
        requestParams.put("customer_id", HomeScreen.customerId);
        requestParams.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        JSONObject dataPayload = new JSONObject(requestParams);

        encodedRequest = toHex(dataPayload.toString());
        requestHash = encodedRequest; // the hash is the hex-encoded request data itself
        encodedPayload = encodePayload(encodedRequest);

        HashMap<String,Object> appEnvKeyMap = new HashMap<>();
        appEnvKeyMap.put("app_env_key", appEnvKey);

        JSONObject appEnvKeyPayload = new JSONObject(appEnvKeyMap);

        encodedRequest = toHex(appEnvKeyPayload.toString());
        encodedEnvKey = encodePayload(encodedRequest);

        HashMap<String,Object> requestPayload = new HashMap<>();

        requestPayload.put("payload",encodedPayload);
        requestPayload.put("env_key",encodedEnvKey);
        requestPayload.put("hash",requestHash);

        JSONObject requestBody = new JSONObject(requestPayload);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                transactionUrl, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject resp) {
                try {

                    if (pgDialog != null) {
                        pgDialog.dismiss();
                    }
                    JSONObject    responseDataObj = new JSONObject(String.valueOf(resp));
                    encryptedPayload = responseDataObj.getString("payload");
                    if(encryptedPayload.equals("NA")){

                        Toast.makeText(PaymentResponseActivity.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        String decryptPayload = CryptoUtil.decrypt(encryptedPayload);

                        JSONObject   responseObj = new JSONObject(String.valueOf(decryptPayload));

                        statusCode = responseObj.getInt("status_code");
                        statusMessage = responseObj.getString("status_msg");

                        if(statusCode==0) {

                            // Details arrive under customer_transaction as a nested JSON string,
                            // with remarks in place of responsemsg and no names.
                            responseDetails = responseObj.getString("customer_transaction");

                            JSONObject responseDetailsAttribute = new JSONObject(responseDetails);

                            String refId = responseDetailsAttribute.getString("transactionno");
                            String status = responseDetailsAttribute.getString("remarks");
                            String paidamount = responseDetailsAttribute.getString("amount");


                            // Success is decided by a substring of the remarks text, not a status
                            // field; any other wording, including a change of case, shows failure
                            // with the remarks as the reason.
                            if (status.contains("Payment successfully completed with transaction number")) {
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacsuccess));
                            } else {
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacfail));
                            }


                            if (status.contains("Payment successfully completed with transaction number")) {
                                statusText.setText("Success");
                                transactionResult = "Success";
                                referenceIdText.setText("Dear customer,your transaction has been completed.\nPayment amount - " + paidamount + ",Reference No. - " + refId+".");
                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                        nextListActivity.putExtra("frgToLoad",0);
                                        startActivity(nextListActivity);
                                    }
                                });

                            } else {
                                statusText.setText("Fail");
                                transactionResult = "Fail";
                                referenceIdText.setText("Your Transaction is " + transactionResult + ",due to" + status);
                                backButton.setText("Back to Payment");
                                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.transacfail));
                                backButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                        nextListActivity.putExtra("frgToLoad",1);
                                        startActivity(nextListActivity);
                                    }
                                });
                            }

                            // Names come from HomeScreen's stored fields because this reply
                            // carries none.
                            namesText.setText(HomeScreen.firstName + "" + HomeScreen.lastName);
                            paidAmountText.setText(paidamount);
                            transactionIdText.setText(refId);

                        }
                        if(statusCode==1){

                            contentLayout.setVisibility(View.GONE);

                            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this);

                            alertDialogBuilder.setTitle("Transaction Error!!").setMessage(statusMessage + "!");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    pgDialog.dismiss();

                                    Intent nextListActivity = new Intent(PaymentResponseActivity.this, MainActivity.class);
                                    nextListActivity.putExtra("frgToLoad",0);
                                    startActivity(nextListActivity);
                                }
                            });

                            alertDialogBuilder.create().show();

                        }
                        // As in the other lookup, OK only closes this dialog and the user stays on
                        // the screen.
                        if(statusCode>1){

                            contentLayout.setVisibility(View.GONE);

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PaymentResponseActivity.this);

                            alertDialogBuilder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    pgDialog.dismiss();


                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this).setMessage("").setTitle("Error :paymentresponse  !")
                            .setPositiveButton("OK", null).create().show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PaymentResponseActivity.this);
                builder.setMessage("").setTitle("Error :paymentresponse  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        pgDialog.dismiss();

                    }
                });
                builder.create().show();
                pgDialog.dismiss();


            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                /** Starting timeout */
                100000,

                /** Maximum retries */
                1,

                /** Backoff multiplier */
                1f));




        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Double hex with random padding: each char becomes its hex code, that text is hex-encoded
     * again, and a random five-digit number goes on each side. Example: "ab" gives 6162, then
     * 36313632, and with prefix 12345 and suffix 67890 the result is 123453631363267890.
     */
    public String encodePayload(String value){

        // Converting string to character array
        char ch[] = value.toCharArray();

        StringBuilder sb = new StringBuilder();

        for (char c : ch) {
            String hexValue
                    = Integer.toHexString((int)c);
            sb.append(hexValue);
            // Refreshed each iteration, so after the loop it holds the full first pass; callers
            // always pass non-empty hex of a JSON string, so the loop runs at least once.
            hexPayload =String.valueOf(sb);
        }

        // Converting string to character array
        ch = hexPayload.toCharArray();

        // The second pass sees only 0-9 and a-f, so every char becomes exactly two digits, 30-39
        // or 61-66, doubling the length.
        sb = new StringBuilder();

        for (char c : ch) {
            String hexValue
                    = Integer.toHexString((int)c);
            sb.append(hexValue);
            hexPayload =String.valueOf(sb);
        }

        // pad the double hex encoding with a random five-digit number on each side
        int prefix =(int) Math.round((Math.random() * (99999 - 10000)) + 10000);
        // Math.random() is in [0,1), so each value spans 10000 to just under 99999 and rounds to
        // 10000..99999: always exactly five digits on each side.
        int suffix =(int)Math.round((Math.random() * (99999 - 10000)) + 10000);

        // Numbers are joined as text, so the output is the prefix digits, the double hex, then the
        // suffix digits.
        hexPayload = prefix+""+hexPayload+""+suffix;

        return hexPayload;
    }

    /**
     * Single hex pass used for the hash and as encodePayload's input; e.g. "{}" becomes 7b7d.
     * Codes are not zero-padded, so chars below 0x10 give one digit and chars above 0xff give
     * three or four.
     */
    public String toHex(String arg) {

        // Converting string to character array
        char ch[] = arg.toCharArray();

        StringBuilder sb = new StringBuilder();

        for (char c : ch) {
            String hexValue
                    = Integer.toHexString((int)c);
            sb.append(hexValue);
            hexResult =String.valueOf(sb);
        }
        return hexResult;
    }
    /**
     * super is not called, so back is swallowed and the activity is left only through backButton
     * or a dialog that starts MainActivity.
     */
    @Override
    public void onBackPressed()
    {

        Toast.makeText(getApplicationContext(), "Click on Back to dashboard button !", Toast.LENGTH_SHORT).show();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_response);

        try {
            // Each URL joins a base from HomeScreen.registrationFields with a value from
            // ConfigLoader, so registrationFields needs at least eight entries; on IOException the
            // URLs stay null.
            statusUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("ctr",getApplicationContext());
            transactionUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("gctn",getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }


        statusImage = (ImageView)findViewById(R.id.igv_sf);
        statusText = (TextView)findViewById(R.id.tv_status);
        referenceIdText = (TextView)findViewById(R.id.tv_refid);
        backButton = (Button)findViewById(R.id.btn_backtodash);
        // Default target is MainActivity with frgToLoad 0; a status_code 0 reply replaces this
        // listener.
        backButton.setOnClickListener(v -> startActivity(new Intent(PaymentResponseActivity.this, MainActivity.class).putExtra("frgToLoad", 0)));
        namesText = (TextView)findViewById(R.id.tv_names);
        transactionIdText = (TextView)findViewById(R.id.tv_transacid);
        paidAmountText = (TextView)findViewById(R.id.tv_paidamount);
        contentLayout = (LinearLayout)findViewById(R.id.ll_lay);




        // The return value is ignored; the check below relies on the field this call sets.
        isNetworkAvailable();
        // Without a network no lookup runs and the views keep their layout defaults.
        if (activeNetworkInfo == null) {
            Toast.makeText(PaymentResponseActivity.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {

            // dealerIdNumber 0 selects the placeholder status lookup; any other value selects the
            // customer lookup.
            if(HomeScreen.dealerIdNumber == 0){
                checkPaymentStatus();
            }else{
                checkCustomerPaymentStatus();
            }

        }


    }

}
