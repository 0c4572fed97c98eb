/*
 * Runs the self-care home screen. On creation it reduces a comma-separated registration string
 * from the launching intent to exactly eight fields and saves it to registration.txt. It then
 * builds endpoint URLs from fields 0 and 7 plus config entries, and sends a login request whose
 * reply key is saved in custenv.txt. Every request has the same shape: a JSON parameter map is
 * hex-encoded into payload, env_key and hash and posted through a shared Volley queue. Each reply
 * carries a payload read with CryptoUtil and a status_code, where 0 is success and 1 or more shows
 * a dialog. Later taps reuse the saved key to fetch account or customer details into public static
 * fields and open MainActivity, or to list toll-free numbers for dialling, and all builders
 * overwrite the same shared instance fields.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

import app.net.ConfigLoader;

public class HomeScreen extends AppCompatActivity {

    /**
     * Containers found in onCreate. Most of them are tap targets, and llInv is shown or hidden by
     * the llMoreHide toggle.
     */
    LinearLayout llInv, cardToll, llMoreHide, cardServices, cardConsumerCorner, cardNodalOfficer, cardChat, homeLogin, quickPayCard;
    /**
     * Rebuilt on each successful toll-free reply. The list's click handler reads it back to get
     * the text of the tapped row.
     */
    ArrayAdapter<String> tollAdapter;
    /**
     * Scratch and result strings shared by every request builder and response handler. Each
     * request rewrites hash, hexValue, payload and envKey before building its body, and the URL
     * fields are filled once in onCreate from registration fields 0 and 7.
     */
    String paddedHex, encodedHex, payload, envKey, hash, hexValue, tollFreeUrl, responsePayload, responseEnvKey, iclasUrl, appEnvKey, tollDetails, tollDescription, authUrl, custekUrl;
    TextView tvArrow;
    /**
     * Holds the last status_code parsed from any reply. 0 is success, 1 and values above 1 pick
     * different dialogs, and a negative value matches no branch, so nothing is shown.
     */
    int statusCode;
    String statusMsg;
    /**
     * Tracks whether llInv is collapsed. onCreate starts the section expanded and sets this to
     * false to match.
     */
    boolean isHidden = true;
    /**
     * Stays empty until onCreate prefixes the config paths with registration field 7.
     */
    String cusekUrl = "";
    String loginUrl = "";

    /**
     * Comma-split registration data. onCreate reduces it to eight entries, indexed as listed
     * there, and the load methods read entries 2, 3, 4 and 6.
     */
    public static String[] registrationFields;
    /**
     * strData is the raw registration string, replaced in onCreate by the eight-field form read
     * back from file. patchVersion is filled by login replies and gates dealer logins. fromReg is
     * the "fromreg" extra that chooses where back and EXIT navigation go.
     */
    public static String strData, patchVersion = "", fromReg;
    /**
     * dealerIdNumber comes from field 5: 0 selects the account-number flow and any other value the
     * dealer flow. digiCustomerId comes from field 6.
     */
    public static int dealerIdNumber, digiCustomerId;
    /**
     * Set only by hasActiveNetwork. Null means there was no active network at the last check.
     */
    private NetworkInfo networkInfo = null;
    /**
     * Both become 1 once custenv.txt has been read and passed through CryptoUtil.decrypt.
     */
    int envKeyLoaded = 0, envFileRead = 0;
    /**
     * Sent as the "home" extra to the consumer-corner and chat screens.
     */
    boolean fromHome = true;

    private Boolean flag = false;
    /**
     * Session values copied from the last successful account or customer reply. Being static, they
     * outlive this activity and keep their earlier values for any key a later reply does not set.
     */
    public static String dealerId;
    public static String businessName;
    public static String balance;
    public static String customerId;
    public static String ezybillCustomerId;
    public static String customerData;
    public static String password;
    public static String pending;
    public static String crf;
    public static String employeeName;
    public static String createdBy;
    public static String resellerId;
    public static String databaseName;
    public static String ezybillDealerId;
    public static String ezybillEmpId;
    /**
     * Starts at "0" and falls back to "0" when loadAccountInfo's reply lacks the matching key.
     */
    public static String directActDeact = "0";
    public static String deactiveBoxRestriction = "0";
    /**
     * currencySymbol is blanked on every account reply. mobileNo and email become "NA" when the
     * reply holds an empty string. The rest are copied directly from reply keys by loadAccountInfo
     * or loadCustomerData.
     */
    public static String currencySymbol = "", payExtraBalance = "0", mobileNo, accountNumber, userName, hostIpName, email, firstName, lastName, address1, address2, empBusinessName, passToken, city, cafNo, customerName, altCustId, smsHost;


    /**
     * Returns the value cached by the last hasActiveNetwork call rather than querying again. That
     * is why the listeners call checkConnection first and then test this for null.
     */
    static NetworkInfo getNetworkInfo(HomeScreen screen) {
        return screen.networkInfo;

    }

    /**
     * Refreshes the cached network state as a side effect. The listeners ignore the returned flag
     * and read getNetworkInfo instead.
     */
    static boolean checkConnection(HomeScreen screen) {
        return screen.hasActiveNetwork();
    }

    private boolean hasActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null from getActiveNetworkInfo is the only offline signal here; the connected state of
        // a non-null result is not examined.
        networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Reports a Volley failure for verifyOtpLogin. It logs the message and shows a titled dialog
     * with an empty body, and closes the progress dialog both now and again when OK is pressed.
     */
    private void showLoginError(ProgressDialog progressDialog, VolleyError volleyError) {
        VolleyLog.e("Error: ", volleyError.getMessage());
        AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
        a_b.setMessage("").setTitle("Error :Login!");
        a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                progressDialog.dismiss();
            }
        });
        AlertDialog alert = a_b.create();
        alert.show();
        progressDialog.dismiss();
    }

    /**
     * Requests the app env key for the account and stores it in custenv.txt.
     */
    public void verifyOtpLogin(String accountNo, String customerEnvKey, String otp, String mobile) {
        // ProgressDialog.show already displays the spinner. The reply handler dismisses it first
        // thing, and the error path dismisses it in showLoginError.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();


        // Fields for the account-number flow. On a first run onCreate passes account, OTP and
        // mobile with an empty key; once custenv.txt exists it passes only the saved key and
        // blanks the rest.
        HashMap<String, String> params = new HashMap<>();
        params.put("account_nmber", accountNo);
        params.put("customer_env_key", customerEnvKey);
        params.put("otp", otp);
        params.put("mobile", mobile);

        JSONObject dataJson = new JSONObject(params);
        // hash holds a single hex encoding of the JSON text, while payload wraps that same hex in
        // two more encodings plus padding, three levels in all. Worked: "{" becomes "7b" in hash,
        // then "3762" and "33373632" inside payload before the five-digit pads are added.
        hash = dataJson.toString();
        hexValue = this.hexEncode(hash);
        hash = hexValue;
        payload = this.encodeHexPadded(hexValue);

        HashMap<String, String> params1 = new HashMap<String, String>();
        // The first login uses this fixed literal as its env key. Later requests send the key
        // returned by this call and saved in custenv.txt instead.
        params1.put("app_env_key", "selfcareapps");

        JSONObject envJson = new JSONObject(params1);
        hexValue = this.hexEncode(envJson.toString());
        envKey = this.encodeHexPadded(hexValue);

        HashMap<String, String> paramss2 = new HashMap<String, String>();
        paramss2.put("payload", payload);
        paramss2.put("env_key", envKey);
        paramss2.put("hash", hash);

        // Volley's JsonObjectRequest sends a POST when it is given a non-null body, so these three
        // fields form the posted JSON.
        JSONObject requestBody = new JSONObject(paramss2);

        // custekUrl is registration field 0 followed by the "custek" config value, set in onCreate
        // before this method is called.
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(custekUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Dismissing first means every later branch, including a swallowed exception,
                    // leaves no spinner on screen.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");
                    // A literal "NA" payload is treated as failure, and neither env_key nor a
                    // status is read in that case.
                    if (responsePayload.equals("NA"))
                        Toast.makeText(HomeScreen.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    else {
                        responseEnvKey = json.getString("env_key");
                        // The two reply fields use different encodings. The payload goes through
                        // CryptoUtil.decrypt, while env_key is undone by decodeHex, the inverse of
                        // hexEncode followed by encodeHexPadded.
                        String decrypted = CryptoUtil.decrypt(responsePayload);
                        String decString = decodeHex(responseEnvKey);
                        JSONObject json1 = new JSONObject(String.valueOf(decrypted));
                        JSONObject jsondata1 = new JSONObject(String.valueOf(decString));
                        // This app_env_key, carried in the reply's env_key, is what gets saved to
                        // custenv.txt on success.
                        String appkey = jsondata1.getString("app_env_key");

                        // getInt and getString throw JSONException when a key is missing. That
                        // jumps to the outer catch without any dialog.
                        statusCode = json1.getInt("status_code");
                        statusMsg = json1.getString("status_msg");


                        try {
                            // In this flow patchVersion is always the fixed literal. homeLogin
                            // checks it only for dealer logins, which start through
                            // loginWithCustomerId instead.
                            patchVersion = "1.4.13.2";
                        } catch (Exception e) {
                            e.printStackTrace();
                            patchVersion = "0";
                        }

                        // Status 0 means the key was accepted. The returned key replaces any
                        // earlier content of custenv.txt.
                        if (statusCode == 0) {
                            FileOutputStream fOut = null;
                            try {
                                // MODE_PRIVATE opens for overwrite, so opening and closing here
                                // empties the file before the real write below.
                                fOut = openFileOutput("custenv.txt", Context.MODE_PRIVATE);
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Opening for read only confirms the file now exists. A failure is
                                // printed and the write below still runs.
                                FileInputStream fin = openFileInput("custenv.txt");
                                fin.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The file holds the key hex-encoded three times with five-digit
                                // pads, the same form encodeHexPadded gives a request field.
                                // onCreate and the load methods read it back through
                                // CryptoUtil.decrypt.
                                String encodedappkey = hexEncode(appkey);
                                String encodedhex = encodeHexPadded(encodedappkey);
                                FileOutputStream fOut1 = openFileOutput("custenv.txt", Context.MODE_PRIVATE);
                                OutputStreamWriter osw = new OutputStreamWriter(fOut1);
                                osw.write(encodedhex);
                                osw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        // Status 1 and statuses above 1 differ only in the dialog body text. Both
                        // use statusMsg as the title.
                        if (statusCode == 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid  Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid Login Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }

                    }
                } catch (Exception e) {
                    // Parsing and decoding errors land here and are only printed. The spinner was
                    // already dismissed at the top of onResponse, so the user sees nothing.
                    e.printStackTrace();
                }
            }
        }, error -> showLoginError(progressDialog, error));
        // Sets a 100000 ms initial timeout with one retry. Volley's backoff adds the timeout times
        // the multiplier, so the retry waits 100000 + 100000 × 1 = 200000 ms, about five minutes
        // in the worst case.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        // Queued on the app-wide queue. The reply handlers run later, so nothing they set,
        // including patchVersion and custenv.txt, is ready when this method returns.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjRequest);
    }


    // strips the five-character padding on both ends and hex-decodes three times
    public String decodeHex(String hexdata) {
        // Input must be at least ten characters, the two five-digit pads. Anything shorter makes
        // substring throw StringIndexOutOfBoundsException.
        int padding = 5;
        int last = hexdata.length() - 5;
        // Strips the suffix first and then the prefix, leaving only the hex body between the pads.
        String withoutSuffix = hexdata.substring(0, last);
        String codedHex = withoutSuffix.substring(padding);
        byte[] bytes = new byte[0];
        String joined = "", decoded = null;

        // Splits the body into two-character chunks. With an odd length the last chunk is a single
        // character, which fails to decode.
        List<String> pairs = new ArrayList<>();
        int start = 0;
        int end = 2;
        while (start < codedHex.length()) {
            pairs.add(codedHex.substring(start, Math.min(end, codedHex.length())));
            start = end;
            end = end + 2;
        }
        for (int i = 0; i < pairs.size(); i++) {
            try {
                // On DecoderException bytes keeps its previous value. A bad chunk then repeats the
                // character of the chunk before it, or adds nothing if it is the first chunk.
                bytes = Hex.decodeHex(pairs.get(i).toCharArray());
            } catch (DecoderException e) {
                e.printStackTrace();
            }
            try {
                decoded = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Each pass appends one decoded character, and decoded is set to the running total so
            // it holds the whole first-level text once the loop ends. Worked: chunks "33", "37",
            // "36", "32" give "3", "7", "6", "2", so decoded becomes "3762".
            joined = joined + decoded;
            decoded = String.valueOf(joined);
        }


        try {
            // If the body was empty the loop never ran and decoded is still null, so this line
            // throws NullPointerException. Otherwise the second level turns "3762" into "7b".
            bytes = Hex.decodeHex(decoded.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        try {
            decoded = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try {
            // The third level turns "7b" into "{", undoing the three encodings applied by
            // hexEncode plus encodeHexPadded.
            bytes = Hex.decodeHex(decoded.toCharArray());
        } catch (DecoderException e) {
            e.printStackTrace();
        }
        try {
            decoded = new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Each level decodes bytes as UTF-8. Only characters from 0x10 to 0x7F round-trip: lower
        // ones became one hex digit, and single bytes of 0x80 or more are not valid UTF-8.
        return decoded;
    }

    /**
     * Dealer-flow counterpart of verifyOtpLogin. It sends customer number, key, dealer id and
     * mobile to cusekUrl, and on status 0 replaces custenv.txt with the returned app_env_key.
     * onCreate passes an empty key on a first run and the saved key afterwards.
     */
    public void loginWithCustomerId(String customerNumber, String customerEnvKey, String dealerIdText, String mobile) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("digi_customer_id", customerNumber);
        params.put("customer_env_key", customerEnvKey);
        params.put("dealer_id", dealerIdText);
        params.put("mobile", mobile);

        JSONObject dataJson = new JSONObject(params);
        hash = dataJson.toString();
        hexValue = this.hexEncode(hash);
        hash = hexValue;
        // Same three-level encoding as the other builders. hash keeps the single-level hex of the
        // same parameter text.
        payload = this.encodeHexPadded(hexValue);


        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("app_env_key", "selfcareapps");

        JSONObject envJson = new JSONObject(params1);
        hexValue = this.hexEncode(envJson.toString());
        envKey = this.encodeHexPadded(hexValue);


        HashMap<String, String> paramss2 = new HashMap<String, String>();
        paramss2.put("payload", payload);
        paramss2.put("env_key", envKey);
        paramss2.put("hash", hash);

        JSONObject requestBody = new JSONObject(paramss2);

        // cusekUrl is built from registration field 7, the dealer base, rather than from field 0.
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(cusekUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) progressDialog.dismiss();

                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");

                    // An "NA" payload is treated as failure, as in verifyOtpLogin.
                    if (responsePayload.equals("NA"))
                        Toast.makeText(HomeScreen.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    else {
                        responseEnvKey = json.getString("env_key");
                        String decrypted = CryptoUtil.decrypt(responsePayload);
                        String decString = decodeHex(responseEnvKey);
                        JSONObject json1 = new JSONObject(String.valueOf(decrypted));
                        JSONObject jsondata1 = new JSONObject(String.valueOf(decString));
                        String appkey = jsondata1.getString("app_env_key");

                        statusCode = json1.getInt("status_code");
                        statusMsg = json1.getString("status_msg");


                        try {
                            patchVersion = json1.getString("get_patch_version");
                        } catch (Exception e) {
                            e.printStackTrace();
                            patchVersion = "1.4.13.2";
                        }

                        // Same overwrite of custenv.txt as in verifyOtpLogin: truncate, confirm
                        // the file exists, then write the padded encoding of appkey.
                        if (statusCode == 0) {
                            FileOutputStream fOut = null;
                            try {
                                fOut = openFileOutput("custenv.txt", Context.MODE_PRIVATE);
                                fOut.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                FileInputStream fin = openFileInput("custenv.txt");
                                fin.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                String encodedappkey = hexEncode(appkey);
                                String encodedhex = encodeHexPadded(encodedappkey);
                                FileOutputStream fOut1 = openFileOutput("custenv.txt", Context.MODE_PRIVATE);
                                OutputStreamWriter osw = new OutputStreamWriter(fOut1);
                                osw.write(encodedhex);
                                osw.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }

                        if (statusCode == 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid  Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid Login Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    // Any parsing or decoding error ends here without a dialog. The spinner was
                    // already dismissed at the top.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Inline copy of showLoginError: logs the error, shows an empty-bodied dialog and
                // dismisses the spinner now and again on OK.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                a_b.setMessage("").setTitle("Error :Login!");
                a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog alert = a_b.create();
                alert.show();

                progressDialog.dismiss();
            }
        });

        // Same retry policy as verifyOtpLogin: up to 100 s, then one retry of up to 200 s.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjRequest);


    }

    // hex-encodes twice and wraps the result in two random five-digit numbers
    public String encodeHexPadded(String text) {

        // The first pass matches hexEncode. Callers already pass hex text, so the two passes here
        // bring the total to three levels.
        char[] chars = text.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString(aChar));
            paddedHex = String.valueOf(hex);
        }
        chars = paddedHex.toCharArray();
        hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString(aChar));
            paddedHex = String.valueOf(hex);
        }
        // Math.random() is in [0,1). Times 89999, rounded, plus 10000 gives 10000 to 99999, always
        // five digits: 0 gives 10000 and a value just under 1 gives 99999. This fixed width is
        // what lets decodeHex strip exactly five characters from each end.
        int szPadding1 = (int) (Math.round(Math.random() * 89999.0) + 10000L);

        int szPadding2 = (int) (Math.round(Math.random() * 89999.0) + 10000L);

        // The pads are random for every call, so the same input gives a different string each time
        // but decodes to the same text.
        paddedHex = szPadding1 + paddedHex + szPadding2;
        return paddedHex;
    }

    /**
     * Joins Integer.toHexString of each char without zero-padding, so only chars from 0x10 to 0xFF
     * become exactly two digits: "A" (0x41) gives "41", but a newline (0x0A) gives the single
     * digit "a". Because it writes a shared field, empty text returns the previous result, or null
     * on the first call.
     */
    public String hexEncode(String text) {
        char[] chars = text.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString(aChar));
            encodedHex = String.valueOf(hex);
        }
        return encodedHex;

    }


    /**
     * Account-number flow behind the login card. It loads the saved key and posts field 2 as
     * account_no to authUrl. On status 0 it fills the static session fields from response_details
     * and opens MainActivity.
     */
    public void loadAccountInfo() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        // When custenv.txt is absent, appEnvKey keeps the value it got in onCreate or in an
        // earlier call.
        File file = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fin = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                // Reads in 100-character chunks and joins them, so a key longer than the buffer is
                // read in full.
                char[] inputBuffer = new char[100];
                appEnvKey = "";
                int charRead;

                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readstring;
                }
                // If decrypt throws, appEnvKey keeps the raw file text, the flags stay 0, and the
                // request below still goes out.
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Throws ArrayIndexOutOfBoundsException if registrationFields has fewer than three
        // entries. The normalisation in onCreate leaves eight.
        String account_number = registrationFields[2];

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("account_no", account_number);

        JSONObject dataJson = new JSONObject(params);
        hash = dataJson.toString();
        hexValue = this.hexEncode(hash);
        hash = hexValue;
        payload = this.encodeHexPadded(hexValue);

        HashMap<String, String> paramss1 = new HashMap<String, String>();
        // The saved key replaces the fixed literal used by the first login.
        paramss1.put("app_env_key", appEnvKey);

        JSONObject envJson = new JSONObject(paramss1);
        hexValue = this.hexEncode(envJson.toString());
        envKey = this.encodeHexPadded(hexValue);

        HashMap<String, String> paramss2 = new HashMap<String, String>();
        paramss2.put("payload", payload);
        paramss2.put("env_key", envKey);
        paramss2.put("hash", hash);

        JSONObject requestBody = new JSONObject(paramss2);

        // authUrl is registration field 0 followed by the "authser" config value.
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(authUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();


                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");

                    if (responsePayload.equals("NA"))
                        Toast.makeText(HomeScreen.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    else {

                        // No env_key is read in this flow; only the decrypted payload is used.
                        String decrypted = CryptoUtil.decrypt(responsePayload);
                        JSONObject json1 = new JSONObject(String.valueOf(decrypted));

                        statusCode = json1.getInt("status_code");
                        statusMsg = json1.getString("status_msg");

                        if (statusCode == 0) {

                            // response_details is a JSON object stored as a string, so it is
                            // parsed a second time below.
                            customerData = json1.getString("response_details");

                            JSONObject json2 = new JSONObject(customerData);
                            // Each getString throws if its key is missing. That stops copying at
                            // that key and skips navigation, leaving the fields already copied
                            // updated.
                            customerId = json2.getString("customer_id");
                            businessName = json2.getString("business_name");
                            password = json2.getString("password");
                            firstName = json2.getString("first_name");
                            lastName = json2.getString("last_name");
                            address1 = json2.getString("address1");
                            address2 = json2.getString("address2");
                            city = json2.getString("city");


                            try {
                                // The currency symbol is blanked on every successful reply.
                                currencySymbol = "";
                            } catch (Exception e) {
                                e.printStackTrace();
                                currencySymbol = "\u20b9";
                            }
                            try {
                                // These three optional flags come from the outer reply, not from
                                // response_details, and default to "0" when absent.
                                directActDeact = json1.getString("direct_act_deact_from_selfcare");
                            } catch (Exception e) {
                                e.printStackTrace();
                                directActDeact = "0";
                            }
                            try {
                                deactiveBoxRestriction = json1.getString("selfcare_restriction_for_deactive_box");
                            } catch (Exception e) {
                                e.printStackTrace();
                                deactiveBoxRestriction = "0";
                            }
                            try {
                                payExtraBalance = json1.getString("customer_pay_extra_balance");
                            } catch (Exception e) {
                                e.printStackTrace();
                                payExtraBalance = "0";
                            }

                            // Empty mobile and email values are stored as "NA". Present values are
                            // read a second time to store them.
                            if (json2.getString("mobile_no").equalsIgnoreCase(""))
                                mobileNo = "NA";
                            else
                                mobileNo = json2.getString("mobile_no");

                            if (json2.getString("email").equalsIgnoreCase(""))
                                email = "NA";
                            else
                                email = json2.getString("email");

                            accountNumber = json2.getString("account_number");
                            userName = json2.getString("user_name");
                            passToken = json2.getString("passtoken");
                            cafNo = json2.getString("caf_no");
                            customerName = json2.getString("customer_name");
                            empBusinessName = json2.getString("emp_business_name");
                            employeeName = json2.getString("employee_name");
                            dealerId = json2.getString("dealer_id");
                            createdBy = json2.getString("created_by");
                            resellerId = json2.getString("reseller_id");
                            balance = json2.getString("balance");

                            // Navigation happens only with a non-empty passtoken. An empty one
                            // shows a toast even though the status was 0.
                            if (!passToken.isEmpty() && !passToken.equalsIgnoreCase("")) {
                                Intent wi = new Intent(HomeScreen.this, MainActivity.class);
                                // frgToLoad 0 is passed to MainActivity in both login flows.
                                wi.putExtra("frgToLoad", 0);
                                startActivity(wi);
                            } else {
                                Toast.makeText(HomeScreen.this, "Login failed, Please check entered values.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Non-zero statuses show a dialog titled with statusMsg; the spinner was
                        // already dismissed.
                        if (statusCode == 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid  Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid Login Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same error dialog as the login requests, with the spinner dismissed now and on
                // OK.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                a_b.setMessage("").setTitle("Error :Login!");
                a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog alert = a_b.create();
                alert.show();
                progressDialog.dismiss();

            }
        });


        // Same retry policy as the other requests.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjRequest);


    }

    /**
     * Dealer flow behind the login card, reached only after the patchVersion check passes. It
     * posts field 6 and the dealer id to loginUrl, and on status 0 fills the static session fields
     * from customer_data and always opens MainActivity.
     */
    public void loadCustomerData() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        File file = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fin = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                appEnvKey = "";
                int charRead;

                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readstring;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Field 6 is the customer id in the index list in onCreate, sent here as digi_customer_id.
        // onCreate rewrites it to 0 whenever it normalises the fields.
        String account_number = registrationFields[6];

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("digi_customer_id", account_number);
        // dealerIdNumber was parsed from field 5 and is sent back as text, so "007" in field 5
        // goes out as "7".
        params.put("dealer_id", String.valueOf(dealerIdNumber));

        JSONObject dataJson = new JSONObject(params);
        hash = dataJson.toString();
        hexValue = this.hexEncode(hash);
        hash = hexValue;
        payload = this.encodeHexPadded(hexValue);

        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("app_env_key", appEnvKey);

        JSONObject envJson = new JSONObject(params1);
        hexValue = this.hexEncode(envJson.toString());
        envKey = this.encodeHexPadded(hexValue);

        HashMap<String, String> paramss2 = new HashMap<String, String>();
        paramss2.put("payload", payload);
        paramss2.put("env_key", envKey);
        paramss2.put("hash", hash);

        JSONObject requestBody = new JSONObject(paramss2);

        // loginUrl is registration field 7 followed by the "logi" config value.
        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(loginUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");

                    if (responsePayload.equals("NA"))
                        Toast.makeText(HomeScreen.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                    else {
                        String decrypted = CryptoUtil.decrypt(responsePayload);
                        JSONObject json1 = new JSONObject(String.valueOf(decrypted));

                        statusCode = json1.getInt("status_code");
                        statusMsg = json1.getString("status_msg");

                        if (statusCode == 0) {
                            // Key names differ from loadAccountInfo: customer_data instead of
                            // response_details, and below, customnumber feeds accountNumber,
                            // employee_id feeds resellerId and business_name feeds empBusinessName
                            // rather than businessName.
                            customerData = json1.getString("customer_data");

                            JSONObject json2 = new JSONObject(customerData);
                            customerId = json2.getString("customer_id");
                            dealerId = json2.getString("dealer_id");
                            accountNumber = json2.getString("customnumber");

                            if (json2.getString("mobile_no").equalsIgnoreCase(""))
                                mobileNo = "NA";
                            else
                                mobileNo = json2.getString("mobile_no");

                            if (json2.getString("email").equalsIgnoreCase(""))
                                email = "NA";
                            else
                                email = json2.getString("email");

                            // pending, crf and the ezybill, host and database fields are set only
                            // by this flow; loadAccountInfo leaves them as they were.
                            pending = json2.getString("pending");
                            resellerId = json2.getString("employee_id");
                            crf = json2.getString("crf");
                            firstName = json2.getString("first_name");
                            lastName = json2.getString("last_name");
                            address1 = json2.getString("address1");
                            address2 = json2.getString("address2");
                            empBusinessName = json2.getString("business_name");
                            customerName = json2.getString("customer_name");
                            altCustId = json2.getString("alt_cust_id");
                            smsHost = json2.getString("sms_host");
                            hostIpName = json2.getString("host_ip_name");
                            databaseName = json2.getString("database_name");
                            ezybillDealerId = json2.getString("ezybill_dealer_id");
                            ezybillEmpId = json2.getString("ezybill_emp_id");
                            ezybillCustomerId = json2.getString("ezybill_customer_id");


                            // Unlike loadAccountInfo, there is no passtoken check before
                            // navigating.
                            Intent wi = new Intent(HomeScreen.this, MainActivity.class);
                            wi.putExtra("frgToLoad", 0);
                            startActivity(wi);

                        }
                        if (statusCode == 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid  Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                        if (statusCode > 1) {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Invalid Login Details").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                    }
                } catch (Exception e) {
                    // A missing key in customer_data stops copying partway, skips navigation and
                    // ends here with only a printed trace.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                a_b.setMessage("").setTitle("Error :Login!");
                a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog alert = a_b.create();
                alert.show();
                progressDialog.dismiss();

            }
        });

        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjRequest);


    }

    /**
     * Fetches the toll-free list from tollFreeUrl using the saved key and shows it as a pick list.
     * Choosing an entry asks for confirmation, then opens the dialler with that entry's text.
     */
    public void loadTollFreeNumbers() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        File file = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fin = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                appEnvKey = "";
                int charRead;

                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readstring;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        HashMap<String, String> params = new HashMap<>();
        // The endpoint takes no input, so a placeholder data field keeps the usual payload,
        // env_key and hash shape.
        params.put("data", "emptydata");

        JSONObject dataJson = new JSONObject(params);
        hash = dataJson.toString();
        hexValue = this.hexEncode(hash);
        hash = hexValue;
        payload = this.encodeHexPadded(hexValue);

        HashMap<String, String> params1 = new HashMap<>();
        params1.put("app_env_key", appEnvKey);

        JSONObject envJson = new JSONObject(params1);
        hexValue = this.hexEncode(envJson.toString());
        envKey = this.encodeHexPadded(hexValue);

        HashMap<String, String> paramss2 = new HashMap<>();
        paramss2.put("payload", payload);
        paramss2.put("env_key", envKey);
        paramss2.put("hash", hash);

        JSONObject requestBody = new JSONObject(paramss2);

        Request<JSONObject> jsonObjRequest = new JsonObjectRequest(tollFreeUrl, requestBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(String.valueOf(response));
                    responsePayload = json.getString("payload");

                    // This handler has no "NA" check. Such a reply goes straight to
                    // CryptoUtil.decrypt, and any resulting failure ends in the catch with no
                    // message.
                    String decrypted = CryptoUtil.decrypt(responsePayload);
                    JSONObject json1 = new JSONObject(String.valueOf(decrypted));
                    statusCode = json1.getInt("status_code");
                    statusMsg = json1.getString("status_msg");

                    if (statusCode == 0) {
                        tollDetails = json1.getString("response_details");
                        // Here response_details is a JSON array string. Each element's description
                        // becomes one row laid out by R.layout.toll_custom.
                        JSONArray array = new JSONArray(tollDetails);
                        tollAdapter = new ArrayAdapter<String>(HomeScreen.this, R.layout.toll_custom);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json2 = array.getJSONObject(i);
                            tollDescription = json2.getString("description");
                            tollAdapter.add(tollDescription);

                        }
                        AlertDialog.Builder built = new AlertDialog.Builder(HomeScreen.this);
                        built.setTitle("Toll Free Number");
                        built.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        });

                        built.setAdapter(tollAdapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, final int which) {
                                // The row text is used verbatim as the phone number, so it must be
                                // dialable exactly as the server sends it.
                                final String number = tollAdapter.getItem(which);
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreen.this);
                                builder.setMessage(number);
                                builder.setTitle("Are you sure,You want to make a call?");
                                builder.setPositiveButton("Call", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int id) {
                                        di.cancel();
                                        // Closing the list dialog as well means both dialogs are
                                        // gone when the dialler opens.
                                        dialog.dismiss();
                                        // ACTION_DIAL only opens the dialler with the number
                                        // filled in; the user still places the call.
                                        Intent i = new Intent(Intent.ACTION_DIAL);
                                        i.setData(Uri.parse("tel:" + number));
                                        startActivity(i);

                                    }
                                });
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface di, int id) {
                                        di.cancel();
                                        di.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        });
                        built.show();
                    }


                    // Status 1 means no numbers were returned. Here statusMsg is the dialog body,
                    // whereas the login flows use it as the title.
                    if (statusCode == 1) {
                        AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                        a_b.setMessage(statusMsg).setTitle("No deatils Found!");
                        a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog alert = a_b.create();
                        alert.show();
                    }
                    if (statusCode > 1) {
                        {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("Connectivity error  toll").setTitle(statusMsg + "!");
                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    progressDialog.dismiss();
                                }
                            });
                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or timeout. It reuses the login error dialog pattern with a
                // toll-free title and dismisses the spinner twice.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                a_b.setMessage("").setTitle("Error :Toll Free !");
                a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog alert = a_b.create();
                alert.show();

                progressDialog.dismiss();
            }
        });
        // Same retry policy as the login requests.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjRequest);
    }


    @Override
    public void onBackPressed() {
        // Back never returns to an earlier screen in the stack. It starts a registration screen in
        // a fresh task and finishes this one.
        Intent intent = null;
        // fromReg must be non-null. "0" goes to Act_Registration and anything else, including "2",
        // goes to First_statescountries, whereas onCreate's EXIT path sends "2" to
        // Subhodaya_registration.
        if (fromReg.equals("0")) {
            intent = new Intent(this, Act_Registration.class);
        } else {
            intent = new Intent(this, First_statescountries.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // setFlags replaces the flags set on the line above. The intent ends with NEW_TASK and
        // CLEAR_TASK, which clear the existing task before the target starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Attaches the same EXIT extra that onCreate looks for on this activity.
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);
        String dealerLoginBase = null;
        // Read before the EXIT check because that path branches on it. A missing extra makes
        // equals throw NullPointerException there.
        fromReg = getIntent().getStringExtra("fromreg");

        // An EXIT launch goes straight to the screen chosen by fromReg and finishes before any
        // layout lookups, file writes or requests.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            Intent intent2;
            if (fromReg.equals("1")) {
                intent2 = new Intent(this, First_statescountries.class);
            } else if (fromReg.equals("2")) {
                intent2 = new Intent(this, Subhodaya_registration.class);
            } else {
                intent2 = new Intent(this, Act_Registration.class);
            }
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent2.putExtra("EXIT", true);
            startActivity(intent2);
            finish();
            return;
        }


        llInv = (LinearLayout) findViewById(R.id.ll_inv);
        cardToll = (LinearLayout) findViewById(R.id.card_toll);

        // stredata must be present; a null string makes split throw NullPointerException.
        strData = getIntent().getStringExtra("stredata");

        registrationFields = strData.split(",");


        // Exactly eight fields are used as they arrive; seven or fewer, or more than eight, are
        // rebuilt to eight. Worked: "a,b,c,d,e,f" becomes "a,b,c,d,e,f,0,X", where X is the
        // decoded base. A ten-field string keeps only its first six fields plus the same two.
        if (registrationFields.length <= 7) {

            // Resets digiCustomerId and writes it as field 6, replacing any incoming customer id.
            digiCustomerId = 0;
            // The literal is decoded with decodeHex and becomes field 7, the dealer-login base for
            // loginUrl and cusekUrl.
            dealerLoginBase = decodeHex("18085333633383337333433373334333733303333363133323636333236363336333433363339333633373336333933323635333633353337363133373339333633333336333133363332333636333336333533323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363633363333333733353337333333373334333636363336363433363335333733323335363633373330333636363337333233373334333633313336363329241");

            // Needs at least six incoming fields; fewer makes the indexing throw
            // ArrayIndexOutOfBoundsException.
            String registrationLine = registrationFields[0] + "," + registrationFields[1] + "," + registrationFields[2] + "," + registrationFields[3] + "," + registrationFields[4] + "," + registrationFields[5] + "," + digiCustomerId + "," + dealerLoginBase;

            FileOutputStream fOut = null;
            try {
                // registration.txt is overwritten with the rebuilt line every time this branch
                // runs.
                fOut = openFileOutput("registration.txt", Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write(registrationLine);
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reading the file back makes strData and registrationFields match exactly what was
            // stored, so Quickpayhome later receives the eight-field form.
            try {
                FileInputStream fin = openFileInput("registration.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                strData = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    strData += readstring;
                    // Re-splits after each chunk; only the split after the final chunk is kept.
                    registrationFields = strData.split(",");
                }
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else


        if (registrationFields.length > 8) {

            // Beyond eight fields, the same rebuild drops everything after index 5 and writes a
            // fresh field 6 and field 7.
            digiCustomerId = 0;
            dealerLoginBase = decodeHex("18085333633383337333433373334333733303333363133323636333236363336333433363339333633373336333933323635333633353337363133373339333633333336333133363332333636333336333533323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363633363333333733353337333333373334333636363336363433363335333733323335363633373330333636363337333233373334333633313336363329241");

            String registrationLine = registrationFields[0] + "," + registrationFields[1] + "," + registrationFields[2] + "," + registrationFields[3] + "," + registrationFields[4] + "," + registrationFields[5] + "," + digiCustomerId + "," + dealerLoginBase;

            FileOutputStream fOut = null;
            try {
                fOut = openFileOutput("registration.txt", Context.MODE_PRIVATE);
                OutputStreamWriter osw = new OutputStreamWriter(fOut);
                osw.write(registrationLine);
                osw.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                FileInputStream fin = openFileInput("registration.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                strData = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    strData += readstring;
                    registrationFields = strData.split(",");
                }
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //api codes
        try {
            // Fields 0 and 7 are base URLs joined with paths from ConfigLoader. If a read throws
            // IOException, the remaining URLs stay unset: null for the first four, empty for the
            // last two.
            tollFreeUrl = registrationFields[0] + ConfigLoader.readConfig("tfnas",getApplicationContext());
            iclasUrl = registrationFields[0] + ConfigLoader.readConfig("iclas",getApplicationContext());
            authUrl = registrationFields[0] + ConfigLoader.readConfig("authser",getApplicationContext());
            custekUrl = registrationFields[0] + ConfigLoader.readConfig("custek",getApplicationContext());
            loginUrl = registrationFields[7] + ConfigLoader.readConfig("logi",getApplicationContext());
            cusekUrl = registrationFields[7] + ConfigLoader.readConfig("cusek",getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        /*
         *  registrationFields indexes:   i=0: selfcare link
         *                          i=4: mobile number
         *                          i=5: dealer id
         *                          i=6: customer id
         *                          i=7: base url for dealer logins
         */

        dealerIdNumber = Integer.parseInt(registrationFields[5]);
        // The dealer id parse just above has no catch, so a non-numeric field 5 crashes onCreate.
        // A bad field 6 here is only printed and leaves digiCustomerId at its previous static
        // value.
        try {
            digiCustomerId = Integer.parseInt(registrationFields[6]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        llMoreHide = (LinearLayout) findViewById(R.id.ll_morenhide);
        cardServices = (LinearLayout) findViewById(R.id.card_services);
        cardConsumerCorner = (LinearLayout) findViewById(R.id.card_consumercorner);
        cardNodalOfficer = (LinearLayout) findViewById(R.id.card_nodalofficer);
        cardChat = (LinearLayout) findViewById(R.id.card_chat);
        homeLogin = (LinearLayout) findViewById(R.id.tv_home_login1);
        tvArrow = (TextView) findViewById(R.id.tv_arrow);
        quickPayCard = (LinearLayout) findViewById(R.id.ll_dass1);
        // Quick pay needs only a network check and the registration string, not a login.
        quickPayCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection(HomeScreen.this);
                if (getNetworkInfo(HomeScreen.this) == null) {
                    Toast.makeText(HomeScreen.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                } else {

                    Intent intent = new Intent(HomeScreen.this, Quickpayhome.class);
                    intent.putExtra("stredata", strData);
                    startActivity(intent);
                }
            }
        });
        // At startup the saved key decides which login body is sent. If custenv.txt exists, the
        // key is sent and the account flow blanks its other fields. Otherwise the account flow
        // sends fields 2, 3 and 4, and the dealer flow sends an empty key.
        File file = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fin = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];
                appEnvKey = "";
                int charRead;

                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readstring;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();

                // dealerIdNumber 0 picks the account-number flow and any other value the dealer
                // flow, the same split homeLogin uses later.
                if (dealerIdNumber == 0) {
                    verifyOtpLogin("", appEnvKey, "", "");
                } else {

                    loginWithCustomerId(registrationFields[6], appEnvKey, String.valueOf(dealerIdNumber), registrationFields[4]);
                }
            } catch (Exception e) {
                // A read or decrypt failure skips the startup login entirely, so the saved key is
                // not refreshed on this launch.
                e.printStackTrace();
            }
        } else {
            if (dealerIdNumber == 0) {
                verifyOtpLogin(registrationFields[2], "", registrationFields[3], registrationFields[4]);
            } else {
                loginWithCustomerId(registrationFields[6], "", String.valueOf(dealerIdNumber), registrationFields[4]);
            }

        }

        cardServices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeScreen.this, ServicesHome.class);
                startActivity(intent);

            }

        });
        // llInv starts expanded with the up arrow, matching isHidden set to false.
        tvArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.uparrow, 0);
        llInv.setVisibility(View.VISIBLE);
        isHidden = false;
        homeLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; the network check runs again on every tap.
                checkConnection(HomeScreen.this);
                if (getNetworkInfo(HomeScreen.this) == null) {
                    Toast.makeText(HomeScreen.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    if (dealerIdNumber == 0) {
                        loadAccountInfo();
                    } else {
                        // patchVersion is set asynchronously by the startup login. A tap before
                        // that reply arrives sees the earlier value, empty in a fresh process, and
                        // gets the No Access dialog.
                        if (patchVersion.equals("1.4.13.2") || patchVersion.equals("1.4.13.3")) {
                            loadCustomerData();

                        } else {
                            AlertDialog.Builder a_b = new AlertDialog.Builder(HomeScreen.this);
                            a_b.setMessage("You dont have Access to use the Application ").setTitle("No Access!");

                            a_b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // OK opens First_statescountries without finishing this
                                    // activity.
                                    Intent wi = new Intent(HomeScreen.this, First_statescountries.class);
                                    startActivity(wi);
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = a_b.create();
                            alert.show();
                        }
                    }
                }
            }
        });
        llMoreHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the arrow icon and llInv visibility together and keeps isHidden in step.
                if (isHidden) {

                    tvArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.uparrow, 0);
                    llInv.setVisibility(View.VISIBLE);

                    isHidden = false;

                } else {

                    tvArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow, 0);
                    llInv.setVisibility(View.GONE);

                    isHidden = true;

                }
            }
        });
        cardToll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkConnection(HomeScreen.this);
                if (getNetworkInfo(HomeScreen.this) == null) {
                    Toast.makeText(HomeScreen.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    // The toll-free list is fetched again on every tap; nothing is cached between
                    // taps.
                    loadTollFreeNumbers();
                }
            }
        });

        cardConsumerCorner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wi = new Intent(HomeScreen.this, ConsumerCornerActivity.class);
                // fromHome is always true here.
                wi.putExtra("home", fromHome);
                startActivity(wi);
            }
        });

        cardChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent wi = new Intent(HomeScreen.this, LiveChatActivity.class);
                wi.putExtra("home", fromHome);
                startActivity(wi);
            }
        });

        cardNodalOfficer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the consumer-corner and chat cards, no "home" extra is passed.
                Intent wi = new Intent(HomeScreen.this, NodalOfficerActivity.class);
                startActivity(wi);
            }
        });

        // LOGOUT finishes the screen only after setup, when the startup login request is already
        // queued.
        if (getIntent().getBooleanExtra("LOGOUT", false)) {
            finish();
        }
    }

}
