/*
 * Shows the customer's profile values, read from static fields of HomeScreen and BillAmounts, and
 * fetches the customer's set-top box list from one of two endpoints chosen by
 * HomeScreen.dealerIdNumber. onCreateView binds the views, builds four endpoint URLs, fills the
 * labels and starts loadDevices or loadBoxes. A row tap then calls loadProductServices or
 * loadPackages, and each shows its result in a popup. Every loader reads the env key from
 * custenv.txt, wraps a hex-encoded JSON body with encoderequest, posts it on the shared Volley
 * queue and decodes the reply's payload with CryptoUtil. The loaders overwrite the same request
 * and response fields.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.SerialListAdapter;
import adapters2.ServiceListAdapter;

import invoicemodel.SerialItem;
import invoicemodel.ServiceItem;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ProfileFragment - Shows the customer's profile details and set-top box list.
 * Tapping a box loads its services or packages and shows them in a popup.
 */
public class ProfileFragment extends Fragment {

    // ==================== UI VIEW COMPONENTS ====================
    View rootView;
    /**
     * Value views bound in onCreateView. They are filled once from HomeScreen and BillAmounts
     * statics, and no loader here writes to them again.
     */
    TextView nameView, accountNumView, mobileNoView, emailView, lcoView, balanceView, dueAmountView, arrowView, moreText;
    /**
     * Caption views bound in onCreateView. applyLabels rewrites their text after the locale is
     * switched.
     */
    TextView nameLabel, lcoLabel, accountNumLabel, dueAmountLabel, balanceLabel, emailTitle, mobileLabel, profileTitle, myProfileLabel;
    /**
     * Reassigned to the popup's RecyclerView each time loadProductServices or loadPackages
     * succeeds, so it always points at the newest popup.
     */
    RecyclerView servicesList;      // RecyclerView for displaying services in popup
    /**
     * The click listener in onCreateView switches invoiceLinearlayout between VISIBLE and GONE,
     * and moreDetailsLinearlayout is the view that receives the tap.
     */
    LinearLayout moreDetailsLinearlayout, invoiceLinearlayout;      // Collapsible invoice details section
    
    // ==================== DATA COLLECTIONS ====================
    ListView stbList;                       // ListView for the device list
    /**
     * Replaced with a new list on every successful loadDevices or loadBoxes reply. Its positions
     * line up with the rows of stbList, and the row-click handler and loadPackages read it by that
     * position. It is null until the first list loads.
     */
    ArrayList<SerialItem> allstblist;      // ArrayList to hold all devices
    /**
     * Rebuilt from scratch on each successful service or package reply, then handed to the
     * ServiceListAdapter of the popup for that reply.
     */
    ArrayList<ServiceItem> allPackagesList; // ArrayList to hold service packages for selected device

    // ==================== API COMMUNICATION VARIABLES ====================
    String PRODS, GCD, GCB, GPI;                                                    // API endpoint URLs
            /**
             * Written by each loader while it builds its request. dataHex holds the single-hex
             * data JSON and is also sent as "hash". envJsonHex ends up holding the single-hex
             * env-key JSON. The two Encoded fields hold the wrapped forms that encoderequest
             * returns.
             */
            String dataHex, envJsonHex, payloadEncoded, envKeyEncoded;              // Request parameters (hex encoded)
    /**
     * encodedText and hexText are the working buffers of encoderequest and toHex, and each call
     * overwrites them. The other four hold the newest reply, and every loader's callback shares
     * them.
     */
    String payload, statusmsg, cdetail, pdetail, encodedText, hexText;              // Response data and encoding results
    /**
     * stbno is overwritten per parsed row. After loadBoxes it holds the last box number, and after
     * loadProductServices it holds the last serial checked. macnumber holds the last matching
     * row's mac_vc_number.
     */
    String stbno = "", macnumber = "";                                             // Box number and MAC/VC number
    /**
     * Filled by decoding custenv.txt at the start of each loader, then sent under "app_env_key".
     * If the file is absent it keeps its earlier value, which is null before any read succeeds.
     */
    String envKey;                                                                  // Environment key
    /**
     * 0 means success and the data is parsed. 1 shows a "No Details Found" style alert. Any value
     * above 1 shows a "Connectivity Error" alert. A negative value matches none of these branches,
     * so nothing is shown.
     */
    int statuscode;                                                                 // API response status code
    /**
     * Set to 1 by each loader once custenv.txt has been read and decoded without an exception.
     */
    int envKeyCount = 0, envLoadedCount = 0;                                       // Environment load counters

    // Connectivity
    private NetworkInfo activeNetwork = null;

