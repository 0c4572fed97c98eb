/*
 * Lets a user pick one of several customer accounts and confirm it with a serial or VC number
 * before moving on to the home screen. The customer list, OTP and mobile number arrive as intent
 * extras in onCreate. Tapping a row opens an input dialog whose submit button checks connectivity
 * and calls validateCustomer. That method hex-encodes the request through toHex and encodeHex and
 * posts it through the shared Volley queue. On a status code of 0 it writes a comma-joined record
 * to registration.txt, keeps the split fields in savedFields and starts HomeScreen. The row click
 * and the response handler share selectedIndex, so the row tapped last decides which customer's
 * details are saved.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import adapters2.CustomerListAdapter;

import invoicemodel.CustomerItem;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MultipleCustomers extends androidx.appcompat.app.AppCompatActivity {
    //region variables
    String hexText;
    ListView customerList;
    /**
     * Set by the row click listener and read later by the validation response handler to choose
     * which customerItems entry to save. It defaults to the first row.
     */
    int selectedIndex = 0;
    int inputMode;
    /**
     * Working values for the request and response. envJsonHex is reused, first for the customer
     * JSON hex and then for the env key hex. otp and mobile come from the launching intent and end
     * up in the saved record.
     */
    String responsePayload, otp, mobile, encodedPayload, encodedEnvKey, hashValue, envJsonHex;
    TextView serialHint, vcHint;
    EditText serialNumberEdit, vcNumberEdit;
    Button submitButton, cancelButton;
    /**
     * Written by hasActiveNetwork. The submit handler reads this field rather than the method's
     * return value.
     */
    private NetworkInfo networkInfo = null;
    /**
     * Status from the latest response. It decides which branch of the response handler runs.
     */
    int statusCode;
    String statusMsg, validateUrl;
    String fromReg;
    /**
     * Static, so the list passed in through the intent outlives this activity instance and can be
     * read as MultipleCustomers.customerItems.
     */
    public static ArrayList<CustomerItem> customerItems;
    /**
     * Static. Holds the eight fields of the record saved after a successful validation, in the
     * order they were written to registration.txt.
     */
    public static String[] savedFields;
    String encodedValue;

    //endregion

    private boolean hasActiveNetwork() {
        // getActiveNetworkInfo returns null when no default network is active, so a non-null
        // result is the only test. The result is also kept in the networkInfo field.
        networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkInfo != null;
    }

    //region Hex encode method
    public String encodeHex(String value) {
        // Encodes in three steps: hex of the input, hex of that hex, then a random five-digit
        // number on each side. Each char becomes Integer.toHexString of its code with no zero
        // padding. For "A": 'A' is 65, so the first pass gives "41". '4' is 52 and '1' is 49, so
        // the second pass gives "3431". The result then looks like "12345" + "3431" + "67890",
        // always ten characters longer than the double hex.
        char[] chars = value.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString((int) aChar));
            encodedValue = String.valueOf(hex);
        }
        // The second pass reads encodedValue, which the first loop has just assigned, so the two
        // loops must stay in this order.
        char[] chars_1 = encodedValue.toCharArray();
        StringBuilder hex_1 = new StringBuilder();
        for (char aChar : chars_1) {
            hex_1.append(Integer.toHexString((int) aChar));
            encodedValue = String.valueOf(hex_1);
        }
        long pinMin = 10000;
        long pinMax = 99999;
        // Math.random() is in [0,1), so after scaling by 89999, adding 10000 and rounding, the
        // value lies from 10000 to 99999 and always has five digits. The second number below is
        // drawn the same way.
        long pin = Math.round(Math.random() * (pinMax - pinMin) + pinMin);
        int ipin = (int) pin;
        long pinMin_1 = 10000;
        long pinMax_1 = 99999;
        long pin_1 = Math.round(Math.random() * (pinMax_1 - pinMin_1) + pinMin_1);
        int ipin_1 = (int) pin_1;
        // One number goes before the double-hex text and one after it. The same string is kept in
        // encodedValue and returned.
        encodedValue = String.valueOf(ipin) + encodedValue + ipin_1;
        return encodedValue;
    }

    public String toHex(String arg) {
        // Single-pass hex of the string, one toHexString group per char with no zero padding.
        // Chars below 16, such as a newline, give one digit, and chars above 255 give more than
        // two. The result is also kept in hexText.
        char[] chars = arg.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char aChar : chars) {
            hex.append(Integer.toHexString((int) aChar));
            hexText = String.valueOf(hex);
        }
        return hexText;
    }
    //endregion

    //region Customer Validation method
    public void validateCustomer(String accountNumber, String serial, String vcNumber) {
        // ProgressDialog.show already displays the dialog. The response and error listeners
        // dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(MultipleCustomers.this, "", "Loading...Please wait...");
        progressDialog.show();

        // Request body before encoding: account number plus serial and VC number. Either of the
        // last two may be an empty string when the user filled in only one field.
        HashMap<String, Object> loginJsonMap = new HashMap<>();
        loginJsonMap.put("account_number", accountNumber);
        loginJsonMap.put("serial", serial);
        loginJsonMap.put("vcnumber", vcNumber);
        JSONObject loginJsonObject = new JSONObject(loginJsonMap);

        //convert Login to hex format
        envJsonHex = toHex(loginJsonObject.toString());
        // The hash field carries the single-pass hex unchanged, while payload carries the
        // double-encoded, pin-wrapped form of the same text.
        hashValue = envJsonHex;

        //encode payload hex
        encodedPayload = encodeHex(hashValue);

        HashMap<String, Object> envJsonMap = new HashMap<>();
        // The env key object is encoded the same way, toHex then encodeHex, into its own field.
        // After this, envJsonHex holds the env key hex instead of the customer hex.
        envJsonMap.put("app_env_key", "APP_ENV_KEY_PLACEHOLDER");
        JSONObject envKeyJsonObj = new JSONObject(envJsonMap);
        String envKeyMapString = envKeyJsonObj.toString();
        envJsonHex = toHex(envKeyMapString);
        encodedEnvKey = encodeHex(envJsonHex);

        HashMap<String, Object> json = new HashMap<>();
        // The final body holds three strings: payload, env_key and hash.
        json.put("payload", encodedPayload);
        json.put("env_key", encodedEnvKey);
        json.put("hash", hashValue);

        final JSONObject jobjfinal = new JSONObject(json);
        // A JsonObjectRequest with a body is sent as a POST. Volley runs the listeners on the main
        // thread, so they can touch views and start activities directly.
        final Request<JSONObject> loginvalidateRequest = new JsonObjectRequest(validateUrl, jobjfinal,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // getString throws when payload is missing. That lands in the outer
                            // catch, which only prints a stack trace.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            responsePayload = jsonObject.getString("payload");
                            // A payload of "NA" is handled as failed authentication. statusCode is
                            // forced to 0 so neither error dialog below runs, and only the toast
                            // is shown.
                            if (responsePayload.equals("NA")) {
                                statusCode = 0;
                                Toast.makeText(MultipleCustomers.this, "Authentication Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                // Any other payload is hex text. CryptoUtil.hexToAscii turns it
                                // back into a JSON string holding status_code and status_msg.
                                String hexToAscii = CryptoUtil.hexToAscii(responsePayload);
                                JSONObject statusJson = new JSONObject(String.valueOf(hexToAscii));
                                statusCode = statusJson.getInt("status_code");
                                statusMsg = statusJson.getString("status_msg");

                                //open the home screen after successful validation
                                if (statusCode == 0) {
                                    try {
                                        //home screen data
                                        String homescreenData = RegistrationNewActivity.msoDetailParts[1] + RegistrationNewActivity.msoDetailParts[0];
                                        String customername = customerItems.get(selectedIndex).getCustomerName();
                                        String accnumber = customerItems.get(selectedIndex).getAccountNumber();
                                        try {
                                            // Opening with MODE_PRIVATE creates registration.txt
                                            // or truncates it to empty, and the stream is closed
                                            // at once.
                                            FileOutputStream fou = openFileOutput("registration.txt", MODE_PRIVATE);
                                            fou.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Opens the file for reading and closes it straight
                                            // away. An IOException here is only logged.
                                            FileInputStream fin = openFileInput("registration.txt");
                                            fin.close();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Record layout, fields 0 to 7: base, customer name,
                                        // account number, otp, mobile, dealer id, customer id,
                                        // decoded key. A comma inside any value would shift the
                                        // indices of the fields after it once the record is split.
                                        String str = homescreenData + ","
                                                + customername + ","
                                                + accnumber + ","
                                                + otp + ","
                                                + mobile + ","
                                                + customerItems.get(selectedIndex).getDealerId() + ","
                                                + customerItems.get(selectedIndex).getCustomerId() + ","
                                                + customerItems.get(selectedIndex).getDecodedKey();

                                        // Rewrites the file with the record. OutputStreamWriter
                                        // uses the platform default charset, and close flushes the
                                        // text to the file.
                                        FileOutputStream fOut = openFileOutput("registration.txt", Context.MODE_PRIVATE);
                                        OutputStreamWriter osw = new OutputStreamWriter(fOut);
                                        osw.write(str);
                                        osw.close();
                                        // 0,1,2,3,4,5,6,7
                                        savedFields = str.split(",");
                                        Toast.makeText(getBaseContext(), "File saved successfully!", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(MultipleCustomers.this, HomeScreen.class);
                                        // The record also travels as the stredata extra. fromreg
                                        // is passed on unchanged from this activity's own intent.
                                        intent.putExtra("stredata", str);
                                        intent.putExtra("fromreg", fromReg);

                                        startActivity(intent);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            //error msg dialog
                            if (statusCode == 1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MultipleCustomers.this);
                                builder.setMessage("Invalid  Details")
                                        .setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }
                                        });
                                androidx.appcompat.app.AlertDialog alert = builder.create();
                                alert.show();
                            }
                            //error msg dialog
                            if (statusCode > 1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MultipleCustomers.this);
                                builder.setMessage("Invalid Login Details")
                                        .setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }
                                        });
                                androidx.appcompat.app.AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures end here once the retry is used up. The alert has no
                // message, and the progress dialog is dismissed right away instead of waiting for
                // OK.
                VolleyLog.e("Error: ", error.getMessage());
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MultipleCustomers.this);
                builder.setMessage("")
                        .setTitle("Error :Login!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });
                androidx.appcompat.app.AlertDialog alert = builder.create();
                alert.show();
                progressDialog.dismiss();
            }
        });
        //Adding request to request queue
        loginvalidateRequest.setRetryPolicy(new DefaultRetryPolicy(100000,
                1,
                1));
        // The retry policy set just above gives a 100000 ms timeout, one retry and a backoff
        // multiplier of 1. Volley grows the timeout by the multiplier, so the retry can wait up to
        // 200000 ms. The request goes on the app-wide queue from Ezybill_selfcare.
        Ezybill_selfcare.getRequestQueue().add(loginvalidateRequest);
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Returns to First_statescountries. setFlags replaces the flags rather than adding to
        // them, so the second call leaves only NEW_TASK and CLEAR_TASK, which clear the whole task
        // before the new activity starts.
        Intent intent = new Intent(MultipleCustomers.this,
                First_statescountries.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The same EXIT extra is read by this activity's own onCreate to finish itself.
        intent.putExtra("EXIT", true);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_customers);

        customerList = findViewById(R.id.rc_multiplecustomers);

        //define a layout manager
        RecyclerView.LayoutManager recyclerViewLayoutManager = new
                LinearLayoutManager(this);

        // Extras from the launching screen: the parcelable customer list under the key aaadasd,
        // plus otp, mobile and fromreg. The last three are carried into the saved record and the
        // HomeScreen intent.
        customerItems = getIntent().getParcelableArrayListExtra("aaadasd");
        otp = getIntent().getStringExtra("otp");
        mobile = getIntent().getStringExtra("mobile");
        fromReg = getIntent().getStringExtra("fromreg");

        //close the activity on exit
        boolean closing = getIntent().getBooleanExtra("EXIT", false);
        // finish() does not return from onCreate, so the adapter and listener below are still set
        // up before the activity closes.
        if (closing) {
            finish();
        }
        //set the adapter for list customerList
        CustomerListAdapter customerListAdapter = new CustomerListAdapter(this, R.layout.row_multiplecustomers, customerItems);
        customerList.setAdapter(customerListAdapter);


        //Validate api
        validateUrl = RegistrationNewActivity.msoDetailParts[1] + RegistrationNewActivity.msoDetailParts[0] + "/index.php/selfcare_rest_mobileapp/validatecustomerforselfcare";

        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped row for the response handler. A later tap replaces it, even
                // while a request is in flight.
                selectedIndex = position;
                // Only rows with a dealer id of 0 or more open the input dialog. Other taps only
                // update selectedIndex.
                if (customerItems.get(position).getDealerId() >= 0) {
                    final Dialog d = new Dialog(MultipleCustomers.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View convertView = (View) inflater.inflate(R.layout.row_vcserialnumber, null);
                    // Back presses and outside touches don't close the dialog. The cancel button
                    // is what dismisses it.
                    d.setCancelable(false);

                    // The dialog views are kept in fields so the focus runnables and the submit
                    // handler, which run later, can reach them.
                    serialHint = convertView.findViewById(R.id.text_dummy_hint_serialnumber);
                    vcHint = convertView.findViewById(R.id.text_dummy_hint_vcnumber);
                    serialNumberEdit = convertView.findViewById(R.id.edit_serialnumber);
                    vcNumberEdit = convertView.findViewById(R.id.edit_vcnumber);
                    submitButton = convertView.findViewById(R.id.btn_submit_vcserial);
                    cancelButton = convertView.findViewById(R.id.btn_cancel_vcserial);


                    //focus on view
                    serialNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (vcNumberEdit.getText().toString().length() > 0) {
                                            serialHint.setVisibility(View.GONE);
                                            vcNumberEdit.setFocusable(true);
                                            vcNumberEdit.setEnabled(true);
                                            vcNumberEdit.requestFocus();
                                            vcNumberEdit.setFocusableInTouchMode(true);

                                        } else serialHint.setVisibility(View.VISIBLE);
                                    }
                                }, 100);
                            }
                        }
                    });

                    // Mirror of the serial listener. If the serial field has text, the VC hint is
                    // hidden and focus moves to the serial field. Otherwise the VC hint is shown.
                    vcNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(final View v, boolean hasFocus) {
                            if (hasFocus) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (serialNumberEdit.getText().toString().length() > 0) {
                                            vcHint.setVisibility(View.GONE);
                                            serialNumberEdit.setFocusable(true);
                                            serialNumberEdit.setEnabled(true);
                                            serialNumberEdit.requestFocus();
                                            serialNumberEdit.setFocusableInTouchMode(true);
                                        } else vcHint.setVisibility(View.VISIBLE);

                                    }
                                }, 100);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            d.dismiss();
                        }
                    });
                    //validation
                    if (serialNumberEdit.getText().toString().length() > 0) {
                        inputMode = 5;
                        vcNumberEdit.setEnabled(false);
                        vcNumberEdit.setFocusable(false);
                        vcNumberEdit.setInputType(InputType.TYPE_NULL);
                    }
                    if (vcNumberEdit.getText().toString().length() > 0) {
                        inputMode = 4;
                        serialNumberEdit.setEnabled(false);
                        serialNumberEdit.setFocusable(false);
                        serialNumberEdit.setInputType(InputType.TYPE_NULL);
                    }
                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Submit needs at least one field filled. Both texts are sent, so one
                            // of them may be empty.
                            if ((serialNumberEdit.getText().toString().length() == 0 && vcNumberEdit.getText().toString().length() == 0)) {
                                Toast.makeText(MultipleCustomers.this, "Please enter serial/Vc number", Toast.LENGTH_SHORT).show();
                            } else {
                                // hasActiveNetwork updates the networkInfo field, which the next
                                // check reads.
                                hasActiveNetwork();
                                if (networkInfo != null) {
                                    // The account number comes from selectedIndex, the row that
                                    // opened this dialog unless another row was tapped since.
                                    validateCustomer(customerItems.get(selectedIndex).getAccountNumber(), serialNumberEdit.getText().toString(), vcNumberEdit.getText().toString());
                                } else {
                                    Toast.makeText(MultipleCustomers.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    d.setContentView(convertView);
                    d.show();
                }

            }
        });
    }
}
