/*
 * Shows the packages active on a subscriber's box in tabbed lists, lets the user tick some, and
 * asks the server to deactivate the ticked ones. onCreateView picks one of two flows from
 * HomeScreen.dealerIdNumber. Zero loads five categories through loadBasePackages and submits
 * through sendDeactivateRequest or sendPackageChangeRequest. Any other value loads three
 * categories through loadCustomerPackages and submits through sendSelfServiceRequest. Every
 * request hex-wraps its JSON parameters with toHex and encodeWithRandomPadding, adds an env key
 * read from a private file, and decodes a payload field in the reply. Fields carry the selection
 * between steps, and all error handlers share one retry counter.
 */
package app.cytanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import adapters2.PackSelectAdapter;
import adapters2.PackageSelectionAdapter;
import crypto.CryptoUtil;
import invoicemodel.ChannelInfo;
import com.android.volley.toolbox.JsonObjectRequest;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Fragment whose view is inflated from existing_frag. Its many package-level fields hold several
 * things: the parsed package data of each category in parallel arrays and lists, the endpoint URLs
 * built once in onCreateView, and values that request building and response handling pass to each
 * other.
 */
public class PackageDeactivationFragment extends Fragment {

    /**
     * Public static, so other screens can read the last selection. Each holds comma-joined values
     * in the same order, so the nth id, name and quantity describe one package. Both collect
     * methods overwrite them, and set all three to empty strings when nothing is ticked.
     */
    public static String selectedServiceIds,selectedProductNames,selectedQuantities;
    View rootView;
    /**
     * Written by refreshNetworkInfo. onCreateView reads this field after calling it, rather than
     * the method's return value.
     */
    private NetworkInfo networkInfo = null;
    /**
     * One ListView, one list and one scratch ChannelInfo per category, in the order base, add-on,
     * à la carte, FTA, broadcaster. The item fields only hold the package being built inside a
     * parsing loop and are replaced on the next iteration.
     */
    ListView basePackageList,addonPackageList,alaCartePackageList,ftaPackageList,broadPackageList;
    ArrayList<ChannelInfo> basePackages,addonPackages,alaCartePackages,ftaPackages,broadPackages;
    ChannelInfo basePackageItem,addonPackageItem,alaCartePackageItem,ftaPackageItem,broadPackageItem;
    /**
     * Endpoint URLs filled in onCreateView from HomeScreen.registrationFields plus ConfigLoader
     * values. They stay null when reading the config throws before they are assigned.
     */
    String basePackagesUrl,packageChangeUrl,deactivateRequestUrl;
    String basePackagesJson,customerPackagesJson,addonPackagesJson,alaCartePackagesJson,ftaPackagesJson,broadPackagesJson;
    /**
     * serialNumber is copied from PlanActivationFragment.selectedSerialNumber when the fragment
     * object is created, so a later change to that static is not seen through this field. boxId is
     * set only in onCreateView, and only when dealerIdNumber is positive.
     */
    String boxId,serialNumber = PlanActivationFragment.selectedSerialNumber;
    /**
     * Parallel arrays per category, re-created at the JSON array's length on each successful load.
     * Index i of every array in a category describes the package at position i of that category's
     * ArrayList, adapter and ListView.
     */
    String[] broadPackageLabels,basePackageServiceIds,addonServiceIds,ftaServiceIds,broadServiceIds,alaCarteServiceIds,
            basePackageNames,addonNames,ftaNames,broadNames,alaCarteNames,addonQuantities,alaCarteQuantities,broadQuantities,
            broadPrices,ftaPrices,alaCartePrices,addonPrices,basePrices,basePackageQuantities,ftaQuantities,basePackageLabels,
            addonPackageLabels,alaCartePackageLabels,ftaPackageLabels,basePackageSdChannels,baseHdChannels,addonSdChannels,
            addonHdChannels,alaCarteSdChannels,alaCarteHdChannels,ftaSdChannels,ftaHdChannels,broadSdChannels,broadHdChannels;
    double defaultAmount = 0.00;
    ArrayList<String>selectedBaseIds,selectedAddonIds,selectedAlaCarteIds,selectedFtaIds,selectedBroadIds;
    /**
     * Names of the ticked packages in submission order, shown as the list inside the confirmation
     * dialog.
     */
    List<String> selectedPackageNames;
    PackageSelectionAdapter baseAdapter;
    /**
     * The base adapter is a PackageSelectionAdapter whose flags are read through getChecked; the
     * other four are PackSelectAdapter read through getSelectionState. A category whose adapter is
     * still null, because its load has not finished or its flow does not fill it, counts as having
     * nothing ticked.
     */
    PackSelectAdapter addonAdapter,alaCarteAdapter,ftaAdapter,broadAdapter;
    Button proceedButton;
    AlertDialog confirmDialog;
    /**
     * retryCount is one counter shared by all five error handlers and is not reset anywhere in
     * this class, so the maxRetries budget of 2 covers every request the fragment makes, not each
     * request separately. defaultQuantity is the quantity reported for every ticked package.
     */
    int statusCode,retryCount = 0,maxRetries = 2,unusedCounter = 0,envKeyLoaded,envFileRead,defaultQuantity = 1;
    /**
     * selectedReason holds the text between the first '(' and the last ')' of the chosen spinner
     * item. deactivatedPayloadJson is the JSON array text built by
     * collectSelectedPackagesWithDetails and sent by sendSelfServiceRequest.
     */
    String selectedReason,statusMessage,deactivatedPayloadJson,selectedSpinnerItem;
    String selectedReasonCopy;
    ArrayAdapter<String> reasonAdapter;
    Activity activity;
    Spinner reasonSpinner;
    TextView deactivatePackageLabel,baseTabLabel,addonTabLabel,alaCarteTabLabel,broadcasterTabLabel,headerLabel;
    /**
     * Scratch strings shared by all requests. envKey is the decoded key file contents. requestHash
     * is the plain hex of the current parameters. lastRequestBody is the most recent hex string.
     * currentPackageName, validity, billingCycle and basePrice hold the package being parsed while
     * labels are built.
     */
    String payloadResponse,dataRequestUrl,deactivationData,selfServiceUrl,customerPackagesUrl,
            currentPackageName,billingCycle,validity,basePrice,envKey,encodedEnvKey,hexResult,encodedBuffer,requestHash,lastRequestBody,encryptedPayload;
    EditText remarksInput;
    View addonTabIndicator,alaCarteTabIndicator,broadTabIndicator,baseTabIndicator;
    TextView remarksLabel,ftaChannelsLabel,payChannelsLabel;
    LinearLayout ftaPayLayout,payFtaLayout;
    MainActivity mainActivity;
    private AlertDialog alertDialog = null;
    /**
     * Looks up the ConnectivityManager through getActivity(), stores the active network in
     * networkInfo, and returns true when one exists. It therefore needs the fragment to be
     * attached to an activity when called.
     */
    private boolean refreshNetworkInfo() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null);
    }

    /**
     * Appends every element followed by the separator, then drops the final character. That
     * removes the trailing separator only because callers pass one-character separators. Example:
     * {"a","b"} with "," builds "a,b," and returns "a,b". An empty array would ask for
     * substring(0, -1) and throw, so callers only use it once at least one package is ticked.
     */
    private static String joinWithSeparator(String[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        for (String s : array) {
            sb.append(s).append(separator);
        }
        return sb.substring(0, sb.length() - 1); // Remove last separator
    }


    /**
     * Copies the five arrays in argument order into one list and back into an array, so all of
     * arr1 comes first, then arr2, and so on. The collectors rely on the same argument order for
     * ids, names and quantities to keep the nth entries aligned. A null argument makes
     * Collections.addAll throw.
     */
    protected String[] concatFiveArrays(String[] arr1, String[] arr2, String[] arr3, String[] arr4, String[] arr5) {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, arr1);
        Collections.addAll(result, arr2);
        Collections.addAll(result, arr3);
        Collections.addAll(result, arr4);
        Collections.addAll(result, arr5);
        return result.toArray(new String[result.size()]);
    }

    /**
     * Three-array form of concatFiveArrays, used by the detailed collector so that all seven
     * per-field arrays line up index by index.
     */
    protected String[] concatThreeArrays(String[] arr1, String[] arr2, String[] arr3) {
        List<String> result = new ArrayList<>();
        Collections.addAll(result, arr1);
        Collections.addAll(result, arr2);
        Collections.addAll(result, arr3);
        return result.toArray(new String[result.size()]);
    }

    /**
     * Direct deactivation for the dealerIdNumber == 0 flow. It reads the env key, builds a
     * parameter map from the current selection and the dialog's remarks, wraps it and posts it to
     * deactivateRequestUrl. It must run after the confirm dialog is built, because remarksInput is
     * only assigned there and is dereferenced while the map is filled.
     */
    public void sendDeactivateRequest(){

        // ProgressDialog.show already displays the dialog, and the local is final so both the
        // response listener and the error handler can close this same instance.
        final ProgressDialog progressDialog = ProgressDialog.show(requireContext(), "", "Loading...Please wait...");
        progressDialog.show();

        // The key file is optional. When it is missing, envKey keeps whatever an earlier call
        // stored, or null on the fragment's first request.
        if (new File(getActivity().getFilesDir(), "custenv.txt").exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                // Reads the file in chunks of up to 100 chars and appends each chunk to data until
                // read returns -1 at end of file.
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)

                {
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readString;
                }
                envKey = "";
                envKey = data;
                // envKey is first set to the raw text and then to the output of CryptoUtil.decode.
                // If decode throws, the field keeps the undecoded contents and the exception is
                // only printed before the request goes ahead anyway.
                envKey = CryptoUtil.decode(data);
                envFileRead = 1;
                envKeyLoaded =1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Values come from static fields of other screens and from the comma-joined
        // selectedServiceIds. reason_id is sent as a fixed value whatever the spinner shows.
        Map<String, String> params = new HashMap<String, String>();
        params.put("stock_id", PlanActivationFragment.selectedStockId);
        params.put("reseller_id", HomeScreen.resellerId);
        params.put("service_id", selectedServiceIds);
        params.put("reason_id", "13");
        // The typed remarks are sent with a fixed suffix appended. remarksInput belongs to the
        // most recently built confirmation dialog.
        params.put("remarks", remarksInput.getText().toString()+" from selfcare app");
        params.put("check_validation", String.valueOf(1));
        params.put("fromCustomerPortal", "1");
        params.put("deactservice_customer_portal", String.valueOf(1));
        // The SOAP address is the first registration field with a fixed path appended. The same
        // expression appears in sendPackageChangeRequest.
        params.put("soap_url", HomeScreen.registrationFields[0] + "/index.php/wsController?wsdl");
        params.put("from_mobile", "1");
        // The order matters: the plain hex of the parameters is saved as requestHash before
        // lastRequestBody is reused for the env key. Example: parameters serialising to {"a":"1"}
        // give the hash 7b2261223a2231227d. The payload is that hex, hex-encoded once more by
        // encodeWithRandomPadding, with five random digits added at each end.
        lastRequestBody = toHex(new JSONObject(params).toString());
        requestHash = lastRequestBody;
        encryptedPayload = encodeWithRandomPadding(lastRequestBody);
        // The env key gets the same treatment inside its own one-entry JSON object under
        // app_env_key, and is sent as env_key next to payload and hash.
        Map<String, String> envKeyMap = new HashMap<String, String>();
        envKeyMap.put("app_env_key", envKey);
        lastRequestBody = toHex(new JSONObject(envKeyMap).toString());
        encodedEnvKey = encodeWithRandomPadding(lastRequestBody);

        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("payload", encryptedPayload);
        params2.put("env_key", encodedEnvKey);
        params2.put("hash", requestHash);
        // Volley posts params2 as the JSON body. The listener and the error lambda run on the main
        // thread, so they can show dialogs and toasts directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (deactivateRequestUrl, new JSONObject(params2), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // The reply is re-parsed from its string form. Its payload field is
                            // either the literal NA, reported as an authentication failure, or
                            // text that CryptoUtil.decode turns back into a JSON object.
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            payloadResponse = jsonObject.getString("payload");
                            // On NA only a toast appears. The progress dialog is already gone and
                            // the fragment stays open.
                            if (payloadResponse.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                String decodedPayload = CryptoUtil.decode(payloadResponse);
                                jsonObject = new JSONObject(String.valueOf(decodedPayload));
                                // status_code chooses the dialog: 0 is success, 1 is failure, and
                                // anything above 1 is a connectivity error. A negative code shows
                                // no dialog at all. getInt and getString throw if a key is
                                // missing, and the catch below only prints the exception.
                                statusCode = jsonObject.getInt("status_code");
                                statusMessage = jsonObject.getString("status_msg");
                            if (statusCode == 0) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("Success").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // After success or failure, OK pops this fragment off
                                            // the parent back stack, returning to the previous
                                            // screen. The dismiss that follows acts on a dialog
                                            // already dismissed at the top of the listener.
                                            getParentFragmentManager().popBackStack();
                                            progressDialog.dismiss();


                                        }
                                    });
                                    ab.create().show();
                                }
                                if (statusCode == 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("Failed").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            getParentFragmentManager().popBackStack();
                                            progressDialog.dismiss();


                                        }
                                    });
                                    ab.create().show();
                                }
                                // Codes above 1 leave the user on this screen with the selection
                                // intact, so the deactivate flow can be started again.
                                if (statusCode > 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // No popBackStack here, unlike the two branches above.
                                            dialog.cancel();
                                            progressDialog.dismiss();


                                        }

                                    });
                                    ab.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> handleDeactivateRequestError(progressDialog, error));

        // Volley policy: a 100000 ms socket timeout, one internal retry and a backoff multiplier
        // of 1. Volley itself may therefore send the request twice before the error listener runs,
        // on top of the retries the handler adds.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        // Queued on the app-wide request queue held by the Ezybill_selfcare singleton; the method
        // returns at once and the listeners run later.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    // Helper methods
    private void handleDeactivateRequestError(ProgressDialog progressDialog, VolleyError error) {
        // Classifies the Volley error. For the five known kinds it increments the shared
        // retryCount and either calls sendDeactivateRequest again or, once the budget is exceeded,
        // gives up with a toast. Trace with maxRetries 2: the first failure makes retryCount 1 and
        // retries, the second makes it 2 and retries, and the third makes it 3, which is greater
        // than 2, so the toast is shown.
        VolleyLog.e("Error: ", error.getMessage());
        // NoConnectionError is a subclass of NetworkError in Volley, so testing it in this first
        // branch gives it the timeout wording instead of the network wording further down.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to server timeout", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A retry builds a fresh envelope with new random padding, re-reads the key
                    // file, and shows its own progress dialog. It also picks up any change to
                    // selectedServiceIds or remarks made since the first attempt.
                    sendDeactivateRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to Authentication error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendDeactivateRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to Deactivate Packages due to Server fail", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendDeactivateRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to error in network", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendDeactivateRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to Deactivate Packages due to parse Error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendDeactivateRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Any other VolleyError subtype returns here, before the dismiss below is reached.
            return;
        }
        // Reached from every known branch. After a retry was started it closes the failed
        // attempt's dialog, while the new attempt shows its own. After the final failure it
        // repeats the dismiss already done above.
        progressDialog.dismiss();
    }




    /**
     * Package-change request, the other submit path of the dealerIdNumber == 0 flow, used when
     * direct deactivation is not enabled. It wraps the selection like sendDeactivateRequest but
     * sends the ids as product_id, together with the serial number, a fixed quantity and
     * request-type fields, to packageChangeUrl.
     */
    public void sendPackageChangeRequest() {
        final ProgressDialog progressDialog = ProgressDialog.show(requireContext(), "", "Loading...Please wait...");
        progressDialog.show();

        // Same key-file read as the other requests: the decoded contents replace envKey on every
        // call, and a missing file keeps the previous value.
        if (new File(getActivity().getFilesDir(), "custenv.txt")
                .exists()) {
            try {
                FileInputStream fis = getActivity()
                        .openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(
                        fis);
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)

                {
                    String readString = String.copyValueOf(
                            inputBuffer, 0, charRead);
                    data += readString;
                }
                envKey = "";
                envKey = data;
                envKey = CryptoUtil.decode(data);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Unlike sendDeactivateRequest, the remarks go unchanged. The serial number is read from
        // PlanActivationFragment at call time rather than from the serialNumber field copied at
        // construction.
        Map<String, String> params0 = new HashMap<String, String>();
        params0.put("product_id", selectedServiceIds);
        params0.put("reason_id", "13");
        params0.put("stock_id", PlanActivationFragment.selectedStockId);
        // quantity is always "1", even when product_id carries several comma-joined ids.
        params0.put("quantity", "1");
        params0.put("remarks", remarksInput.getText().toString());
        params0.put("soap_url", HomeScreen.registrationFields[0] + "/index.php/wsController?wsdl");
        params0.put("from_mobile", "1");
        params0.put("serial_number", PlanActivationFragment.selectedSerialNumber);
        params0.put("operation_type", "Request");
        params0.put("selfcarerequestType", "2");

        // Envelope built in the same order as the other requests: the plain hex is kept as the
        // hash, the payload is that hex doubly encoded and padded, and the env key is wrapped the
        // same way.
        lastRequestBody = toHex(new JSONObject(params0).toString());
        requestHash = lastRequestBody;
        encryptedPayload = encodeWithRandomPadding(lastRequestBody);
        Map<String, String> envKeyMap = new HashMap<String, String>();
        envKeyMap.put("app_env_key", envKey);
        lastRequestBody = toHex(new JSONObject(envKeyMap).toString());
        encodedEnvKey = encodeWithRandomPadding(lastRequestBody);
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("payload", encryptedPayload);
        params2.put("env_key", encodedEnvKey);
        params2.put("hash", requestHash);
        // Posted to packageChangeUrl. Its replies use the same payload, status_code and status_msg
        // layout as the other endpoints.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (packageChangeUrl, new JSONObject(params2), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            // NA again means an authentication failure. Any other value is decoded
                            // before the status fields are read.
                            payloadResponse = jsonObject.getString("payload");
                            if (payloadResponse.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                String decodedPayload = CryptoUtil.decode(payloadResponse);
                                jsonObject = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = jsonObject.getInt("status_code");
                                statusMessage = jsonObject.getString("status_msg");

                                // In the success dialog both title and message come from
                                // status_msg.
                                if (statusCode == 0) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setMessage(statusMessage).setTitle(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            getParentFragmentManager().popBackStack();
                                            progressDialog.dismiss();

                                        }
                                    });
                                    ab.create().show();
                                }
                                if (statusCode == 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    // Failure uses a fixed title with the server message, and OK
                                    // returns to the previous screen.
                                    ab.setMessage(statusMessage).setTitle("Request Failed!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            getParentFragmentManager().popBackStack();
                                            progressDialog.dismiss();


                                        }
                                    });
                                    ab.create().show();
                                }
                                if (statusCode > 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    // For codes above 1 the roles swap: the fixed connectivity
                                    // text is the message and status_msg is the title.
                                    ab.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only this branch keeps the fragment open after OK.
                                            dialog.cancel();
                                            progressDialog.dismiss();


                                        }

                                    });
                                    ab.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> handlePackageChangeError(progressDialog, error));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

