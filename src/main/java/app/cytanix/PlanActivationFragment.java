/*
 * Shows the customer's account summary and set-top boxes, lets the user pick a box, and sends a
 * renewal request for it. onCreateView fills the summary from HomeScreen statics, then calls
 * fetchDevices or fetchCustomerBoxes depending on HomeScreen.dealerIdNumber. Each of these reads
 * the key stored in custenv.txt, builds a hex-encoded JSON body, posts it through the app's shared
 * Volley queue and fills the device spinner from the reply. Choosing a spinner entry copies that
 * box's numbers into public static fields, and submitRenewal sends them once the renewal button is
 * confirmed, then opens BillAmountDigiFragment with the returned packages. All requests share
 * instance fields such as envKey, hashSource and payload, so each call overwrites what the
 * previous one left there.
 */
package app.cytanix;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adapters2.SpinnerAdapter;

import invoicemodel.BillItem2;
import invoicemodel.CustomerDevice;
import invoicemodel.PackageItem;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Views, request state and the current selection all live in fields. Several fields are public
 * static, so their values belong to the class rather than to one instance and survive a new
 * fragment being created.
 */
public class PlanActivationFragment extends Fragment  {
    View rootView;
    TextView accountNumberView, customerNameView, mobileView, dueAmountView,balanceView, currentPackageView,custDetailsLabel,selectDeviceLabel,
            accountNumLabel,balanceLabel,dueAmountLabel,mobileLabel;
    Button selectPackageButton, existingPackageButton, renewalButton, getBillButton;
    Spinner deviceSpinner, packageSpinner;
    /**
     * Working strings reused by every request method. hashSource is overwritten twice per request,
     * first with the body JSON and then with the env-key JSON. requestHash, payload and
     * encodedEnvKey keep the last request's values until the next call replaces them. gcdUrl,
     * customerBoxesUrl and selfServiceUrl are assigned once, in onCreateView.
     */
    String statusMessage, devicesDetails, dueText, hexString, payload, responsePayload, encodedPayload, requestHash, gcdUrl,
            customerBoxesUrl, selfServiceUrl, selectedPackageId, dataJson, hashSource,
            encodedEnvKey, envKey;
    int statusCode;
    /**
     * envLoaded and unpaidFlag are set to 1 each time custenv.txt is read without error, and
     * nothing in this class sets them back. showRenewal holds the is_show value of the last box
     * that fetchCustomerBoxes parsed.
     */
    public static int envLoaded, unpaidFlag,showRenewal;
    Activity activity;
    LinearLayout packageSection;
    private NetworkInfo networkInfo = null;
    ArrayList<CustomerDevice> deviceItems;
    CustomerDevice currentItem;
    ArrayList<PackageItem> packageOptions;
    ArrayList<String> paymentOptions;
    ArrayList<BillItem2> packageItems;

    BillItem2 packageItem;
    /**
     * Details of the box chosen in the device spinner, copied there on every selection;
     * submitRenewal sends selectedSerialNumber and selectedBoxId from here. casServerId and boxId
     * are overwritten for each parsed entry, so after a load they hold the last entry's values.
     */
    public static String selectedSerialNumber,selectedVcNumber, selectedStockId,casServerId,selectedStatus,
             selectedBoxId,boxId;
    /**
     * Fallback status for a device entry that has no status field. After fetchDevices runs, it
     * holds the status of the last device in the reply.
     */
    public static String boxStatus = "1";
    MainActivity mainActivity;
    /**
     * Both amounts are read from BillAmounts once, when this fragment object is constructed. Later
     * changes to BillAmounts do not appear on this screen until a new instance is created.
     */
    String boxStatusText = BillAmounts.dueAmount, zeroAmount = "0.0";
    String creditText = BillAmounts.creditBalance;
    /**
     * Both error handlers share this counter, and it is never reset in this class, so the
     * maxRetries allowance counts failures across all device and box requests of this instance.
     * With maxRetries at 2, the first and second failures each start a new request and the third
     * gives up.
     */
    int retryCount = 0;
    int maxRetries = 2;

    /**
     * Returns true when the platform reports any active network, and also stores that result in
     * networkInfo. onCreateView reads the field rather than this return value.
     */
    private boolean checkNetwork() {
        ConnectivityManager connMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null;
    }

