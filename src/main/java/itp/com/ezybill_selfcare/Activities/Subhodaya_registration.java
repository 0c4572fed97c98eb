/*
 * Registers a mobile customer for the self-care app by OTP, or forwards an already registered
 * customer straight to the home screen. onCreate branches on whether registration.txt exists in
 * private storage. If it does, it reads msodetails.txt, refreshes the dealer details and hands the
 * saved registration line to HomeScreen. If it does not, it shows the form and fetches dealer
 * details for a fixed dealer. fetchDealerDetails fills the static parentUrl, protocol and
 * app_logo_path, and requestOtp and validateOtp build their URLs from these, so a dealer lookup
 * must have succeeded before either runs. OTP request bodies are hex-encoded by toHex and
 * encodePayload, and replies are unwrapped by decodeResponse.
 */
package itp.com.ezybill_selfcare.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.codec.binary.Hex;

import invoicemodel.CustomerItem;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

import org.apache.commons.codec.DecoderException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps every request's results in instance or static fields rather than locals, so whichever
 * response arrived last decides what the fields hold.
 */
public class Subhodaya_registration extends AppCompatActivity {

    /**
     * Endpoint for the dealer lookup, built from a decoded base prefix plus a fixed path; the
     * saved-registration branch of onCreate assigns the same value again before use.
     */
    String dealerInfoUrl = crypto.CryptoUtil.decode("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + "app_selfcare_Authentication/getDpo_information";
    /**
     * Refreshed by checkNetwork and onCreate; only its null-ness is ever tested.
     */
    private NetworkInfo networkInfo = null;
    /**
     * Anchor view for the permission Snackbars; it is assigned only on the form path, so the
     * Snackbar helpers need that layout to have been set.
     */
    private View rootView;

    /**
     * Hold the last results of toHex and encodePayload; both methods write these shared fields, so
     * each call overwrites the previous result.
     */
    String hexBuffer, hexPayload;
    /**
     * The three body fields of the most recent OTP request; requestOtp and validateOtp both
     * overwrite them before posting.
     */
    String hash, payload, envKey;
    /**
     * Scratch field reused for both the user JSON and the environment JSON within a single request
     * build.
     */
    String encodedJson;

    TextView otpTimer,resendText, getOtpButton, quickPayButton, registerButton;
    /**
     * Created on each successful OTP send; the resend handler cancels it, so resend must only be
     * reachable after a send has succeeded.
     */
    CountDownTimer validOtpTimer;
    EditText mobileNumberField, otpField;
    ImageView msoImage;
    /**
     * Filled by fetchDealerDetails so its versionName can be compared with the version the server
     * reports.
     */
    PackageInfo packageInfo;
    private String versionName;
    LinearLayout resendLayoutView;
    TelephonyManager telephonyManager;

    /**
     * statusMsg is shared by all three response handlers and is shown as the dialog title when the
     * server returns status 1.
     */
    String otpUrl, validateOtpUrl, statusMsg, responseDetails, authKey, mobile;
    String responsePayload;
    String quickPayUrl = "";
    String accountNumber, firstName, dealerData, msoFileContent,regitrationData;
    /**
     * The comma-split content of msodetails.txt, in the order parentUrl, protocol, app_logo_path,
     * dealer code, business name.
     */
    String[] savedDetails;
    /**
     * The registration line split on commas after a successful single-account validation: base
     * URL, first name, account number, OTP, mobile, dealer id, customer id.
     */
    public static String[] registerData;
    /**
     * Static so the values outlive this instance and can be read from any class;
     * fetchDealerDetails sets them from the server's dealer record, and msoDetailsUrl is assembled
     * from them for quick pay.
     */
    public static String imei, parentUrl, protocol, msoDetailsUrl, http_flag,business_name, app_logo_path, selfcare_app_version;
    /**
     * dealerId and customerId keep the values of the last account parsed in a single-account
     * reply; customerId falls back to 0 when the reply omits it.
     */
    int statusCode, isMultiple = 0, dealerId = 0, customerId = 0;
    /**
     * Seconds shown by the OTP countdown; reset to 300 before each new timer and decremented once
     * per tick.
     */
    public int otpTime = 300;
    CustomerItem customer;
    ArrayList<CustomerItem> customers;
    /**
     * The four flags are set to 1 after the matching file has been read in onCreate.
     */
    int msoDetails = 0, regiDetails = 0, msoFileStatus = 0, regiFileStatus = 0,attempts=0;

    /**
     * Leaving the body empty makes the back key do nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presence of registration.txt is the single test for whether this device has already
        // been registered.
        File file = new File(getApplicationContext().getFilesDir(), "registration.txt");
        if (file.exists()) {
            File mso = new File(getApplicationContext().getFilesDir(), "msodetails.txt");
            // Either flag closes the activity without showing any layout; only the Logout case
            // without EXIT also removes the stored files.
            if (getIntent().getBooleanExtra("EXIT", false) || getIntent().getBooleanExtra("Logout", false)) {
                // Logout (without EXIT) clears the stored registration data
                if (!getIntent().getBooleanExtra("EXIT", false)) {
                    File dir = getFilesDir();
                    File mso_file = new File(dir, "msodetails.txt");
                    File registration_file = new File(dir, "registration.txt");
                    File env_file = new File(dir, "custenv.txt");
                    File lang_file = new File(dir, "mylanguagefile.txt");

                    mso_file.delete();
                    registration_file.delete();
                    env_file.delete();
                    lang_file.delete();
                }
                // Once the files are gone, the next launch finds no registration.txt and shows the
                // registration form.
                finish();
            } else {
                if (mso.exists()) {
                    try {
                        FileInputStream fileInputStream = openFileInput("msodetails.txt");
                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                        // Reads in 100-character chunks; the split runs again after each chunk, so
                        // savedDetails reflects the whole file once the loop ends.
                        char[] inputBuffer = new char[100];
                        msoFileContent = "";
                        int charRead;
                        while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                            String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                            msoFileContent += readstring;
                            savedDetails = msoFileContent.split(",");
                        }
                        msoDetails = 1;
                        msoFileStatus = 1;
                        inputStreamReader.close();
                        // On API 28 and below without READ_PHONE_STATE, neither branch runs, and
                        // imei keeps whatever the static field already held.
                        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                        // From API 29 on, the device identifier call is restricted for ordinary
                        // apps, so ANDROID_ID is sent in its place.
                        if (Build.VERSION.SDK_INT > 28) {
                            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                            imei = telephonyManager.getDeviceId().toString();
                        }
                        dealerInfoUrl = crypto.CryptoUtil.decode("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + "app_selfcare_Authentication/getDpo_information";
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                        // Without an active network, the activity shows a toast and closes instead
                        // of opening the home screen.
                        if (networkInfo == null) {
                            Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Index 3 is the dealer code and index 4 is the business name, in the
                            // order fetchDealerDetails writes them. A file with fewer than five
                            // fields, or a non-numeric code, throws here and lands in the outer
                            // catch. The request runs asynchronously, and its reply rewrites
                            // msodetails.txt and the static URL fields.
                            fetchDealerDetails(Integer.parseInt(savedDetails[3]), savedDetails[4]);
                            // Blocks the calling thread for two seconds before the saved
                            // registration is read and the home screen is started.
                            Thread.sleep(2000);
                            try {
                                FileInputStream mySavedFile = openFileInput("registration.txt");
                                InputStreamReader registerInputStreamReader = new InputStreamReader(mySavedFile);
                                char[] inputRegisterBuffer = new char[100];
                                regitrationData = "";
                                int regiCharacterRead;
                                // The same chunked read is applied to the saved registration line,
                                // which is passed on unsplit.
                                while ((regiCharacterRead = registerInputStreamReader.read(inputRegisterBuffer)) > 0) {
                                    String readRegistationString = String.copyValueOf(inputRegisterBuffer, 0, regiCharacterRead);
                                    regitrationData += readRegistationString;
                                }
                                regiDetails = 1;
                                regiFileStatus = 1;
                                registerInputStreamReader.close();
                                // HomeScreen receives the raw comma-separated registration line
                                // under "stredata" together with the "fromreg" marker "2"; this
                                // activity is left on the back stack.
                                Intent homeactivity = new Intent(Subhodaya_registration.this, HomeScreen.class);
                                homeactivity.putExtra("stredata", regitrationData);
                                homeactivity.putExtra("fromreg", "2");
                                startActivity(homeactivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure reading msodetails.txt or parsing its fields ends the
                        // activity.
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        } else {
            // First-run path: no registration exists, so the OTP form is built.
            setContentView(R.layout.activity_subhodaya_registration);
            rootView = findViewById(R.id.registerLayoutView);
            mobileNumberField = (EditText) findViewById(R.id.ed_mobilenumber);
            getOtpButton = (TextView) findViewById(R.id.tv_getotp);
            msoImage = (ImageView) findViewById(R.id.igv_logo);
            otpField = (EditText) findViewById(R.id.ed_otp);
            quickPayButton = (TextView) findViewById(R.id.tv_quickpay);
            resendText = (TextView) findViewById(R.id.tv_resend);
            registerButton = (TextView) findViewById(R.id.tv_registration);
            otpTimer = (TextView) findViewById(R.id.tv_timer);
            resendLayoutView = (LinearLayout) findViewById(R.id.ll_resendregister);
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // imei is set on this path only when READ_PHONE_STATE is already granted; otherwise
            // permissions are requested and imei stays as it was.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {

                    requestPhonePermission();

                } else {

                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);


                }
                // The storage permission is checked only inside the branch where the phone
                // permission is missing.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        requestStoragePermission();

                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{

                        }, 1);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT > 28) {
                    imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    imei = telephonyManager.getDeviceId().toString();
                }

            }
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                Toast.makeText(Subhodaya_registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
            } else {
                // Looks up a hard-coded dealer code and business name; its reply fills parentUrl
                // and protocol, which the OTP buttons need.
                fetchDealerDetails(860, "fishing");
            }
            quickPayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkNetwork()) {
                        Toast.makeText(Subhodaya_registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Packs the dealer values in the same comma order as the first three
                        // fields of msodetails.txt.
                        msoDetailsUrl = parentUrl + "," + protocol + "," + app_logo_path;
                        Intent intent = new Intent(Subhodaya_registration.this, Quickpay.class);
                        intent.putExtra("msodetails", msoDetailsUrl);
                        startActivity(intent);
                    }
                }
            });
            // Runs on both gaining and losing focus, so the cursor is made visible either way.
            otpField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    otpField.setCursorVisible(true);
                }
            });
            getOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any length of 10 or more passes, so a 12-digit entry is accepted, while 9
                    // digits shows the field error.
                    if (mobileNumberField.getText().toString().length() >= 10) {
                        if (mobileNumberField.getText().toString().length() >= 10) {
                            if (!checkNetwork()) {
                                Toast.makeText(Subhodaya_registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                hideKeyboard(v);
                                requestOtp(0);
                                // Quick pay stays disabled for the rest of this screen's life once
                                // an OTP has been requested.
                                quickPayButton.setEnabled(false);
                            }
                        }
                    } else {
                        mobileNumberField.setError("Please Enter 10 digit mobile number");
                    }
                }
            });
            resendText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mobileNumberField.getText().toString().length() >= 10) {
                        if (mobileNumberField.getText().toString().length() >= 10) {
                            if (!checkNetwork()) {
                                Toast.makeText(Subhodaya_registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                // Re-enables registration, which the timer's onFinish disables,
                                // then cancels the running countdown so only the timer that
                                // requestOtp starts keeps ticking.
                                registerButton.setEnabled(true);
                                validOtpTimer.cancel();
                                requestOtp(1);
                                quickPayButton.setEnabled(false);
                            }
                        }
                    } else {
                        mobileNumberField.setError("Please Enter 10 digit mobile number");
                    }
                }
            });
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty OTP and one of 1 to 3 characters both show the same error; only 4
                    // or more characters send the validation request.
                    if (otpField.getText().toString().length() != 0) {
                        if (otpField.getText().toString().length() >= 4) {
                            if (!checkNetwork()) {
                                Toast.makeText(Subhodaya_registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                hideKeyboard(v);
                                quickPayButton.setEnabled(false);
                                validateOtp();
                            }
                        } else {
                            otpField.setError("Enter valid Otp");
                        }
                    } else {
                        otpField.setError("Enter valid Otp");
                    }
                }
            });
        }
    }

    // Refreshes the stored network state
    private boolean checkNetwork() {
        // Only the presence of an active network is tested, not whether it can reach the server.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Shows a Snackbar with a grant action when the system says a rationale is due, otherwise
     * requests directly; every permission request in this class uses request code 1.
     */
    private void requestPhonePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.READ_PHONE_STATE)) {
            Snackbar.make(rootView, R.string.permission_Phone_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.grant, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(Subhodaya_registration.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE,},
                                    1);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

    }

    // Strips the 5-character padding on both ends, then hex-decodes the rest three times
    public String decodeResponse(String res) {
        // Worked example: "12345" + "33343331" + "67890" is stripped to "33343331". The pairs
        // 33,34,33,31 decode to "3431", which decodes to "41", which decodes to "A". Input shorter
        // than ten characters makes substring throw, and the caller's catch swallows it.
        String responses = res.substring(0, res.length() - 5);
        String options = responses.substring(5, responses.length());
        List<String> slicedString = new ArrayList<String>();
        // Splits into two-character pairs; an odd length leaves a final single character, which
        // Hex.decodeHex rejects.
        for (int position = 0; position < options.length(); position += 2) {
            slicedString.add(options.substring(position, Math.min(position + 2, options.length())));
        }

        String first = null;
        String second = null;
        StringBuilder temp = new StringBuilder();

        byte decoded[] = new byte[0];


        // Each pair becomes one byte decoded on its own as UTF-8, so this first layer decodes
        // correctly only when it contains single-byte characters such as hex digits.
        for (String value : slicedString) {
            try {
                char[] data = value.toCharArray();
                decoded = Hex.decodeHex(data);
            } catch (DecoderException e) {
                e.printStackTrace();
            }
            try {
                temp.append(new String(decoded, "UTF-8"));
                first = String.valueOf(temp);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // If the pair loop never ran, first is still null and this line throws a
        // NullPointerException, which the DecoderException catch does not handle, so it propagates
        // to the caller.
        try {
            char[] data = first.toCharArray();
            decoded = Hex.decodeHex(data);
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        try {
            second = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Third and last hex layer; its UTF-8 text is the JSON string the callers parse.
        try {
            char[] data = second.toCharArray();
            decoded = Hex.decodeHex(data);
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        try {
            first = new String(decoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return first;
    }

    // Hex-encodes twice and wraps the result between two random 5-digit numbers
    public String encodePayload(String encString) {
        // First layer: each character becomes Integer.toHexString of its code, with no padding, so
        // 'A' gives "41".
        char[] data = encString.toCharArray();
        StringBuilder temp = new StringBuilder();
        for (char c : data) {
            temp.append(Integer.toHexString(c));
            hexPayload = String.valueOf(temp);
        }
        String encodePayload = hexPayload;
        char[] data1 = encodePayload.toCharArray();
        StringBuilder temp1 = new StringBuilder();
        // Second layer is applied to the hex digits themselves, so "41" becomes "3431".
        for (char c : data1) {
            temp1.append(Integer.toHexString(c));
            hexPayload = String.valueOf(temp1);
        }

        // Math.random() * 89999 + 10000, rounded, gives 10000 to 99999, always five digits, which
        // lets a receiver strip exactly five characters from each end.
        int firstRandNo = (int) Math.round(Math.random() * (99999 - 10000) + 10000);
        int secondRandNo = (int) Math.round(Math.random() * (99999 - 10000) + 10000);

        // Example: with draws 12345 and 67890, "3431" is sent as "12345343167890".
        hexPayload = String.valueOf(firstRandNo) + hexPayload + secondRandNo;
        return hexPayload;
    }

    public void validateOtp() {
        // protocol and parentUrl must already have been set by a successful fetchDealerDetails.
        validateOtpUrl = protocol + parentUrl + "/index.php/selfcare_rest_mobileapp/customer_otp_validation";
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        final String mobileNumberFieldValue, otp;
        mobileNumberFieldValue = mobileNumberField.getText().toString();
        otp = otpField.getText().toString();
        HashMap<String, String> paramsObj = new HashMap<String, String>();
        paramsObj.put("mobile", mobileNumberFieldValue);
        paramsObj.put("otp", otp);
        // The body JSON carries the typed mobile number and OTP.
        JSONObject json = new JSONObject(paramsObj);
        encodedJson = json.toString();
        // hash is the single-hex form of the JSON, while payload adds two more hex layers plus
        // random padding, so both derive from the same text.
        encodedJson = toHex(encodedJson);
        hash = encodedJson;
        payload = encodePayload(encodedJson);
        HashMap<String, String> envParamsObj = new HashMap<String, String>();
        // Every request carries this fixed environment marker, encoded through the same layers as
        // the payload.
        envParamsObj.put("app_env_key", "selfcareapps");
        JSONObject envJson = new JSONObject(envParamsObj);
        encodedJson = envJson.toString();
        encodedJson = toHex(encodedJson);
        envKey = encodePayload(encodedJson);
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("payload", payload);
        postParam.put("env_key", envKey);
        postParam.put("hash", hash);
        // Because a JSON body is supplied, Volley's JsonObjectRequest sends this as a POST.
        Request<JSONObject> validateOtpRequest = new JsonObjectRequest(validateOtpUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");
                    // A literal "NA" payload means the server rejected the request; it is not
                    // decoded.
                    if (responsePayload.equals("NA")) {
                        Toast.makeText(Subhodaya_registration.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedResponse = decodeResponse(responsePayload);
                        JSONObject decodedJson = new JSONObject(String.valueOf(decodedResponse));
                        statusCode = decodedJson.getInt("status_code");
                        statusMsg = decodedJson.getString("status_msg");
                        // Status 0 is success, 1 shows the server's own message, and any code
                        // above 1 shows a generic error; a negative code matches no branch and
                        // shows nothing.
                        if (statusCode == 0) {
                            attempts=0;
                            isMultiple = decodedJson.getInt("is_multiple");
                            quickPayUrl = decodedJson.getString("digi_quick_pay_url");
                            // A URL such as ".../customer_portal/Authentication/logIn" is cut to
                            // ".../customer_portal/".
                            if (quickPayUrl.contains("customer_portal/Authentication/logIn")) {
                                quickPayUrl = quickPayUrl.replace("Authentication/logIn", "");
                            }
                            // When several accounts share the mobile number, the user picks one on
                            // MultipleCustomers, which receives the list under the key "aaadasd"
                            // plus the OTP and mobile number.
                            if (isMultiple == 1) {
                                responseDetails = decodedJson.getString("response_details");
                                JSONArray responseDetailsJsonArray = new JSONArray(responseDetails);
                                customers = new ArrayList<>();
                                for (int i = 0; i < responseDetailsJsonArray.length(); i++) {
                                    customer = new CustomerItem();
                                    JSONObject customerDetailsJsonObject = responseDetailsJsonArray.getJSONObject(i);
                                    customer.setAccountNumber(customerDetailsJsonObject.getString("account_number"));
                                    customer.setFirstName(customerDetailsJsonObject.getString("first_name"));
                                    customer.setDealerId(customerDetailsJsonObject.getInt("digi_dealer_id"));
                                    try {
                                        // A reply without digi_customer_id stores 0 instead of
                                        // failing the whole parse.
                                        customer.setCustomerId(customerDetailsJsonObject.getInt("digi_customer_id"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        customer.setCustomerId(0);
                                    }

                                    customers.add(customer);
                                }

                                // Hands parentUrl and protocol, in that order, to
                                // RegistrationNewActivity.msoDetailParts before the picker opens.
                                RegistrationNewActivity.msoDetailParts = new String[]{parentUrl, protocol};
                                Intent intent = new Intent(Subhodaya_registration.this, MultipleCustomers.class);
                                intent.putParcelableArrayListExtra("aaadasd", customers);
                                intent.putExtra("otp", otp);
                                intent.putExtra("mobile", mobileNumberFieldValue);
                                intent.putExtra("fromreg", "2");
                                startActivity(intent);
                            } else {
                                // Single account response
                                responseDetails = decodedJson.getString("response_details");
                                JSONArray responseDetailsJsonArray = new JSONArray(responseDetails);
                                customers = new ArrayList<>();
                                // Each iteration overwrites firstName, accountNumber, dealerId and
                                // customerId, so with more than one entry the last entry's values
                                // are kept.
                                for (int i = 0; i < responseDetailsJsonArray.length(); i++) {
                                    customer = new CustomerItem();
                                    JSONObject customerDetailsJsonObject = responseDetailsJsonArray.getJSONObject(i);
                                    customer.setAccountNumber(customerDetailsJsonObject.getString("account_number"));
                                    customer.setFirstName(customerDetailsJsonObject.getString("first_name"));
                                    firstName = customerDetailsJsonObject.getString("first_name");
                                    accountNumber = customerDetailsJsonObject.getString("account_number");
                                    customer.setDealerId(customerDetailsJsonObject.getInt("digi_dealer_id"));
                                    dealerId = customerDetailsJsonObject.getInt("digi_dealer_id");
                                    try {
                                        customer.setCustomerId(customerDetailsJsonObject.getInt("digi_customer_id"));
                                        customerId = customerDetailsJsonObject.getInt("digi_customer_id");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        customer.setCustomerId(0);
                                        customerId = 0;
                                    }
                                    customers.add(customer);
                                }
                                // Registration is stored only when the account's dealer id is 0;
                                // any other id shows the access dialog, whose OK starts a fresh
                                // instance of this activity.
                                if (dealerId != 0) {
                                    AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                                    alert.setTitle("No Access")
                                            .setMessage("You dont have access to registration!")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(Subhodaya_registration.this, Subhodaya_registration.class);
                                                    startActivity(intent);
                                                    dialog.cancel();
                                                    progressDialog.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = alert.create();
                                    alertDialog.show();
                                } else {
                                    String registrationLine = "";
                                    try {
                                        openFileOutput("registration.txt", MODE_PRIVATE);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        openFileInput("registration.txt");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The base URL forms one field, the scheme joined to
                                        // parentUrl, followed by six more fields. Since the line
                                        // is later split on commas, a comma inside any value would
                                        // shift every later field.
                                        registrationLine = protocol + parentUrl + "," + firstName + "," + accountNumber + "," + otp + ","
                                                + mobileNumberFieldValue + "," + dealerId + "," + customerId;
                                        // MODE_PRIVATE replaces any previous content, so the file
                                        // always holds exactly one registration line.
                                        FileOutputStream fileOutputStream = openFileOutput("registration.txt", MODE_PRIVATE);
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                        outputStreamWriter.write(registrationLine);
                                        outputStreamWriter.close();
                                        // Exposes the split fields statically in the same order as
                                        // the saved line.
                                        registerData = registrationLine.split(",");
                                        Toast.makeText(getBaseContext(), "File saved successfully!",
                                                Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(Subhodaya_registration.this, HomeScreen.class);
                                        intent.putExtra("stredata", registrationLine);
                                        intent.putExtra("fromreg", "2");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // These checks run after the success branch; each dialog's OK dismisses
                        // the progress dialog too.
                        if (statusCode == 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                            alert.setTitle(statusMsg)
                                    .setMessage(statusMsg + "!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                            alert.setTitle("Server Connectivity Error")
                                    .setMessage("Error!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on timeouts, connection failures and non-2xx replies.
                        VolleyLog.e("Error: ", error.getMessage());
                        AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                        alert.setTitle("")
                                .setMessage(" Error :otp")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        progressDialog.dismiss();
                    }
                });
        // Allows a 100-second first attempt and one retry; with a backoff multiplier of 1, Volley
        // doubles the timeout to 200 seconds for the retry, so about 300 seconds can pass before
        // this error listener runs.
        validateOtpRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        // Queued on the app-wide queue from Ezybill_selfcare, and Volley delivers the callbacks on
        // the main thread.
        Ezybill_selfcare.getInstance().addToRequestQueue(validateOtpRequest);
    }


    public void requestOtp(int resendValue) {
        // Like validateOtp, this URL depends on the static dealer fields having been filled.
        otpUrl = protocol + parentUrl + "/index.php/selfcare_rest_mobileapp/customer_validationwithmobile";
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        final String mobileNumberFieldValue;
        mobileNumberFieldValue = mobileNumberField.getText().toString();
        HashMap<String, String> paramsObj = new HashMap<String, String>();
        paramsObj.put("mobile", mobileNumberFieldValue);
        paramsObj.put("authKey", "SECRET_KEY_PLACEHOLDER");
        JSONObject json = new JSONObject(paramsObj);
        encodedJson = json.toString();
        // Same encoding chain as validateOtp: a single-hex hash and a triple-layer, randomly
        // padded payload.
        encodedJson = toHex(encodedJson);
        hash = encodedJson;
        payload = encodePayload(encodedJson);
        HashMap<String, String> envParamsObj = new HashMap<String, String>();
        envParamsObj.put("app_env_key", "selfcareapps");
        JSONObject envJson = new JSONObject(envParamsObj);
        encodedJson = envJson.toString();
        encodedJson = toHex(encodedJson);
        envKey = encodePayload(encodedJson);
        HashMap<String, String> postParam = new HashMap<String, String>();
        postParam.put("payload", payload);
        postParam.put("env_key", envKey);
        postParam.put("hash", hash);
        Request<JSONObject> otpRequest = new JsonObjectRequest(otpUrl, new JSONObject(postParam), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");
                    if (responsePayload.equals("NA")) {
                        Toast.makeText(Subhodaya_registration.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedResponse = decodeResponse(responsePayload);
                        JSONObject decodedJson = new JSONObject(String.valueOf(decodedResponse));
                        statusCode = decodedJson.getInt("status_code");
                        statusMsg = decodedJson.getString("status_msg");
                        // On success the form switches from the Get OTP button to the resend row,
                        // and the OTP field becomes numeric.
                        if (statusCode == 0) {
                            Toast.makeText(Subhodaya_registration.this, "Otp sent successfully", Toast.LENGTH_SHORT).show();
                            otpField.setInputType(InputType.TYPE_CLASS_NUMBER);
                            getOtpButton.setVisibility(View.GONE);
                            resendLayoutView.setVisibility(View.VISIBLE);
                            otpTimer.setVisibility(View.GONE);
                            otpTime = 300;
                            // 300000 ms at 1000 ms ticks gives about 300 ticks. otpTime counts
                            // down on its own rather than from millisUntilFinished. The text is
                            // green at 200 or more, yellow from 199 to 100 and red below 100; for
                            // example, 150 shows yellow.
                            validOtpTimer = new CountDownTimer(300000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    otpTimer.setVisibility(View.VISIBLE);
                                    otpTimer.setText("OTP Valid For : " +String.valueOf(otpTime)+ " Seconds");
                                    otpTimer.setTextColor(getResources().getColor(R.color.green));
                                    if (otpTime < 200) {
                                        otpTimer.setTextColor(getResources().getColor(R.color.yellow));
                                    }
                                    if (otpTime < 100) {
                                        otpTimer.setTextColor(getResources().getColor(R.color.red));
                                    }
                                    otpTime--;
                                }
                                @Override
                                public void onFinish() {
                                    otpTimer.setText("OTP has been expired ,click on Resend OTP to get new OTP");
                                    registerButton.setEnabled(false);
                                    otpTime=0;
                                    otpTimer.setTextColor(getResources().getColor(R.color.green));
                                    validOtpTimer.cancel();
                                }
                            }.start();
                            // These keys are read after the timer has started, so a reply missing
                            // one throws into the catch below with the countdown already running.
                            responseDetails = decodedJson.getString("response_details");
                            authKey = decodedJson.getString("auth_key");
                            mobile = decodedJson.getString("mobile");

                        }
                        if (statusCode == 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                            alert.setTitle(statusMsg)
                                    .setMessage(statusMsg + "!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                            alert.setTitle("Registration Connectivity Error")
                                    .setMessage("Error!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        AlertDialog.Builder alert = new AlertDialog.Builder(Subhodaya_registration.this);
                        alert.setTitle("")
                                .setMessage(" Error :Registration")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        progressDialog.dismiss();
                    }
                });
        otpRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(otpRequest);
    }

    /**
     * Concatenates Integer.toHexString of each character with no padding, so "{\"" becomes "7b22".
     * Characters below 0x10 give one digit and those above 0xFF give three or four, so pair-wise
     * decoding recovers only characters from 0x10 to 0xFF.
     */
    public String toHex(String arg) {
        char[] data = arg.toCharArray();
        StringBuilder temp = new StringBuilder();
        for (char c : data) {
            temp.append(Integer.toHexString(c));
            hexBuffer = String.valueOf(temp);
        }
        return hexBuffer;
    }

    //Close keyboard
    protected void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Follows the same rationale-or-request pattern as requestPhonePermission, for
     * WRITE_EXTERNAL_STORAGE.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(rootView, R.string.permission_Phone_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.grant, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(Subhodaya_registration.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                                    1);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Downloads the dealer logo on a background thread and sets it on the given ImageView on the
     * main thread.
     */
    private class LogoLoader extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;
        public LogoLoader(ImageView imageView) {
            this.imageView = imageView;
        }
        @Override
        protected Bitmap doInBackground(String... args) {
            String severUrl = args[0];
            URL logo = null;
            Bitmap bitmap = null;
            try {
                logo = new URL(severUrl);
                // Any URL or network failure is only logged and returns null.
                bitmap = BitmapFactory.decodeStream(logo.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from any download or decode failure, falls back to the bundled logo
            // drawable.
            if (result != null && !result.equals("")) {
                imageView.setImageBitmap(result);
            } else {
                imageView.setImageResource(R.drawable.subhodayalogo);
            }
        }
    }

    /**
     * Unlike the OTP requests, this body is sent as plain JSON with no hex layers. It carries the
     * device identifier, the dealer code, the business name and a text block of build details.
     */
    public void fetchDealerDetails(final int businessCode, final String businessname) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        final StringBuffer str = new StringBuffer();
        str.append("Model :" + Build.MODEL + "\n");
        str.append("Device: " + Build.DEVICE + "\n");
        str.append("Manufacturer: " + Build.MANUFACTURER + "\n");
        str.append("Os version: " + Build.VERSION.RELEASE + " SDK version = " + Build.VERSION.SDK_INT + "\n");
        str.append("Brand: " + Build.BRAND + "\n");
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The installed version name is needed below to compare against the server's
        // selfcare_app_version.
        versionName = packageInfo.versionName;
        HashMap<String, String> paramsObj = new HashMap<String, String>();
        paramsObj.put("secret_key", "SECRET_KEY_PLACEHOLDER");
        paramsObj.put("imei", imei);
        paramsObj.put("int_dealer_id", String.valueOf(businessCode));
        paramsObj.put("str_business_name", businessname);
        paramsObj.put("devinfo",str.toString());
        Request<JSONObject> fetchMSODetails = new JsonObjectRequest(dealerInfoUrl, new JSONObject(paramsObj), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(String.valueOf(response));
                    // statusCode is the same shared field the OTP handlers write, so it is
                    // overwritten here.
                    statusCode = json.getInt("status_code");
                    statusMsg = json.getString("status_msg");
                    if (statusCode == 0) {
                        dealerData = json.getString("data");
                        JSONArray jsonArray = new JSONArray(dealerData);
                        // Only the first dealer record in the data array is used.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        business_name = jsonObject.getString("business_name");
                        http_flag = jsonObject.getString("http_flag");
                        parentUrl = jsonObject.getString("parent_url");
                        app_logo_path = jsonObject.getString("app_logo_path");
                        try {
                            selfcare_app_version = jsonObject.getString("selfcare_app_version");
                        } catch (Exception e) {
                            // A reply without selfcare_app_version falls back to the installed
                            // version, so the version check passes.
                            selfcare_app_version = versionName;
                        }
                        // The comparison is an exact string match, so an installed "1.2" against a
                        // server value of "1.3", or the other way round, shows the update dialog
                        // instead of saving any details.
                        if (versionName.equals(selfcare_app_version)) {
                            // Only "0" and "1" set the scheme; any other value leaves protocol as
                            // it was, which is null in a fresh process.
                            if (http_flag.equals("0")) {
                                protocol = "http://";
                            } else if (http_flag.equals("1")) {
                                protocol = "https://";

                            }
                            File msoDetailsFile = new File(getApplicationContext().getFilesDir(), "msodetails.txt");
                            // The logo is downloaded only when msodetails.txt does not exist yet;
                            // both branches then write the same five-field line.
                            if (!msoDetailsFile.exists()) {
                                final String logoPath = protocol + parentUrl + "/" + app_logo_path;
                                LogoLoader loader2 = new LogoLoader(msoImage);
                                loader2.execute(logoPath);
                                try {
                                    openFileOutput("msodetails.txt", MODE_PRIVATE);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    openFileInput("msodetails.txt");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Field order here defines savedDetails in onCreate:
                                    // parentUrl, protocol, app_logo_path, dealer code, business
                                    // name.
                                    String totalMso = parentUrl + "," + protocol + "," + app_logo_path + "," + businessCode + "," + businessname;
                                    FileOutputStream fileOutputStream = openFileOutput("msodetails.txt", MODE_PRIVATE);
                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write(totalMso);
                                    outputStreamWriter.close();
                                    Toast.makeText(getBaseContext(), "File saved successfully!",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                String filename = "msodetails.txt";
                                String totalMso = parentUrl + "," + protocol + "," + app_logo_path + "," + businessCode + "," + businessname;
                                try {
                                    FileOutputStream fileOutputStream = openFileOutput(filename, MODE_PRIVATE);
                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write(totalMso);
                                    outputStreamWriter.close();
                                    Toast.makeText(getBaseContext(), "File saved successfully!",
                                            Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The update dialog cannot be cancelled and has only an Update button,
                            // which opens the app's store listing for this package name.
                            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Subhodaya_registration.this);
                            builder.setMessage("Please update the app to check latest features")
                                    .setTitle("Update Application!")
                                    .setCancelable(false)

                                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int i) {
                                            String appPackageName = getApplicationContext().getApplicationInfo().packageName;
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                            startActivity(intent);
                                        }
                                    });

                            android.app.AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                    // Status 1 means the server found no dealer details, and its message becomes
                    // the dialog title.
                    if (statusCode == 1) {
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(Subhodaya_registration.this);
                        alert.setMessage("No  Details Found")
                                .setTitle(statusMsg + "!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                        android.app.AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                    if (statusCode > 1) {
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(Subhodaya_registration.this);
                        alert.setMessage("Connectivity Error Consumer")
                                .setTitle(statusMsg + "!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                        android.app.AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.e("Error: ", error.getMessage());
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(Subhodaya_registration.this);
                        alert.setMessage("")
                                .setTitle("Error :reg!")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                        android.app.AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        progressDialog.dismiss();
                    }
                });
        // Same timing as the OTP requests: a 100-second first attempt and one retry at 200
        // seconds.
        fetchMSODetails.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(fetchMSODetails);
    }
}