// Helper methods
private void handlePackageChangeError(ProgressDialog progressDialog, VolleyError error) {
    // Same retry scheme as handleDeactivateRequestError, but it retries sendPackageChangeRequest.
    // Its toast texts still speak of deactivation. Because retryCount is shared, failures counted
    // earlier reduce what is left here. Example: if the initial package load failed twice,
    // retryCount is already 2, so the first package-change failure raises it to 3 and goes
    // straight to the toast.
    VolleyLog.e("Error: ", error.getMessage());
    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to server timeout", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Each retry queues a new request that reads remarksInput again. That field still
                // refers to the dismissed dialog's EditText, so the same text is sent.
                sendPackageChangeRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof AuthFailureError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to Authentication error", Toast.LENGTH_LONG).show();
        } else {
            try {
                sendPackageChangeRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof ServerError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to Deactivate Packages due to Server fail", Toast.LENGTH_LONG).show();
        } else {
            try {
                sendPackageChangeRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof NetworkError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to error in network", Toast.LENGTH_LONG).show();
        } else {
            try {
                sendPackageChangeRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof ParseError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to Deactivate Packages due to parse Error", Toast.LENGTH_LONG).show();
        } else {
            try {
                sendPackageChangeRequest();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else {
        // Unrecognised error types end the method without the closing dismiss.
        return;
    }
    // Closes the dialog of the failed attempt. A retried attempt's own dialog is closed by that
    // attempt's listener or handler.
    progressDialog.dismiss();
}




    /**
     * Hex-encodes each char code twice, then wraps the result in two random five-digit numbers.
     * Callers pass the lowercase hex from toHex, whose chars '0'-'9' and 'a'-'f' all have
     * two-digit codes, so each pass exactly doubles the length. Example: "7b" becomes "3762" after
     * the first pass and "33373632" after the second. It could end up as "48213" + "33373632" +
     * "90517".
     */
    public String encodeWithRandomPadding(String input) {
        char[] chars = input.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString((int) ch));
            // encodedBuffer is refreshed on every character, so it holds the result so far. The
            // second pass starts from it, which needs the first loop to have run at least once.
            // That holds because callers always pass non-empty hex.
            encodedBuffer = String.valueOf(hex);
        }
        chars = encodedBuffer.toCharArray();
        hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString((int) ch));
            encodedBuffer = String.valueOf(hex);
        }
        // Math.random() lies in [0, 1), so 10000 plus up to 89999 rounds to a value from 10000 to
        // 99999. Each number therefore always has exactly five digits, and the padding always adds
        // ten characters, five at each end.
        long paddingFirst = Math.round((Math.random() * 89999) + 10000);
        long paddingLast = Math.round((Math.random() * 89999) + 10000);
        // The padded result is both stored in the field and returned. Each call overwrites what
        // the previous call left there.
        encodedBuffer = String.valueOf(paddingFirst) + encodedBuffer + String.valueOf(paddingLast);
        return encodedBuffer;
    }


    /**
     * Loads the packages assigned to the selected stock for the dealerIdNumber == 0 flow. It asks
     * for assigned products only, fills all five category lists and adapters from the reply, and
     * decides whether the proceed button is shown. A retry from handleAssignedPackagesError runs
     * the whole method again, so a later success rebuilds every list from scratch.
     */
    public void loadBasePackages(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // The key file is read again for each request, so a key written after the fragment opened
        // is used by the next call.
        if (new File(getActivity().getFilesDir(), "custenv.txt")
                .exists()) {
            try {
                FileInputStream fis = getActivity()
                        .openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(
                        fis);
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)

                {
                    String readString = String.copyValueOf(
                            inputBuffer, 0, charRead);
                    data += readString;
                }
                envKey = "";
                envKey = data;
                envKey = CryptoUtil.decode(data);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only the stock id identifies the box in this flow. The two flags ask for assigned
        // products and exclude unassigned ones.
        Map<String, String> templist0 = new HashMap<String, String>();
        templist0.put("stock_id", PlanActivationFragment.selectedStockId);
        templist0.put("getAssignedProducts", "1");
        templist0.put("getunAssignedProducts", "0");
        // hash is the plain hex of this map. The same hex, encoded again and padded, becomes
        // payload.
        lastRequestBody = toHex(new JSONObject(templist0).toString());
        requestHash = lastRequestBody;
        encryptedPayload = encodeWithRandomPadding(lastRequestBody);
        Map<String, String> envKeyMap = new HashMap<String, String>();
        envKeyMap.put("app_env_key", envKey);
        lastRequestBody = toHex(new JSONObject(envKeyMap).toString());
        encodedEnvKey = encodeWithRandomPadding(lastRequestBody);
        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("payload", encryptedPayload);
        params2.put("env_key", encodedEnvKey);
        params2.put("hash", requestHash);
        // Posted to basePackagesUrl. All parsing below happens in this listener on the main
        // thread, after onCreateView has found every view it touches.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (basePackagesUrl, new JSONObject(params2), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The progress dialog is dismissed as soon as any reply arrives,
                            // before parsing starts. A JSONException later in parsing therefore
                            // ends silently in the catch.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            payloadResponse = jsonObject.getString("payload");
                            if (payloadResponse.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                String decodedPayload = CryptoUtil.decode(payloadResponse);
                                jsonObject = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = jsonObject.getInt("status_code");
                                statusMessage = jsonObject.getString("status_msg");
                            if (statusCode == 0) {

                                    // The button is made visible first and reconsidered once all
                                    // five categories have been parsed.
                                    proceedButton.setVisibility(View.VISIBLE);
                                    // Each category is a JSON array under its own key, held as a
                                    // string and parsed with new JSONArray. Its parallel arrays
                                    // are sized to that length, so index i of every array matches
                                    // row i of the list and adapter.
                                    basePackagesJson = jsonObject.getString("base_packages");
                                    JSONArray jsonArray0 = new JSONArray(basePackagesJson);
                                    basePackages = new ArrayList<>();
                                    basePackageLabels = new String[jsonArray0.length()];
                                    basePackageServiceIds = new String[jsonArray0.length()];
                                    basePackageNames = new String[jsonArray0.length()];
                                    basePackageSdChannels = new String[jsonArray0.length()];
                                    baseHdChannels = new String[jsonArray0.length()];
                                    basePrices = new String[jsonArray0.length()];
                                    basePackageQuantities = new String[jsonArray0.length()];
                                    for (int i = 0; i < jsonArray0.length(); i++) {
                                        basePackageItem = new ChannelInfo();
                                        JSONObject temp0 = jsonArray0.getJSONObject(i);
                                        // customer_service_id is stored both on the item and in
                                        // basePackageServiceIds. Every getString throws
                                        // JSONException if its key is missing, which skips the
                                        // remaining categories through the outer catch and leaves
                                        // the proceed button visible.
                                        basePackageItem.setCustomerServiceId(temp0.getString("customer_service_id"));
                                        basePackageServiceIds[i] = temp0.getString("customer_service_id");
                                        basePackageItem.setProductId(temp0.getString("product_id"));
                                        basePackageItem.setPackageName(temp0.getString("pname"));
                                        basePackageNames[i] = temp0.getString("pname");
                                        // currentPackageName, basePrice, billingCycle and validity
                                        // are overwritten for each item, so after the loop they
                                        // hold the last package's values. Base labels are just the
                                        // package name.
                                        currentPackageName = temp0.getString("pname");
                                        basePackageLabels[i] = temp0.getString("pname");
                                        basePackageItem.setPrice(temp0.getString("base_price"));
                                        basePrice = temp0.getString("base_price");
                                        basePrices[i] = temp0.getString("base_price");
                                        basePackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                        basePackageSdChannels[i] = temp0.getString("sd_channels_count");
                                        basePackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                        baseHdChannels[i] = temp0.getString("hd_channels_count");
                                        basePackageItem.setBillingCycle(temp0.getString("monthly_or_yearly"));
                                        billingCycle = temp0.getString("monthly_or_yearly");
                                        basePackageItem.setValidity(temp0.getString("validity"));
                                        validity = temp0.getString("validity");
                                        // Every package's quantity is fixed at "1".
                                        basePackageQuantities[i] = "1";
                                        basePackages.add(basePackageItem);
                                    }
                                    // The base list uses PackageSelectionAdapter with the
                                    // row_pack_noselection layout. The other categories use
                                    // PackSelectAdapter with row_packs_select.
                                    baseAdapter = new PackageSelectionAdapter
                                            (requireContext(), R.layout.row_pack_noselection,
                                                    basePackages,1);
                                    // Multiple choice mode lets several rows be ticked. The
                                    // collectors read the ticks back from the adapters, not from
                                    // the ListView.
                                    basePackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    basePackageList.setAdapter(baseAdapter);


                                    addonPackagesJson = jsonObject.getString("addon_packages");
                                    JSONArray jsonArray1 = new JSONArray(addonPackagesJson);
                                    addonPackages = new ArrayList<>();
                                    addonPackageLabels = new String[jsonArray1.length()];
                                    addonServiceIds = new String[jsonArray1.length()];
                                    addonNames = new String[jsonArray1.length()];
                                    addonSdChannels = new String[jsonArray1.length()];
                                    addonHdChannels = new String[jsonArray1.length()];
                                    addonPrices = new String[jsonArray1.length()];
                                    addonQuantities = new String[jsonArray1.length()];
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        addonPackageItem = new ChannelInfo();
                                        JSONObject temp0 = jsonArray1.getJSONObject(i);
                                        addonPackageItem.setCustomerServiceId(temp0.getString("customer_service_id"));
                                        addonServiceIds[i] = temp0.getString("customer_service_id");
                                        addonPackageItem.setProductId(temp0.getString("product_id"));
                                        addonPackageItem.setPackageName(temp0.getString("pname"));
                                        addonNames[i] = temp0.getString("pname");
                                        currentPackageName = temp0.getString("pname");
                                        addonPackageItem.setPrice(temp0.getString("base_price"));
                                        addonPrices[i] = temp0.getString("base_price");
                                        basePrice = temp0.getString("base_price");
                                        addonPackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                        addonSdChannels[i] = temp0.getString("sd_channels_count");
                                        addonPackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                        addonHdChannels[i] = temp0.getString("hd_channels_count");
                                        addonPackageItem.setBillingCycle(temp0.getString("monthly_or_yearly"));
                                        billingCycle = temp0.getString("monthly_or_yearly");
                                        addonPackageItem.setValidity(temp0.getString("validity"));
                                        validity = temp0.getString("validity");
                                        addonQuantities[i] = "1";
                                        // Add-on labels combine the current item's name, validity,
                                        // price and billing cycle. Example: pname Gold, validity
                                        // 30, base_price 100 and monthly_or_yearly Monthly give
                                        // "Gold(Validity:30)\n Rs.100/-Monthly".
                                        addonPackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                                billingCycle);
                                        addonPackages.add(addonPackageItem);
                                    }
                                    addonAdapter = new PackSelectAdapter
                                            (requireContext(), R.layout.row_packs_select,
                                                    addonPackages,1);
                                    addonPackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    addonPackageList.setAdapter(addonAdapter);

                                    // alacarte_packages are parsed exactly like add-ons. They are
                                    // shown on the pay-channels half of the à la carte tab.
                                    alaCartePackagesJson = jsonObject.getString("alacarte_packages");
                                    JSONArray jsonArray2 = new JSONArray(alaCartePackagesJson);
                                    alaCartePackages = new ArrayList<>();
                                    alaCartePackageLabels = new String[jsonArray2.length()];
                                    alaCarteServiceIds = new String[jsonArray2.length()];
                                    alaCarteNames = new String[jsonArray2.length()];
                                    alaCarteSdChannels = new String[jsonArray2.length()];
                                    alaCarteHdChannels = new String[jsonArray2.length()];
                                    alaCartePrices = new String[jsonArray2.length()];
                                    alaCarteQuantities = new String[jsonArray2.length()];
                                    for (int i = 0; i < jsonArray2.length(); i++) {
                                        alaCartePackageItem = new ChannelInfo();
                                        JSONObject temp0 = jsonArray2.getJSONObject(i);
                                        alaCartePackageItem.setCustomerServiceId(temp0.getString("customer_service_id"));
                                        alaCarteServiceIds[i] = temp0.getString("customer_service_id");
                                        alaCartePackageItem.setProductId(temp0.getString("product_id"));
                                        alaCartePackageItem.setPackageName(temp0.getString("pname"));
                                        currentPackageName = temp0.getString("pname");
                                        alaCarteNames[i] = temp0.getString("pname");
                                        alaCartePackageItem.setPrice(temp0.getString("base_price"));
                                        alaCartePrices[i] = temp0.getString("base_price");
                                        basePrice = temp0.getString("base_price");
                                        alaCartePackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                        alaCarteSdChannels[i] = temp0.getString("sd_channels_count");
                                        alaCartePackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                        alaCarteHdChannels[i] = temp0.getString("hd_channels_count");
                                        alaCartePackageItem.setBillingCycle(temp0.getString("monthly_or_yearly"));
                                        billingCycle = temp0.getString("monthly_or_yearly");
                                        alaCartePackageItem.setValidity(temp0.getString("validity"));
                                        validity = temp0.getString("validity");
                                        alaCarteQuantities[i] = "1";
                                        // Same label layout as the add-ons, built from this item's
                                        // values, which the lines above have just assigned.
                                        alaCartePackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                                billingCycle);
                                        alaCartePackages.add(alaCartePackageItem);

                                    }
                                    alaCarteAdapter = new PackSelectAdapter
                                            (requireContext(), R.layout.row_packs_select,
                                                    alaCartePackages,1);
                                    alaCartePackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    alaCartePackageList.setAdapter(alaCarteAdapter);


                                    // FTA_packages fill ftaPackageList, shown on the FTA-channels
                                    // half of the à la carte tab.
                                    ftaPackagesJson = jsonObject.getString("FTA_packages");
                                    JSONArray jsonArray3 = new JSONArray(ftaPackagesJson);
                                    ftaPackages = new ArrayList<>();
                                    ftaPackageLabels = new String[jsonArray3.length()];
                                    ftaServiceIds = new String[jsonArray3.length()];
                                    ftaNames = new String[jsonArray3.length()];
                                    ftaSdChannels = new String[jsonArray3.length()];
                                    ftaHdChannels = new String[jsonArray3.length()];
                                    ftaPrices = new String[jsonArray3.length()];
                                    ftaQuantities = new String[jsonArray3.length()];
                                    for (int i = 0; i < jsonArray3.length(); i++) {
                                        ftaPackageItem = new ChannelInfo();
                                        JSONObject temp0 = jsonArray3.getJSONObject(i);
                                        ftaPackageItem.setCustomerServiceId(temp0.getString("customer_service_id"));
                                        ftaServiceIds[i] = temp0.getString("customer_service_id");
                                        ftaPackageItem.setProductId(temp0.getString("product_id"));
                                        ftaPackageItem.setPackageName(temp0.getString("pname"));
                                        currentPackageName = temp0.getString("pname");
                                        ftaNames[i] = temp0.getString("pname");
                                        ftaPackageItem.setPrice(temp0.getString("base_price"));
                                        ftaPrices[i] = temp0.getString("base_price");
                                        basePrice = temp0.getString("base_price");
                                        ftaPackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                        ftaSdChannels[i] = temp0.getString("sd_channels_count");
                                        ftaPackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                        ftaHdChannels[i] = temp0.getString("hd_channels_count");
                                        ftaPackageItem.setBillingCycle(temp0.getString("monthly_or_yearly"));
                                        billingCycle = temp0.getString("monthly_or_yearly");
                                        ftaPackageItem.setValidity(temp0.getString("validity"));
                                        validity = temp0.getString("validity");
                                        ftaQuantities[i] = "1";
                                        // FTA labels follow the same name, validity, price and
                                        // cycle layout as the other selectable categories.
                                        ftaPackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                                billingCycle);
                                        ftaPackages.add(ftaPackageItem);
                                    }
                                    ftaAdapter = new PackSelectAdapter
                                            (requireContext(), R.layout.row_packs_select,
                                                    ftaPackages,1);
                                    ftaPackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    ftaPackageList.setAdapter(ftaAdapter);

                                    // broad_packages fill broadPackageList, the list shown by the
                                    // broadcaster tab.
                                    broadPackagesJson = jsonObject.getString("broad_packages");
                                    JSONArray jsonArray4 = new JSONArray(broadPackagesJson);
                                    broadPackages = new ArrayList<>();
                                    broadPackageLabels = new String[jsonArray4.length()];
                                    broadServiceIds = new String[jsonArray4.length()];
                                    broadNames = new String[jsonArray4.length()];
                                    broadSdChannels = new String[jsonArray4.length()];
                                    broadHdChannels = new String[jsonArray4.length()];
                                    broadPrices = new String[jsonArray4.length()];
                                    broadQuantities = new String[jsonArray4.length()];
                                    for (int i = 0; i < jsonArray4.length(); i++) {
                                        broadPackageItem = new ChannelInfo();
                                        JSONObject temp0 = jsonArray4.getJSONObject(i);
                                        broadPackageItem.setCustomerServiceId(temp0.getString("customer_service_id"));
                                        broadServiceIds[i] = temp0.getString("customer_service_id");
                                        broadPackageItem.setProductId(temp0.getString("product_id"));
                                        broadPackageItem.setPackageName(temp0.getString("pname"));
                                        currentPackageName = temp0.getString("pname");
                                        broadNames[i] = temp0.getString("pname");
                                        broadPackageItem.setPrice(temp0.getString("base_price"));
                                        broadPrices[i] = temp0.getString("base_price");
                                        basePrice = temp0.getString("base_price");
                                        broadPackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                        broadSdChannels[i] = temp0.getString("sd_channels_count");
                                        broadPackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                        broadHdChannels[i] = temp0.getString("hd_channels_count");
                                        broadPackageItem.setBillingCycle(temp0.getString("monthly_or_yearly"));
                                        billingCycle = temp0.getString("monthly_or_yearly");
                                        broadPackageItem.setValidity(temp0.getString("validity"));
                                        validity = temp0.getString("validity");
                                        broadQuantities[i] = "1";
                                        // Broadcaster labels use the same layout. By this point
                                        // the shared scratch strings hold the last broadcaster
                                        // package's values.
                                        broadPackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                                billingCycle);
                                        broadPackages.add(broadPackageItem);
                                    }
                                    broadAdapter = new PackSelectAdapter
                                            (requireContext(), R.layout.row_packs_select,
                                                    broadPackages,1);
                                    broadPackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                    broadPackageList.setAdapter(broadAdapter);
                                    // Hide the button when nothing besides base packages can be deactivated
                                    if (basePackages.size() >= 0 && addonPackages.size() == 0 && addonPackages.size() == 0
                                            && alaCartePackages.size() == 0 && ftaPackages.size() == 0 && broadPackages.size() == 0) {
                                        // Hiding the button removes the only way into the
                                        // confirmation dialog.
                                        proceedButton.setVisibility(View.GONE);
                                    } else {
                                        proceedButton.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Status 1 hides the button, and OK pops the fragment, so the user
                                // leaves a screen that has nothing to show.
                                if (statusCode == 1) {
                                    proceedButton.setVisibility(View.GONE);
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("No  Details Found").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                            // The pop happens after the dialogs are closed.
                                            getParentFragmentManager().popBackStack();
                                        }
                                    });
                                    ab.create().show();
                                }
                                // Above 1 only a dialog is shown. The lists keep whatever an
                                // earlier successful load put into them.
                                if (statusCode > 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }

                                    });
                                    ab.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> handleAssignedPackagesError(progressDialog, error));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