    // Hex-encodes the text twice and wraps it in two random five-digit numbers.
    public String wrapPayload(String rawPayload) {
        // Worked example: "A" is char 65, which gives "41"; the second pass turns '4' (0x34) and
        // '1' (0x31) into "3431". Integer.toHexString adds no leading zero, so a char below 0x10
        // gives a single digit and the output length is not a fixed multiple of the input length.
        char[] plainTextArr = rawPayload.toCharArray();
        StringBuilder plainTextSb = new StringBuilder();
        for (char anOseCharArr : plainTextArr) {
            plainTextSb.append(Integer.toHexString((int) anOseCharArr));
            // encodedPayload is reassigned after every character. If rawPayload is empty, this
            // loop leaves whatever the field held before, and the second pass then encodes that
            // value.
            encodedPayload = String.valueOf(plainTextSb);
        }
        char[] oseCharArr1 = encodedPayload.toCharArray();
        StringBuilder plainTextSb1 = new StringBuilder();
        for (char anOseCharArr1 : oseCharArr1) {
            plainTextSb1.append(Integer.toHexString((int) anOseCharArr1));
            encodedPayload = String.valueOf(plainTextSb1);
        }
        // Math.random()*89999 rounds to 0..89999, so each key falls in 10000..99999 and always has
        // exactly five digits. Example: 0.5 gives round(44999.5) = 45000, and 10000 + 45000 =
        // 55000. The keys are random, so the same input wraps differently on every call, and the
        // encoded text always sits between the first five and last five characters.
        String startKey = String.valueOf((int) (10000 + Math.round(Math.random() * 89999)));
        String endKey = String.valueOf((int) (10000 + Math.round(Math.random() * 89999)));
        encodedPayload = startKey + encodedPayload + endKey;
        return encodedPayload;
    }

