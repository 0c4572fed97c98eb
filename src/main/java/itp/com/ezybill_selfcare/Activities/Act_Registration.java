/*
 * Runs the first-launch registration screen and, for a device that is already registered, the
 * relaunch path that refreshes server details and opens HomeScreen. Both paths begin with a
 * SecurityChecker test. Both then call fetchAppDetails, which fills the static parentUrl and
 * protocol and writes msodetails.txt. requestOtp and submitRegistration build their URLs from
 * those statics, so they work only after a successful fetch. Their JSON bodies are hex-encoded by
 * toHex and encodePayload, and their replies are unwrapped by decodePayload. The three requests
 * share retryCount and several scratch fields, such as envJsonHex, hash and statusCode, which each
 * request overwrites.
 */
package itp.com.ezybill_selfcare.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.codec.DecoderException;

import crypto.CryptoUtil;

import org.apache.commons.codec.binary.Hex;

import invoicemodel.CustomerItem;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

import org.json.JSONArray;
import org.json.JSONObject;

import security.SecurityChecker;

import app.net.ConfigLoader;

/**
 * Holds the form views, the values returned by each request and the files' parsed contents.
 * Callbacks run on the main thread, so each response handler reads and writes these fields in turn
 * rather than at the same time.
 */
public class Act_Registration extends AppCompatActivity {

    EditText mobileEditText;
    EditText otpEditText;
    TextView getOtpText;
    TextView quickPayText;
    TextView registerButton;
    TextView resendText;
    TextView timerText;
    LinearLayout resendLayout;
    /**
     * Server host path taken from parent_url in the fetchAppDetails reply. It is prefixed with
     * protocol to build the OTP and registration URLs, and it stays null until the first
     * successful fetch in the process.
     */
    public static String parentUrl ;
    String baseUrl;
    String otpUrl;
    String registrationUrl;
    public static String protocol;
    /**
     * Refreshed by isNetworkConnected and by the relaunch path. A null value means no active
     * network, which every button handler checks before sending a request.
     */
    private NetworkInfo networkInfo = null;
    /**
     * One counter shared by all three requests. Each error callback increments it before
     * comparing, so at most two resends follow the first failure. Only a status 0 registration
     * reply resets it to zero.
     */
    int retryCount = 0;
    /**
     * Accumulates msodetails.txt as it is read in 100-character chunks.
     */
    String fileContent;
    PackageInfo packageInfo;
    private String appVersion;
    public static String businessName;
    public static String httpFlag;
    /**
     * Built when Quick Pay is tapped as "parentUrl,protocol,logoPath" and passed to Quickpay as
     * the msodetails extra.
     */
    public static String msodetailsUrl;
    public static String selfcareAppVersion;
    int isMultiple = 0;
    int detailsLoaded = 0;
    int registrationSaved = 0;
    /**
     * The comma-split contents of msodetails.txt: [0] parentUrl, [1] protocol, [2] logo path, [3]
     * dealer id, [4] business name. This is the order fetchAppDetails writes them in.
     */
    String[]  savedParts;
    String accountNumber;
    String firstName;
    String savedDetails;
    /**
     * Seconds shown by the OTP countdown. It is reset to 300 on each successful OTP reply,
     * decremented once per tick and set to 0 when the timer finishes.
     */
    public int otpSecondsLeft = 300;
    String responseDetails;
    /**
     * Serial or VC number sent as vc_serial_number in both the OTP and the registration payloads.
     * It stays empty until the serial/VC dialog supplies one, and it is cleared when a status 1
     * OTP failure is acknowledged.
     */
    String vcSerialNumber = "";
    int msoFileRead = 0;
    TelephonyManager telephonyManager;
    /**
     * Device identifier sent as imei by fetchAppDetails. It is static, so a value set on an
     * earlier launch in the same process stays until it is overwritten.
     */
    public static String imei ;
    int registrationFlag = 0 ;
    /**
     * The payload, hash and envKey fields are rebuilt on every request and sent together as the
     * three members of the request body.
     */
    String encryptedPayload;
    String hash;
    String envKey;
    int dealerId = 0;
    int customerId = 0;
    ArrayList<CustomerItem> customers;
    CustomerItem customer;
    /**
     * Scratch field reused within one request: it first holds the hexed user payload and is then
     * overwritten by the hexed env-key object.
     */
    String envJsonHex;
    /**
     * Running result of encodePayload. Both of its loops overwrite this field, and its final value
     * is the method's return value.
     */
    String hexValue;
    String hexString;
    String encodedResponse;
    int statusCode;
    String statusMessage;
    String responsePayload;

    /**
     * Filled by decodePayload from a fixed constant when registration succeeds. It is copied into
     * every CustomerItem and stored as the last field of registration.txt.
     */
    String decodedExtra = "";

    /**
     * Set to 5 when the serial field already holds text as the dialog is built, and to 4 when the
     * VC field does.
     */
    int inputSource;
    private View rootView;
    /**
     * The comma-split registration line written after a single-account registration, kept static
     * so other screens can read it.
     */
    public static  String[] storedDetails;
    ImageView logoImage;
    public static String logoPath;
    String authKey;
    String registeredMobile;
    Button submitVcButton;
    Button cancelVcButton;
    EditText serialNumberEdit;
    EditText vcNumberEdit;
    TextView serialHintText;
    TextView vcHintText;
    /**
     * Created only when an OTP reply has status 0. The resend handler and onFinish cancel it.
     */
    CountDownTimer otpTimer;
    SecurityChecker securityChecker;

    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed(){
    }

