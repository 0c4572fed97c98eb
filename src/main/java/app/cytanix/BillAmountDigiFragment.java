/*
 * Shows a bill breakdown received in the fragment arguments and lets the user either pay it or,
 * when the total is zero, activate the package directly. onCreateView reads the arguments,
 * reshapes the active data, picks which button is visible, binds the item list and applies the
 * chosen language to the labels. The activate button starts activatePackage, which loads and
 * decrypts the stored environment key, wraps both request parts with toHex and encodePayload,
 * posts them, and turns the decrypted reply into a dialog. Transport failures call activatePackage
 * again until the shared retry counter passes its limit. Fields such as encodedPayload,
 * encodedJson, hash and appEnvKey are overwritten on every request, so they only ever hold the
 * latest request's values.
 */
package app.cytanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invoicemodel.BillItem2;

import app.net.ConfigLoader;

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

import app.net.LocaleHelper;

import crypto.CryptoUtil;

import adapters2.BillListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillAmountDigiFragment extends Fragment {
    MainActivity mainActivity;
    Activity activity;
    RecyclerView billDetailsList;
    ArrayList<BillItem2> packModels;
    Button payButton, activateButton;
    TextView totalAmountLabel, dueAmountLabel, billDetailsLabel, totalPriceView, customerDueView;
    /**
     * Origin screen taken from the "from" argument (0 when absent) and passed unchanged to the
     * payment screen.
     */
    int fromScreen = 0;
    /**
     * activePostData starts as the argument string and is rewritten once in onCreateView;
     * serviceUrl stays null if the config read fails.
     */
    String totalPrice, customerDue, activePostData, serviceUrl, activationData, passToken;
    String encodedString;
    View rootView;
    int statusCode;
    String statusMessage, payload;
    /**
     * Scratch fields shared by toHex, encodePayload and activatePackage; each call overwrites
     * them.
     */
    String envKey, encodedJson, hash, encodedPayload;
    String responsePayload;
    String appEnvKey;

    /**
     * Both flags become 1 only after the key file has been read and decrypted without an
     * exception; nothing else in this class reads them.
     */
    int envLoaded = 0;
    int envPresent = 0;
    private NetworkInfo networkInfo = null;
    /**
     * retryCount counts failed attempts since the last button press. With maxRetries at 2,
     * failures one and two each trigger a new request and the third shows a toast, so at most
     * three requests are sent per press.
     */
    int retryCount = 0;
    int maxRetries = 2;

    // Hex-encodes the text twice and wraps it between two random five-digit numbers.
    public String encodePayload(String plain){
        // First pass: toHex-style encoding, one hex string per character with no padding. Callers
        // here always pass toHex output, which contains only hex digits.
        char[] ch = plain.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : ch){
            String hex = Integer.toHexString(c);
            builder.append(hex);
            encodedPayload = builder.toString();
        }
        // Second pass over the hex text. Every hex digit ('0'-'9' is 0x30-0x39, 'a'-'f' is
        // 0x61-0x66) becomes exactly two digits, so this pass doubles the length. Example: "41"
        // becomes "3431".
        char[] ch1 = encodedPayload.toCharArray();
        StringBuilder builder1 = new StringBuilder();
        for (char c : ch1){
            String hex = Integer.toHexString(c);
            builder1.append(hex);
            encodedPayload = builder1.toString();
        }
        // Math.random()*89999 rounds to 0..89999, so after adding 10000 each affix is
        // 10000..99999, always five digits. The result is therefore five digits, the doubled hex,
        // then five more digits.
        String preString = String.valueOf(Math.round(Math.random() * 89999) + 10000);
        String postString = String.valueOf(Math.round(Math.random() * 89999) + 10000);
        encodedPayload = preString+encodedPayload+postString;
        return encodedPayload;
    }

    public void activatePackage() {
        // A new progress dialog is created on every call, including the retries started from the
        // error listener.
        ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();

        // Reads the key file from the app's private files directory only when it exists. If it is
        // missing or reading fails, appEnvKey keeps whatever value an earlier call left in it.
        File encfileMainDir = new File(getActivity().getFilesDir(), "custenv.txt");
        if (encfileMainDir.exists()) {
            try {
                FileInputStream inputStream = getActivity().openFileInput("custenv.txt");
                InputStreamReader streamReader = new InputStreamReader(inputStream);
                char[] inputBuffer = new char[100];
                int charRead;
                appEnvKey = "";
                // read returns -1 at end of stream, so the loop appends 100-character chunks until
                // the file is exhausted. Decryption runs only on the complete text.
                while ((charRead = streamReader.read(inputBuffer)) > 0) {
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    appEnvKey += readString;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envPresent = 1;
                envLoaded = 1;
                streamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The anonymous listeners below can only capture a final local, so the dialog is copied
        // here.
        final ProgressDialog finalProgressDialog = progressDialog;
        // Request fields come from static HomeScreen state. service_type and zero_pay are fixed
        // values. activeData is the string prepared in onCreateView, which is in array form when
        // the total is zero.
        HashMap<String, String> postData = new HashMap<String, String>() {{
            put("customer_id", HomeScreen.customerId);
            put("dealer_id", HomeScreen.dealerId);
            put("employee_id", HomeScreen.resellerId);
            put("database_name", HomeScreen.databaseName);
            put("ezybill_dealer_id", HomeScreen.ezybillDealerId);
            put("service_type", String.valueOf(3));
            put("zero_pay", String.valueOf(1));
            put("service_from", "mobile");
            put("activeData", activePostData);
            put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        }};
        // hash keeps the single-hex JSON, and payload is the same text passed through
        // encodePayload. hash must be taken before encodedJson is reused for the key map below.
        encodedJson = toHex(new JSONObject(postData).toString());
        hash = encodedJson;
        payload = encodePayload(encodedJson);

        // The environment key goes through the same two steps: toHex of a one-entry JSON object,
        // then encodePayload.
        HashMap<String, String> mapObject = new HashMap<String, String>() {{
            put("app_env_key", appEnvKey);
        }};
        encodedJson = toHex(new JSONObject(mapObject).toString());
        envKey = encodePayload((encodedJson));

        // The body sent is a JSON object of three strings: payload, env_key and hash.
        HashMap<String, String> obj = new HashMap<String, String>() {{
            put("payload", payload);
            put("env_key", envKey);
            put("hash", hash);
        }};

        // Volley's JsonObjectRequest sends a POST when the body is non-null. The callbacks run on
        // the main thread.
        Request<JSONObject> request = new JsonObjectRequest(serviceUrl, new JSONObject(obj), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // The progress dialog is dismissed before parsing, so it is closed even when
                    // the reply turns out to be malformed.
                    if (finalProgressDialog != null) {
                        finalProgressDialog.dismiss();
                    }
                    final JSONObject resp = new JSONObject(String.valueOf(jsonObject));
                    responsePayload = resp.getString("payload");
                    // A literal "NA" payload stops processing with an authentication toast. Any
                    // other value is decrypted and read as a JSON object holding status_code and
                    // status_msg.
                    if (responsePayload.equals("NA")){
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{

                        String decPayload = CryptoUtil.decrypt(responsePayload);
                        JSONObject reply = new JSONObject(String.valueOf(decPayload));
                        statusCode = reply.getInt("status_code");
                        statusMessage = reply.getString("status_msg");

                        // Status 0 and 1 both read the reason from the nested "data" JSON and show
                        // it under status_msg. Status 0 prefixes it with "Activation ". Pressing
                        // OK pops the back stack, leaving this screen.
                        if (statusCode == 0) {
                            activationData  = reply.getString("data");
                            JSONObject dataObject = new JSONObject(activationData);
                            String errMsg = dataObject.getString("reason");
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

                            builder.setMessage("Activation " + errMsg).setTitle(statusMessage);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finalProgressDialog.dismiss();
                                    getParentFragmentManager().popBackStack();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        if ( statusCode == 1) {
                            activationData  = reply.getString("data");
                            JSONObject dataObject = new JSONObject(activationData);
                            String errMsg = dataObject.getString("reason");
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

                            builder.setMessage(errMsg).setTitle(statusMessage);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finalProgressDialog.dismiss();
                                    getParentFragmentManager().popBackStack();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        // Codes above 1 show a generic connectivity message and keep the user on
                        // this screen. A negative code shows no dialog at all.
                        if ( statusCode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());

                            builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    finalProgressDialog.dismiss();
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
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

                // Retries the request until the retry limit is passed, then reports the failure.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    retryCount++;
                    if (retryCount > maxRetries) {
                        finalProgressDialog.dismiss();
                        Toast.makeText(activity,
                                "Failed to get Package Activation due to server timeout",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // The retry rebuilds the whole request, rereads the key file and opens
                            // its own progress dialog. The current attempt's dialog is then
                            // dismissed.
                            activatePackage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finalProgressDialog.dismiss();
                    }
                } else if (error instanceof AuthFailureError) {

                    retryCount++;
                    if (retryCount > maxRetries) {
                        finalProgressDialog.dismiss();
                        Toast.makeText(activity,
                                "Failed to get Package Activation  due to Authentication error",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            activatePackage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finalProgressDialog.dismiss();
                    }
                } else if (error instanceof ServerError) {
                    retryCount++;
                    if (retryCount > maxRetries) {
                        finalProgressDialog.dismiss();
                        Toast.makeText(activity,
                                "Failed to get Package Activation  due to Server fail",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            activatePackage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finalProgressDialog.dismiss();
                    }
                } else if (error instanceof NetworkError) {
                    retryCount++;
                    if (retryCount > maxRetries) {
                        finalProgressDialog.dismiss();
                        Toast.makeText(activity,
                                "Failed to get Package Activation due to error in network",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            activatePackage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finalProgressDialog.dismiss();
                    }
                } else if (error instanceof ParseError) {
                    retryCount++;
                    if (retryCount > maxRetries) {

                        finalProgressDialog.dismiss();
                        Toast.makeText(activity,
                                "Failed to get Package Activation  due to parse Error",
                                Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            activatePackage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finalProgressDialog.dismiss();
                    }
                }
            }
        });
        // Volley's DefaultRetryPolicy takes (timeout ms, retries, backoff multiplier). This gives
        // a 100 s first try and one automatic resend with the timeout grown to 200 s, all before
        // the error listener runs. That automatic resend comes on top of the manual retries above.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        // Queued on the app-wide request queue; this method returns at once and results arrive
        // through the listeners.
        Ezybill_selfcare.getInstance().addToRequestQueue(request);
    }

    // Hex-encodes every character of the text.
    public String toHex(String arg) {
        // Integer.toHexString does not pad, so characters below 0x10 give one digit and characters
        // above 0xff give three or four. Example: "{}" gives "7b7d".
        char[] ch = arg.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (char c : ch){
            String hex = Integer.toHexString(c);
            builder.append(hex);
            encodedString = builder.toString();
        }
        return encodedString;
    }

    /**
     * Reads the strings through the context's resources, so it must run after
     * LocaleHelper.setLocale for the labels to follow the chosen language.
     */
    public void setLabels(){
        billDetailsLabel.setText(requireContext().getResources().getString(R.string.billingdetails));
        totalAmountLabel.setText(requireContext().getResources().getString(R.string.ttlamt));
        dueAmountLabel.setText(requireContext().getResources().getString(R.string.dueamt));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bill_amount__digi, container, false);

        try {
            // The endpoint is registration field 7 with the "selfser" config value appended. On
            // IOException serviceUrl stays null and the activation request is built with a null
            // URL.
            serviceUrl   =  HomeScreen.registrationFields[7] + ConfigLoader.readConfig("selfser",requireContext());

        } catch (IOException e) {
            e.printStackTrace();
        }
        billDetailsList = (RecyclerView)rootView.findViewById(R.id.billdetails_rc);
        payButton = (Button)rootView.findViewById(R.id.btn_paybilll);
        activateButton = (Button)rootView.findViewById(R.id.btn_activate);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        billDetailsList.setLayoutManager(llm);
        billDetailsList.setHasFixedSize(true);
        // The host activity must be a MainActivity; the cast fails otherwise. mainActivity is
        // needed later for showFragment.
        activity = getActivity();
        mainActivity = (MainActivity)activity;

        customerDueView = (TextView)rootView.findViewById(R.id.paydetails_tv_customno);
        totalPriceView = (TextView)rootView.findViewById(R.id.paydetails_totamt);
        billDetailsLabel = (TextView)rootView.findViewById(R.id.tv_billdetails);
        dueAmountLabel = (TextView)rootView.findViewById(R.id.paydetails_tv_customno1);
        totalAmountLabel = (TextView)rootView.findViewById(R.id.paydetails_totamt1);

        // The fragment must be created with an arguments bundle, because getArguments() is
        // dereferenced without a check. The list key is used as it stands and must match the
        // caller's key.
        packModels = getArguments().getParcelableArrayList("Customerportalpackmodellsitsss");
        customerDue = getArguments().getString("customer_due");
        totalPrice = getArguments().getString("total_price");
        fromScreen = getArguments().getInt("from", 0);
        activePostData = getArguments().getString("active_post_data");
        passToken = getArguments().getString("passtoken");

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting here gives each press the full retry budget; retries started from the
                // error listener keep counting instead.
                retryCount = 0;
                activatePackage();
            }
        });

        // A zero total sends the active data wrapped in an array.
        try {
            // Example: with total "0" and active data {"a":1}, the sent string becomes [{"a":1}];
            // any other total re-serializes the object alone. If the argument is not a JSON
            // object, the error is printed and activePostData keeps the raw argument string.
            JSONObject activeDataObject = new JSONObject(activePostData);
            if (totalPrice.equals("0.0") || totalPrice.equals("0") ) {
                JSONArray activePostDataArray = new JSONArray();
                activePostDataArray.put(activeDataObject);
                activePostData = activePostDataArray.toString();
            } else activePostData = activeDataObject.toString();
        }catch (Throwable t){
            t.printStackTrace();
        }

        // Only the exact strings "0.0" and "0" count as zero; "0.00" keeps the pay button. For a
        // non-zero total the buttons keep their layout visibility.
        if (totalPrice.equals("0.0") || totalPrice.equals("0")){
            payButton.setVisibility(View.GONE);
            activateButton.setVisibility(View.VISIBLE);
        }
        // Amounts are shown as received, prefixed with the rupee sign and not reformatted.
        customerDueView.setText("\u20B9" + customerDue);
        totalPriceView.setText("\u20B9" + totalPrice);

        BillListAdapter mainAdapter = new BillListAdapter(getActivity(), R.layout.row_bill_recyc, packModels);
        billDetailsList.setAdapter(mainAdapter);

        // Each known language sets its locale and then refreshes the labels. Any other value
        // leaves the labels as the layout inflated them.
        if(MainActivity.language.equalsIgnoreCase("English")){
            LocaleHelper.setLocale(requireContext(), "en");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(requireContext(), "te");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(requireContext(), "hi");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(requireContext(), "kn");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(requireContext(), "ta");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
            LocaleHelper.setLocale(requireContext(), "ml");
            setLabels();
        }else if(MainActivity.language.equalsIgnoreCase("Odia")){
            LocaleHelper.setLocale(requireContext(), "or");
            setLabels();
        }
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the payment screen the total under "gzs", the pass token, the origin
                // screen and the possibly array-wrapped active data. The bundle is attached after
                // showFragment is called.
                Bundle bundle = new Bundle();
                Fragment fragment = new PaymentWebViewFragment2();
                bundle.putString("gzs",totalPrice);
                bundle.putString("passtoken",passToken);
                bundle.putInt("from", fromScreen);
                bundle.putString("activedata", activePostData);
                mainActivity.showFragment(fragment, true);
                fragment.setArguments(bundle);
            }
        });
        return rootView;
    }

}
