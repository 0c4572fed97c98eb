/*
 * Drives the mobile-number and OTP sign-up screen: on first launch it builds the service URLs from
 * the comma-separated msodetails extra, asks the server to send an OTP, counts down the OTP's
 * five-minute validity and verifies the OTP the user types. Both requests share one wire format:
 * the JSON body is hex-encoded by toHex, hex-encoded twice more and padded with random digits by
 * encodePayload, and each reply's payload is unwound by decodePayload. A successful single-account
 * verification is saved as one comma-separated line in the private file registration.txt. When
 * that file already exists, onCreate skips the form and forwards straight to HomeScreen. The
 * request URLs, the cached network state and the running timer live in fields shared by onCreate,
 * the click handlers and the Volley callbacks.
 */
package itp.com.ezybill_selfcare.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import app.net.ConfigLoader;

import invoicemodel.CustomerItem;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationNewActivity extends AppCompatActivity {

    private View registerLayout;
    EditText mobileEdit,otpEdit;
    ImageView logoView;
    TextView getOtpButton,quickPayButton,resendOtpView,registerButton,timerText;
    LinearLayout resendLayout;
    /**
     * Raw msodetails extra from the launching intent. Static, so the last value read stays visible
     * to other classes after this instance is gone.
     */
    public static String msoDetails;
    String registerUrl, otpVerifyUrl,mobileNumber;
    /**
     * msodetails split on commas: index 1 followed by index 0 forms the server base URL, and index
     * 2 is the logo path under that base.
     */
    public static String[] msoDetailParts;
     /**
      * statusCode holds the last decoded status_code. 0 means success and 1 means a rejection with
      * a message. 2 asks for a serial or VC number, on the OTP request only. Above 1 on
      * verification shows a fixed connectivity error.
      */
     int statusCode,resultFlag=0;
    /**
     * Fields of the last line written to registration.txt, in order: base URL, first name, account
     * number, OTP, mobile, dealer id, customer id and key.
     */
    public static String[] savedDetailParts;
    /**
     * Set from get_patch_version in the last OTP-request reply, or "0" when the reply lacks it; it
     * decides whether the dealer check runs.
     */
    public static String patchVersion="0";
    /**
     * vcSerialNumber starts empty, so the first OTP request and the verification send an empty
     * vc_serial_number until the status 2 dialog fills it; a status 1 reply clears it again.
     */
    String statusMessage,responseDetails,responsePayload,vcSerialNumber="";
   /**
    * Cache refreshed only by updateNetworkState and read through getNetworkInfo; reading it
    * without calling checkNetwork first returns whatever the previous check found.
    */
   private NetworkInfo networkInfo = null;
    TelephonyManager telephonyManager;
    String firstName,accountNumber;

    /**
     * Filled during a successful verification, attached to every CustomerItem and saved as the
     * eighth field of the registration line.
     */
    String decodedKey = "";
    /**
     * Scratch buffer for encodePayload, overwritten on every call.
     */
    String hexBuffer;
    int isMultiple = 0;
    int registered = 0, dealerId = 0;
    CountDownTimer otpCountDown;
    /**
     * Seconds shown by the OTP timer: reset to 300 each time a timer starts, decremented once per
     * tick and set to 0 when the timer finishes.
     */
    public int otpSecondsRemaining = 5*60;
    String savedContent;
    int checked = 0, digiDealerId = 0, digiCustomerId = 0;
    ArrayList<CustomerItem> customerList;
    CustomerItem customer;
    TextView serialHintText, vcHintText;
    int vcInputMode;
    EditText serialNumberEdit,vcNumberEdit;
    Button submitVcButton,cancelVcButton;
    /**
     * Pieces of the last request built; each request overwrites all of them. hashValue is the
     * single toHex layer of the body, sent without padding.
     */
    String encodedPayload,encodedEnvKey,hexText,hashValue,envKeyJson;


    // Strips the random padding and reverses the layered hex encoding of a response payload
    public String decodePayload(String result) {
        // The first and last five characters are the random five-digit numbers that encodePayload
        // wraps around its output, so trimming them leaves only hex. Example: "12345" + "33343331"
        // + "67890" leaves "33343331".
        String payload = result.substring(0, result.length() - 5);
        String actualPayload = payload.substring(5, payload.length());
        List<String> listsplittedString = new ArrayList<String>();
        int txtSize = 2;

        // The hex is cut into two-character pairs; each pair is one byte, decoded on its own and
        // appended as a UTF-8 string. Example: "33343331" gives "33","34","33","31", which become
        // "3","4","3","1".
        for (int start1 = 0; start1 < actualPayload.length(); start1 += txtSize) {
            listsplittedString.add(actualPayload.substring(start1, Math.min(actualPayload.length(), start1 + txtSize)));
        }
        byte[] stringbytes = new byte[0];
        StringBuilder output = new StringBuilder();
        String decodedMsg = null;
        String newDecodedMsg = null;

        for (int y = 0; y < listsplittedString.size(); y++) {

            try {
                stringbytes = Hex.decodeHex(listsplittedString.get(y).toCharArray());
            } catch (DecoderException e) {
                e.printStackTrace();
            }
            try {
                newDecodedMsg = new String(stringbytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            output.append(newDecodedMsg);
            // newDecodedMsg is reset to the whole accumulated text on every pass, so after the
            // loop it holds the complete first-layer result, "3431" in the example, not just the
            // last byte.
            newDecodedMsg = String.valueOf(output);
        }
        try {
            // Second layer: the digits produced by the first layer are themselves hex and are
            // decoded as one block; in the example "3431" becomes "41".
            stringbytes = Hex.decodeHex(newDecodedMsg.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        String innerDecodedMsg;
        try {
            innerDecodedMsg = new String(stringbytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            innerDecodedMsg = null;
        }


        try {
            // Third layer undoes the toHex step and yields the JSON text the callers parse; in the
            // example "41" becomes "A".
            stringbytes = Hex.decodeHex(innerDecodedMsg.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        try {
            decodedMsg = new String(stringbytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodedMsg;

    }

    // encode payload here
    public String encodePayload(String msg) {

        // Two hex layers are applied here; callers pass text already run through toHex, so the
        // wire carries the three layers decodePayload removes. Integer.toHexString does not
        // zero-pad, so every input char must be 0x10 or above to give exactly two digits; hex
        // digits always are. Example: "41" becomes "3431", then "33343331".
        char[] array = msg.toCharArray();

        StringBuilder output = new StringBuilder();


        for (char ch : array) {
            output.append(Integer.toHexString(ch));
            hexBuffer = String.valueOf(output);
        }
        char[] newarray = hexBuffer.toCharArray();
        StringBuilder output2 = new StringBuilder();

        for (char ch : newarray) {
            output2.append(Integer.toHexString(ch));
            hexBuffer = String.valueOf(output2);
        }
        long rand1, rand2;
        String frontstring, backstring;
        // Math.random() lies in [0,1), so the rounded product is 0..89999 and each number is
        // 10000..99999. It always has exactly five digits, which decodePayload's fixed
        // five-character trim at each end depends on.
        rand1 = Math.round((Math.random() * (99999 - 10000))) + 10000;
        rand2 = Math.round((Math.random() * (99999 - 10000))) + 10000;
        frontstring = String.valueOf(rand1);
        backstring = String.valueOf(rand2);

        // Example: front 12345, body "33343331" and back 67890 give "123453334333167890".
        hexBuffer = (frontstring + hexBuffer + backstring);

        return hexBuffer;
    }
    /**
     * Sends the typed mobile number, the typed OTP and vcSerialNumber to otpVerifyUrl, then routes
     * on the decoded status_code. Several accounts go to MultipleCustomers. One account is written
     * to registration.txt and opens HomeScreen. Codes 1 and above show a dialog.
     */
    public void verifyOtp() {

        // ProgressDialog.show already displays the dialog. It is held in a final local so both
        // callbacks can dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(RegistrationNewActivity.this, "", "Loading...Please wait...");
        progressDialog.show();

        final String userMobileNumber = mobileEdit.getText().toString();
        final String otp = otpEdit.getText().toString();

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", userMobileNumber);
        paramsMap.put("otp", otp);
        paramsMap.put("vc_serial_number", vcSerialNumber);
        // The body goes out twice: as the padded triple-hex payload and as the single-layer hash.
        // The first value given to envKeyJson here is replaced a few lines below by the header
        // JSON.
        String crPayLoad = toHex(new JSONObject(paramsMap).toString());
        envKeyJson = crPayLoad;
        hashValue = crPayLoad;
        // payload encoding
        encodedPayload = encodePayload(crPayLoad);



        // headers
        Map<String, String> headerMap = new HashMap<String, String>();
        // The app_env_key value travels in its own env_key field and goes through the same toHex
        // and encodePayload steps as the body.
        headerMap.put("app_env_key", "selfcareapps");
        envKeyJson = toHex(new JSONObject(headerMap).toString());
        encodedEnvKey = encodePayload(envKeyJson);
        // make final JSON object for request
        Map<String, String> requestMap = new HashMap<String, String>();
        // payload
        requestMap.put("payload", encodedPayload);
        // header
        requestMap.put("env_key", encodedEnvKey);
        //hash
        requestMap.put("hash", hashValue);

        // A JsonObjectRequest with a body is sent as POST. Volley runs both listeners on the main
        // thread, which is why they can change views directly.
        JsonObjectRequest jsonobjectRequest = new JsonObjectRequest(otpVerifyUrl, new JSONObject(requestMap), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (progressDialog != null) {

                        progressDialog.dismiss();

                    }
                    // A payload of exactly "NA" means the server refused the request; only then is
                    // nothing decoded, and the user just sees a toast.
                    JSONObject responseJson = new JSONObject(String.valueOf(response));
                    responsePayload = responseJson.getString("payload");

                    if (responsePayload.equals("NA")) {
                        Toast.makeText(RegistrationNewActivity.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {

                        String decodedResponse = decodePayload(responsePayload);
                        JSONObject decodedJson = new JSONObject(String.valueOf(decodedResponse));
                        // A missing status_code or status_msg throws, and the catch at the end
                        // only logs it. The progress dialog is already gone by then, so the screen
                        // stays as it was.
                        statusCode = decodedJson.getInt("status_code");
                        statusMessage = decodedJson.getString("status_msg");
                        if (statusCode == 0) {
                            resultFlag=0;
                            isMultiple = decodedJson.getInt("is_multiple");


                            // The key comes from running decodePayload over a fixed embedded
                            // string, not from the reply; it is attached to each customer and
                            // stored in the saved line.
                            decodedKey = (decodePayload("18085333633383337333433373334333733303333363133323636333236363336333433363339333633373336333933323635333633353337363133373339333633333336333133363332333636333336333533323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363633363333333733353337333333373334333636363336363433363335333733323335363633373330333636363337333233373334333633313336363329241"));

                             // is_multiple 1 means response_details lists several accounts; each
                             // becomes a CustomerItem, and the choice is made on the next screen.
                             if (isMultiple == 1) {

                                responseDetails = decodedJson.getString("response_details");
                                JSONArray arr = new JSONArray(responseDetails);
                                customerList = new ArrayList<CustomerItem>();
                                for (int k = 0; k < arr.length(); k++) {
                                    customer = new CustomerItem();
                                    JSONObject jo = arr.getJSONObject(k);
                                    customer.setAccountNumber(jo.getString("account_number"));
                                    customer.setFirstName(jo.getString("first_name"));
                                    customer.setDigiDealerId(jo.getInt("digi_dealer_id"));
                                    // digi_customer_id is optional. When it is absent or not an
                                    // int, that customer gets 0 and the rest of the list is still
                                    // built.
                                    try {
                                        customer.setDigiCustomerId(jo.getInt("digi_customer_id"));
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                        customer.setDigiCustomerId(0);
                                    }
                                    customer.setDecodedKey(decodedKey);
                                    customerList.add(customer);
                                }

                                Intent hsintent = new Intent(RegistrationNewActivity.this, MultipleCustomers.class);
                                // The list travels under the extra key "aaadasd", which the
                                // receiving screen must read. The OTP, the mobile number and
                                // fromreg "1" go with it.
                                hsintent.putParcelableArrayListExtra("aaadasd", customerList);
                                hsintent.putExtra("otp", otp);
                                hsintent.putExtra("mobile", userMobileNumber);
                               hsintent.putExtra("fromreg", "1");
                                startActivity(hsintent);

                            } else {

                                // Single-account path: the loop also copies each element into the
                                // firstName, accountNumber, digiDealerId and digiCustomerId
                                // fields. If the array holds more than one element, the last one
                                // wins.
                                responseDetails = decodedJson.getString("response_details");
                                JSONArray arr = new JSONArray(responseDetails);
                                customerList = new ArrayList<CustomerItem>();
                                for (int k = 0; k < arr.length(); k++) {
                                    customer = new CustomerItem();
                                    JSONObject jo = arr.getJSONObject(k);
                                    customer.setAccountNumber(jo.getString("account_number"));
                                    customer.setFirstName(jo.getString("first_name"));
                                    firstName=jo.getString("first_name");
                                    accountNumber=jo.getString("account_number");
                                    customer.setDigiDealerId(jo.getInt("digi_dealer_id"));
                                    digiDealerId= jo.getInt("digi_dealer_id");
                                    try {
                                        customer.setDigiCustomerId(jo.getInt("digi_customer_id"));
                                        digiCustomerId=jo.getInt("digi_customer_id");
                                    }
                                    catch(Exception e)
                                    {
                                        e.printStackTrace();
                                        customer.setDigiCustomerId(0);
                                        digiCustomerId=0;
                                    }

                                    customerList.add(customer);


                                }
                                // Passes for any non-negative dealer id. That includes the field's
                                // starting value 0 when no element assigned it.
                                if (digiDealerId>=0)
                                {

                                    try{
                                        // Opening for output in MODE_PRIVATE creates the file or
                                        // truncates an existing one, and reopening it for input
                                        // checks that it can be read; failures are only logged.
                                        openFileOutput("registration.txt", MODE_PRIVATE).close();
                                    }catch(IOException e){
                                        e.printStackTrace();
                                    }

                                    try {
                                        RegistrationNewActivity.this.openFileInput("registration.txt").close();
                                    }catch(IOException e){

                                        e.printStackTrace();
                                    }
                                    // Store user details in registration.txt
                                    try {
                                        // The line has eight comma-separated fields: base URL,
                                        // first name, account number, OTP, mobile, dealer id,
                                        // customer id and key. onCreate reads them back with
                                        // split(","), so a comma inside any value would shift
                                        // every later index. Example: msoDetailParts {"m","srv"}
                                        // gives the first field "srvm".
                                        String baseUrl = msoDetailParts[1] + msoDetailParts[0];
                                        String registrationLine =baseUrl+ "," + firstName + "," + accountNumber + "," +
                                                otp + "," + userMobileNumber + "," + digiDealerId + "," +
                                                digiCustomerId + "," + decodedKey;

                                        FileOutputStream fOut = openFileOutput("registration.txt", MODE_PRIVATE);
                                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                        osw.write(registrationLine);
                                        // Closing the writer flushes the text into the file; the
                                        // writer uses the platform default charset.
                                        osw.close();

                                        // Refreshed from the same line so the static parts match
                                        // the file before HomeScreen starts.
                                        savedDetailParts = registrationLine.split(",");

                                        Intent hsintent = new Intent(RegistrationNewActivity.this, HomeScreen.class);
                                        // HomeScreen gets the raw line as stredata plus fromreg
                                        // "1"; this activity is not finished and stays on the back
                                        // stack.
                                        hsintent.putExtra("stredata", registrationLine);
                                        hsintent.putExtra("fromreg", "1");
                                        startActivity(hsintent);
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }

                        // These checks are separate from the success branch above. 1 shows the
                        // server's message, any value above 1 shows a fixed connectivity error,
                        // and negative codes show nothing.
                        if (statusCode == 1) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                            builder1.setMessage(statusMessage).setTitle("Validation Failed!");
                            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.cancel();
                                    progressDialog.dismiss();

                                }
                            });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                        if (statusCode> 1) {

                            AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                            builder1.setMessage("Server Connectivity Error").setTitle("Error!");
                            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();



                        }


                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on timeout, network failure or an HTTP error status. The message is logged,
                // an error dialog is shown, and the progress dialog is dismissed at once instead
                // of on OK.
                VolleyLog.e("Error: ", error.getMessage());
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                builder1.setMessage("").setTitle(" Error :otp");
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                final AlertDialog alert11 = builder1.create();
                alert11.show();
                progressDialog.dismiss();
            }

        });

        // Timeout of 100000 ms, one retry and backoff multiplier 1, so the retry also waits 100000
        // ms. The request joins the app-wide Volley queue held by the Ezybill_selfcare singleton.
        jsonobjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonobjectRequest);

    }

    /**
     * Asks the server at registerUrl to send an OTP to the typed mobile number, with vcSNo as
     * vc_serial_number. In the reply, status 0 starts the five-minute countdown and status 1 shows
     * the message. Status 2 opens a dialog for a serial or VC number, which calls this method
     * again. Callers catch the declared DecoderException.
     */
    public void requestOtp(final int event,String vcSNo) throws DecoderException {

        final ProgressDialog progressDialog = ProgressDialog.show(RegistrationNewActivity.this, "", "Loading...Please wait...");
        progressDialog.show();

        final String userMobileNumber = mobileEdit.getText().toString();

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", userMobileNumber);
        // authKey travels inside the encoded payload together with the mobile number, not as an
        // HTTP header.
        paramsMap.put("authKey", "YOUR_AUTH_KEY");
        paramsMap.put("vc_serial_number", vcSNo);
        String crPayLoad = toHex(new JSONObject(paramsMap).toString());
         envKeyJson = crPayLoad;
        hashValue = crPayLoad;
        // payload encoding
         encodedPayload = encodePayload(crPayLoad);




        // headers
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("app_env_key", "selfcareapps");
        envKeyJson = toHex(new JSONObject(headerMap).toString());
        encodedEnvKey = encodePayload(envKeyJson);
        // make final JSON object for request
        Map<String, String> requestMap = new HashMap<String, String>();
        // payload
        requestMap.put("payload", encodedPayload);
        // header
        requestMap.put("env_key", encodedEnvKey);
        //hash
        requestMap.put("hash", hashValue);


        JsonObjectRequest jsonobjectRequest = new JsonObjectRequest(registerUrl, new JSONObject(requestMap), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {

                    if (progressDialog != null) {

                        progressDialog.dismiss();

                    }
                    JSONObject responseJson = new JSONObject(String.valueOf(response));
                    responsePayload = responseJson.getString("payload");

                    if (responsePayload.equals("NA")) {
                        Toast.makeText(RegistrationNewActivity.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {

                        String decodedResponse = decodePayload(responsePayload);
                        JSONObject decodedJson = new JSONObject(String.valueOf(decodedResponse));
                        statusCode = decodedJson.getInt("status_code");
                        statusMessage = decodedJson.getString("status_msg");
                        // get_patch_version is optional. When it is missing, the catch resets it
                        // to "0", which takes the plain OTP-sent path below.
                        try {
                            patchVersion = decodedJson.getString("get_patch_version");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            patchVersion="0";
                        }
                        if (statusCode == 0) {

                            // Only for these two patch versions is digi_dealer_id read from the
                            // first customer_details entry. 0 or positive continues and negative
                            // is refused. A missing or non-numeric id is treated as 0, so it
                            // passes.
                            if (patchVersion.equals("1.4.13.2") || patchVersion.equals("1.4.13.3")) {
                                responseDetails = decodedJson.getString("customer_details");
                                JSONArray arr = new JSONArray(responseDetails);
                                JSONObject jo = arr.getJSONObject(0);
                                try {

                                    dealerId = Integer.parseInt(jo.getString("digi_dealer_id"));

                                } catch (Exception ee) {
                                    ee.printStackTrace();
                                    dealerId = 0;
                                }
                                // The 0 and positive branches run identical steps: switch the form
                                // to OTP entry, start the timer, and keep response_details and
                                // mobile from the reply.
                                if (dealerId == 0) {

                                    Toast.makeText(RegistrationNewActivity.this, "Otp sent successfully", Toast.LENGTH_SHORT).show();
                                    // Makes the OTP field numeric, hides Get OTP and shows the
                                    // resend and register row; the timer text stays hidden until
                                    // the first tick.
                                    otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    getOtpButton.setVisibility(View.GONE);
                                    resendLayout.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);

                                    //implementing otptimer here.

                                    otpSecondsRemaining =5 * 60;

                                    // Five minutes in one-second ticks. The text shows
                                    // otpSecondsRemaining rather than millisUntilFinished,
                                    // counting 300 down one per tick. Colour is green at 200 or
                                    // more, yellow from 199 to 100 and red from 99 down.
                                    otpCountDown = new CountDownTimer(5 * 60 * 1000, 1000) {

                                        @Override
                                        public void onFinish() {
                                            // OTP expired: show the notice and disable the register button.

                                            timerText.setText("OTP has been expired ,click on "+"Resend OTP"+" to get new OTP");
                                            // The register button stays disabled until the resend
                                            // handler enables it again.
                                            registerButton.setEnabled(false);

                                            otpSecondsRemaining = 0;
                                            timerText.setTextColor(getResources().getColor(R.color.green));
                                            otpCountDown.cancel();
                                        }

                                        @SuppressLint("SetTextI18n")
                                        public void onTick(long millisUntilFinished) {
                                            timerText.setVisibility(View.VISIBLE);
                                            timerText.setText("OTP Valid For : " + String.valueOf(otpSecondsRemaining) + " Seconds");
                                            timerText.setTextColor(getResources().getColor(R.color.green));
                                            if (otpSecondsRemaining < 200)
                                                timerText.setTextColor(getResources().getColor(R.color.yellow));
                                            if (otpSecondsRemaining < 100)
                                                timerText.setTextColor(getResources().getColor(R.color.red));
                                            otpSecondsRemaining--;
                                        }

                                    };
                                    otpCountDown.start();

                                    responseDetails = decodedJson.getString("response_details");
                                    mobileNumber = decodedJson.getString("mobile");
                                } else if (dealerId > 0) {

                                    Toast.makeText(RegistrationNewActivity.this, "Otp sent successfully", Toast.LENGTH_SHORT).show();
                                    otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                                    getOtpButton.setVisibility(View.GONE);
                                    resendLayout.setVisibility(View.VISIBLE);
                                    timerText.setVisibility(View.GONE);

                                    //implementing otptimer here.

                                    otpSecondsRemaining = 5* 60;

                                    otpCountDown = new CountDownTimer(5 * 60 * 1000, 1000) {

                                        @Override
                                        public void onFinish() {
                                            // OTP expired: show the notice and disable the register button.

                                            timerText.setText("OTP has been expired ,click on "+"Resend OTP"+" to get new OTP");
                                            registerButton.setEnabled(false);

                                            otpSecondsRemaining = 0;
                                            timerText.setTextColor(getResources().getColor(R.color.green));
                                            otpCountDown.cancel();
                                        }

                                        @SuppressLint("SetTextI18n")
                                        public void onTick(long millisUntilFinished) {
                                            timerText.setVisibility(View.VISIBLE);
                                            timerText.setText("OTP Valid For : " + String.valueOf(otpSecondsRemaining) + " Seconds");
                                            timerText.setTextColor(getResources().getColor(R.color.green));
                                            if (otpSecondsRemaining < 200)
                                                timerText.setTextColor(getResources().getColor(R.color.yellow));
                                            if (otpSecondsRemaining < 100)
                                                timerText.setTextColor(getResources().getColor(R.color.red));
                                            otpSecondsRemaining--;
                                        }

                                    };
                                    otpCountDown.start();

                                    responseDetails = decodedJson.getString("response_details");
                                    mobileNumber = decodedJson.getString("mobile");

                                } else {

                                    // Negative dealer id: the user is refused, and OK opens
                                    // First_statescountries; the OTP form is left unchanged.
                                    final AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                                    builder1.setMessage("You dont have Access to use the Application ").setTitle("No Access!");
                                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent(RegistrationNewActivity.this, First_statescountries.class);
                                            startActivity(intent);
                                            dialog.cancel();
                                            progressDialog.dismiss();

                                        }
                                    });

                                    final AlertDialog alert11 = builder1.create();
                                    alert11.show();

                                }



                            }
                            else{


                            // Any other patch version, including the default "0", skips the dealer
                            // check and goes straight to the OTP-sent state.
                            Toast.makeText(RegistrationNewActivity.this, "Otp sent successfully", Toast.LENGTH_SHORT).show();
                            otpEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                            getOtpButton.setVisibility(View.GONE);
                            resendLayout.setVisibility(View.VISIBLE);
                            timerText.setVisibility(View.GONE);

                            //implementing otptimer here.

                            otpSecondsRemaining = 5* 60;

                            otpCountDown = new CountDownTimer( 5* 60 * 1000, 1000) {

                                @Override
                                public void onFinish() {
                                    // OTP expired: show the notice and disable the register button.

                                    timerText.setText("OTP has been expired ,click on "+"Resend OTP"+" to get new OTP");
                                    registerButton.setEnabled(false);

                                    otpSecondsRemaining = 0;
                                    timerText.setTextColor(getResources().getColor(R.color.green));
                                    otpCountDown.cancel();
                                }

                                @SuppressLint("SetTextI18n")
                                public void onTick(long millisUntilFinished) {
                                    timerText.setVisibility(View.VISIBLE);
                                    timerText.setText("OTP Valid For : " + String.valueOf(otpSecondsRemaining) + " Seconds");
                                    timerText.setTextColor(getResources().getColor(R.color.green));
                                    if (otpSecondsRemaining < 200)
                                        timerText.setTextColor(getResources().getColor(R.color.yellow));
                                    if (otpSecondsRemaining < 100)
                                        timerText.setTextColor(getResources().getColor(R.color.red));
                                    otpSecondsRemaining--;
                                }

                            };
                            otpCountDown.start();

                            responseDetails = decodedJson.getString("response_details");
                            mobileNumber = decodedJson.getString("mobile");
                        }
                        }
                        // status_code 1: shows the server's message. OK clears vcSerialNumber, so
                        // the next Get OTP or resend sends an empty serial again.
                        if (statusCode == 1) {


                            AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                            builder1.setMessage(statusMessage).setTitle("Failed!");
                            builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    vcSerialNumber="";
                                    dialog.cancel();
                                    progressDialog.dismiss();

                                }
                            });

                            AlertDialog alert11 = builder1.create();
                            alert11.show();
                        }
                        // status_code 2: the server needs a serial or VC number before it sends
                        // the OTP. The dialog cannot be cancelled by back or an outside touch;
                        // only its Cancel and Submit buttons close it.
                        if (statusCode == 2) {




                            final Dialog d=new Dialog(RegistrationNewActivity.this);
                            android.view.LayoutInflater layoutInflater = RegistrationNewActivity.this.getLayoutInflater();
                            View viewLay = layoutInflater.inflate(R.layout.row_vcserialnumber, null);
                            d.setCancelable(false);
                            TextView tv_mul = (TextView) viewLay.findViewById(R.id.tv_mul);
                            tv_mul.setVisibility(View.VISIBLE);
                            tv_mul.setText("   Please enter Serial/Vc Number");
                            serialHintText = (TextView) viewLay.findViewById(R.id.text_dummy_hint_serialnumber);
                            vcHintText = (TextView) viewLay.findViewById(R.id.text_dummy_hint_vcnumber);

                            serialNumberEdit=(EditText)viewLay.findViewById(R.id.edit_serialnumber);
                            vcNumberEdit=(EditText) viewLay.findViewById(R.id.edit_vcnumber);
                            submitVcButton=(Button) viewLay.findViewById(R.id.btn_submit_vcserial);
                            cancelVcButton=(Button)viewLay.findViewById(R.id.btn_cancel_vcserial);

                            // When the serial field gains focus, a check runs 100 ms later through
                            // a Handler on the main thread. If the VC field already has text, this
                            // field's hint is hidden and focus moves to the VC field. Otherwise
                            // the hint is shown.
                            serialNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {

                                    if(hasFocus){
                                        // Moves focus to the VC number field after a short delay if it is already filled
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                if (vcNumberEdit.getText().toString().length() > 0) {

                                                    serialHintText.setVisibility(View.GONE);

                                                    vcNumberEdit.setFocusable(true);
                                                    vcNumberEdit.setEnabled(true);

                                                    vcNumberEdit.requestFocus();
                                                    vcNumberEdit.setFocusableInTouchMode(true);


                                                }
                                                else
                                                {
                                                    serialHintText.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }, 100);
                                    }
                                }
                            });

                            // Mirror of the serial-number listener with the two fields swapped: a
                            // filled serial field takes the focus and the VC hint hides.
                            vcNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {

                                    if(hasFocus){
                                        // Moves focus to the serial number field after a short delay if it is already filled
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {


                                                if (serialNumberEdit.getText().toString().length() > 0) {

                                                    vcHintText.setVisibility(View.GONE);

                                                    serialNumberEdit.setFocusable(true);
                                                    serialNumberEdit.setEnabled(true);

                                                    serialNumberEdit.requestFocus();
                                                    serialNumberEdit.setFocusableInTouchMode(true);


                                                }
                                                else
                                                {
                                                    vcHintText.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }, 100);
                                    }
                                }
                            });

                            cancelVcButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    d.dismiss();
                                }
                            });


                            // These checks run once while the dialog is built, before the user can
                            // type. A filled serial field sets vcInputMode to 5 and a filled VC
                            // field sets it to 4. Either way the other field is disabled.
                            if (serialNumberEdit.getText().toString().length() > 0) {

                                vcInputMode = 5;

                                vcNumberEdit.setEnabled(false);
                                vcNumberEdit.setFocusable(false);
                                vcNumberEdit.setInputType(InputType.TYPE_NULL);

                            }
                            if (vcNumberEdit.getText().toString().length() > 0) {

                                vcInputMode = 4;

                                serialNumberEdit.setEnabled(false);
                                serialNumberEdit.setFocusable(false);
                                serialNumberEdit.setInputType(InputType.TYPE_NULL);

                            }



                            // Submit needs at least one filled field, and the serial number wins
                            // when both are filled. The value is stored in vcSerialNumber, so the
                            // later verifyOtp sends the same one. requestOtp is then called again
                            // with it.
                            submitVcButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (serialNumberEdit.getText().toString().length() == 0
                                            && vcNumberEdit.getText().toString().length() == 0)

                                    {

                                        Toast.makeText(RegistrationNewActivity.this, "Please enter serial/Vc number", Toast.LENGTH_SHORT).show();

                                    } else {

                                        // checkNetwork must run first: it refreshes the cached
                                        // networkInfo that getNetworkInfo returns, and null there
                                        // means no active network.
                                        checkNetwork(RegistrationNewActivity.this);
                                        if (getNetworkInfo(RegistrationNewActivity.this) != null) {
                                            try {
                                                if (serialNumberEdit.getText().toString().length() > 0 ){

                                                    vcSerialNumber = serialNumberEdit.getText().toString();
                                                    requestOtp(0,serialNumberEdit.getText().toString());
                                                    d.dismiss();
                                                }
                                                else
                                                {
                                                    vcSerialNumber = vcNumberEdit.getText().toString();
                                                    requestOtp(0, vcNumberEdit.getText().toString());
                                                    d.dismiss();
                                                }
                                            } catch (DecoderException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        } else {
                                            Toast.makeText(RegistrationNewActivity.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();


                                        }
                                    }

                                }
                            });
                            // The view is attached only after every listener is wired, then the
                            // dialog is shown over the form.
                            d.setContentView(viewLay);
                            d.show();

                        }


                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                final AlertDialog.Builder builder1 = new AlertDialog.Builder(RegistrationNewActivity.this);
                builder1.setMessage("").setTitle(" Error :Registration");
                builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                final AlertDialog alert11 = builder1.create();
                alert11.show();
                progressDialog.dismiss();
            }

        });

        // Same timeout and single retry as verifyOtp, on the same shared queue.
        jsonobjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonobjectRequest);

    }

    /**
     * First hex layer: each char's code as lowercase hex without padding, so each printable ASCII
     * char gives two digits; "{" (0x7B) gives "7b". The result is kept in hexText, which the next
     * call overwrites.
     */
    public String toHex(String arg) {

        char[] array = arg.toCharArray();

        StringBuilder output = new StringBuilder();


        for (char ch : array) {
            output.append(Integer.toHexString(ch));
            hexText = String.valueOf(output);
        }
        return hexText;
    }
    /**
     * Refreshes the cached networkInfo and returns whether a network is active. Callers in this
     * class read the outcome back through getNetworkInfo.
     */
    static boolean checkNetwork(RegistrationNewActivity activity) {
        return activity.updateNetworkState();
    }

    static NetworkInfo getNetworkInfo(RegistrationNewActivity activity) {
        return activity.networkInfo;
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, and that null is what every
     * "Check Your internet connection" branch tests.
     */
    private boolean updateNetworkState() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the soft keyboard unless it was shown with SHOW_FORCED.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onBackPressed()
    {
        // Back leaves for First_statescountries in a new, cleared task carrying EXIT=true, and
        // this screen finishes. EXIT is the same extra that this activity's onCreate treats as an
        // order to finish at once.
        Intent i=new Intent(this, First_statescountries.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

        i.putExtra("EXIT", true);
        startActivity(i);
        finish();
    }
 @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing registration.txt marks a finished sign-up. No layout is set on this path:
        // the saved line is read and the user is forwarded to HomeScreen.
        File file = new File(this.getApplicationContext().getFilesDir(), "registration.txt");
        if(file.exists())
        {
            if (getIntent().getBooleanExtra("EXIT", false)) {

                finish();
            } else {
                try {

                    FileInputStream inputStream = this.openFileInput("registration.txt");
                    InputStreamReader streamReader = new InputStreamReader(inputStream);
                    char[] inputBuffer = new char[100];
                    savedContent = "";

                    // msodetails must be present, because split on a missing extra throws. The
                    // catch below then only logs, leaving the activity with no layout.
                    msoDetails = getIntent().getStringExtra("msodetails");
                    msoDetailParts = msoDetails.split(",");

                    int charRead = 0;
                    // Reads the whole file in 100-char chunks; read returns -1 at the end, which
                    // stops the loop.
                    while ((charRead = streamReader.read(inputBuffer)) > 0) {
                        String readString = String.copyValueOf(inputBuffer, 0, charRead);
                        savedContent += readString;
                    }

                    String[] savedParts = savedContent.split(",");
                    registered = 1;
                    checked = 1;

                    streamReader.close();

                    // Compares the saved first field with msoDetailParts[0]. On a match, the saved
                    // line goes to HomeScreen unchanged. Otherwise the first field is rebuilt from
                    // msoDetailParts[1] + msoDetailParts[0], and saved fields 1 to 7 are kept. The
                    // file needs all eight fields, or the index reads throw.
                    if (msoDetailParts[0].equals(savedParts[0])) {
                        Intent i = new Intent(RegistrationNewActivity.this, HomeScreen.class);
                        i.putExtra("stredata", savedContent);
                        i.putExtra("fromreg","1");
                        startActivity(i);
                    } else {
                        String baseUrl = msoDetailParts[1] + msoDetailParts[0];
                        String registrationLine = baseUrl + "," + savedParts[1] + "," + savedParts[2] + "," + savedParts[3] + "," + savedParts[4] + "," + savedParts[5] + "," + savedParts[6] + "," + savedParts[7];
                        // Rewrites the file with the new base URL so later launches start from it,
                        // and refreshes savedDetailParts to match.
                        FileOutputStream fOut = openFileOutput("registration.txt", MODE_PRIVATE);
                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                        osw.write(registrationLine);
                        osw.close();

                        savedDetailParts = registrationLine.split(",");
                        Intent i = new Intent(RegistrationNewActivity.this, HomeScreen.class);
                        i.putExtra("stredata", registrationLine);
                        i.putExtra("fromreg","1");
                        startActivity(i);

                    }
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        }
        else {
            // First-time path: show the form and prepare the URLs, views and listeners the click
            // handlers rely on.
            setContentView(R.layout.activity_registration_new);

            msoDetails = getIntent().getStringExtra("msodetails");
            msoDetailParts = msoDetails.split(",");
            if (getIntent().getBooleanExtra("EXIT", false)) {
                finish();
            }
            try {
                // Each endpoint is the base URL plus a path read with ConfigLoader under the key
                // cvwm or coval. If reading fails, both URLs stay null.
                registerUrl = (msoDetailParts[1] + msoDetailParts[0] + ConfigLoader.readConfig("cvwm", getApplicationContext()));
                otpVerifyUrl = (msoDetailParts[1] + msoDetailParts[0] + ConfigLoader.readConfig("coval", getApplicationContext()));

            } catch (IOException e) {
                e.printStackTrace();
            }
            registerLayout=findViewById(R.id.registerLayoutView);
            mobileEdit =(EditText) findViewById(R.id.ed_mobilenumber);
            getOtpButton =findViewById(R.id.tv_getotp);
            logoView =findViewById(R.id.igv_logo);
            otpEdit=findViewById(R.id.ed_otp);
            quickPayButton =findViewById(R.id.tv_quickpay);
            resendOtpView =findViewById(R.id.tv_resend);
            registerButton =findViewById(R.id.tv_registration);
            timerText =findViewById(R.id.tv_timer);

            resendLayout =findViewById(R.id.ll_resendregister);
            telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            // The logo lives at base URL + "/" + msoDetailParts[2] and is fetched off the main
            // thread by ImageLoadTask.
            String logoUrl=msoDetailParts[1] + msoDetailParts[0] + "/"+msoDetailParts[2];
            new ImageLoadTask(logoView).execute(logoUrl);

            // Quick Pay needs an active network and passes the same msodetails string on to
            // Quickpay.
            quickPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkNetwork(RegistrationNewActivity.this);
                    if (getNetworkInfo(RegistrationNewActivity.this) == null)
                    {
                        Toast.makeText(RegistrationNewActivity.this,"Check Your internet connection",Toast.LENGTH_SHORT).show();

                    }
                    else {
                        Intent i=new Intent(RegistrationNewActivity.this,Quickpay.class);
                        i.putExtra("msodetails",msoDetails);
                        startActivity(i);
                    }


                }
            });

            otpEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    otpEdit.setCursorVisible(true);
                }
            });

            getOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Fewer than 10 characters is rejected; longer input is not checked here, and
                    // the server receives it as typed.
                    if ((mobileEdit.getText().toString().length() < 10) || (mobileEdit.getText().toString().length() < 10)) {

                        mobileEdit.setError("Please Enter 10 digit mobile number");
                    } else {
                        checkNetwork(RegistrationNewActivity.this);
                        if (getNetworkInfo(RegistrationNewActivity.this) == null)
                        {
                            Toast.makeText(RegistrationNewActivity.this,"Check Your internet connection",Toast.LENGTH_SHORT).show();

                        }
                        else {
                            hideKeyboard(view);
                            try {
                                // The first request sends vcSerialNumber, which is empty unless a
                                // status 2 dialog has filled it. Quick Pay is disabled once a
                                // request has been queued.
                                requestOtp(0,vcSerialNumber);

                            } catch (DecoderException e) {
                                e.printStackTrace();
                            }
                            quickPayButton.setEnabled(false);
                        }
                    }
                }
            });

            resendOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if ((mobileEdit.getText().toString().length() < 10) || (mobileEdit.getText().toString().length() < 10)) {

                        mobileEdit.setError("Please Enter 10 digit mobile number");
                    } else {
                        checkNetwork(RegistrationNewActivity.this);
                        if (getNetworkInfo(RegistrationNewActivity.this) == null)
                        {
                            Toast.makeText(RegistrationNewActivity.this,"Check Your internet connection",Toast.LENGTH_SHORT).show();

                        }
                        else {
                            // Enables registration again, since the expired timer disables it. The
                            // old countdown is cancelled first; without that it would keep
                            // changing otpSecondsRemaining and the timer text alongside the new
                            // timer. The old OTP is cleared before the new one is requested.
                            registerButton.setEnabled(true);
                            otpCountDown.cancel();
                            try {
                                otpEdit.setText("");
                                requestOtp(1,vcSerialNumber);

                            } catch (DecoderException e) {
                                e.printStackTrace();
                            }
                            quickPayButton.setEnabled(false);
                        }
                    }

                }
            });
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // An OTP shorter than 4 characters is rejected; the length-0 test is covered
                    // by the same rule.
                    if ((otpEdit.getText().toString().length() == 0) || (otpEdit.getText().toString().length() < 4))
                    {
                        otpEdit.setError("Enter valid Otp");

                    } else {

                        checkNetwork(RegistrationNewActivity.this);
                        if (getNetworkInfo(RegistrationNewActivity.this) == null)
                        {
                            Toast.makeText(RegistrationNewActivity.this,"Check Your internet connection",Toast.LENGTH_SHORT).show();

                        }
                        else {
                            // Keyboard hidden and Quick Pay disabled before verification starts;
                            // verifyOtp reads the mobile and OTP fields itself.
                            hideKeyboard(view);
                            quickPayButton.setEnabled(false);
                            verifyOtp();
                        }
                    }
                }
            });

        }

    }
    /**
     * Downloads a bitmap on AsyncTask's background thread and sets it on the given view on the
     * main thread. The bundled ezybillselfcare drawable is used when the download or decode fails.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }
        @Override
        protected Bitmap doInBackground(String... strings) {

            String imageUrl = strings[0];
            Bitmap bitmap = null;

            try {
                // Any failure, such as a bad URL or an unreachable host, leaves bitmap null;
                // decodeStream also returns null for data it cannot decode.
                InputStream in = new URL(imageUrl).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result picks the fallback drawable, so the logo view never stays empty.
            if(result==null || result.equals(""))
            {
                imageView.setImageResource(R.drawable.ezybillselfcare);
            }
            else {
                imageView.setImageBitmap(result);
            }

        }
    }


}