    /**
     * Chooses between two flows by whether registration.txt exists. When it exists, the device is
     * already registered, so no layout is set; server details are refreshed and fetchAppDetails
     * forwards to HomeScreen. When it is absent, the registration form is shown and wired up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);


        // registration.txt is written only after a successful single-account registration, so its
        // presence marks a registered device.
        File registrationFile = new File(getApplicationContext().getFilesDir(), "registration.txt");
        if(registrationFile.exists()) {
            securityChecker = new SecurityChecker(this);
            // Both checks must pass before any file is read or any request sent. Otherwise the
            // else branch shows a blocking dialog.
            if (!securityChecker.isRooted() && !securityChecker.isTampered()) {
                File msodetailsFile = new File(getApplicationContext().getFilesDir(), "msodetails.txt");

                // Callers pass EXIT to close at once and Logout to wipe stored state. Only a
                // launch with neither extra goes on to refresh details.
                if (!getIntent().getBooleanExtra("EXIT", false)) {
                    if (!getIntent().getBooleanExtra("Logout", false)) {
                        if (msodetailsFile.exists()) {

                            try {

                                //Openfile for reading from msodetailfile.
                                FileInputStream fileInputStream = openFileInput("msodetails.txt");
                                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                                // The reader fills at most 100 characters per call. Content is
                                // appended until read returns -1, which ends the loop, so files
                                // longer than one buffer are still read whole.
                                char[] inputBuffer = new char[100];
                                int charRead;
                                fileContent = "";
                                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                                    fileContent += readstring;
                                    // Re-split after every chunk, so savedParts reflects the whole
                                    // file once the loop ends.
                                    savedParts = fileContent.split(",");

                                }

                                detailsLoaded = 1;
                                msoFileRead = 1;

                                //Close the input reader
                                inputStreamReader.close();


                                telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

                                // Up to API 28 the telephony device id is used, and only when
                                // READ_PHONE_STATE has been granted. From API 29 the ANDROID_ID
                                // secure setting is used instead.
                                if (Build.VERSION.SDK_INT <= 28) {
                                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                                        imei = telephonyManager.getDeviceId().toString();
                                    }
                                } else {
                                    imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                                }


                                // The fetch URL joins a fixed value from CryptoUtil.decode with
                                // the dpoinf entry read through ConfigLoader. An IOException from
                                // either call lands in the catch below, which closes the screen.
                                baseUrl = CryptoUtil.decode("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038")+ConfigLoader.readConfig("dpoinf", getApplicationContext());

                                networkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

                                // With no active network the relaunch cannot refresh details, so
                                // the activity finishes instead of showing an empty screen.
                                if (networkInfo == null) {

                                    Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                    finish();

                                } else {

                                    // Sends the dealer id and business name saved at the previous
                                    // fetch. For a saved line ending ",42,Name", index 3 parses to
                                    // 42 and index 4 is "Name". A non-numeric or missing field
                                    // throws, and the catch below finishes the activity.
                                    fetchAppDetails(Integer.parseInt(savedParts[3]), savedParts[4]);

                                    //Add delay of 2 seconds after requesting the app details
                                    Thread.sleep(2000);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this, "Failed to fetch details due to parse Error", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                    } else {

                        // Logout deletes the server details, the registration, and two other state
                        // files. The next launch then finds no registration.txt and shows the
                        // registration form.
                        File root = getFilesDir();
                        File serverFile = new File(root, "msodetails.txt");
                        File registrationFile3 = new File(root, "registration.txt");
                        File custEnv = new File(root, "custenv.txt");
                        File mylanguageFile = new File(root, "mylanguagefile.txt");
                        serverFile.delete();
                        registrationFile3.delete();
                        custEnv.delete();
                        mylanguageFile.delete();

                        finish();
                    }

                } else {

                    finish();
                }
            } else {

                // Not cancelable, and its only button finishes the activity, so the app cannot be
                // used past a failed security check.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Close this application")
                        .setMessage("This app can't be run on this device due to security reasons")
                        .setCancelable(false)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();

            }
        }else {

            //security check
            securityChecker = new SecurityChecker(this);
            if (!securityChecker.isRooted() && !securityChecker.isTampered()) {
                // Fresh install: the form is shown, and the fetch URL is built the same way as in
                // the relaunch path.
                setContentView(R.layout.activity_act__registration);

                try {
                    baseUrl = CryptoUtil.decode("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038")+ConfigLoader.readConfig("dpoinf", getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                rootView = findViewById(R.id.registerLayoutView);
                mobileEditText = (EditText) findViewById(R.id.ed_mobilenumber);
                getOtpText = (TextView) findViewById(R.id.tv_getotp);
                logoImage = (ImageView)findViewById(R.id.igv_logo);
                otpEditText = (EditText) findViewById(R.id.ed_otp);
                quickPayText = (TextView) findViewById(R.id.tv_quickpay);
                resendText = (TextView) findViewById(R.id.tv_resend);
                registerButton = (TextView) findViewById(R.id.tv_registration);
                timerText = (TextView) findViewById(R.id.tv_timer);
                resendLayout = (LinearLayout) findViewById(R.id.ll_resendregister);

                // If READ_PHONE_STATE is missing, the permission is requested and imei is not set
                // here. Otherwise the id is read at once in the else branch.
                telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);

                //Handle runtime permissions
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        requestPhonePermission();
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    }

                    //Request for storage permission
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // When the system asks for a rationale, requestStoragePermission shows it
                        // in a Snackbar before prompting.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                        } else {
                            ActivityCompat.requestPermissions(this, new String[0], 1);
                        }
                    }
                } else {

                    // Same device-id rule as the relaunch path: the telephony id up to API 28,
                    // ANDROID_ID after.
                    if (Build.VERSION.SDK_INT <= 28) {
                        imei = telephonyManager.getDeviceId().toString();
                    } else {
                        imei = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    }
                }

                // Refreshes networkInfo, which the next line tests.
                isNetworkConnected();
                if (networkInfo == null) {
                    Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    // First fetch for an unregistered device uses a fixed dealer id and business
                    // name. Its reply sets parentUrl and protocol, which requestOtp and
                    // submitRegistration need.
                    fetchAppDetails(8101, "ACT Production");

                }

                quickPayText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isNetworkConnected();
                        if (networkInfo == null) {
                            Toast.makeText(Act_Registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            // parentUrl, protocol and logoPath come from fetchAppDetails, so until
                            // a fetch succeeds this extra contains "null" parts.
                            msodetailsUrl = parentUrl + "," + protocol + "," + logoPath;
                            Intent quickpayIntent = new Intent(Act_Registration.this, Quickpay.class);
                            quickpayIntent.putExtra("msodetails", msodetailsUrl);
                            startActivity(quickpayIntent);
                        }
                    }
                });

                otpEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        // The cursor is turned on whenever the OTP field gains or loses focus.
                        otpEditText.setCursorVisible(true);

                    }
                });


                getOtpText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Accepts any text of at least ten characters except ten zeros. The value
                        // is not checked for digits here.
                        if (mobileEditText.getText().toString().length() >= 10) {


                            if (mobileEditText.getText().toString().length() >= 10 && !mobileEditText.getText().toString().equals("0000000000")) {

                                isNetworkConnected();

                                if (networkInfo == null) {
                                    Toast.makeText(Act_Registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    hideKeyboard(view);
                                    try {
                                        // The first OTP request sends the current vcSerialNumber,
                                        // which is empty unless the serial/VC dialog has filled
                                        // it.
                                        requestOtp(0, vcSerialNumber);
                                    } catch (DecoderException e) {
                                        e.printStackTrace();
                                    }
                                    // Quick Pay is disabled once an OTP flow starts, so the two
                                    // paths are not mixed.
                                    quickPayText.setEnabled(false);

                                }
                            } else {
                                mobileEditText.setError("Please Enter 10 digit mobile number");
                            }
                        } else {
                            mobileEditText.setError("Please Enter 10 digit mobile number");
                        }


                    }
                });

                resendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (mobileEditText.getText().toString().length() >= 10) {

                            if (mobileEditText.getText().toString().length() >= 10) {

                                isNetworkConnected();

                                if (networkInfo == null) {
                                    Toast.makeText(Act_Registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Re-enabling the button undoes onFinish's disable after
                                    // expiry. otpTimer is non-null here because the resend row is
                                    // only made visible by the status 0 OTP reply that also
                                    // creates the timer.
                                    registerButton.setEnabled(true);
                                    otpTimer.cancel();
                                    try {
                                        // The old OTP is cleared so a stale code is not submitted
                                        // with the new one.
                                        otpEditText.setText("");
                                        requestOtp(1, vcSerialNumber);
                                    } catch (DecoderException e) {
                                        e.printStackTrace();
                                    }
                                    quickPayText.setEnabled(false);

                                }
                            } else {

                                mobileEditText.setError("Please Enter 10 digit mobile number");
                            }
                        } else {
                            mobileEditText.setError("Please Enter 10 digit mobile number");
                        }

                    }
                });

                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An OTP of at least four characters is required. Anything shorter sets an
                        // error on the field instead of sending.
                        if (otpEditText.getText().toString().length() != 0 && otpEditText.getText().toString().length() >= 4) {

                            isNetworkConnected();

                            if (networkInfo == null) {
                                Toast.makeText(Act_Registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            } else {
                                hideKeyboard(view);
                                quickPayText.setEnabled(false);

                                // Sends mobile, OTP and vcSerialNumber for verification.
                                submitRegistration();
                            }

                        } else {
                            otpEditText.setError("Enter valid Otp");
                        }
                    }
                });

            } else {

                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Close this application")
                        .setMessage("This app can't be run on this device due to security reasons")
                        .setCancelable(false)
                        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        })
                        .show();

            }
        }
    }


    /**
     * Verifies the OTP and mobile number with the server. On success it either hands a list of
     * accounts to MultipleCustomers or saves a single account to registration.txt and opens
     * HomeScreen. The request body is {payload, env_key, hash}, built with encodePayload. The
     * reply's payload member is unwrapped with decodePayload.
     */
    public void submitRegistration(){

        try {
            // Built from fetchAppDetails' statics plus the coval config entry, so it needs a prior
            // successful fetch.
            registrationUrl = protocol+parentUrl+ConfigLoader.readConfig("coval", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }


        final ProgressDialog progressDialog = ProgressDialog.show(Act_Registration.this, "", "Loading...Please wait...");
        progressDialog.show();

        final String mobile = mobileEditText.getText().toString();
        final String otp = otpEditText.getText().toString();

        // The JSON object inside the payload, keyed as the server expects.
        Map<String, Object> innerPayLoad = new HashMap<>();
        innerPayLoad.put("mobile", mobile);
        innerPayLoad.put("otp", otp);
        innerPayLoad.put("vc_serial_number", vcSerialNumber);



        JSONObject jsonObject = new JSONObject(innerPayLoad);

        // hash is the single-hexed JSON and is captured before envJsonHex is reused below.
        // Reordering these lines would send the env-key hex as the hash.
        envJsonHex = toHex(jsonObject.toString());
        hash = envJsonHex;



        // encodePayload hexes again twice, so the sent payload is the JSON hexed three times
        // between two random five-digit numbers.
        encryptedPayload =  encodePayload(envJsonHex);



        Map<String, String> envKeyMap= new HashMap<String, String>();
        envKeyMap.put("app_env_key", "selfcareapps");

        JSONObject envJson = new JSONObject(envKeyMap);

        envJsonHex = toHex(envJson.toString());

        // The env_key member is the fixed {"app_env_key":"selfcareapps"} object, wrapped the same
        // triple-hex way as the payload.
        envKey =  encodePayload(envJsonHex);

        Map<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("payload", encryptedPayload);
        requestMap.put("env_key", envKey);
        requestMap.put("hash", hash);



        // Volley sends this as a POST because a JSON body is supplied. Callbacks arrive on the
        // main thread, so UI changes inside them are allowed.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(registrationUrl, new JSONObject(requestMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject responseJson = new JSONObject(String.valueOf(response));

                    encodedResponse = responseJson.getString("payload");

                    // A payload of "NA" is the server's authentication-failure signal and is not
                    // passed to decodePayload.
                    if(encodedResponse.equals("NA")){

                        Toast.makeText(Act_Registration.this, "Authentication Failed", Toast.LENGTH_SHORT).show();

                    }else {

                        // Reverses the three hex layers and yields the reply JSON, which holds
                        // status_code, status_msg and the details.
                        String jsonHexDecoded = decodePayload(encodedResponse);

                        JSONObject responseObject = new JSONObject(String.valueOf(jsonHexDecoded));

                        statusCode = responseObject.getInt("status_code");
                        statusMessage = responseObject.getString("status_msg");

                        // Status 0 is success. Status 1 carries a server message to show. Anything
                        // above 1 is reported as a connectivity error.
                        if (statusCode == 0) {


                            retryCount = 0;

                            isMultiple = responseObject.getInt("is_multiple");

                            // Decoded from a fixed constant on each success and attached to every
                            // account below.
                            decodedExtra = decodePayload("18085333633383337333433373334333733303333363133323636333236363336333433363339333633373336333933323635333633353337363133373339333633333336333133363332333636333336333533323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363633363333333733353337333333373334333636363336363433363335333733323335363633373330333636363337333233373334333633313336363629241");

                            // When is_multiple is 1, the user picks an account on
                            // MultipleCustomers. Any other value is treated as a single account.
                            if(isMultiple == 1){


                                responseDetails = responseObject.getString("response_details");



                                // response_details is itself a JSON array encoded as a string, so
                                // it is parsed a second time.
                                JSONArray jsonArray = new JSONArray(responseDetails);

                                customers = new ArrayList<>();

                                for (int v = 0; v < jsonArray.length(); v++) {

                                    customer = new CustomerItem();

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(v);

                                    customer.setAccountNumber(jsonObject1.getString("account_number"));

                                    customer.setFirstName(jsonObject1.getString("first_name"));

                                    customer.setDealerId(jsonObject1.getInt("digi_dealer_id"));
                                    customer.setDecodedKey(decodedExtra);

                                    try {

                                        // digi_customer_id may be missing or non-numeric. getInt
                                        // then throws, and the customer id falls back to 0 instead
                                        // of dropping the account.
                                        customer.setCustomerId(jsonObject1.getInt("digi_customer_id"));

                                    }catch (Exception e){

                                        e.printStackTrace();
                                        customer.setCustomerId(0);
                                    }

                                    customers.add(customer);

                                }
                                // Passes the current server address to RegistrationNewActivity
                                // through its static field before switching screens.
                                RegistrationNewActivity.msoDetailParts = new String[]{parentUrl, protocol};
                                Intent intent = new Intent(Act_Registration.this,MultipleCustomers.class);
                                // The account list travels as parcelables under the key aaadasd,
                                // which the receiving screen must use to read it back.
                                intent.putParcelableArrayListExtra("aaadasd", customers);
                                intent.putExtra("otp",otp);
                                intent.putExtra("mobile",mobile);
                                intent.putExtra("fromreg","0");
                                startActivity(intent);

                            }else {


                                responseDetails = responseObject.getString("response_details");
                                JSONArray jsonArray = new JSONArray(responseDetails);

                                customers = new ArrayList<>();

                                for (int v = 0; v < jsonArray.length(); v++) {

                                    customer = new CustomerItem();

                                    JSONObject jsonObject1 = jsonArray.getJSONObject(v);

                                    customer.setAccountNumber(jsonObject1.getString("account_number"));

                                    customer.setFirstName(jsonObject1.getString("first_name"));

                                    // Every loop pass overwrites firstName, accountNumber,
                                    // dealerId and customerId. With several entries, the last
                                    // one's values are the ones saved.
                                    firstName = jsonObject1.getString("first_name");

                                    accountNumber = jsonObject1.getString("account_number");

                                    customer.setDealerId(jsonObject1.getInt("digi_dealer_id"));

                                    dealerId = jsonObject1.getInt("digi_dealer_id");

                                    try {

                                        customer.setCustomerId(jsonObject1.getInt("digi_customer_id"));

                                        customerId = jsonObject1.getInt("digi_customer_id");

                                    }catch (Exception e){

                                        e.printStackTrace();
                                        customer.setCustomerId(0);
                                        customerId = 0;
                                    }


                                    customers.add(customer);

                                }

                                // Only an account whose digi_dealer_id is 0 is saved and opened
                                // here. A non-zero dealer id gets the no-access dialog.
                                if(dealerId == 0) {


                                    //Openfile for making the registration text file
                                    try {
                                        FileOutputStream fileOutputStream = openFileOutput("registration.txt", MODE_PRIVATE);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    //Open File for reading from the registration file
                                    try {
                                        FileInputStream fileInputStream = openFileInput("registration.txt");
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }

                                    //Saving the registration details to text file

                                    try {
                                        String parentAddresssUrl = protocol + parentUrl;
                                        // Line layout: URL, first name, account number, OTP,
                                        // mobile, dealer id, customer id, decoded key. Readers
                                        // split on commas, so a value containing a comma would
                                        // shift every later field.
                                        String registrationDetails = parentAddresssUrl + "," + firstName + "," + accountNumber + "," + otp + "," + mobile + "," + dealerId + "," + customerId + "," + decodedExtra;
                                        FileOutputStream fileOutputStream = openFileOutput("registration.txt", MODE_PRIVATE);
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                        outputStreamWriter.write(registrationDetails);
                                        outputStreamWriter.close();
                                        // Kept static so other screens can read the parts without
                                        // reopening the file.
                                        storedDetails = registrationDetails.split(",");

                                        Intent intent = new Intent(Act_Registration.this, HomeScreen.class);
                                        intent.putExtra("stredata", registrationDetails);
                                        intent.putExtra("fromreg", "0");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else {
                                    // The OK button relaunches this activity on a new screen
                                    // rather than leaving the user on the filled form.
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Act_Registration.this);
                                    builder.setMessage("No Access").setTitle("You dont have access to registration!")
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    Intent intent = new Intent(Act_Registration.this,Act_Registration.class);
                                                    startActivity(intent);
                                                    dialog.cancel();
                                                    progressDialog.dismiss();
                                                }
                                            });
                                    androidx.appcompat.app.AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            }


                        }else if (statusCode == 1) {
                            // The server's status_msg is shown as is. The progress dialog is also
                            // dismissed when OK is tapped.
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Act_Registration.this);
                            builder.setMessage(statusMessage).setTitle("Failed!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        // Codes above 1 get a generic message instead of the server's text.
                        if(statusCode >1){
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Act_Registration.this);
                            builder.setMessage("Server Connectivity Error").setTitle("Error!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                            alertDialog.show();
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
                // NoConnectionError is a subclass of Volley's NetworkError, so it must be tested
                // here first to be handled as a timeout. Each branch follows the same pattern and
                // differs only in its toast text.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {


                    // Example: with retryCount at 0, the first failure makes it 1 and the second
                    // makes it 2, and each resends. The third makes it 3, which is above 2, so the
                    // toast shows and no resend happens.
                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to server timeout", Toast.LENGTH_LONG).show();
                    }
                    else {
                        try {
                            // The resend rebuilds the whole request, with fresh random padding,
                            // from the current text fields.
                            submitRegistration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }

                } else if (error instanceof AuthFailureError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to Authentication error", Toast.LENGTH_LONG).show();
                    }

                    else {

                        try {
                            submitRegistration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ServerError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to Server fail", Toast.LENGTH_LONG).show();
                    }

                    else{

                        try {
                            submitRegistration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();


                    }
                } else if (error instanceof NetworkError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to error in network", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            submitRegistration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ParseError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to parse Error", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            submitRegistration();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }
                }
            }
        }
        );

        // A 100-second first timeout, with Volley's default retry count and backoff multiplier.
        // These timeouts are the library's own retries and come before the manual retries in the
        // error callback.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes through the application-wide queue held by Ezybill_selfcare.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Asks the server to send an OTP to the entered mobile number, optionally with a serial/VC
     * number. The reply decides the next step: status 0 starts the 300-second countdown and shows
     * the resend row; status 1 shows the server message; status 2 opens a dialog that collects a
     * serial or VC number and calls this method again with it.
     */
    public void requestOtp(final int mobileType, final String serialNumber) throws DecoderException {

        try {
            // Uses the cvwm config entry on the server address set by fetchAppDetails.
            otpUrl = protocol + parentUrl + ConfigLoader.readConfig("cvwm", getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }


        final ProgressDialog progressDialog = ProgressDialog.show(Act_Registration.this, "", "Loading...Please wait...");
        progressDialog.show();

        final String mobile = mobileEditText.getText().toString();

        Map<String, Object> innerPayLoad = new HashMap<>();
        innerPayLoad.put("mobile", mobile);
        innerPayLoad.put("authKey","SECRET_KEY_PLACEHOLDER");
        innerPayLoad.put("vc_serial_number", serialNumber);

        JSONObject jsonObject = new JSONObject(innerPayLoad);

        // Same envelope as submitRegistration: hash is the single-hexed JSON, captured before
        // envJsonHex is reused for the env key.
        envJsonHex = toHex(jsonObject.toString());
        hash = envJsonHex;

        encryptedPayload =  encodePayload(envJsonHex);



        Map<String, String> envKeyMap= new HashMap<String, String>();
        envKeyMap.put("app_env_key", "selfcareapps");

        JSONObject envJson = new JSONObject(envKeyMap);

        envJsonHex = toHex(envJson.toString());

        envKey =  encodePayload(envJsonHex);


        Map<String, String> payLoad = new HashMap<String, String>();
        payLoad.put("payload", encryptedPayload);
        payLoad.put("env_key", envKey);
        payLoad.put("hash", hash);



        // Sent as a POST with the encoded body. The listener below unwraps the reply the same way
        // as registration.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(otpUrl, new JSONObject(payLoad), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject responseJson = new JSONObject(String.valueOf(response));

                    encodedResponse = responseJson.getString("payload");

                    // "NA" in place of an encoded payload signals authentication failure.
                    if(encodedResponse.equals("NA")){

                        Toast.makeText(Act_Registration.this, "Authentication Failed", Toast.LENGTH_SHORT).show();

                    }else {
                        String jsonHexDecoded = decodePayload(encodedResponse);

                        JSONObject responseObject = new JSONObject(String.valueOf(jsonHexDecoded));

                        statusCode = responseObject.getInt("status_code");
                        statusMessage = responseObject.getString("status_msg");



                        if (statusCode == 0) {

                            Toast.makeText(Act_Registration.this, "Otp sent successfully", Toast.LENGTH_SHORT).show();
                            // Switches the OTP field to a numeric keypad now that a code is on its
                            // way.
                            otpEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            getOtpText.setVisibility(View.GONE);
                            resendLayout.setVisibility(View.VISIBLE);
                            timerText.setVisibility(View.GONE);
                            otpSecondsLeft = 300;
                            // Runs for 300,000 ms, ticking every 1,000 ms, which matches the
                            // 300-second start value of otpSecondsLeft.
                            otpTimer = new CountDownTimer(300000, 1000) {
                                public void onFinish() {
                                    timerText.setText("OTP has been expired ,click on Resend OTP to get new OTP");
                                    // After expiry, registration is blocked until Resend requests
                                    // a new code and re-enables the button.
                                    registerButton.setEnabled(false);
                                    otpSecondsLeft = 0;
                                    timerText.setTextColor(getResources().getColor(R.color.green));
                                    otpTimer.cancel();

                                }

                                public void onTick(long millisUntilFinished) {

                                    timerText.setVisibility(View.VISIBLE);
                                    // The count is shown before it is decremented, so each tick
                                    // displays one less than the one before.
                                    timerText.setText("OTP Valid For : " + String.valueOf(otpSecondsLeft) + " Seconds");

                                    timerText.setTextColor(getResources().getColor(R.color.green));

                                    // Green above 199 seconds, yellow from 199 to 100, red below
                                    // 100. Under 100 both tests pass, and red wins because it is
                                    // applied last.
                                    if (otpSecondsLeft < 200) {

                                        timerText.setTextColor(getResources().getColor(R.color.yellow));
                                    }
                                    if (otpSecondsLeft < 100) {

                                        timerText.setTextColor(getResources().getColor(R.color.red));
                                    }
                                    otpSecondsLeft--;
                                }

                            }.start();

                            // Stores the reply's response_details, auth_key and mobile in fields.
                            responseDetails = responseObject.getString("response_details");

                            authKey = responseObject.getString("auth_key");

                            registeredMobile = responseObject.getString("mobile");

                        }
                        if (statusCode == 1) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Act_Registration.this);
                            builder.setTitle("Failed").setMessage(statusMessage + "!")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Clearing the serial means the next Get OTP request
                                            // goes out without one.
                                            vcSerialNumber = "";
                                            dialogInterface.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }

                        // Status 2 means the server needs a serial or VC number to identify the
                        // account. The dialog cannot be dismissed by tapping outside it, so Submit
                        // or Cancel must be used.
                        if (statusCode == 2) {
                            final Dialog vcDialog = new Dialog(Act_Registration.this);
                            LayoutInflater layoutInflater = getLayoutInflater();
                            View vcView = layoutInflater.inflate(R.layout.row_vcserialnumber, null);

                            vcDialog.setCancelable(false);

                            TextView errorTextView = vcView.findViewById(R.id.tv_mul);

                            errorTextView.setVisibility(View.VISIBLE);
                            errorTextView.setText("   Please enter Serial/Vc Number");

                            serialHintText = vcView.findViewById(R.id.text_dummy_hint_serialnumber);
                            vcHintText = vcView.findViewById(R.id.text_dummy_hint_vcnumber);

                            serialNumberEdit = vcView.findViewById(R.id.edit_serialnumber);
                            vcNumberEdit = vcView.findViewById(R.id.edit_vcnumber);

                            submitVcButton = vcView.findViewById(R.id.btn_submit_vcserial);
                            cancelVcButton = vcView.findViewById(R.id.btn_cancel_vcserial);

                            // 100 ms after the serial field gains focus: if the VC field already
                            // has text, focus moves back to the VC field; otherwise the serial
                            // hint is shown. This keeps a filled VC number from being joined by a
                            // serial.
                            serialNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (vcNumberEdit.getText().toString().length() > 0) {
                                                    serialHintText.setVisibility(View.GONE);
                                                    vcNumberEdit.setFocusable(true);
                                                    vcNumberEdit.setEnabled(true);
                                                    vcNumberEdit.requestFocus();
                                                    vcNumberEdit.setFocusableInTouchMode(true);
                                                } else {
                                                    serialHintText.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, 100);
                                    }
                                }
                            });

                            // The mirror of the serial listener: once a serial is typed, focusing
                            // the VC field sends focus back to the serial field.
                            vcNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if (hasFocus) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (serialNumberEdit.getText().toString().length() > 0) {
                                                    vcHintText.setVisibility(View.GONE);
                                                    serialNumberEdit.setFocusable(true);
                                                    serialNumberEdit.setEnabled(true);
                                                    serialNumberEdit.requestFocus();
                                                    serialNumberEdit.setFocusableInTouchMode(true);
                                                } else {
                                                    vcHintText.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, 100);
                                    }
                                }
                            });


                            cancelVcButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    vcDialog.dismiss();
                                }
                            });


                            // When the serial field holds text as the dialog is built, the VC
                            // field is locked and inputSource is set to 5. The next block does the
                            // reverse with 4.
                            if (serialNumberEdit.getText().toString().length() > 0) {
                                inputSource = 5;
                                vcNumberEdit.setEnabled(false);
                                vcNumberEdit.setFocusable(false);
                                vcNumberEdit.setInputType(InputType.TYPE_NULL);
                            }


                            if (vcNumberEdit.getText().toString().length() > 0) {
                                inputSource = 4;
                                serialNumberEdit.setEnabled(false);
                                serialNumberEdit.setFocusable(false);
                                serialNumberEdit.setInputType(InputType.TYPE_NULL);
                            }


                            submitVcButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // At least one of the two fields must be filled before the
                                    // request is resent.
                                    if (serialNumberEdit.getText().toString().length() == 0 && vcNumberEdit.getText().toString().length() == 0) {


                                        Toast.makeText(Act_Registration.this, "Please enter serial/Vc number", Toast.LENGTH_SHORT).show();

                                    } else {

                                        isNetworkConnected();

                                        if (networkInfo == null) {
                                            Toast.makeText(Act_Registration.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                        } else {


                                            try {
                                                // When both fields hold text, the serial number is
                                                // used. The chosen value is kept in vcSerialNumber
                                                // so submitRegistration sends it too.
                                                if (serialNumberEdit.getText().toString().length() > 0) {
                                                    vcSerialNumber = serialNumberEdit.getText().toString();
                                                    requestOtp(0, serialNumberEdit.getText().toString());
                                                    vcDialog.dismiss();


                                                } else {
                                                    vcSerialNumber = vcNumberEdit.getText().toString();
                                                    requestOtp(0, vcNumberEdit.getText().toString());
                                                    vcDialog.dismiss();
                                                }
                                            } catch (DecoderException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                    }
                                }
                            });


                            vcDialog.setContentView(vcView);

                            vcDialog.show();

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
                // Same error ordering and retry count as registration. Every resend passes 0 as
                // the first argument and the original serial number.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to server timeout", Toast.LENGTH_LONG).show();
                    }
                    else {

                        try {
                            requestOtp(0, serialNumber);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }

                } else if (error instanceof AuthFailureError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to Authentication error", Toast.LENGTH_LONG).show();
                    }

                    else {

                        try {
                            requestOtp(0, serialNumber);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ServerError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to Server fail", Toast.LENGTH_LONG).show();
                    }

                    else{

                        try {
                            requestOtp(0, serialNumber);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();


                    }
                } else if (error instanceof NetworkError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to error in network", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            requestOtp(0, serialNumber);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ParseError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Registration failed due to parse Error", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            requestOtp(0, serialNumber);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }
                }
            }
        }
        );

        // Same 100-second timeout policy as the other requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);


    }



    /**
     * Reverses encodePayload plus the earlier toHex: it strips the five-character padding at each
     * end, then hex-decodes three times. Example: "12345" + "33373632" + "67890" becomes
     * "33373632"; pairs 33, 37, 36, 32 give "3762"; that decodes to "7b", which decodes to "{". A
     * payload shorter than ten characters makes substring throw. Callers catch that with their own
     * catch blocks.
     */
    public String decodePayload(String payload){

        String decodedString = null;

        // Drops the trailing five random digits.
        String splitPayload = payload.substring(0,payload.length() - 5);

        // Drops the leading five random digits, leaving only the hex body.
        String actualPayload = splitPayload.substring(5,splitPayload.length());

        List<String> splitList = new ArrayList<>();

        // Splits the body into two-character pairs. An odd length leaves a one-character final
        // piece.
        for (int i = 0; i < actualPayload.length(); i += 2) {
            splitList.add(actualPayload.substring(i, Math.min(i + 2, actualPayload.length())));
        }

        StringBuilder decoded = new StringBuilder();



        byte[] valueDecoded = new byte[0];

        // Each pair decodes to one byte and is appended as a character, undoing the outermost hex
        // layer.
        for(int k =0;k < splitList.size();k++){

            try {
                valueDecoded = Hex.decodeHex(splitList.get(k).toCharArray());
            } catch (DecoderException e) {
                e.printStackTrace();
            }
            try {
                decodedString = new String(valueDecoded, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            decoded.append(decodedString);

            // Reassigned inside the loop, so after it ends decodedString holds the whole
            // first-layer result used next.
            decodedString = String.valueOf(decoded);

        }


        try {
            // Second layer: the text from the loop is itself a hex string.
            valueDecoded = Hex.decodeHex(decodedString.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }

        String jsonHexDecodedString = null;
        try {
            jsonHexDecodedString = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        try {
            // Third layer, which yields the original JSON text.
            valueDecoded = Hex.decodeHex(jsonHexDecodedString.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }

        try {
            jsonHexDecodedString = new String(valueDecoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return jsonHexDecodedString;
    }



    /**
     * Hex-encodes its input twice, one code point at a time, then wraps the result in two random
     * five-digit numbers. Example: "7b" gives "3762" after the first pass and "33373632" after the
     * second, and might be returned as "48213" + "33373632" + "90175". The padding changes on
     * every call, so identical inputs give different outputs.
     */
    public String encodePayload(String payLoad){

        String encodedValue;

        char[] charArray = payLoad.toCharArray();
        StringBuilder hex = new StringBuilder();
        for(char ch:charArray){

            // 61 73 64 66
            hex.append(Integer.toHexString(ch));
            // Integer.toHexString adds no zero padding. A character code from 0x10 to 0xFF gives
            // exactly two digits, for example 'a' (97) gives "61".
            hexValue = String.valueOf(hex);

        }



        // Second pass: every character of the first pass is a hex digit, '0'–'9' or 'a'–'f', so
        // each always becomes exactly two digits.
        char[] secondCharArray = hexValue.toCharArray();
        StringBuilder secondmystring = new StringBuilder();

        for(char secondCh:secondCharArray){

            secondmystring.append(Integer.toHexString(secondCh));
            hexValue = String.valueOf(secondmystring);
        }


        // Math.random() * 89999 rounds to 0..89999, so adding 10000 gives 10000..99999: always
        // five digits, which is the fixed width decodePayload strips.
        int startRandomNumber = (int) (Math.round(Math.random() * 89999) + 10000);
        int endRandomNumber = (int) (Math.round(Math.random() * 89999) + 10000);


         // Also stored in hexValue, which is left holding the full padded value.
         encodedValue = hexValue = String.valueOf(startRandomNumber)+hexValue+String.valueOf(endRandomNumber);

        return encodedValue;
    }



    /**
     * Single hex pass with the same unpadded per-character rule as encodePayload's first loop. For
     * example, "{}" gives "7b7d". The result is kept in hexString as well as returned.
     */
    public String toHex(String arg) {

        char[] charArray = arg.toCharArray();
        StringBuilder hex = new StringBuilder();
        for(char ch:charArray){

            // 61 73 64 66
            hex.append(Integer.toHexString(ch));
            hexString = String.valueOf(hex);

        }

        return hexString;
    }


    /**
     * Stores the active network in networkInfo as well as returning the result. Callers ignore the
     * return value and test the field.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    protected void hideKeyboard(View view) {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard the user forced open with SHOW_FORCED on screen.
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows an indefinite Snackbar on rootView whose Grant action requests READ_PHONE_STATE. When
     * no rationale is due, it requests straight away. Requires rootView, which is set only in the
     * registration-form path.
     */
    private void  requestPhonePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(Act_Registration.this,
                Manifest.permission.READ_PHONE_STATE)) {

            Snackbar.make(rootView, R.string.permission_Phone_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.grant, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(Act_Registration.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                        }
                    })
                    .show();

            return;
        } else {


            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }

    }


    /**
     * The same pattern as requestPhonePermission, applied to WRITE_EXTERNAL_STORAGE.
     */
    public void  requestStoragePermission(){
        if (ActivityCompat.shouldShowRequestPermissionRationale(Act_Registration.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            Snackbar.make(rootView, R.string.permission_Phone_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.grant, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            ActivityCompat.requestPermissions(Act_Registration.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                        }
                    })
                    .show();

            return;
        } else {


            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

    }

    /**
     * Reports the device, app version and dealer to the fetch URL, and receives the server
     * address, protocol flag, logo path and required app version. On a version match it saves
     * these to msodetails.txt and sets the statics the other requests depend on. For a registered
     * device it also rewrites the stored URL and opens HomeScreen. Unlike the other two requests,
     * both body and reply are plain JSON.
     */
    public void fetchAppDetails(final int intDealerId, final String strBusinessName){

        final ProgressDialog progressDialog = ProgressDialog.show(Act_Registration.this, "", "Loading...Please wait...");
        progressDialog.show();

        // Multi-line device description sent as devinfo: model, device, manufacturer, OS release
        // and SDK level, and brand.
        StringBuffer buffer = new StringBuffer();
        buffer.append("Model :" + Build.MODEL + "\n");
        buffer.append("Device: " + Build.DEVICE + "\n");
        buffer.append("Manufacturer: " + Build.MANUFACTURER + "\n");
        buffer.append("Os version: " + Build.VERSION.RELEASE + " SDK version = " + Build.VERSION.SDK_INT + "\n");
        buffer.append("Brand: " + Build.BRAND + "\n");

        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The installed versionName is compared below with the version the server requires.
        appVersion = packageInfo.versionName;


        Map<String, String> payLoad = new HashMap<String, String>();
        payLoad.put("secret_key", "SECRET_KEY_PLACEHOLDER");
        // imei may still be null when the permission was just requested. JSONObject then leaves
        // that key out of the body.
        payLoad.put("imei", imei);
        payLoad.put("int_dealer_id", String.valueOf(intDealerId));
        payLoad.put("str_business_name", strBusinessName);
        payLoad.put("devinfo", buffer.toString());
        payLoad.put("app_version_value", appVersion);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(baseUrl, new JSONObject(payLoad), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject responseJson = new JSONObject(String.valueOf(response));
                    statusCode = responseJson.getInt("status_code");
                    statusMessage = responseJson.getString("status_msg");
                    if (statusCode == 0) {
                        try {
                            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        appVersion = packageInfo.versionName;
                        responsePayload = responseJson.getString("data");
                        JSONArray jsonArray = new JSONArray(responsePayload);
                        // Only the first element of the data array is used.
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        businessName = jsonObject.getString("business_name");
                        httpFlag = jsonObject.getString("http_flag");
                        parentUrl = jsonObject.getString("parent_url");
                        logoPath = jsonObject.getString("app_logo_path");
                        try{
                            // When selfcare_app_version is missing, the installed version is used
                            // instead, so the version check below passes.
                            selfcareAppVersion = jsonObject.getString("selfcare_app_version");
                        }
                        catch (Exception e){
                            selfcareAppVersion = appVersion;
                        }
                        // An exact string match is required. Any difference, older or newer, leads
                        // to the update dialog.
                        if(appVersion.equals(selfcareAppVersion)){
                            if (httpFlag.equals("0")) {
                                protocol = "http://";
                            } else if (httpFlag.equals("1")) {
                                protocol = "https://";
                            }
                            final File msodetailsFile = new File(getApplicationContext().getFilesDir(), "msodetails.txt");
                            final File registrationFile = new File(getApplicationContext().getFilesDir(), "registration.txt");

                            // There are three cases: details exist and no registration, so
                            // msodetails is refreshed; details and registration both exist, so
                            // msodetails is refreshed and HomeScreen opens; no details yet, so the
                            // logo is loaded and the file is created.
                            if (msodetailsFile.exists()) {
                                if (!registrationFile.exists()) {

                                    // Same five-field layout that onCreate splits into savedParts,
                                    // so index 3 and 4 feed the next relaunch.
                                    String businessDetailsString = parentUrl + "," + protocol + "," + logoPath + "," + intDealerId + "," + strBusinessName;

                                    try {
                                        FileOutputStream fileOutputStream = openFileOutput("msodetails.txt", MODE_PRIVATE);
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                        outputStreamWriter.write(businessDetailsString);
                                        outputStreamWriter.close();
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }else {

                                    String businessDetailsString = parentUrl + "," + protocol + "," + logoPath + "," + intDealerId + "," + strBusinessName;

                                    try {
                                        FileOutputStream fileOutputStream = openFileOutput("msodetails.txt", MODE_PRIVATE);
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                        outputStreamWriter.write(businessDetailsString);
                                        outputStreamWriter.close();


                                        // Reads the saved registration line in 100-character
                                        // chunks so its address field can be replaced with the
                                        // current server.
                                        FileInputStream fileInputStream = openFileInput("registration.txt");
                                        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
                                        char[] inputBuffer = new char[100];
                                        int charRead;
                                        savedDetails = "";
                                        while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                                            String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                                            savedDetails += readstring;

                                            String[] eachParts = savedDetails.split(",");
                                            // Field 0 is the protocol-plus-host saved at
                                            // registration time. Replacing it with the freshly
                                            // fetched value points HomeScreen at the current
                                            // server. The file itself is not rewritten.
                                            savedDetails = savedDetails.replace(eachParts[0], protocol+parentUrl );

                                        }
                                        registrationSaved = 1;
                                        registrationFlag = 1;
                                        inputStreamReader.close();

                                        // Passes the refreshed registration line to HomeScreen,
                                        // using the same extras as a new registration.
                                        Intent intent = new Intent(Act_Registration.this,HomeScreen.class);
                                        intent.putExtra("stredata",savedDetails);
                                        intent.putExtra("fromreg","0");
                                        startActivity(intent);

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            } else {

                                // The logo path is relative to the server root, so it is joined
                                // with a slash.
                                String logoUrl = protocol+parentUrl+"/"+logoPath;

                                // Downloads the logo off the main thread. LogoLoadTask falls back
                                // to the built-in logo if the download fails.
                                new LogoLoadTask(logoImage).execute(logoUrl);

                                //Openfile for making the msodetails file
                                try {
                                    FileOutputStream fileOutputStream = openFileOutput("msodetails.txt", MODE_PRIVATE);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                //Open File for reading from the msodetails file
                                try {
                                    FileInputStream fileInputStream = openFileInput("msodetails.txt");
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }

                                try {

                                    // The first launch creates msodetails.txt in MODE_PRIVATE,
                                    // which replaces any existing content.
                                    String businessDetailsString = parentUrl + "," + protocol + "," + logoPath + "," + intDealerId + "," + strBusinessName;

                                    FileOutputStream fileOutputStream = openFileOutput("msodetails.txt", MODE_PRIVATE);
                                    OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                                    outputStreamWriter.write(businessDetailsString);
                                    outputStreamWriter.close();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }else {
                            // Not cancelable. The only button opens this package's store page and
                            // finishes, so a mismatched version cannot continue.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Act_Registration.this);

                            alertDialogBuilder.setMessage("Please update the app to check latest features");
                            alertDialogBuilder.setTitle("Update Application!");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    String appPackageName = getApplicationContext().getApplicationInfo().packageName;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                    startActivity(intent);
                                    finish();

                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }

                    }
                    if (statusCode == 1) {

                        AlertDialog alert;
                        // A case-insensitive match on this exact server message gets the update
                        // dialog. Any other status 1 message is shown under "No Details Found" and
                        // closes the screen.
                        if (statusMessage.equalsIgnoreCase("Please update APP from playstore")) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Act_Registration.this);

                            alertDialogBuilder.setMessage(statusMessage);
                            alertDialogBuilder.setTitle("Update Application!");
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {

                                    String appPackageName = getApplicationContext().getApplicationInfo().packageName;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                    startActivity(intent);
                                    finish();
                                }
                            });

                            alert = alertDialogBuilder.create();
                        } else {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Act_Registration.this);
                            alertDialogBuilder.setMessage(statusMessage + "!").setTitle("No Details Found");
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // close the dialogs and finish the activity
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                            finish();

                                        }
                                    });

                            alert = alertDialogBuilder.create();
                        }
                        alert.show();
                    }
                    // Codes above 1 show the server message as the title and close the screen when
                    // acknowledged.
                    if (statusCode > 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                Act_Registration.this);

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("Connectivity Error ")
                                .setTitle(statusMessage + "!")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // close the dialogs and finish the activity
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                                finish();

                                            }
                                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }


                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                // Same ordering and shared retry limit as the other requests. Each resend repeats
                // the same dealer id and business name.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Failed to fetch details due to server timeout", Toast.LENGTH_LONG).show();
                    }
                    else {

                        try {
                            fetchAppDetails(intDealerId, strBusinessName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }

                } else if (error instanceof AuthFailureError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Failed to fetch details due to Authentication error", Toast.LENGTH_LONG).show();
                    }

                    else {

                        try {
                            fetchAppDetails(intDealerId, strBusinessName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ServerError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Failed to fetch details due to Server fail", Toast.LENGTH_LONG).show();
                    }

                    else{

                        try {
                            fetchAppDetails(intDealerId, strBusinessName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();


                    }
                } else if (error instanceof NetworkError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Failed to fetch details due to error in network", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            fetchAppDetails(intDealerId, strBusinessName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();
                    }
                } else if (error instanceof ParseError) {

                    if(++retryCount > 2){
                        progressDialog.dismiss();
                        Toast.makeText(Act_Registration.this, "Failed to fetch details due to parse Error", Toast.LENGTH_LONG).show();
                    }

                    else{
                        try {
                            fetchAppDetails(intDealerId, strBusinessName);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }

                        progressDialog.dismiss();

                    }
                }
            }
        }
        );

        // 100-second first timeout with Volley's default retries, as for the other requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);


    }
    /**
     * Fetches the server logo on a background thread and sets it on the given ImageView when done.
     */
    private class LogoLoadTask extends AsyncTask<String, Void, Bitmap> {
        ImageView imageView;

        public LogoLoadTask(ImageView imageView1){

            imageView = imageView1;

        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String logoUrl = urls[0];
            Bitmap logoBitmap = null;
            // try-with-resources closes the stream even when decoding throws. Any failure leaves
            // the bitmap null.
            try (InputStream logoStream = new URL(logoUrl).openStream()) {
                logoBitmap = BitmapFactory.decodeStream(logoStream);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return logoBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap newlogo) {

            // A null bitmap means the download or decode failed, so the bundled mainlogo drawable
            // is shown instead.
            if(newlogo == null || newlogo.equals("")){
                imageView.setImageResource(R.drawable.mainlogo);
            }
            else{
                imageView.setImageBitmap(newlogo);
            }
        }
    }

}