    /**
     * Loads the customer's devices from gcdUrl for the dealerIdNumber 0 path and fills the device
     * spinner. onCreateView calls it, and onBoxDetailsError calls it again for each retry. The
     * body has no customer fields, only a fixed data entry plus the env key. Each call opens its
     * own progress dialog, which the success listener or the error handler dismisses.
     */
    public void fetchDevices() {

        final ProgressDialog progress = ProgressDialog.show(getActivity(),
                "", "Loading...Please wait...");
        progress.show();

        // custenv.txt in app-private storage holds the env key. It is read in 100-char chunks,
        // concatenated, and then passed through CryptoUtil.decrypt. If the file is missing, envKey
        // keeps whatever an earlier call left. Any read or decrypt exception is printed and the
        // request is still sent; if decrypt throws, envKey keeps the raw file text.
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {

            try {
                FileInputStream inputStream = getActivity().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readString;
                }
                envKey = CryptoUtil.decrypt(envKey);
                // Both flags are set before close(), so they are already 1 even if closing the
                // reader throws.
                unpaidFlag = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The body JSON is hex-encoded once and stored in requestHash, then passed through
        // wrapPayload. As a result, payload carries three hex passes plus two five-digit keys,
        // while hash carries a single pass of the same JSON.
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("data", "emptydata");
        JSONObject aJsonObject = new JSONObject(reqParams);
        hashSource = aJsonObject.toString();
        hashSource = toHex(hashSource);
        requestHash = hashSource;
        payload = wrapPayload(hashSource);


        // The env key goes through the same toHex and wrapPayload steps and reuses hashSource.
        // After this, hashSource holds the single-pass hex of the env-key JSON, not of the body.
        Map<String, String> reqParamsEnv = new HashMap<>();
        reqParamsEnv.put("app_env_key", envKey);
        JSONObject aJsonObjectEnv = new JSONObject(reqParamsEnv);
        hashSource = aJsonObjectEnv.toString();
        hashSource = toHex(hashSource);
        encodedEnvKey = wrapPayload(hashSource);

        // This three-field object, with payload, env_key and hash as strings, is the body that
        // JsonObjectRequest actually sends.
        Map<String, String> userParams = new HashMap<>();
        userParams.put("payload", payload);
        userParams.put("env_key", encodedEnvKey);
        userParams.put("hash", requestHash);
        JSONObject aJsonObjHash = new JSONObject(userParams);

        // self lets the error lambda reach the fragment's private handler. The lambda also passes
        // along this call's progress dialog so the handler can close the right one.
        PlanActivationFragment self = this;
        // A JsonObjectRequest with a non-null body is sent as a POST. Volley delivers the reply on
        // the main thread, so the listener can update views directly.
        Request<JSONObject> requestgetInvoiceDue = new JsonObjectRequest(gcdUrl, aJsonObjHash,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progress != null) {
                                progress.dismiss();
                            }

                            // The reply must carry a payload string. The literal NA means
                            // authentication failed, and nothing else is read. Any other value is
                            // passed through CryptoUtil.decrypt and parsed as JSON holding
                            // status_code and status_msg. A missing key throws into the catch
                            // below, which shows the parse-error toast.
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            responsePayload = obj.getString("payload");
                            if (responsePayload.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                            } else {

                                String decryptedPayload = CryptoUtil.decrypt(responsePayload);
                                JSONObject gcdJson = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = gcdJson.getInt("status_code");
                                statusMessage = gcdJson.getString("status_msg");

                                // status_code 0 fills the spinner, 1 shows a No Details Found
                                // dialog, and any value above 1 shows a Connectivity Error dialog.
                                // A negative code matches none of these branches and shows
                                // nothing.
                                if (statusCode == 0) {
                                    // customer_devices_details arrives as a string and is reparsed
                                    // as an array; an empty array produces an empty spinner. Each
                                    // entry needs serial_number, vc_number and stock_id. If one is
                                    // missing, the loop stops in the catch below, the adapter is
                                    // never set, and the spinner keeps its previous contents.
                                    devicesDetails = gcdJson.getString("customer_devices_details");
                                    JSONArray boxesArray = new JSONArray(devicesDetails);
                                    deviceItems = new ArrayList<>();

                                    for (int i = 0; i < boxesArray.length(); i++) {
                                        currentItem = new CustomerDevice();
                                        JSONObject devicesJson = boxesArray.getJSONObject(i);
                                        String serialNumber = devicesJson.getString("serial_number");
                                        String vcNumber = devicesJson.getString("vc_number");
                                        casServerId = devicesJson.getString("stock_id");
                                        // status is optional for each device. When it is absent
                                        // the value falls back to "1", which the select-package
                                        // gate treats as not deactivated because that gate blocks
                                        // only on "0".
                                        try {
                                            boxStatus = devicesJson.getString("status");
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            boxStatus = "1";
                                        }
                                        currentItem.setSerialNumber(serialNumber);
                                        currentItem.setVcNumber(vcNumber);
                                        currentItem.setStockId(casServerId);
                                        currentItem.setStatus(boxStatus);
                                        deviceItems.add(currentItem);
                                    }

                                    // Setting a non-empty adapter makes the spinner select
                                    // position 0. This runs the selection listener wired in
                                    // onCreateView, which fills the selected* fields with the
                                    // first device.
                                    SpinnerAdapter adapterRea = new SpinnerAdapter(getActivity(),
                                            R.layout.reaons_sp_items, deviceItems);
                                    deviceSpinner.setAdapter(adapterRea);
                                }

                                if(statusCode == 1){
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setTitle("No  Details Found").setMessage(statusMessage+"!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
                                    alertDialog.show();
                                }
                                if(statusCode > 1){
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setTitle("Connectivity Error ").setMessage(statusMessage+"!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
                                    alertDialog.show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(requireContext(),"Failed to get Box details due to parse Error", Toast.LENGTH_LONG).show();
                        }
                    }
                }, error -> self.onBoxDetailsError(progress,error));
        // The policy sets a 100-second socket timeout, one Volley-level retry, and a backoff
        // multiplier of 1.0, so the retry also waits 100 seconds. The error listener runs only
        // after both attempts fail, and each of its own retries repeats this policy.
        // Ezybill_selfcare supplies the shared request queue.
        int socketTimeout = 100000;
        DefaultRetryPolicy policy =
                new DefaultRetryPolicy(socketTimeout,1, 1.0f);
        requestgetInvoiceDue.setRetryPolicy(policy);
        Ezybill_selfcare.getInstance().addToRequestQueue(requestgetInvoiceDue);
    }

    /**
     * Dealer-path version of the device load, used when dealerIdNumber is not 0. It sends dealer,
     * customer, employee and digi customer ids to customerBoxesUrl, fills the spinner with boxes,
     * and sets the renewal button's visibility. onCustomerBoxesError calls it again on failures it
     * retries. The env-key and encoding steps are the same as in fetchDevices.
     */
    public void fetchCustomerBoxes() {
        final ProgressDialog progress = ProgressDialog.show(getActivity(),
                "", "Loading...Please wait...");
        progress.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        // Same env-key load as in fetchDevices. A missing file leaves envKey unchanged, and an
        // exception is printed without stopping the request.
        if (file.exists()) {

            try {
                FileInputStream inputStream = getActivity().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readString;
                }
                envKey = CryptoUtil.decrypt(envKey);
                unpaidFlag = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> reqParams = new HashMap<>();
        // employee_id is filled from HomeScreen.resellerId. digi_customer_id is converted with
        // String.valueOf so every value in the map stays a String.
        reqParams.put("dealer_id", HomeScreen.dealerId);
        reqParams.put("customer_id", HomeScreen.customerId);
        reqParams.put("employee_id", HomeScreen.resellerId);
        reqParams.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        JSONObject aJsonObject = new JSONObject(reqParams);
        hashSource = aJsonObject.toString();
        hashSource = toHex(hashSource);
        requestHash = hashSource;
        payload = wrapPayload(hashSource);


        Map<String, String> reqParamsEnv = new HashMap<>();
        reqParamsEnv.put("app_env_key", envKey);
        JSONObject aJsonObjectEnv = new JSONObject(reqParamsEnv);
        hashSource = aJsonObjectEnv.toString();
        hashSource = toHex(hashSource);
        encodedEnvKey = wrapPayload(hashSource);

        Map<String, String> userParams = new HashMap<>();
        userParams.put("payload", payload);
        userParams.put("env_key", encodedEnvKey);
        userParams.put("hash", requestHash);
        JSONObject aJsonObjHash = new JSONObject(userParams);

        PlanActivationFragment self = this;
        Request<JSONObject> requestgetInvoiceDue = new JsonObjectRequest(customerBoxesUrl, aJsonObjHash,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progress != null) {
                                progress.dismiss();
                            }

                            // The reply handling matches fetchDevices: NA means authentication
                            // failed, and otherwise status_code and status_msg come from the
                            // decrypted JSON. Unlike fetchDevices, this catch only prints the
                            // trace and shows no toast.
                            JSONObject obj = new JSONObject(String.valueOf(response));
                            responsePayload = obj.getString("payload");
                            if (responsePayload.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                            } else {

                                String decryptedPayload = CryptoUtil.decrypt(responsePayload);
                                JSONObject gcdJson = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = gcdJson.getInt("status_code");
                                statusMessage = gcdJson.getString("status_msg");

                                if (statusCode == 0) {
                                    // Each box entry needs box_number, vc_number, cas_server_id,
                                    // box_id and an integer is_show. If any of these is missing,
                                    // the loop ends in the catch below, the spinner is left as it
                                    // was, and no message is shown. This path reads no status
                                    // field.
                                    devicesDetails = gcdJson.getString("customer_boxes");
                                    JSONArray boxesArray = new JSONArray(devicesDetails);
                                    deviceItems = new ArrayList<>();

                                    for (int i = 0; i < boxesArray.length(); i++) {
                                        currentItem = new CustomerDevice();
                                        JSONObject devicesJson = boxesArray.getJSONObject(i);
                                        String serialNumber = devicesJson.getString("box_number");
                                        String vcNumber = devicesJson.getString("vc_number");
                                        casServerId = devicesJson.getString("cas_server_id");
                                        boxId = devicesJson.getString("box_id");
                                        showRenewal = devicesJson.getInt("is_show");
                                        currentItem.setSerialNumber(serialNumber);
                                        currentItem.setVcNumber(vcNumber);
                                        currentItem.setStockId(casServerId);
                                        currentItem.setBoxId(boxId);
                                        currentItem.setIsShow(showRenewal);
                                        deviceItems.add(currentItem);
                                    }

                                    SpinnerAdapter adapterRea = new SpinnerAdapter(getActivity(),
                                            R.layout.reaons_sp_items, deviceItems);
                                    deviceSpinner.setAdapter(adapterRea);
                                    // showRenewal is the is_show of the last box, so with several
                                    // boxes this first visibility follows the final entry until
                                    // the spinner's selection listener applies the chosen box's
                                    // flag. An empty array leaves showRenewal at its earlier
                                    // value.
                                    if (showRenewal == 1) {
                                        renewalButton.setVisibility(View.VISIBLE);
                                    } else {
                                        renewalButton.setVisibility(View.GONE);
                                    }
                                }

                                if (statusCode == 1) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setTitle("No  Details Found").setMessage(statusMessage + "!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
                                    alertDialog.show();
                                }
                                if (statusCode > 1) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
                                    alertDialog.show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, error -> self.onCustomerBoxesError(progress,error));
        int socketTimeout = 100000;
        DefaultRetryPolicy policy =
                new DefaultRetryPolicy(socketTimeout,1, 1.0f);
        requestgetInvoiceDue.setRetryPolicy(policy);
        Ezybill_selfcare.getInstance().addToRequestQueue(requestgetInvoiceDue);
    }

    // Retries the device request until maxRetries is exceeded; unknown errors leave the dialog open.
    private void onBoxDetailsError(ProgressDialog progress,VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        // Each recognised error type follows the same steps: count the failure, give up with a
        // type-specific toast once retryCount exceeds maxRetries, and otherwise start a new
        // fetchDevices. NoConnectionError is tested here together with TimeoutError because
        // Volley's NoConnectionError extends NetworkError. If the NetworkError branch came first,
        // it would catch NoConnectionError and show the network message instead.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to  get Box details due to server timeout", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchDevices();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to Authentication error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchDevices();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to Server fail", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchDevices();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to error in network", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchDevices();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to parse Error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchDevices();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            return;
        }
        // This line is reached only after a retry has started. The new fetchDevices call has
        // already opened its own dialog, so the one belonging to the failed attempt is closed
        // here.
        progress.dismiss();
    }

    // Retries the customer boxes request until maxRetries is exceeded; unknown errors leave the dialog open.
    private void onCustomerBoxesError(ProgressDialog progress,VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        // Same branch order as the device handler, for the same reason: NoConnectionError is a
        // subclass of NetworkError and must be matched first. Failures here increase the same
        // retryCount the device handler uses.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to  get Box details due to server timeout", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchCustomerBoxes();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to Authentication error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchCustomerBoxes();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to Server fail", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchCustomerBoxes();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to error in network", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchCustomerBoxes();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progress.dismiss();
                Toast.makeText(requireContext(),"Failed to get Box details due to parse Error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                fetchCustomerBoxes();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            return;
        }
        // Closes the failed attempt's dialog after fetchCustomerBoxes has opened a fresh one for
        // the retry.
        progress.dismiss();
    }

    /**
     * Sends a renewal for the box chosen in the device spinner to selfServiceUrl. On success it
     * opens BillAmountDigiFragment with the returned package list and amounts. view must belong to
     * a MainActivity, because its context is cast to one to show the next fragment. Unlike the
     * fetch methods, there is no retry: any Volley error shows a single dialog.
     */
    public void submitRenewal(View view) {

        final ProgressDialog progress = ProgressDialog.show(requireContext(),
                "", "Loading...Please wait...");
        progress.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {

            try {
                FileInputStream inputStream = getActivity().openFileInput("custenv.txt");
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                char[] inputBuffer = new char[100];
                envKey = "";
                int charRead;
                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    envKey += readString;
                }
                envKey = CryptoUtil.decrypt(envKey);
                unpaidFlag = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> reqParams = new HashMap<>();
        // The ids come from HomeScreen statics, and the box comes from selectedSerialNumber and
        // selectedBoxId, so a box has to be selected in the spinner first. service_type is sent as
        // "4", and pck_id, sms_pack_id and pack_name are sent as empty strings.
        reqParams.put("customer_id", HomeScreen.customerId);
        reqParams.put("dealer_id", HomeScreen.dealerId);
        reqParams.put("employee_id", HomeScreen.resellerId);
        reqParams.put("database_name", HomeScreen.databaseName);
        reqParams.put("host_ip_name", HomeScreen.hostIpName);
        reqParams.put("ezybill_dealer_id", HomeScreen.ezybillDealerId);
        reqParams.put("service_type",String.valueOf(4));
        reqParams.put("service_from", "mobile");
        reqParams.put("ezybill_customer_id", HomeScreen.ezybillCustomerId);
        reqParams.put("ezybill_employee_id", HomeScreen.ezybillEmpId);
        reqParams.put("serial_no",selectedSerialNumber);
        reqParams.put("pck_id","");
        reqParams.put("sms_pack_id","");
        reqParams.put("box_id",selectedBoxId);
        reqParams.put("pack_name","");
        reqParams.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));
        JSONObject aJsonObject = new JSONObject(reqParams);
        hashSource = aJsonObject.toString();
        hashSource = toHex(hashSource);
        requestHash = hashSource;
        // The body and env key are encoded with the same toHex-then-wrapPayload steps as the
        // device requests.
        payload = wrapPayload(hashSource);


        Map<String, String> reqParamsEnv = new HashMap<>();
        reqParamsEnv.put("app_env_key", envKey);
        JSONObject aJsonObjectEnv = new JSONObject(reqParamsEnv);
        hashSource = aJsonObjectEnv.toString();
        hashSource = toHex(hashSource);
        encodedEnvKey = wrapPayload(hashSource);

        Map<String, String> userParams = new HashMap<>();
        userParams.put("payload", payload);
        userParams.put("env_key", encodedEnvKey);
        userParams.put("hash", requestHash);
        JSONObject aJsonObjHash = new JSONObject(userParams);

        Request<JSONObject> requestgetInvoiceDue = new JsonObjectRequest(selfServiceUrl, aJsonObjHash,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progress != null) {
                                progress.dismiss();
                            }

                            JSONObject obj = new JSONObject(String.valueOf(response));
                            responsePayload = obj.getString("payload");
                            if (responsePayload.equals("NA")) {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                            } else {

                                String decryptedPayload = CryptoUtil.decrypt(responsePayload);
                                JSONObject gcdJson = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = gcdJson.getInt("status_code");
                                statusMessage = gcdJson.getString("status_msg");
                                // packageItems is replaced before the status check, so even a
                                // failed reply clears the previous list.
                                packageItems = new ArrayList<>();
                                if (statusCode == 0) {
                                    // The success reply nests JSON inside strings. data holds
                                    // reason, reason holds arr_tr, and arr_tr holds three parallel
                                    // arrays: int_pid, str_pname and float_price. Each level is
                                    // stored as a string and parsed again.
                                    dataJson = gcdJson.getString("data");
                                    JSONObject Json = new JSONObject(dataJson);
                                    String reason = Json.getString("reason");
                                    JSONObject reasonJson = new JSONObject(reason);
                                    String trJson = reasonJson.getString("arr_tr");
                                    JSONObject trObject = new JSONObject(trJson);
                                    String packageIdsJson = trObject.getString("int_pid");
                                    String packageNamesJson = trObject.getString("str_pname");
                                    String pricesJson = String.valueOf(trObject.getString("float_price"));
                                    JSONArray packageIdArray = new JSONArray(packageIdsJson);
                                    JSONArray packageNameArray = new JSONArray(packageNamesJson);
                                    JSONArray priceArray = new JSONArray(pricesJson);

                                    // The length of int_pid sets the item count, and entry i takes
                                    // the id, name and price at the same index. A shorter name or
                                    // price array throws at get(i), and the catch below then drops
                                    // the whole reply. Example: ids [5,7], names [A,B] and prices
                                    // [100,200] give two items, (5,A,100) and (7,B,200).
                                    for (int i = 0; i < packageIdArray.length(); i++) {
                                        packageItem = new BillItem2();
                                        String packageId = String.valueOf(packageIdArray.get(i));
                                        packageItem.setPackageId(packageId);
                                        String packageName = String.valueOf(packageNameArray.get(i));
                                        packageItem.setPackageName(packageName);
                                        String price = String.valueOf(priceArray.get(i));
                                        packageItem.setPrice(price);
                                        // This reply has no status or sdCount for a package, so
                                        // both are set to empty strings.
                                        packageItem.setStatus("");
                                        packageItem.setSdCount("");
                                        packageItems.add(packageItem);
                                    }
                                    // These four values are read from reason, not from arr_tr, and
                                    // passed on unchanged as string arguments.
                                    String customerDue = reasonJson.getString("customer_due");
                                    String totalPrice = reasonJson.getString("total_price");
                                    String activePostData = reasonJson.getString("active_post_data");
                                    String passToken = reasonJson.getString("passtoken");

                                    // The cast goes through Activity, so the renewal button's
                                    // context must be the MainActivity; otherwise a
                                    // ClassCastException ends in the catch below. The package
                                    // list, the four strings and from=2 go into the bundle, and
                                    // the bundle is attached after showFragment has been called.
                                    MainActivity maincontext = (MainActivity) (Activity) view.getContext();
                                    Fragment fragment = new BillAmountDigiFragment();
                                    Bundle arguments = new Bundle();
                                    arguments.putParcelableArrayList("Customerportalpackmodellsitsss", packageItems);
                                    arguments.putString("customer_due", customerDue);
                                    arguments.putString("total_price", totalPrice);
                                    arguments.putString("active_post_data", activePostData);
                                    arguments.putString("passtoken", passToken);
                                    arguments.putInt("from", 2);
                                    maincontext.showFragment(fragment, true);
                                    fragment.setArguments(arguments);



                                }
                                // For status_code 1, data.reason is also read and shown as the
                                // error code next to status_msg. If data or reason is missing, no
                                // dialog appears and the catch only prints the trace.
                                if (statusCode == 1) {

                                    dataJson = gcdJson.getString("data");
                                    JSONObject Json = new JSONObject(dataJson);
                                    String reason = Json.getString("reason");

                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setMessage(statusMessage+"\nError Code: "+reason).setTitle("Request Failed!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
                                    alertDialog.show();
                                }

                                if(statusCode > 1){
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                                    builder1.setTitle("Connectivity Error ").setMessage(statusMessage+"!");
                                    builder1.setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                    progress.dismiss();
                                                }
                                            });
                                    AlertDialog alertDialog = builder1.create();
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
                AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                builder1.setMessage("").setTitle("Error :packagevalidations  !");
                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progress.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();
                progress.dismiss();
            }
        });
        // Same 100-second timeout with one Volley-level retry as the device requests.
        int socketTimeout = 100000;
        DefaultRetryPolicy policy =
                new DefaultRetryPolicy(socketTimeout,1, 1.0f);
        requestgetInvoiceDue.setRetryPolicy(policy);
        Ezybill_selfcare.getInstance().addToRequestQueue(requestgetInvoiceDue);

    }

    // Hex-encodes each character; an empty input returns the previous result.
    public String toHex(String arg) {
        // Worked example: "{}" gives "7b7d". As in wrapPayload, each char becomes unpadded hex, so
        // a char below 0x10 yields one digit. hexString is an instance field, so its value
        // persists between calls.
        char[] oseCharArr = arg.toCharArray();
        StringBuilder oseSb = new StringBuilder();
        for (char anOseCharArr : oseCharArr) {
            oseSb.append(Integer.toHexString((int) anOseCharArr));
            hexString = String.valueOf(oseSb);
        }

        return hexString;
    }

    /**
     * Reloads the label and button texts from string resources. onCreateView calls it only after
     * LocaleHelper.setLocale has been applied for one of its known languages. requireContext()
     * throws if the fragment is no longer attached.
     */
    public void applyLabels(){
        custDetailsLabel.setText(requireContext().getResources().getString(R.string.custdeails));
        selectDeviceLabel.setText(requireContext().getResources().getString(R.string.seldev));
        accountNumLabel.setText(requireContext().getResources().getString(R.string.accnumber));
        balanceLabel.setText(requireContext().getResources().getString(R.string.accbalance));
        dueAmountLabel.setText(requireContext().getResources().getString(R.string.dueamt));
        mobileLabel.setText(requireContext().getResources().getString(R.string.mobile));
        existingPackageButton.setText(requireContext().getResources().getString(R.string.exspck));
        selectPackageButton.setText(requireContext().getResources().getString(R.string.selpck));
    }
    /**
     * Inflates the screen, builds the three request URLs, fills the summary, starts the device or
     * box load, wires up the listeners, and then applies the chosen language. The load starts
     * before activity and mainActivity are assigned. This works because Volley delivers replies on
     * the main thread, which can only happen after this method has returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.plan_activation_fragment, container, false);
        try {
            // gcdUrl uses registrationFields[0], while the box and self-service URLs use index 7.
            // Each base is joined with a path that ConfigLoader reads under the key gcd, gcb or
            // selfser. If readConfig throws, the rest of the try block is skipped and any URL not
            // yet assigned stays unset.
            gcdUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("gcd",requireContext());
            customerBoxesUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("gcb",requireContext());
            selfServiceUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("selfser",requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        accountNumberView = rootView.findViewById(R.id.planactivation_accountNum);
        custDetailsLabel = rootView.findViewById(R.id.tv_custdetails);
        selectDeviceLabel = rootView.findViewById(R.id.tv_selectdevice);
        accountNumLabel = rootView.findViewById(R.id.planactivation_accountNum1);
        dueAmountLabel = rootView.findViewById(R.id.planactivation_dueamt1);
        mobileLabel = rootView.findViewById(R.id.planactivation_mobileno1);
        balanceLabel = rootView.findViewById(R.id.planactivation_ac_balance1);
        customerNameView = rootView.findViewById(R.id.planactivation_custname);
        mobileView = rootView.findViewById(R.id.planactivation_mobileno);
        balanceView = rootView.findViewById(R.id.planactivation_ac_balance);
        dueAmountView = rootView.findViewById(R.id.planactivation_dueamt);
        currentPackageView = rootView.findViewById(R.id.planactivation_currentpackage);
        selectPackageButton = rootView.findViewById(R.id.btn_selectpackage);
        existingPackageButton = rootView.findViewById(R.id.btn_existingpackage);
        deviceSpinner = rootView.findViewById(R.id.planactivation_devices_sp);
        packageSpinner = rootView.findViewById(R.id.planactivation_packages_sp);
        renewalButton = rootView.findViewById(R.id.btn_renewalpackage);
        getBillButton = rootView.findViewById(R.id.planactivation_getbillamt_btn);


        accountNumberView.setText(HomeScreen.accountNumber);
        customerNameView.setText(HomeScreen.firstName + HomeScreen.lastName);

        // dealerIdNumber chooses the path. A value of 0 shows HomeScreen.currencySymbol and later
        // loads devices with fetchDevices; any other value shows the rupee sign and loads boxes
        // with fetchCustomerBoxes. The amounts are the strings captured from BillAmounts when the
        // fragment was created.
        if(HomeScreen.dealerIdNumber == 0){
            balanceView.setText(HomeScreen.currencySymbol+creditText);
            dueAmountView.setText(HomeScreen.currencySymbol+boxStatusText);
        } else {
            balanceView.setText("₹"+creditText);
            dueAmountView.setText("₹"+boxStatusText);
        }
        mobileView.setText(HomeScreen.mobileNo);
        // dueText keeps the displayed text with its symbol; for example, a symbol "₹" and a due of
        // "250.0" give "₹250.0".
        dueText = dueAmountView.getText().toString();

        // The return value is ignored, and the following check reads the networkInfo field that
        // checkNetwork has just set. Without a network, no load is started and the spinner stays
        // empty.
        checkNetwork();
        if (networkInfo == null) {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            if(HomeScreen.dealerIdNumber == 0) {
                fetchDevices();
            } else {
                fetchCustomerBoxes();
            }
        }

        activity = getActivity();
        mainActivity = (MainActivity) activity;

        existingPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new PackageDeactivationFragment();


                mainActivity.showFragment(fragment, true);
            }
        });

        selectPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment viewAllpkg;

                // Gate for the dealerIdNumber 0 path. When deactiveBoxRestriction is "1" and the
                // selected box has status "0", access is always denied: with the unpaid message if
                // BillAmounts.unpaidCustomers is 1, and the deactivated-box message otherwise. In
                // every other case only unpaid customers are blocked. Dealer accounts skip every
                // check and go straight to PackageSelectionFragment.
                if(HomeScreen.dealerIdNumber == 0) {
                    // The literal comes first, so a null selectedStatus, as before any box is
                    // chosen, counts as not deactivated and does not throw.
                    if(HomeScreen.deactiveBoxRestriction.equals("1") && "0".equals(selectedStatus) ) {
                        if(BillAmounts.unpaidCustomers == 1){
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                            builder1.setMessage("As you are unpaid customer, clear your dues and come back again for activation").setTitle("Access Denied");
                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder1.create();
                            alertDialog.show();
                        } else {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                            builder1.setMessage("Box is in Deactivate state and Restricted for activating the packages").setTitle("Access Denied");
                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder1.create();
                            alertDialog.show();
                        }
                    } else {
                        if(BillAmounts.unpaidCustomers == 1){
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                            builder1.setMessage("As you are unpaid customer, clear your dues and come back again for activation").setTitle("Access Denied");
                            builder1.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alertDialog = builder1.create();
                            alertDialog.show();
                        } else {
                            viewAllpkg = new PackageSelectionFragment();
                            mainActivity.showFragment(viewAllpkg, true);
                        }

                    }
                } else {
                    viewAllpkg = new PackageSelectionFragment();
                    mainActivity.showFragment(viewAllpkg, true);
                }

            }
        });

        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Copies the chosen device's fields into the static selected* fields that
                    // submitRenewal and the package gate read. On the dealer path, the renewal
                    // button follows this box's is_show: 1 shows it and any other value hides it.
                    // If deviceItems has not been loaded yet, the exception is caught and printed.
                    selectedSerialNumber = deviceItems.get(i).getSerialNumber();
                    selectedVcNumber = deviceItems.get(i).getVcNumber();
                    selectedStockId = deviceItems.get(i).getStockId();
                    selectedBoxId = deviceItems.get(i).getBoxId();
                    selectedStatus = deviceItems.get(i).getStatus();
                    if (HomeScreen.dealerIdNumber != 0) {
                        renewalButton.setVisibility(deviceItems.get(i).getIsShow() == 1 ? View.VISIBLE : View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position 0 hides the package section instead of storing an id; every other
                    // position stores that option's package id. Any exception is printed and
                    // otherwise ignored.
                    if (i == 0) {
                        packageSection.setVisibility(View.GONE);
                    } else {
                        selectedPackageId = packageOptions.get(i).getPackageId();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        renewalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation first; only OK calls submitRenewal. The clicked button is
                // passed along so that its context can later be cast to MainActivity. If no box
                // has been selected yet, the message shows null in place of the serial number.
                AlertDialog.Builder builder1 = new AlertDialog.Builder(requireContext());
                builder1.setMessage("Are you sure you want to renew for "+selectedSerialNumber).setTitle("Renewal Package !");
                builder1.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                submitRenewal(v);
                            }
                        });
                builder1.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                AlertDialog alertDialog = builder1.create();
                alertDialog.show();

            }
        });

        paymentOptions = new ArrayList<>();
        paymentOptions.add("PayNear");
        paymentOptions.add("Payzen");

        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, paymentOptions);
        paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Maps the saved language name, ignoring case, to a locale code; for example, Telugu
        // becomes te and Odia becomes or. Any other name returns early, so applyLabels does not
        // run and the labels keep the text from the layout.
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
            return rootView;
        }
        applyLabels();
        return rootView;

    }

}