// Helper methods
private void handleAssignedPackagesError(ProgressDialog progressDialog, VolleyError error) {
    // Retries loadBasePackages under the shared retry budget. A retried load shows a second
    // progress dialog, and the one passed in is dismissed at the end of this method.
    VolleyLog.e("Error: ", error.getMessage());
    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to server timeout", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Exceptions thrown while queueing the retry are printed, and the method still
                // reaches the closing dismiss.
                loadBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof AuthFailureError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to Authentication error", Toast.LENGTH_LONG).show();
        } else {
            try {
                loadBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof ServerError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to Server fail", Toast.LENGTH_LONG).show();
        } else {
            try {
                loadBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof NetworkError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to error in network", Toast.LENGTH_LONG).show();
        } else {
            try {
                loadBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else if (error instanceof ParseError) {
        retryCount++;
        if (retryCount > maxRetries) {
            progressDialog.dismiss();
            Toast.makeText(requireContext(), "Failed to get Assigned Packages due to parse Error", Toast.LENGTH_LONG).show();
        } else {
            try {
                loadBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } else {
        return;
    }
    // Closes the progress dialog of the failed load attempt.
    progressDialog.dismiss();
}



    /**
     * Loads the customer's active packages from customerPackagesUrl for the dealerIdNumber != 0
     * flow. The reply nests a JSON string under customer_packages that holds three arrays:
     * is_base, is_add_on and is_al_a_carte. Only the base, add-on and à la carte lists and
     * adapters are filled here, which is why collectSelectedPackagesWithDetails reads only those
     * three.
     */
    public void loadCustomerPackages(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // Same optional key-file read as in every other request method.
        if (new File(getActivity().getFilesDir(), "custenv.txt")
                .exists()) {
            try {
                FileInputStream fis = getActivity()
                        .openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(
                        fis);
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)

                {
                    String readString = String.copyValueOf(
                            inputBuffer, 0, charRead);
                    data += readString;
                }
                envKey = "";
                envKey = data;
                envKey = CryptoUtil.decode(data);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // This flow identifies dealer, customer and box rather than the stock alone. cas_id
        // carries the selected stock id, and act_type is sent as 1.
        Map<String, String> templist0 = new HashMap<String, String>();
        templist0.put("dealer_id",HomeScreen.dealerId);
        templist0.put("customer_id",HomeScreen.customerId);
        templist0.put("box_id",PlanActivationFragment.selectedBoxId);
        templist0.put("act_type", String.valueOf(1));
        templist0.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
        templist0.put("cas_id",PlanActivationFragment.selectedStockId);
        // Same envelope order: hash, then the padded payload, then the padded env key.
        lastRequestBody = toHex(new JSONObject(templist0).toString());
        requestHash = lastRequestBody;
        encryptedPayload = encodeWithRandomPadding(lastRequestBody);
        Map<String, String> envKeyMap = new HashMap<String, String>();
        envKeyMap.put("app_env_key", envKey);
        lastRequestBody = toHex(new JSONObject(envKeyMap).toString());
        encodedEnvKey = encodeWithRandomPadding(lastRequestBody);

        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("payload", encryptedPayload);
        params2.put("env_key", encodedEnvKey);
        params2.put("hash", requestHash);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (customerPackagesUrl, new JSONObject(params2), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));
                            payloadResponse = jsonObject.getString("payload");
                            if (payloadResponse.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            } else {
                                String decodedPayload = CryptoUtil.decode(payloadResponse);
                                jsonObject = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = jsonObject.getInt("status_code");
                                statusMessage = jsonObject.getString("status_msg");
                            if (statusCode == 0) {
                                // customer_packages is read as a string and parsed again into an
                                // object. jsonObject now points at the inner object, and all three
                                // category keys are read from it.
                                customerPackagesJson = jsonObject.getString("customer_packages");
                                jsonObject = new JSONObject(customerPackagesJson);
                                // The base list is parsed from is_base, and the same adapter type
                                // and row layout are used as in loadBasePackages.
                                basePackagesJson = jsonObject.getString("is_base");
                                JSONArray jsonArray0 = new JSONArray(basePackagesJson);
                                basePackages = new ArrayList<>();
                                basePackageLabels = new String[jsonArray0.length()];
                                basePackageServiceIds = new String[jsonArray0.length()];
                                basePackageNames = new String[jsonArray0.length()];
                                basePackageSdChannels = new String[jsonArray0.length()];
                                baseHdChannels = new String[jsonArray0.length()];
                                basePrices = new String[jsonArray0.length()];
                                basePackageQuantities = new String[jsonArray0.length()];
                                for (int i = 0; i < jsonArray0.length(); i++) {
                                    basePackageItem = new ChannelInfo();
                                    JSONObject temp0 = jsonArray0.getJSONObject(i);
                                    // package_id is stored as both the customer service id and the
                                    // product id, so the two are equal for every package in this
                                    // flow.
                                    basePackageItem.setCustomerServiceId(temp0.getString("package_id"));
                                    basePackageServiceIds[i] = temp0.getString("package_id");
                                    basePackageItem.setProductId(temp0.getString("package_id"));
                                    basePackageItem.setPackageName(temp0.getString("name"));
                                    basePackageNames[i] = temp0.getString("name");
                                    currentPackageName = temp0.getString("name");
                                    basePackageLabels[i] = temp0.getString("name");
                                    basePackageItem.setPrice(temp0.getString("price"));
                                    basePrice = temp0.getString("price");
                                    basePrices[i] = temp0.getString("price");
                                    basePackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                    basePackageSdChannels[i] = temp0.getString("sd_channels_count");
                                    basePackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                    baseHdChannels[i] = temp0.getString("hd_channels_count");
                                    // bill_customer_service_id and sms_package_id are read back by
                                    // collectSelectedPackagesWithDetails for each ticked package.
                                    // pricing_structure_type is only kept on the item.
                                    basePackageItem.setBillCustomerServiceId(temp0.getString("bill_customer_service_id"));
                                    basePackageItem.setPricingStructureType(temp0.getString("pricing_structure_type"));
                                    basePackageItem.setSmsPackageId(temp0.getString("sms_package_id"));
                                    basePackageQuantities[i] = "1";
                                    basePackages.add(basePackageItem);
                                }
                                // Built the same way as in the other flow, so both collectors can
                                // read it through getChecked.
                                baseAdapter = new PackageSelectionAdapter
                                        (requireContext(), R.layout.row_pack_noselection,
                                                basePackages,1);
                                basePackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                basePackageList.setAdapter(baseAdapter);


                                // Add-ons come from is_add_on, with name and price taken from this
                                // reply's name and price keys rather than pname and base_price.
                                addonPackagesJson = jsonObject.getString("is_add_on");
                                JSONArray jsonArray1 = new JSONArray(addonPackagesJson);
                                addonPackages = new ArrayList<>();
                                addonPackageLabels = new String[jsonArray1.length()];
                                addonServiceIds = new String[jsonArray1.length()];
                                addonNames = new String[jsonArray1.length()];
                                addonSdChannels = new String[jsonArray1.length()];
                                addonHdChannels = new String[jsonArray1.length()];
                                addonPrices = new String[jsonArray1.length()];
                                addonQuantities = new String[jsonArray1.length()];
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    addonPackageItem = new ChannelInfo();
                                    JSONObject temp0 = jsonArray1.getJSONObject(i);
                                    addonPackageItem.setCustomerServiceId(temp0.getString("package_id"));
                                    addonServiceIds[i] = temp0.getString("package_id");
                                    addonPackageItem.setProductId(temp0.getString("package_id"));
                                    addonPackageItem.setPackageName(temp0.getString("name"));
                                    addonNames[i] = temp0.getString("name");
                                    currentPackageName = temp0.getString("name");
                                    addonPackageItem.setPrice(temp0.getString("price"));
                                    addonPrices[i] = temp0.getString("price");
                                    basePrice = temp0.getString("price");
                                    addonPackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                    addonSdChannels[i] = temp0.getString("sd_channels_count");
                                    addonPackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                    addonHdChannels[i] = temp0.getString("hd_channels_count");
                                    addonPackageItem.setBillCustomerServiceId(temp0.getString("bill_customer_service_id"));
                                    addonPackageItem.setPricingStructureType(temp0.getString("pricing_structure_type"));
                                    addonPackageItem.setSmsPackageId(temp0.getString("sms_package_id"));
                                    addonQuantities[i] = "1";
                                    addonPackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                            billingCycle);
                                    addonPackages.add(addonPackageItem);
                                }
                                addonAdapter = new PackSelectAdapter
                                        (requireContext(), R.layout.row_packs_select,
                                                addonPackages,1);
                                addonPackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                addonPackageList.setAdapter(addonAdapter);

                                // À la carte packages come from is_al_a_carte. No FTA or
                                // broadcaster arrays are read in this flow.
                                alaCartePackagesJson = jsonObject.getString("is_al_a_carte");
                                JSONArray jsonArray2 = new JSONArray(alaCartePackagesJson);
                                alaCartePackages = new ArrayList<>();
                                alaCartePackageLabels = new String[jsonArray2.length()];
                                alaCarteServiceIds = new String[jsonArray2.length()];
                                alaCarteNames = new String[jsonArray2.length()];
                                alaCarteSdChannels = new String[jsonArray2.length()];
                                alaCarteHdChannels = new String[jsonArray2.length()];
                                alaCartePrices = new String[jsonArray2.length()];
                                alaCarteQuantities = new String[jsonArray2.length()];
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    alaCartePackageItem = new ChannelInfo();
                                    JSONObject temp0 = jsonArray2.getJSONObject(i);
                                    alaCartePackageItem.setCustomerServiceId(temp0.getString("package_id"));
                                    alaCarteServiceIds[i] = temp0.getString("package_id");
                                    alaCartePackageItem.setProductId(temp0.getString("package_id"));
                                    alaCartePackageItem.setPackageName(temp0.getString("name"));
                                    currentPackageName = temp0.getString("name");
                                    alaCarteNames[i] = temp0.getString("name");
                                    alaCartePackageItem.setPrice(temp0.getString("price"));
                                    alaCartePrices[i] = temp0.getString("price");
                                    basePrice = temp0.getString("price");
                                    alaCartePackageItem.setSdChannelsCount(temp0.getString("sd_channels_count"));
                                    alaCarteSdChannels[i] = temp0.getString("sd_channels_count");
                                    alaCartePackageItem.setHdChannelsCount(temp0.getString("hd_channels_count"));
                                    alaCarteHdChannels[i] = temp0.getString("hd_channels_count");
                                    alaCartePackageItem.setBillCustomerServiceId(temp0.getString("bill_customer_service_id"));
                                    alaCartePackageItem.setPricingStructureType(temp0.getString("pricing_structure_type"));
                                    alaCartePackageItem.setSmsPackageId(temp0.getString("sms_package_id"));
                                    alaCarteQuantities[i] = "1";
                                    alaCartePackageLabels[i] = (currentPackageName +"(Validity:" + validity + ")" + "\n Rs." + basePrice + "/-" +
                                            billingCycle);
                                    alaCartePackages.add(alaCartePackageItem);

                                }
                                alaCarteAdapter = new PackSelectAdapter
                                        (requireContext(), R.layout.row_packs_select,
                                                alaCartePackages,1);
                                alaCartePackageList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                alaCartePackageList.setAdapter(alaCarteAdapter);
                            }
                                // Status 1 shows the server message but, unlike the
                                // assigned-packages load, leaves the fragment open and the button
                                // as it was.
                                if (statusCode == 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("No " + " Details Found").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();

                                        }
                                    });
                                    ab.create().show();
                                }
                                // Codes above 1 show the connectivity dialog only. A negative code
                                // shows nothing.
                                if (statusCode > 1) {
                                    AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                    ab.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                                    ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }

                                    });
                                    ab.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                error -> handleCustomerPackagesError(progressDialog, error));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    // Helper methods
    private void handleCustomerPackagesError(ProgressDialog progressDialog, VolleyError error) {
        // Retries loadCustomerPackages with the shared counter. Its toasts reuse the
        // assigned-packages wording.
        VolleyLog.e("Error: ", error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to server timeout", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // A successful retry re-creates the three lists and adapters, discarding any
                    // ticks from a partial earlier load.
                    loadCustomerPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to Authentication error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    loadCustomerPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to Server fail", Toast.LENGTH_LONG).show();
            } else {
                try {
                    loadCustomerPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get  Assigned Packages due to error in network", Toast.LENGTH_LONG).show();
            } else {
                try {
                    loadCustomerPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Assigned Packages due to parse Error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    loadCustomerPackages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return;
        }
        // Closes the failed attempt's progress dialog, the same as the other handlers.
        progressDialog.dismiss();
    }


    /**
     * Submits the deactivation for the dealerIdNumber != 0 flow. It sends identifiers copied from
     * HomeScreen together with deactivatedPayloadJson as deactiveData, so
     * collectSelectedPackagesWithDetails must have run first. activeData is sent as an empty
     * string because nothing is being activated.
     */
    public void sendSelfServiceRequest(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // The key file is read again here, as in every request.
        if (new File(getActivity().getFilesDir(), "custenv.txt")
                .exists()) {
            try {
                FileInputStream fis = getActivity()
                        .openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(
                        fis);
                char[] inputBuffer = new char[100];
                String data = "";
                int charRead;
                while ((charRead = isr.read(inputBuffer)) > 0)

                {
                    String readString = String.copyValueOf(
                            inputBuffer, 0, charRead);
                    data += readString;
                }
                envKey = "";
                envKey = data;
                envKey = CryptoUtil.decode(data);
                envFileRead = 1;
                envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

            // The map mixes identifiers from HomeScreen's static fields with fixed values:
            // service_type 3 and service_from mobile.
            Map<String, String> templist = new HashMap<String, String>();
            templist.put("customer_id",HomeScreen.customerId);
            templist.put("dealer_id",HomeScreen.dealerId);
            templist.put("employee_id", HomeScreen.resellerId);
            templist.put("database_name", HomeScreen.databaseName);
            templist.put("host_ip_name", HomeScreen.hostIpName);
            templist.put("ezybill_dealer_id", HomeScreen.ezybillDealerId);
            templist.put("service_type", String.valueOf(3));
            templist.put("service_from", "mobile");
            templist.put("activeData", "");
            // deactiveData carries the JSON array as text. When the map is serialised, it becomes
            // an escaped string inside the outer object rather than a nested array.
            templist.put("deactiveData", deactivatedPayloadJson);
            templist.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
            // Same envelope order as the other requests. The hash here covers the escaped
            // deactiveData text as well.
            lastRequestBody = toHex(new JSONObject(templist).toString());
            requestHash = lastRequestBody;
            encryptedPayload = encodeWithRandomPadding(lastRequestBody);
            Map<String, String> envKeyMap = new HashMap<String, String>();
            envKeyMap.put("app_env_key", envKey);
            lastRequestBody = toHex(new JSONObject(envKeyMap).toString());
            encodedEnvKey = encodeWithRandomPadding(lastRequestBody);


            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("payload", encryptedPayload);
            params2.put("env_key", encodedEnvKey);
            params2.put("hash", requestHash);
            JsonObjectRequest jsonObjectRequest1 = new JsonObjectRequest
                    (selfServiceUrl, new JSONObject(params2), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // The reply follows the same payload, NA and status layout as the
                                // other endpoints.
                                JSONObject jsonObject = new JSONObject(String.valueOf(response));
                                payloadResponse = jsonObject.getString("payload");
                                if (payloadResponse.equals("NA")) {
                                    Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                                } else {
                                    String decodedPayload = CryptoUtil.decode(payloadResponse);
                                    jsonObject = new JSONObject(String.valueOf(decodedPayload));
                                    statusCode = jsonObject.getInt("status_code");
                                    statusMessage = jsonObject.getString("status_msg");
                                 if (statusCode == 0) {
                                        // On both success and failure the decoded reply carries a
                                        // data string, which is parsed again to read reason. A
                                        // missing data or reason key throws into the catch, and no
                                        // dialog appears.
                                        deactivationData = jsonObject.getString("data");
                                        String reason = new JSONObject(deactivationData).getString("reason");
                                        AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                        // Success shows the word Deactivation followed by the
                                        // reason, with status_msg as the title. OK returns to the
                                        // previous screen.
                                        ab.setMessage("Deactivation " + reason).setTitle(statusMessage);

                                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                                getParentFragmentManager().popBackStack();
                                            }
                                        });
                                        ab.create().show();

                                    }

                                    // Failure reads the same data.reason, presents it as an error
                                    // code, and keeps the fragment open.
                                    if (statusCode == 1) {
                                        deactivationData = jsonObject.getString("data");
                                        String reason = new JSONObject(deactivationData).getString("reason");
                                        AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                        // The fixed title marks failure, and the message combines
                                        // the server text with the reason.
                                        ab.setMessage(statusMessage + "\nError Code: " + reason).setTitle("Request Failed!");

                                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }
                                        });
                                        ab.create().show();
                                    }
                                    // Codes above 1 carry no data object, so only status_msg is
                                    // shown.
                                    if (statusCode > 1) {
                                        AlertDialog.Builder ab = new AlertDialog.Builder(requireContext());
                                        ab.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                                        ab.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }

                                        });
                                        ab.create().show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    error -> handleSelfServiceError(progressDialog, error));

            // Same Volley policy as the other requests, so one tap can reach the server up to
            // twice before the error handler runs.
            jsonObjectRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
            Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest1);
        }


    // Helper methods
    private void handleSelfServiceError(ProgressDialog progressDialog, VolleyError error) {
        // Retries sendSelfServiceRequest under the shared budget. Each retry resends the current
        // deactivatedPayloadJson, which only changes when the detailed collector runs again.
        VolleyLog.e("Error: ", error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to server timeout", Toast.LENGTH_LONG).show();
            } else {
                try {
                    // The retry also re-reads the key file and re-encodes the envelope with fresh
                    // padding.
                    sendSelfServiceRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to Authentication error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendSelfServiceRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to Deactivate Packages due to Server fail", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendSelfServiceRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to   Deactivate Packages due to error in network", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendSelfServiceRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to Deactivate Packages due to parse Error", Toast.LENGTH_LONG).show();
            } else {
                try {
                    sendSelfServiceRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            return;
        }
        // Closes the dialog of the attempt that failed.
        progressDialog.dismiss();
    }




    /**
     * Encodes the string's UTF-8 bytes as two lowercase hex digits each. Example: "{}" gives
     * "7b7d", and "é", bytes C3 A9, gives "c3a9".
     */
    public String toHex(String arg) {
        // Bytes, not chars, are encoded, so a non-ASCII char contributes two to four bytes and
        // therefore four to eight hex digits.
        byte[] chars = arg.getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        for (byte ch : chars) {
            // Java bytes are signed. The 0xff mask maps a byte such as -61 to 195, so %02x prints
            // c3 instead of a negative number.
            hex.append(String.format("%02x", ch & 0xff));
            hexResult = String.valueOf(hex);
        }
        // Callers always pass serialised JSON of at least two characters, so the loop runs and
        // hexResult holds this call's result.
        return hexResult;

    }



    /**
     * Sets the fragment's fixed labels from string resources, which follow the locale just set by
     * onCreateView. It must run after the views are found, because it dereferences them directly.
     */
    public void applyLabels() {
        // Reading through requireContext() means the fragment must be attached when this runs.
        headerLabel.setText(requireContext().getResources().getString(R.string.exspck));
        baseTabLabel.setText(requireContext().getResources().getString(R.string.base));
        alaCarteTabLabel.setText(requireContext().getResources().getString(R.string.ala));
        addonTabLabel.setText(requireContext().getResources().getString(R.string.addon));
        broadcasterTabLabel.setText(requireContext().getResources().getString(R.string.broad));
        payChannelsLabel.setText(requireContext().getResources().getString(R.string.pay));
       ftaChannelsLabel.setText(requireContext().getResources().getString(R.string.fta));
        proceedButton.setText(requireContext().getResources().getString(R.string.deactivate));
    }

    /**
     * Gathers the ticked packages of all five categories for the dealerIdNumber == 0 flow and
     * writes them to the static selection strings and selectedPackageNames. When nothing is ticked
     * it clears the strings, shows a toast and returns false. The proceed handler then stops
     * before showing the dialog.
     */
    public boolean collectSelectedPackages() {
        // Each flag array is indexed like its category list. A null adapter yields an empty array,
        // so that category adds nothing.
        boolean[] basePkgSelected = baseAdapter == null ? new boolean[0] : baseAdapter.getChecked();
        boolean[] addonPkgSelected = addonAdapter == null ? new boolean[0] : addonAdapter.getSelectionState();
        boolean[] ftaPkgSelected = alaCarteAdapter == null ? new boolean[0] : alaCarteAdapter.getSelectionState();
        // ftaPkgSelected holds the à la carte adapter's flags and payPkgSelected the FTA adapter's
        // flags. Further down they are paired with alaCartePackages and ftaPackages respectively,
        // which keeps each flag next to its own list.
        boolean[] payPkgSelected = ftaAdapter == null ? new boolean[0] : ftaAdapter.getSelectionState();
        boolean[] broadPkgSelected = broadAdapter == null ? new boolean[0] : broadAdapter.getSelectionState();
        boolean available_check = false;


        // Recreated empty on each collection.
        selectedBaseIds = new ArrayList<>();
        selectedAddonIds = new ArrayList<>();
        selectedAlaCarteIds = new ArrayList<>();
        selectedFtaIds = new ArrayList<>();
        selectedBroadIds = new ArrayList<>();

        // Counting first sizes each output array exactly, so the fill loops can place ticked rows
        // with a running idx and leave no null gaps.
        int countBase = 0, countAddon = 0, countAlacarte = 0, countFta = 0, countBroad = 0;

        // Count selected items
        for (int i = 0; i < basePkgSelected.length; i++) if (basePkgSelected[i]) countBase++;
        for (int i = 0; i < addonPkgSelected.length; i++) if (addonPkgSelected[i]) countAddon++;
        for (int i = 0; i < ftaPkgSelected.length; i++) if (ftaPkgSelected[i]) countAlacarte++;
        for (int i = 0; i < payPkgSelected.length; i++) if (payPkgSelected[i]) countFta++;
        for (int i = 0; i < broadPkgSelected.length; i++) if (broadPkgSelected[i]) countBroad++;

        // Prepare arrays
        String[] baseIdsArr = new String[countBase];
        String[] baseNamesArr = new String[countBase];
        String[] baseQtyArr = new String[countBase];

        String[] addonIdsArr = new String[countAddon];
        String[] addonNamesArr = new String[countAddon];
        String[] addonQtyArr = new String[countAddon];

        String[] alaCarteIdsArr = new String[countAlacarte];
        String[] alaCarteNamesArr = new String[countAlacarte];
        String[] alaCarteQtyArr = new String[countAlacarte];

        String[] ftaIdsArr = new String[countFta];
        String[] ftaNamesArr = new String[countFta];
        String[] ftaQtyArr = new String[countFta];

        String[] broadIdsArr = new String[countBroad];
        String[] broadNamesArr = new String[countBroad];
        String[] broadQtyArr = new String[countBroad];

        // Fill arrays
        int idx = 0;
        // idx only advances for ticked rows, which packs them together. Example: base flags
        // {false,true,true} put package 1 at slot 0 and package 2 at slot 1, each with quantity
        // "1".
        for (int i = 0; i < basePkgSelected.length; i++)
            if (basePkgSelected[i]) {
                // The id is read from the ChannelInfo at the same position as the ticked row, so
                // the flags must come from an adapter built on this same list. Both load methods
                // build it that way.
                baseIdsArr[idx] = String.valueOf(basePackages.get(i).getPackageId());
                baseNamesArr[idx] = basePackages.get(i).getPackageName();
                // The post-increment moves idx on only after all three arrays have been written at
                // the same slot.
                baseQtyArr[idx++] = String.valueOf(defaultQuantity);
                available_check = true;
            }

        // idx restarts at zero for each category, because each category has its own output arrays.
        idx = 0;
        for (int i = 0; i < addonPkgSelected.length; i++)
            if (addonPkgSelected[i]) {
                addonIdsArr[idx] = String.valueOf(addonPackages.get(i).getPackageId());
                addonNamesArr[idx] = addonPackages.get(i).getPackageName();
                addonQtyArr[idx++] = String.valueOf(defaultQuantity);
                available_check = true;
            }

        idx = 0;
        for (int i = 0; i < ftaPkgSelected.length; i++)
            if (ftaPkgSelected[i]) {
                alaCarteIdsArr[idx] = String.valueOf(alaCartePackages.get(i).getPackageId());
                alaCarteNamesArr[idx] = alaCartePackages.get(i).getPackageName();
                alaCarteQtyArr[idx++] = String.valueOf(defaultQuantity);
                available_check = true;
            }

        idx = 0;
        for (int i = 0; i < payPkgSelected.length; i++)
            if (payPkgSelected[i]) {
                ftaIdsArr[idx] = String.valueOf(ftaPackages.get(i).getPackageId());
                ftaNamesArr[idx] = ftaPackages.get(i).getPackageName();
                ftaQtyArr[idx++] = String.valueOf(defaultQuantity);
                available_check = true;
            }

        idx = 0;
        for (int i = 0; i < broadPkgSelected.length; i++)
            if (broadPkgSelected[i]) {
                broadIdsArr[idx] = String.valueOf(broadPackages.get(i).getPackageId());
                broadNamesArr[idx] = broadPackages.get(i).getPackageName();
                broadQtyArr[idx++] = String.valueOf(defaultQuantity);
                available_check = true;
            }

        // available_check becomes true once any row in any category is ticked, which guarantees
        // joinWithSeparator receives a non-empty array.
        if (available_check) {
            // Concatenate arrays
            String[] serviceIds = concatFiveArrays(baseIdsArr, addonIdsArr, alaCarteIdsArr, ftaIdsArr, broadIdsArr);
            String[] productNames = concatFiveArrays(baseNamesArr, addonNamesArr, alaCarteNamesArr, ftaNamesArr, broadNamesArr);
            String[] quantities = concatFiveArrays(baseQtyArr, addonQtyArr, alaCarteQtyArr, ftaQtyArr, broadQtyArr);

            // The comma-joined ids become service_id in sendDeactivateRequest and product_id in
            // sendPackageChangeRequest.
            selectedServiceIds = joinWithSeparator(serviceIds, ",");
            selectedProductNames = joinWithSeparator(productNames, ",");
            selectedQuantities = joinWithSeparator(quantities, ",");
            // A separate list copy feeds the dialog's ArrayAdapter in the same order as the joined
            // strings.
            selectedPackageNames = new ArrayList<>(Arrays.asList(productNames));

            Toast.makeText(requireContext(), "Selected: " + selectedServiceIds, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // Only the three strings are cleared. selectedPackageNames keeps the previous
            // collection, but no dialog is shown in this case.
            selectedServiceIds = "";
            selectedProductNames = "";
            selectedQuantities = "";
            Toast.makeText(requireContext(), "No Packages selected", Toast.LENGTH_LONG).show();
            return false;
        }
    }




    /**
     * Detailed collector for the dealerIdNumber != 0 flow, limited to base, add-on and à la carte
     * packages. Besides the comma-joined strings, it builds one JSON object per ticked package and
     * stores the array text in deactivatedPayloadJson for sendSelfServiceRequest.
     */
    public boolean collectSelectedPackagesWithDetails() {
        // Here ftaPkgSelected is again the à la carte adapter's flags, and it is matched with
        // alaCartePackages further down.
        boolean[] basePkgSelected = baseAdapter == null ? new boolean[0] : baseAdapter.getChecked();
        boolean[] addonPkgSelected = addonAdapter == null ? new boolean[0] : addonAdapter.getSelectionState();
        boolean[] ftaPkgSelected = alaCarteAdapter == null ? new boolean[0] : alaCarteAdapter.getSelectionState();
        boolean available_check = false;

        selectedBaseIds = new ArrayList<>();
        selectedAddonIds = new ArrayList<>();
        selectedAlaCarteIds = new ArrayList<>();

        // Each category is counted just before its arrays are declared, and then filled with its
        // own idx pass.
        int countBase = 0, countAddon = 0, countAlacarte = 0;
        for (int i = 0; i < basePkgSelected.length; i++) {
            if (basePkgSelected[i]) {
                countBase++;
            }
        }

        // Seven parallel arrays per category share one index. A package's id, name, quantity, SMS
        // id, box, serial and bill service id therefore sit at the same slot, and stay aligned
        // after concatenation.
        String[]
                baseIdsArr = new String[countBase],
                baseNamesArr = new String[countBase],
                baseQtyArr = new String[countBase],
                basePackSmsIdArr = new String[countBase],
                basePackboxIdArr = new String[countBase],
                baseSerialNumberArr = new String[countBase],
                baseBillServiceIdArr = new String[countBase];
        int idx = 0;
        for (int i = 0; i < basePkgSelected.length; i++) {
            if (basePkgSelected[i]) {
                baseIdsArr[idx] = String.valueOf(basePackages.get(i).getPackageId());
                baseNamesArr[idx] = basePackages.get(i).getPackageName();
                baseQtyArr[idx] = String.valueOf(defaultQuantity);
                basePackSmsIdArr[idx] = basePackages.get(i).getSmsPackageId();
                // boxId and serialNumber are the same for every package. String.valueOf turns a
                // null field into the text "null" instead of throwing.
                basePackboxIdArr[idx] = String.valueOf(boxId);
                baseSerialNumberArr[idx] = String.valueOf(serialNumber);
                baseBillServiceIdArr[idx] = basePackages.get(i).getBillCustomerServiceId();
                idx++;
                available_check = true;

            }
        }

        // Add-ons are counted only after the base arrays are filled, and idx is reset before their
        // fill loop.
        for (int i = 0; i < addonPkgSelected.length; i++) {
            if (addonPkgSelected[i]) {
                countAddon++;
            }
        }
        String[]
                addonIdsArr = new String[countAddon],
                addonNamesArr = new String[countAddon],
                addonQtyArr = new String[countAddon],
                addonPackSmsIdArr = new String[countAddon],
                addonPackboxIdArr = new String[countAddon],
                addonSerialNumberArr = new String[countAddon],
                addonBillServiceIdArr = new String[countAddon];
        idx = 0;
        for (int i = 0; i < addonPkgSelected.length; i++) {
            if (addonPkgSelected[i]) {
                addonIdsArr[idx] = String.valueOf(addonPackages.get(i).getPackageId());
                addonNamesArr[idx] = addonPackages.get(i).getPackageName();
                addonQtyArr[idx] = String.valueOf(defaultQuantity);
                addonPackSmsIdArr[idx] = addonPackages.get(i).getSmsPackageId();
                addonPackboxIdArr[idx] = String.valueOf(boxId);
                addonSerialNumberArr[idx] = String.valueOf(serialNumber);
                addonBillServiceIdArr[idx] = addonPackages.get(i).getBillCustomerServiceId();
                idx++;
                available_check = true;
            }

        }

        // The à la carte ticks follow the same count-then-fill pattern, using the flags read from
        // alaCarteAdapter.
        for (int i = 0; i < ftaPkgSelected.length; i++) {
            if (ftaPkgSelected[i]) {
                countAlacarte++;
            }
        }
        String[]
                alaCarteIdsArr = new String[countAlacarte],
                alaCarteNamesArr = new String[countAlacarte],
                alaCarteQtyArr = new String[countAlacarte],
                alaCartePackSmsIdArr = new String[countAlacarte],
                alaCartePackboxIdArr = new String[countAlacarte],
                alaCarteSerialNumberArr = new String[countAlacarte],
                alaCarteBillServiceIdArr = new String[countAlacarte];
        idx = 0;
        for (int i = 0; i < ftaPkgSelected.length; i++) {
            if (ftaPkgSelected[i]) {
                alaCarteIdsArr[idx] = String.valueOf(alaCartePackages.get(i).getPackageId());
                alaCarteNamesArr[idx] = alaCartePackages.get(i).getPackageName();
                alaCarteQtyArr[idx] = String.valueOf(defaultQuantity);
                alaCartePackSmsIdArr[idx] = alaCartePackages.get(i).getSmsPackageId();
                alaCartePackboxIdArr[idx] = String.valueOf(boxId);
                alaCarteSerialNumberArr[idx] = String.valueOf(serialNumber);
                alaCarteBillServiceIdArr[idx] = alaCartePackages.get(i).getBillCustomerServiceId();
                idx++;
                available_check = true;
            }

        }

        // True when at least one of the three categories had a tick, so every joined string below
        // is non-empty.
        if (available_check) {
            // All seven arrays are concatenated in the same base, add-on, à la carte order, so
            // index i of each refers to the same package.
            String[] serviceIds = concatThreeArrays(baseIdsArr, addonIdsArr, alaCarteIdsArr);
            String[] productNames = concatThreeArrays(baseNamesArr, addonNamesArr, alaCarteNamesArr);
            String[] quantities = concatThreeArrays(baseQtyArr, addonQtyArr, alaCarteQtyArr);
            String[] smsPackIds = concatThreeArrays(basePackSmsIdArr, addonPackSmsIdArr, alaCartePackSmsIdArr);
            String[] boxIds = concatThreeArrays(basePackboxIdArr, addonPackboxIdArr, alaCartePackboxIdArr);
            String[] serialNumbers = concatThreeArrays(baseSerialNumberArr, addonSerialNumberArr, alaCarteSerialNumberArr);
            String[] billServiceIds = concatThreeArrays(baseBillServiceIdArr, addonBillServiceIdArr, alaCarteBillServiceIdArr);

            selectedServiceIds = joinWithSeparator(serviceIds, ",");
            selectedProductNames = joinWithSeparator(productNames, ",");
            selectedQuantities = joinWithSeparator(quantities, ",");
            selectedPackageNames = new ArrayList<>(Arrays.asList(productNames));
            // Only JSONException is caught. On failure deactivatedPayloadJson keeps its earlier
            // value and the method still returns true.
            try {
                JSONObject paramsObject = new JSONObject();
                   JSONArray jsonArray = new JSONArray();
                // selectedPackageNames has the same length as the concatenated arrays, so i is
                // valid for all seven. Example for one ticked base package: a one-element array
                // holding an object with serial_no, pck_id, sms_pack_id, box_id, pack_name and
                // bill_customer_service_id.
                for (int i=0;i<selectedPackageNames.size();i++ ) {
                    JSONObject params;
                    params = new JSONObject();
                    params.put("serial_no", serialNumbers[i]);
                    params.put("pck_id", serviceIds[i]);
                    params.put("sms_pack_id",smsPackIds[i]);
                    params.put("box_id",boxIds[i]);
                    params.put("pack_name", productNames[i]);
                    params.put("bill_customer_service_id", billServiceIds[i]);
                        jsonArray.put(params);
                }
                // This text is what sendSelfServiceRequest sends as deactiveData. Each tap on
                // proceed replaces it.
                deactivatedPayloadJson = jsonArray.toString();
                Log.v("JsonObject", jsonArray.toString());
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Toast.makeText(requireContext(), "Selected: " + selectedServiceIds, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // Cleared the same way as in collectSelectedPackages, and the dialog is not shown.
            selectedServiceIds = "";
            selectedProductNames = "";
            selectedQuantities = "";
            Toast.makeText(requireContext(), "No Packages selected", Toast.LENGTH_LONG).show();
            return false;
        }
    }


    /**
     * Builds the endpoint URLs, finds the views and starts the first package load when a network
     * is present. It then wires the tab and proceed handlers and applies the language. The load is
     * queued before the listeners are set, but its reply is delivered later on the main thread, so
     * every view it fills is already found by then.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container. The fragment system adds the
        // returned view.
        rootView = inflater.inflate(R.layout.existing_frag, container, false);
        try {
            // The base, data, package-change and deactivate URLs are built on
            // registrationFields[0]; the customer-package and self-service URLs on
            // registrationFields[7]. The path parts come from ConfigLoader, and an IOException
            // leaves every URL not yet assigned as null.
            basePackagesUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gcpas", requireContext());
            customerPackagesUrl =  HomeScreen.registrationFields[7] + ConfigLoader.readConfig("gcpack", requireContext());
            selfServiceUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("selfser", requireContext());
            dataRequestUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gdras", requireContext());
            packageChangeUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("asas", requireContext());
            deactivateRequestUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("deser", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // list to list4 hold base, add-on, à la carte, FTA and broadcaster packages, in the same
        // order as the category fields.
        basePackageList = rootView.findViewById(R.id.list);
        addonPackageList = rootView.findViewById(R.id.list1);
        alaCartePackageList = rootView.findViewById(R.id.list2);
        ftaPackageList = rootView.findViewById(R.id.list3);
        broadPackageList = rootView.findViewById(R.id.list4);

        // The four tab labels, their underline indicators and the two pay/FTA switch rows are the
        // views the tab listeners toggle.
        broadcasterTabLabel = rootView.findViewById(R.id.tv_broadcaster);
        baseTabLabel = rootView.findViewById(R.id.tv_selectbasepackage);
        payFtaLayout = rootView.findViewById(R.id.ll_payfta);
        ftaPayLayout = rootView.findViewById(R.id.ll_ftapay);
        addonTabLabel = rootView.findViewById(R.id.tv_addon);
        payChannelsLabel = rootView.findViewById(R.id.tv_paychannels);
        ftaChannelsLabel = rootView.findViewById(R.id.tv_ftachannels);
        baseTabIndicator = rootView.findViewById(R.id.v1);
        addonTabIndicator = rootView.findViewById(R.id.v2);
        alaCarteTabIndicator = rootView.findViewById(R.id.v3);
        broadTabIndicator = rootView.findViewById(R.id.v4);
        proceedButton = rootView.findViewById(R.id.btn_proceed);
        // The host activity is cast to MainActivity, so hosting this fragment in any other
        // activity throws ClassCastException here.
        activity = getActivity();
        mainActivity = (MainActivity) activity;
        alaCarteTabLabel = rootView.findViewById(R.id.tv_alacarte);
        headerLabel = rootView.findViewById(R.id.tv_header);

        // The result of refreshNetworkInfo is read through the networkInfo field. Without a
        // network no load starts, and the lists stay empty until the fragment is recreated.
        refreshNetworkInfo();
        if (networkInfo == null) {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            // dealerIdNumber decides the flow for the whole fragment. Zero uses the
            // assigned-products load and the five-category collector; any other value uses the
            // customer-packages load and the self-service submit.
            if(HomeScreen.dealerIdNumber == 0) {
                loadBasePackages();
            }else{
                loadCustomerPackages();
            }
        }
        // boxId feeds the box_id of every entry built by collectSelectedPackagesWithDetails. It is
        // read from PlanActivationFragment when the view is created.
        if(HomeScreen.dealerIdNumber > 0) {
            boxId = PlanActivationFragment.selectedBoxId;
        }

        // Tabs work by toggling visibility: the chosen tab's text gets the highlight colour used
        // throughout, its list and indicator are shown, and the other lists and indicators are
        // hidden.
        baseTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alaCarteTabLabel.setTextColor(Color.parseColor("#000204"));
                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                baseTabLabel.setTextColor(Color.parseColor("#ed3939"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));
                basePackageList.setVisibility(View.VISIBLE);
                addonPackageList.setVisibility(View.GONE);
                alaCartePackageList.setVisibility(View.GONE);
                ftaPackageList.setVisibility(View.GONE);
                broadPackageList.setVisibility(View.GONE);
                baseTabIndicator.setVisibility(View.VISIBLE);
                addonTabIndicator.setVisibility(View.GONE);
                alaCarteTabIndicator.setVisibility(View.GONE);
                broadTabIndicator.setVisibility(View.GONE);


            }
        });
        // The à la carte tab shows both pay/FTA switch rows and starts on the pay half,
        // alaCartePackageList, with ftaPackageList hidden.
        alaCarteTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alaCarteTabLabel.setTextColor(Color.parseColor("#ed3939"));
                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                baseTabLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));
                basePackageList.setVisibility(View.GONE);
                addonPackageList.setVisibility(View.GONE);
                broadPackageList.setVisibility(View.GONE);
                // These two rows hold the pay and FTA labels that switch between the à la carte
                // and FTA lists inside this tab.
                payFtaLayout.setVisibility(View.VISIBLE);
                ftaPayLayout.setVisibility(View.VISIBLE);
                payChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                ftaChannelsLabel.setTextColor(Color.parseColor("#000204"));
                ftaPackageList.setVisibility(View.GONE);
                alaCartePackageList.setVisibility(View.VISIBLE);

                // The switch listeners are set again on every tap of this tab. setOnClickListener
                // replaces the previous listener, so they never stack.
                ftaChannelsLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ftaChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                        payChannelsLabel.setTextColor(Color.parseColor("#000204"));
                        alaCartePackageList.setVisibility(View.GONE);
                        ftaPackageList.setVisibility(View.VISIBLE);
                    }
                });
                // Switching back to pay restores the state the tab opens with.
                payChannelsLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                        ftaChannelsLabel.setTextColor(Color.parseColor("#000204"));
                        ftaPackageList.setVisibility(View.GONE);
                        alaCartePackageList.setVisibility(View.VISIBLE);
                    }
                });
                alaCarteTabIndicator.setVisibility(View.VISIBLE);
                baseTabIndicator.setVisibility(View.GONE);
                addonTabIndicator.setVisibility(View.GONE);
                broadTabIndicator.setVisibility(View.GONE);
            }
        });
        // The add-on tab shows only addonPackageList and its indicator.
        addonTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addonTabLabel.setTextColor(Color.parseColor("#ed3939"));
                alaCarteTabLabel.setTextColor(Color.parseColor("#000204"));
                baseTabLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));
                basePackageList.setVisibility(View.GONE);
                addonPackageList.setVisibility(View.VISIBLE);
                alaCartePackageList.setVisibility(View.GONE);
                ftaPackageList.setVisibility(View.GONE);
                broadPackageList.setVisibility(View.GONE);
                alaCarteTabIndicator.setVisibility(View.GONE);
                broadTabIndicator.setVisibility(View.GONE);
                addonTabIndicator.setVisibility(View.VISIBLE);
                baseTabIndicator.setVisibility(View.GONE);

            }
        });
        // The broadcaster tab also hides both pay/FTA switch rows shown by the à la carte tab.
        broadcasterTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                alaCarteTabLabel.setTextColor(Color.parseColor("#000204"));
                baseTabLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#ed3939"));
                basePackageList.setVisibility(View.GONE);
                addonPackageList.setVisibility(View.GONE);
                alaCartePackageList.setVisibility(View.GONE);
                ftaPackageList.setVisibility(View.GONE);
                broadPackageList.setVisibility(View.VISIBLE);
                // Hiding the switch rows here keeps the pay/FTA labels from showing under the
                // broadcaster list.
                payFtaLayout.setVisibility(View.GONE);
                ftaPayLayout.setVisibility(View.GONE);
                alaCarteTabIndicator.setVisibility(View.GONE);
                broadTabIndicator.setVisibility(View.VISIBLE);
                addonTabIndicator.setVisibility(View.GONE);
                baseTabIndicator.setVisibility(View.GONE);

            }
        });
        // The initial state matches a tap on the base tab, so base packages are what the user sees
        // first.
        alaCarteTabLabel.setTextColor(Color.parseColor("#000204"));
        addonTabLabel.setTextColor(Color.parseColor("#000204"));
        baseTabLabel.setTextColor(Color.parseColor("#ed3939"));
        broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));
        basePackageList.setVisibility(View.VISIBLE);
        addonPackageList.setVisibility(View.GONE);
        alaCartePackageList.setVisibility(View.GONE);
        ftaPackageList.setVisibility(View.GONE);
        broadPackageList.setVisibility(View.GONE);
        baseTabIndicator.setVisibility(View.VISIBLE);
        addonTabIndicator.setVisibility(View.GONE);
        alaCarteTabIndicator.setVisibility(View.GONE);
        broadTabIndicator.setVisibility(View.GONE);

        // Each tap builds a new non-cancelable dialog from row_deactive and collects the selection
        // for the current flow. It returns before the dialog is shown if nothing is ticked. The
        // dialog's EditText and spinner are stored in fields, so the request methods read the
        // remarks from the most recently built dialog.
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The builder is used only to create the dialog. The custom view, cancelability
                // and buttons are set on the dialog itself.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireContext());
                confirmDialog = builder.create();
                LayoutInflater inflater = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View dialogLayout = inflater.inflate(R.layout.row_deactive, null, false);
                confirmDialog.setView(dialogLayout);
                // Because the dialog is not cancelable, the back key cannot close it; only the
                // dialog's own cancel and deactivate buttons do.
                confirmDialog.setCancelable(false);

                // Same branch rule as the initial load: zero means the five-category collector and
                // one of two deactivation requests.
                if(HomeScreen.dealerIdNumber == 0) {
                    // Collecting before the views are looked up means an empty selection costs
                    // only the toast shown by the collector.
                    if (!collectSelectedPackages()) {
                        return;
                    }
                    // The views are looked up in the dialog's own layout, not in rootView.
                    ListView listView = (ListView) dialogLayout.findViewById(R.id.list_selectedac);
                    Button cancelDialogButton = (Button) dialogLayout.findViewById(R.id.packactivation_btn_cancel);
                    Button deactivateButton = (Button) dialogLayout.findViewById(R.id.packactivation_btn_deact);
                    // remarksInput is reassigned here, and sendDeactivateRequest and
                    // sendPackageChangeRequest read it when they build their parameters.
                    reasonSpinner = (Spinner) dialogLayout.findViewById(R.id.payments_deactive_sp);
                    remarksInput = (EditText) dialogLayout.findViewById(R.id.payments_ed_desc);
                    reasonSpinner.setAdapter(reasonAdapter);
                    deactivatePackageLabel = dialogLayout.findViewById(R.id.tv_dctpck);
                    remarksLabel = dialogLayout.findViewById(R.id.tv_pp_remarks);
                    // Dialog labels are only refreshed when a known language is selected
                    boolean languageSet = true;
                    // Setting the locale first makes the getString calls that follow return the
                    // chosen language's text. An unrecognised language leaves the layout's own
                    // texts in place.
                    if (MainActivity.language.equalsIgnoreCase("English")) {
                        LocaleHelper.setLocale(requireContext(), "en");
                    } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
                        LocaleHelper.setLocale(requireContext(), "te");
                    } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
                        LocaleHelper.setLocale(requireContext(), "hi");
                    } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
                        LocaleHelper.setLocale(requireContext(), "kn");
                    } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
                        LocaleHelper.setLocale(requireContext(), "ta");
                    } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
                        LocaleHelper.setLocale(requireContext(), "ml");
                    } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
                        LocaleHelper.setLocale(requireContext(), "or");
                    } else {
                        languageSet = false;
                    }
                    // Only reached with a recognised language, so the buttons and labels are
                    // always refreshed together.
                    if (languageSet) {
                        cancelDialogButton.setText(requireContext().getResources().getString(R.string.Cancel));
                        deactivatePackageLabel.setText(requireContext().getResources().getString(R.string.deactivatepck));
                        remarksLabel.setText(requireContext().getResources().getString(R.string.remarks));
                        deactivateButton.setText(requireContext().getResources().getString(R.string.deactivate));
                    }
                    reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                            // Keeps the full item text in two fields, then extracts the part
                            // between the first '(' and the last ')'. Example: an item "Moved (4)"
                            // gives "4". An item without both brackets makes substring throw.
                            selectedSpinnerItem = String.valueOf(arg0.getSelectedItem());
                            selectedReason = selectedSpinnerItem;
                            selectedReasonCopy = selectedSpinnerItem;
                            selectedReason = selectedReason.substring(selectedReason.indexOf("(") + 1, selectedReason.lastIndexOf(")"));
                            // Choosing an item replaces whatever was typed with Description, so
                            // the remarks are non-empty when the deactivate check runs.
                            remarksInput.setText("Description");

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    // Cancel only closes the dialog. The collected strings stay until the next tap
                    // on proceed.
                    cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }

                    });
                    // The deactivate button checks the remarks, checks the network again at submit
                    // time, and then queues one of the two requests.
                    deactivateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Empty remarks mark the field with an error and keep the dialog open.
                            if (remarksInput.getText().toString().length() == 0) {
                                remarksInput.setError("Enter Any Reason");
                            } else {
                                // The network is rechecked here because it may have dropped since
                                // the fragment loaded.
                                if (!refreshNetworkInfo()) {
                                    Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Direct deactivation is used only when
                                    // HomeScreen.directActDeact is not "0" and
                                    // HomeScreen.patchVersion equals one of the two listed values;
                                    // otherwise a package-change request is sent. directActDeact
                                    // must be non-null, because equals is called on it.
                                    if (!HomeScreen.directActDeact.equals("0") && (HomeScreen.patchVersion.equals("1.4.13.2") || HomeScreen.patchVersion.equals("1.4.13.3"))){
                                        sendDeactivateRequest();
                                    } else {
                                        sendPackageChangeRequest();
                                    }


                                    // The dialog closes right after the request is queued. The
                                    // outcome appears later in the response dialog.
                                    confirmDialog.dismiss();

                                }
                            }
                        }
                    });
                    // The confirmation lists the names collected above, in submission order.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, selectedPackageNames);
                    listView.setAdapter(adapter);
                    confirmDialog.show();
                }else{
                    // In this branch the detailed collector also builds deactivatedPayloadJson,
                    // which the self-service request sends.
                    if (!collectSelectedPackagesWithDetails()) {
                        return;
                    }
                    ListView listView = (ListView) dialogLayout.findViewById(R.id.list_selectedac);
                    Button cancelDialogButton = (Button) dialogLayout.findViewById(R.id.packactivation_btn_cancel);
                    Button deactivateButton = (Button) dialogLayout.findViewById(R.id.packactivation_btn_deact);
                    reasonSpinner = (Spinner) dialogLayout.findViewById(R.id.payments_deactive_sp);
                    remarksInput = (EditText) dialogLayout.findViewById(R.id.payments_ed_desc);
                    reasonSpinner.setAdapter(reasonAdapter);
                    deactivatePackageLabel = dialogLayout.findViewById(R.id.tv_dctpck);
                    remarksLabel = dialogLayout.findViewById(R.id.tv_pp_remarks);
                    // Dialog labels are only refreshed when a known language is selected
                    boolean languageSet = true;
                    // Same language switch and label refresh as the other branch.
                    if (MainActivity.language.equalsIgnoreCase("English")) {
                        LocaleHelper.setLocale(requireContext(), "en");
                    } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
                        LocaleHelper.setLocale(requireContext(), "te");
                    } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
                        LocaleHelper.setLocale(requireContext(), "hi");
                    } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
                        LocaleHelper.setLocale(requireContext(), "kn");
                    } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
                        LocaleHelper.setLocale(requireContext(), "ta");
                    } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
                        LocaleHelper.setLocale(requireContext(), "ml");
                    } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
                        LocaleHelper.setLocale(requireContext(), "or");
                    } else {
                        languageSet = false;
                    }
                    if (languageSet) {
                        cancelDialogButton.setText(requireContext().getResources().getString(R.string.Cancel));
                        deactivatePackageLabel.setText(requireContext().getResources().getString(R.string.deactivatepck));
                        remarksLabel.setText(requireContext().getResources().getString(R.string.remarks));
                        deactivateButton.setText(requireContext().getResources().getString(R.string.deactivate));
                    }
                    reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                            selectedSpinnerItem = String.valueOf(arg0.getSelectedItem());
                            selectedReason = selectedSpinnerItem;
                            selectedReasonCopy = selectedSpinnerItem;
                            selectedReason = selectedReason.substring(selectedReason.indexOf("(") + 1, selectedReason.lastIndexOf(")"));
                            remarksInput.setText("Description");

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }

                    });

                    cancelDialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }

                    });
                    // Same checks as the other branch before submitting.
                    deactivateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (remarksInput.getText().toString().length() == 0) {
                                remarksInput.setError("Enter Any Reason");
                            } else {
                                if (!refreshNetworkInfo()) {
                                    Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                } else {
                                    // This branch always uses the self-service endpoint; the
                                    // patch-version check applies only to the other flow.
                                    sendSelfServiceRequest();


                                    // Closed immediately. The request's progress dialog and result
                                    // dialog take over.
                                    confirmDialog.dismiss();

                                }
                            }
                        }
                    });
                    // The list shows the names from the detailed collector, in the same base,
                    // add-on, à la carte order used in the JSON payload.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1, selectedPackageNames);
                    listView.setAdapter(adapter);
                    confirmDialog.show();
                }
            }
        });
        // The fragment-wide labels are reapplied only for the seven recognised languages. Any
        // other value returns the view with the layout's own texts. MainActivity.language must not
        // be null, here or in the dialogs.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(requireContext(), "en");
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(), "te");
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(), "hi");
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(), "kn");
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");
        }else return rootView;
        // applyLabels runs after all views are found, which it requires.
        applyLabels();
        return rootView;
    }
}