    // Data objects
    SerialItem serialitem;    // Current device being processed
    /**
     * Scratch object for the row being parsed. It is replaced for every array entry before being
     * added to allPackagesList.
     */
    ServiceItem serviceitem;  // Current service being processed

    // UI State
    boolean isMoreDetailShowing = true;


    // ==================== HELPER METHODS ====================
    
    /**
     * Check if network is available
     * @return true if connected to internet
     */
    private boolean isNetworkAvailable() {
        // Stores the current network in activeNetwork as well as testing it, and onCreateView reads that
        // field.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    /**
     * Encode request string by hex encoding it twice and adding a random numeric prefix/suffix
     * @param val String to encode
     * @return Encoded string with format: "random_num[hex of hex]random_num"
     */
    public String encoderequest(String val) {
        // First pass: each UTF-16 char becomes its code in lowercase hex with no zero padding. For
        // example, '{' (0x7b) becomes "7b" and 'a' (0x61) becomes "61".
        char[] chars = val.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString(ch));
            encodedText = String.valueOf(hex);
        }
        // Hex-encode the hex text a second time
        char[] hexChars = encodedText.toCharArray();
        // Second pass: each hex digit is itself a character in '0'-'9' (0x30-0x39) or 'a'-'f'
        // (0x61-0x66), so every digit turns into exactly two digits. For example, "7b" becomes
        // "3762", and the text doubles in length.
        StringBuilder hexAgain = new StringBuilder();
        for (char ch : hexChars) {
            hexAgain.append(Integer.toHexString(ch));
            encodedText = String.valueOf(hexAgain);
        }
        // Math.random() is in [0,1). Multiplied by 89999 and rounded it gives 0..89999, so with
        // 10000 added, each number always has exactly five digits (10000..99999).
        int rnum = (int) (Math.round(Math.random() * 89999) + 10000);
        int rnum1 = (int) (Math.round(Math.random() * 89999) + 10000);
        // The result is 5 digits, then the double-hex text, then 5 more digits. For "A",
        // 'A'→"41"→"3431", so one possible result is "12345343167890". Its length is 10 plus twice
        // the first-pass length.
        encodedText = rnum + encodedText + rnum1;
        return encodedText;
    }

    /**
     * Load list of devices from API
     */
    public void loadDevices() {
        // ProgressDialog.show already displays the dialog and returns it. It is held in a final
        // local so the response, error and alert-button callbacks can dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        ProgressDialog progressDialog = dialog;
        progressDialog.show();
        // The env key is kept in the app's private files directory. When the file is missing, the
        // read is skipped and envKey keeps its current value.
        File dir = new File(getActivity().getFilesDir(), "custenv.txt");
        if (dir.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                // Reads in 100-char chunks until read returns -1. copyValueOf uses only the
                // charRead chars filled on each pass, so a short last chunk is not padded.
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readstring;
                }
                // The file content is stored encoded, and CryptoUtil.decode turns it into the key
                // sent below. Any exception here is printed, and the request is still sent with
                // whatever envKey holds.
                envKey = CryptoUtil.decode(envKey);
                envLoadedCount = 1;
                envKeyCount = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String keyString;
        Map<String, String> keyMap = new HashMap<String, String>();
        // The data JSON for this endpoint has the single fixed entry data = "emptydata". Unlike
        // loadBoxes, it sends no customer ids.
        keyMap.put("data", "emptydata");
        keyString = new JSONObject(keyMap).toString();
        // Single hex pass over the JSON text. For example, the opening '{' and '"' give "7b22".
        // The same single-hex text is reused below as the "hash" field.
        keyString = toHex(keyString);
        dataHex = keyString;
        envJsonHex = keyString;
        // The wrapped data goes out as "payload", and its single-hex form goes out as "hash". The
        // same data is sent in two encodings.
        payloadEncoded = encoderequest(dataHex);

        Map<String, String> keyMap1 = new HashMap<String, String>();
        // The env key goes through the same steps: JSON, then toHex, then encoderequest. It is
        // sent as "env_key".
        keyMap1.put("app_env_key", envKey);
        keyString = new JSONObject(keyMap1).toString();
        keyString = toHex(keyString);
        envJsonHex = keyString;
        envKeyEncoded = encoderequest(envJsonHex);

        Map<String, String> keyMap2 = new HashMap<String, String>();
        keyMap2.put("payload", payloadEncoded);
        keyMap2.put("env_key", envKeyEncoded);
        keyMap2.put("hash", dataHex);

        // A JsonObjectRequest with a non-null body is sent by Volley as a POST to GCD. Both
        // listeners run later on the main thread, after loadDevices has returned.
        JsonObjectRequest loginRequest = new JsonObjectRequest(GCD, new JSONObject(keyMap2), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The progress dialog is dismissed before parsing, so a parse exception below
                    // does not leave it on screen.
                    if (dialog != null)
                    dialog.dismiss();
                    // The reply must carry a "payload" string. getString throws if it is missing,
                    // and the catch only prints the exception.
                    JSONObject jsonobject = new JSONObject(String.valueOf(response));
                    payload = jsonobject.getString("payload");
                    // "NA" is the reply's marker for a rejected request. Only a toast is shown,
                    // and the list is left as it was.
                    if (payload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedPayload = CryptoUtil.decode(payload);
                        JSONObject jsonObject = new JSONObject(String.valueOf(decodedPayload));
                        statuscode = jsonObject.getInt("status_code");
                        statusmsg = jsonObject.getString("status_msg");
                        // The three status checks are separate ifs, not else-ifs, but their ranges
                        // (0, 1, above 1) do not overlap. At most one alert is shown.
                        if (statuscode == 0) {
                            // customer_devices_details is read as a string, then parsed as a JSON
                            // array. Each element needs serial_number and vc_number, or the loop
                            // stops with an exception and the adapter is not set.
                            cdetail = jsonObject.getString("customer_devices_details");
                            JSONArray jsonArray = new JSONArray(cdetail);
                            allstblist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                serialitem = new SerialItem();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String serno = jsonObject2.getString("serial_number");
                                String vcno = jsonObject2.getString("vc_number");
                                serialitem.setSerialNumber(serno);
                                serialitem.setVcNumber(vcno);
                                allstblist.add(serialitem);
                            }
                            // A new adapter replaces the old one on each success. An empty array
                            // therefore gives an empty list.
                            SerialListAdapter adapter = new SerialListAdapter(requireContext(), itp.com.ezybill_selfcare.R.layout.row_profile_listlay, allstblist);
                            stbList.setAdapter(adapter);
                        }
                        // The OK button cancels the alert and dismisses the progress dialog again.
                        // That dialog was already dismissed at the top of onResponse.
                        if (statuscode == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No  Details Found").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        // Any status code of 2 or more lands here, with the server's status_msg as
                        // the message text.
                        if (statuscode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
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
                // The alert shows a fixed title and an empty message. The VolleyError text goes
                // only to the Volley log.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage("").setTitle("Error :getcustomerdevices  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // The progress dialog is dismissed right after the alert appears, so the alert's
                // OK button dismisses it a second time.
                dialog.dismiss();
            }
        });
        // The request is only queued here, and the method returns at once. allstblist and the list
        // are updated later in onResponse.
        Ezybill_selfcare.getInstance().addToRequestQueue(loginRequest);
    }

    /**
     * Load set-top boxes/devices from API
     * Uses box number as serial number for device management
     */
    public void loadBoxes() {
        // Same flow as loadDevices, but with the box endpoint GCB and a data JSON built from
        // HomeScreen ids.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        ProgressDialog progressDialog = dialog;
        progressDialog.show();
        File dir = new File(getActivity().getFilesDir(), "custenv.txt");
        if (dir.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readstring;
                }
                envKey = CryptoUtil.decode(envKey);
                envLoadedCount = 1;
                envKeyCount = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String keyString;
        Map<String, String> keyMap = new HashMap<String, String>();
        // Unlike loadDevices, this body identifies the customer with ids held in HomeScreen.
        // digiCustomerId is sent as text under digi_customer_id.
        keyMap.put("dealer_id", HomeScreen.dealerId);
        keyMap.put("customer_id", HomeScreen.customerId);
        keyMap.put("employee_id", HomeScreen.resellerId);
        keyMap.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        // The four ids go into one JSON object. Its key order follows the HashMap's iteration, not
        // the order of the put calls.
        keyString = new JSONObject(keyMap).toString();
        keyString = toHex(keyString);
        dataHex = keyString;
        envJsonHex = keyString;
        payloadEncoded = encoderequest(dataHex);

        Map<String, String> keyMap1 = new HashMap<String, String>();
        keyMap1.put("app_env_key", envKey);
        keyString = new JSONObject(keyMap1).toString();
        keyString = toHex(keyString);
        envJsonHex = keyString;
        envKeyEncoded = encoderequest(envJsonHex);

        Map<String, String> keyMap2 = new HashMap<String, String>();
        keyMap2.put("payload", payloadEncoded);
        keyMap2.put("env_key", envKeyEncoded);
        keyMap2.put("hash", dataHex);

        // GCB is built in onCreateView from registration field 7, while GCD uses field 0. The two
        // list loaders can therefore reach different hosts.
        JsonObjectRequest loginRequest = new JsonObjectRequest(GCB, new JSONObject(keyMap2), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                    JSONObject jsonobject = new JSONObject(String.valueOf(response));
                    payload = jsonobject.getString("payload");
                    if (payload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedPayload = CryptoUtil.decode(payload);
                        JSONObject jsonObject = new JSONObject(String.valueOf(decodedPayload));
                        statuscode = jsonObject.getInt("status_code");
                        statusmsg = jsonObject.getString("status_msg");
                        if (statuscode == 0) {
                            // Boxes come under customer_boxes. Each element must have box_number,
                            // vc_number, cas_server_id and box_id.
                            cdetail = jsonObject.getString("customer_boxes");
                            JSONArray jsonArray = new JSONArray(cdetail);
                            allstblist = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                serialitem = new SerialItem();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                // The box number is stored as the item's serial number, so the row
                                // click and loadPackages read it through getSerialNumber.
                                stbno = jsonObject2.getString("box_number");
                                String vcno = jsonObject2.getString("vc_number");
                                String casno = jsonObject2.getString("cas_server_id");
                                String boxid = jsonObject2.getString("box_id");

                                serialitem.setSerialNumber(stbno);
                                serialitem.setVcNumber(vcno);
                                // The CAS server id and box id are kept only so that loadPackages
                                // can send them for the tapped row.
                                serialitem.setCasServerId(casno);
                                serialitem.setBoxId(boxid);
                                allstblist.add(serialitem);
                            }
                            // The adapter is built once the boxes are read, so an empty
                            // customer_boxes array empties the list too.
                            SerialListAdapter adapter = new SerialListAdapter(requireContext(), itp.com.ezybill_selfcare.R.layout.row_profile_listlay, allstblist);
                            stbList.setAdapter(adapter);
                        }
                        if (statuscode == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No  Details Found").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        if (statuscode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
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
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                // This error title matches the one in loadDevices, so a failure alert does not
                // show which of the two list calls failed.
                builder.setMessage("").setTitle("Error :getcustomerdevices  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                dialog.dismiss();
            }
        });
        Ezybill_selfcare.getInstance().addToRequestQueue(loginRequest);
    }

    /**
     * Convert string to hexadecimal representation
     * @param arg String to convert
     * @return Hexadecimal string
     */
    public String toHex(String arg) {
        // Each char becomes its hex code with no zero padding. For example, "ab" gives "6162",
        // while a char below 0x10 such as '\n' gives the single digit "a".
        char[] chars = arg.toCharArray();
        StringBuilder toHex = new StringBuilder();
        for (char ch : chars) {
            toHex.append(Integer.toHexString(ch));
            // hexText is a field updated on every pass, so the last pass leaves the full hex
            // string for the return.
            hexText = String.valueOf(toHex);
        }
        return hexText;
    }

    /**
     * Apply localized labels to all UI elements based on selected language
     */
    public void applyLabels() {
        // Needs the label views bound in onCreateView first, and is only called after those findViewById
        // calls. Each lookup reads under the locale set just before the call.
        nameLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.name));
        lcoLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.lco));
        balanceLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.accbalance));
        dueAmountLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.dueamt));
        accountNumLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.accnumber));
        emailTitle.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.email));
        mobileLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.mobile));
        // profileTitle is the heading over the box list, and it takes the stblist string rather
        // than a profile string.
        profileTitle.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.stblist));
        myProfileLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.myprof));
    }

    /**
     * Load and display product services for a specific device
     * Labels services by type (Base, Addon, Alacarte) and displays them in a popup
     *
     * @param seno Serial number of the device
     */
    public void loadProductServices(String seno) {
        // seno is the serial number of the tapped row. The request body itself does not carry it,
        // and the reply is filtered by seno in onResponse.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        dialog.show();
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readstring;
                }
                envKey = CryptoUtil.decode(envKey);
                envLoadedCount = 1;
                envKeyCount = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String keyString;
        Map<String, String> mapkey = new HashMap<String, String>();
        mapkey.put("data", "emptydata");
        keyString = new JSONObject(mapkey).toString();
        keyString = toHex(keyString);
        dataHex = keyString;
        envJsonHex = keyString;
        // Same fixed "emptydata" body as loadDevices. It is sent to PRODS, which is built from
        // registration field 0.
        payloadEncoded = encoderequest(dataHex);

        Map<String, String> mapkey1 = new HashMap<String, String>();
        mapkey1.put("app_env_key", envKey);
        keyString = new JSONObject(mapkey1).toString();
        keyString = toHex(keyString);
        envJsonHex = keyString;
        envKeyEncoded = encoderequest(envJsonHex);

        Map<String, String> mapkey2 = new HashMap<String, String>();
        mapkey2.put("payload", payloadEncoded);
        mapkey2.put("env_key", envKeyEncoded);
        mapkey2.put("hash", dataHex);

        // Typed as Request so the retry policy below can be set before queuing. Volley sends it as
        // a POST because the body is non-null.
        Request<JSONObject> jsonobjectRequest = new JsonObjectRequest(PRODS, new JSONObject(mapkey2), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    JSONObject jsonobject = new JSONObject(String.valueOf(response));
                    payload = jsonobject.getString("payload");
                    if (payload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedPayload = CryptoUtil.decode(payload);
                        JSONObject jsonObject = new JSONObject(String.valueOf(decodedPayload));
                        statuscode = jsonObject.getInt("status_code");
                        statusmsg = jsonObject.getString("status_msg");
                        if (statuscode == 0) {
                            // The reply holds stb_list, an array of serial numbers, and
                            // products_details, an object keyed by those serial numbers. Each key
                            // maps to an array of product rows.
                            pdetail = jsonObject.getString("products_details");
                            String stblist = jsonObject.getString("stb_list");
                            JSONArray jsonArray1 = new JSONArray(stblist);
                            ArrayList<String> listSerNos = new ArrayList<String>();
                            // Copies the serial numbers so that products_details can be looked up
                            // key by key below.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                listSerNos.add(jsonArray1.getString(i));
                            }
                            allPackagesList = new ArrayList<>();
                            JSONObject jsonObject1 = new JSONObject(pdetail);
                            for (int j = 0; j < listSerNos.size(); j++) {
                                // getJSONArray throws if a listed serial has no entry in
                                // products_details. That skips the popup entirely and only prints
                                // the exception.
                                JSONArray jsonArray = jsonObject1.getJSONArray(listSerNos.get(j));
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    serviceitem = new ServiceItem();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    stbno = jsonObject2.getString("serial_number");
                                    // Only rows whose serial_number equals seno are kept. For
                                    // example, with seno "S1", rows for other boxes in the same
                                    // reply are dropped, and allPackagesList may end up empty.
                                    if (seno.equals(stbno)) {
                                        serviceitem.setSerialNumber(stbno);
                                        serviceitem.setProductId(jsonObject2.getString("product_id"));
                                        serviceitem.setProductName(jsonObject2.getString("product_name"));
                                        serviceitem.setStartDate(jsonObject2.getString("service_start_date"));
                                        serviceitem.setStockId(jsonObject2.getString("stock_id"));
                                        macnumber = jsonObject2.getString("mac_vc_number");
                                        serviceitem.setMacNumber(macnumber);
                                        // bill_amount is read with getInt. A non-numeric value
                                        // throws and skips the popup.
                                        serviceitem.setBillAmount(jsonObject2.getInt("bill_amount"));
                                        // The check is contains, not equals. "1" and "10" both
                                        // give Active, while "0" or "2" give De-Active.
                                        if (jsonObject2.getString("status").contains("1")) {
                                            serviceitem.setStatusLabel("Active");
                                        } else {
                                            serviceitem.setStatusLabel("De-Active");
                                        }
                                        serviceitem.setQuantity(jsonObject2.getString("quantity"));
                                        serviceitem.setEndDate(jsonObject2.getString("service_end_date"));
                                        // The raw type is stored first and then replaced by a
                                        // label in the if-chain below. The checks run in order, so
                                        // "12" becomes Alacarte, "2" Addon and "3" Base. Any other
                                        // value, such as "0", falls back to Addon.
                                        serviceitem.setType(jsonObject2.getString("type"));
                                        if (jsonObject2.getString("type").contains("1")) {
                                            serviceitem.setType("Alacarte");
                                        } else if (jsonObject2.getString("type").contains("2")) {
                                            serviceitem.setType("Addon");
                                        } else if (jsonObject2.getString("type").contains("3")) {
                                            serviceitem.setType("Base");
                                        }else {
                                            serviceitem.setType("Addon");
                                        }
                                        allPackagesList.add(serviceitem);
                                    }
                                }
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            LayoutInflater inflaterCountry = getLayoutInflater();
                            // The popup layout is inflated with no parent, so the dialog's window
                            // provides the layout params once setView attaches it.
                            View convertView = inflaterCountry.inflate(itp.com.ezybill_selfcare.R.layout.row_rec_chan, null);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.setView(convertView);
                            TextView stbNo = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_stbno_pop);
                            TextView close = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.igv_close);
                            TextView deactive = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_deactive);
                            TextView active = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_active);
                            // The locale is set before each getString, so the Active and De-Active
                            // captions come from that language's resources. Only six languages are
                            // checked here, and for any other value the two captions are left as
                            // inflated.
                            if(MainActivity.language.equalsIgnoreCase("English")) {
                                LocaleHelper.setLocale(requireContext(), "en");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Telugu")) {
                                LocaleHelper.setLocale(requireContext(), "te");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Hindi")) {
                                LocaleHelper.setLocale(requireContext(), "hi");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Kannada")) {
                                LocaleHelper.setLocale(requireContext(), "kn");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Tamil")) {
                                LocaleHelper.setLocale(requireContext(), "ta");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
                                LocaleHelper.setLocale(requireContext(), "ml");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }
                            // The close control only dismisses the popup. The box list is not
                            // reloaded here, unlike in loadPackages.
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                }
                            });

                            servicesList = (RecyclerView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.profile_rec_services);
                            // The popup heading shows the serial number that was passed in, not a
                            // value from the reply.
                            stbNo.setText(seno);
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            servicesList.setLayoutManager(mLayoutManager);
                            // setHasFixedSize is set because the popup list's size does not change
                            // while it is shown. The adapter receives the whole filtered list at
                            // once.
                            servicesList.setHasFixedSize(true);
                            ServiceListAdapter adapter2 = new ServiceListAdapter(getActivity(), itp.com.ezybill_selfcare.R.layout.row_pop_packages, allPackagesList);
                            servicesList.setAdapter(adapter2);
                            alertDialog.show();
                        }
                        if (statuscode == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No profile Details Found").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        if (statuscode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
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
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage("").setTitle("Error :ProductService  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                dialog.dismiss();
            }
        });
        // DefaultRetryPolicy takes an initial timeout of 0 ms, at most one retry and a backoff
        // multiplier of 1.0. This policy differs from the Volley default that the two list loaders
        // keep.
        jsonobjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        // Add the request to the request queue.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonobjectRequest);
    }

    /**
     * Load and display packages for a set-top box
     *
     * @param position Index of the selected device in allstblist
     */
    public void loadPackages(final int position) {
        // position comes from the row click and indexes allstblist. The list must therefore be the
        // one from the loadBoxes reply behind the visible rows.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        ProgressDialog progressDialog = dialog;
        progressDialog.show();
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readstring;
                }
                envKey = CryptoUtil.decode(envKey);
                envLoadedCount = 1;
                envKeyCount = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String keyString;
        Map<String, String> keyMap = new HashMap<String, String>();
        keyMap.put("dealer_id", HomeScreen.dealerId);
        keyMap.put("customer_id", HomeScreen.customerId);
        // box_id and cas_id come from the tapped SerialItem, which loadBoxes filled. Items made by
        // loadDevices never get these setters called.
        keyMap.put("box_id", allstblist.get(position).getBoxId());
        keyMap.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        keyMap.put("cas_id", allstblist.get(position).getCasServerId());
        keyString = new JSONObject(keyMap).toString();
        keyString = toHex(keyString);
        dataHex = keyString;
        envJsonHex = keyString;
        payloadEncoded = encoderequest(dataHex);

        Map<String, String> keyMap1 = new HashMap<String, String>();
        keyMap1.put("app_env_key", envKey);
        keyString = new JSONObject(keyMap1).toString();
        keyString = toHex(keyString);
        envJsonHex = keyString;
        envKeyEncoded = encoderequest(envJsonHex);

        Map<String, String> keyMap2 = new HashMap<String, String>();
        keyMap2.put("payload", payloadEncoded);
        keyMap2.put("env_key", envKeyEncoded);
        keyMap2.put("hash", dataHex);

        // GPI is built from registration field 7, the same base as GCB.
        Request<JSONObject> jsonobjectRequest = new JsonObjectRequest(GPI, new JSONObject(keyMap2), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    JSONObject jsonobject = new JSONObject(String.valueOf(response));
                    payload = jsonobject.getString("payload");
                    if (payload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {
                        String decodedPayload = CryptoUtil.decode(payload);
                        JSONObject jsonObject = new JSONObject(String.valueOf(decodedPayload));
                        statuscode = jsonObject.getInt("status_code");
                        statusmsg = jsonObject.getString("status_msg");
                        if (statuscode == 0) {
                            // package_info is a JSON array string. Each entry must have name,
                            // price, is_base, is_al_a_carte, start_date, end_date and status, or
                            // parsing stops and no popup opens.
                            pdetail = jsonObject.getString("package_info");
                            JSONArray jsonArray = new JSONArray(pdetail);
                            allPackagesList = new ArrayList<>();

                            // Fetch services from the json array and store as a list
                            for (int i = 0; i < jsonArray.length(); i++) {
                                serviceitem = new ServiceItem();
                                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                String name = jsonObject2.getString("name");
                                String amount = jsonObject2.getString("price");
                                String base = jsonObject2.getString("is_base");
                                String alacarte = jsonObject2.getString("is_al_a_carte");
                                String startDat = jsonObject2.getString("start_date");
                                String endDat = jsonObject2.getString("end_date");
                                String status = jsonObject2.getString("status");

                                // Unlike loadProductServices, these values are stored as received,
                                // with no status or type labels worked out.
                                serviceitem.setProductName(name);
                                serviceitem.setPrice(amount);
                                serviceitem.setBase(base);
                                serviceitem.setAlaCarte(alacarte);
                                serviceitem.setStartDate(startDat);
                                serviceitem.setEndDate(endDat);
                                serviceitem.setStatus(status);
                                allPackagesList.add(serviceitem);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            LayoutInflater inflaterCountry = getLayoutInflater();
                            View convertView = inflaterCountry.inflate(itp.com.ezybill_selfcare.R.layout.row_rec_chan, null);
                            final AlertDialog alertDialog = builder.create();
                            alertDialog.setView(convertView);
                            TextView stbNo = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_stbno_pop);
                            TextView close = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.igv_close);
                            TextView deactive = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_deactive);
                            TextView active = (TextView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.tv_active);
                            if(MainActivity.language.equalsIgnoreCase("English")) {
                                LocaleHelper.setLocale(requireContext(), "en");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Telugu")) {
                                LocaleHelper.setLocale(requireContext(), "te");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Hindi")) {
                                LocaleHelper.setLocale(requireContext(), "hi");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Kannada")) {
                                LocaleHelper.setLocale(requireContext(), "kn");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Tamil")) {
                                LocaleHelper.setLocale(requireContext(), "ta");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }else if(MainActivity.language.equalsIgnoreCase("Malayalam")){
                                LocaleHelper.setLocale(requireContext(), "ml");
                                deactive.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.deactive));
                                active.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.active));
                            }
                            close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.dismiss();
                                    // Closing the popup also calls loadBoxes, which rebuilds
                                    // allstblist and the list adapter from a new request.
                                    loadBoxes();
                                }
                            });

                            servicesList = (RecyclerView) convertView.findViewById(itp.com.ezybill_selfcare.R.id.profile_rec_services);
                            // The heading shows the box number that loadBoxes stored as the serial
                            // number of the tapped row.
                            stbNo.setText(allstblist.get(position).getSerialNumber());
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            servicesList.setLayoutManager(mLayoutManager);
                            servicesList.setHasFixedSize(true);
                            ServiceListAdapter adapter2 = new ServiceListAdapter(getActivity(), itp.com.ezybill_selfcare.R.layout.row_pop_packages, allPackagesList);
                            servicesList.setAdapter(adapter2);
                            alertDialog.show();
                        }
                        if (statuscode == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No profile Details Found").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
                            alertDialog.show();
                        }
                        if (statuscode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusmsg + "!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.cancel();
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = builder.create();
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
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage("").setTitle("Error :ProductService  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int id) {
                        dialogInterface.cancel();
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                dialog.dismiss();
            }
        });
        // Same retry settings as loadProductServices: an initial timeout of 0 ms, one retry and a
        // multiplier of 1.0.
        jsonobjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        // Add the request to the request queue.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonobjectRequest);
    }

    /**
     * Inflate fragment layout, initialize UI components,
     * load device data based on account type, and setup listeners
     *
     * @param inflater LayoutInflater to inflate views
     * @param container Parent ViewGroup
     * @param savedInstanceState Saved state bundle
     * @return Inflated root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds rootView to container itself.
        rootView = inflater.inflate(itp.com.ezybill_selfcare.R.layout.myprofile, container, false);
        try {
            // Each URL is a base from HomeScreen.registrationFields plus a path read with
            // ConfigLoader. PRODS and GCD use field 0, and GCB and GPI use field 7. If readConfig
            // throws IOException, the remaining fields keep their earlier values, which are null
            // on first creation.
            PRODS = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("prodser", requireContext());
            GCD = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gcd", requireContext());
            GCB = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("gcb", requireContext());
            GPI = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("gpi", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // These views must be bound before the listeners and applyLabels below use them.
        accountNumView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_accountNum);
        nameView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_name);
        mobileNoView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_mobileno);
        emailView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_email_id);
        lcoView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_lco);
        balanceView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_accountbalance);
        dueAmountView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_dueamount);
        stbList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.ll_myprolist);

        //Labels
        nameLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_name_1);
        lcoLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_lco_1);
        accountNumLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_accountNum_1);
        dueAmountLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_dueamount_1);
        balanceLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_accountbalance_1);
        emailTitle = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_email_id_1);
        mobileLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.profile_mobileno_1);
        profileTitle = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_stblist);
        myProfileLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.myprof);

        invoiceLinearlayout = (LinearLayout) rootView.findViewById(itp.com.ezybill_selfcare.R.id.ll_inv);
        moreDetailsLinearlayout = (LinearLayout) rootView.findViewById(itp.com.ezybill_selfcare.R.id.ll_morenhide);
        moreText = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_morenhide);
        arrowView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_arrow);

        // Profile values are copied once from HomeScreen statics, so later changes to those fields
        // do not show until the view is created again.
        accountNumView.setText(HomeScreen.accountNumber);
        nameView.setText(HomeScreen.firstName);
        mobileNoView.setText(HomeScreen.mobileNo);
        emailView.setText(HomeScreen.email);
        lcoView.setText(HomeScreen.empBusinessName);
        // dealerIdNumber 0 selects the per-customer currency symbol. Any other value uses the
        // fixed rupee sign U+20B9 ahead of the amounts.
        if (HomeScreen.dealerIdNumber == 0) {
            balanceView.setText(HomeScreen.currencySymbol + BillAmounts.creditBalance);
            dueAmountView.setText(HomeScreen.currencySymbol + BillAmounts.dueAmount);
        } else {
            balanceView.setText("" + "\u20B9" + BillAmounts.creditBalance);
            dueAmountView.setText("" + "\u20B9" + BillAmounts.dueAmount);
        }
        // The call also stores the network in activeNetwork, which the next line tests, so the two
        // lines must stay in this order.
        isNetworkAvailable();
        if (activeNetwork != null) {
            // The same dealerIdNumber test picks the list loader here and the row handler below.
            // With 0, loadDevices fills the list and taps call loadProductServices; otherwise
            // loadBoxes and loadPackages are paired.
            if (HomeScreen.dealerIdNumber == 0) {
                loadDevices();
            } else {
                loadBoxes();
            }
        } else {
            // With no network nothing is requested, so allstblist stays null and the list stays
            // empty.
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }

        // Handles showing and hiding more details
        moreDetailsLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A true flag means the invoice section is hidden and the next tap shows it. Each
                // tap flips the flag, swaps the caption and arrow icon, and toggles visibility
                // between VISIBLE and GONE.
                if(isMoreDetailShowing) {
                    moreText.setText("Hide Details");
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, itp.com.ezybill_selfcare.R.mipmap.uparrow, 0);
                    invoiceLinearlayout.setVisibility(View.VISIBLE);
                    isMoreDetailShowing = false;
                }else {
                    moreText.setText("More Details");
                    arrowView.setCompoundDrawablesWithIntrinsicBounds(0, 0, itp.com.ezybill_selfcare.R.mipmap.arrow, 0);
                    invoiceLinearlayout.setVisibility(View.GONE);
                    isMoreDetailShowing = true;
                }
            }
        });
        // Handles device click to fetch the services associated with the device
        stbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView < ? > parent, View view, int position, long id) {
                // The first branch reads the tapped item's serial number and calls
                // loadProductServices with it. The other branch passes the position straight to
                // loadPackages.
                if (HomeScreen.dealerIdNumber == 0) {
                    // Product services are only fetched for two exact patchVersion strings. Any
                    // other version shows a "No Access" toast and sends no request.
                    if (HomeScreen.patchVersion.equals("1.4.13.2") || HomeScreen.patchVersion.equals("1.4.13.3")) {
                        final String serialno = allstblist.get(position).getSerialNumber();
                        loadProductServices(serialno);
                    } else {
                        Toast.makeText(requireContext(), "No Access", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // allstblist must have been filled by the loadBoxes reply, since loadPackages
                    // indexes it by this position.
                    loadPackages(position);
                }
            }
        });
        //Labels
        if (MainActivity.language.equalsIgnoreCase("English")) {
            // Each branch switches the locale before applyLabels reads its strings. Odia is
            // handled only here, not in the popups, and any language not listed leaves the labels
            // unchanged.
            LocaleHelper.setLocale(requireContext(), "en");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(), "te");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(), "hi");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(), "kn");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");
            applyLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");
            applyLabels();
        }
        // The two list loaders may still be running when the view is returned. Their replies fill
        // stbList later, through the adapter set in onResponse.
        return rootView;
    }
}
