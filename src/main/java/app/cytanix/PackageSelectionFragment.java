/*
 * Lets a user pick channel packages from the base, add-on, à la carte, FTA and broadcaster lists,
 * sends the choice to the billing server, and opens a bill screen with the reply. onCreateView
 * builds the endpoint URLs and wires the tabs. If a network is up, it then loads the lists with
 * requestBasePackages when HomeScreen.dealerIdNumber is 0, or with requestUnassignedPackages
 * otherwise. The proceed button copies the checked rows into the static selection strings. Its
 * confirm dialog then starts requestPackageValidations, which chains into requestCustomerPackages,
 * or starts requestPackageDetails on the dealer path. Every request uses one hex envelope format,
 * one shared retry counter, and instance fields that hold the last request and reply.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adapters2.PackSelectAdapter;

import crypto.CryptoUtil;

import invoicemodel.BillItem;
import invoicemodel.BillItem2;
import invoicemodel.ChannelInfo;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instance fields are scratch state shared by all request builders and their callbacks. If one
 * request starts while another is still pending, it overwrites requestBody, payloadHex, statusCode
 * and the parsed lists of the first.
 */
public class PackageSelectionFragment extends Fragment {

    /**
     * Comma-joined sms_package_id values of the checked rows. Only
     * collectSelectedPackagesWithDetails sets it, and requestPackageDetails sends it as
     * sms_pack_id. Being static, it outlives this fragment and is shared by every instance.
     */
    public static String selectedPackageIds;
    /**
     * Comma-joined pricing_structure_type values, in the same order as the other selection
     * strings. It is split back into selectedTypeList so the types can be paired by position with
     * the server's reply.
     */
    public static String selectedPackageTypes;
    /**
     * Comma-joined ids of the checked rows in tab order: base, add-on, à la carte, then FTA and
     * broadcaster on the non-dealer path. It is sent as package or pck_id, and set to an empty
     * string when nothing is checked.
     */
    public static String selectedPackageIdsCsv;
    /**
     * Comma-joined names in the same order as the ids, sent as pack_name by requestPackageDetails.
     */
    public static String selectedPackageNames;
    /**
     * Holds one entry per selected package, each being String.valueOf(quantity). With quantity 1
     * and three packages it reads "1,1,1".
     */
    public static String selectedQuantities;

    /**
     * Endpoints built in onCreateView from a registration-field prefix plus a config value.
     * assignedPackagesUrl serves requestBasePackages, paymentUrl requestCustomerPackages,
     * customerPackagesUrl requestUnassignedPackages, selfServiceUrl requestPackageDetails and
     * validationsUrl requestPackageValidations.
     */
    String assignedPackagesUrl;
    String paymentUrl;
    String customerPackagesUrl;
    String selfServiceUrl;
    String validationsUrl;
    /**
     * Side output of isNetworkAvailable. Callers test this field for null after the call instead
     * of using the boolean it returns.
     */
    NetworkInfo networkInfo = null;
    Activity hostActivity;
    ListView baseList;
    ListView addOnList;
    ListView alaCarteList;
    ListView ftaList;
    ListView broadcastList;
    LinearLayout payFtaLayout;
    LinearLayout ftaPayLayout;
    private PackSelectAdapter baseAdapter;
    private PackSelectAdapter addOnAdapter;
    private PackSelectAdapter alaCarteAdapter;
    private PackSelectAdapter ftaAdapter;
    private PackSelectAdapter broadcastAdapter;
    /**
     * Quantity written for every selected package; nothing in this class changes it from 1.
     */
    int quantity = 1;
    /**
     * Parallel per-row arrays filled in the same loop as the ChannelInfo lists, so index i in any
     * of them is the same row. The selection methods read rows from the ChannelInfo lists, not
     * from these arrays.
     */
    String[] baseNames;
    String[] baseIds;
    String[] baseNamesCopy;
    String[] baseSdCounts;
    String[] baseHdCounts;
    String[] basePrices;
    String[] baseSmsIdsCopy;
    String[] baseSelectedFlags;
    String[] addOnLabels;
    String[] addOnIds;
    String[] addOnNames;
    String[] addOnSdCounts;
    String[] addOnHdCounts;
    String[] addOnPrices;
    String[] addOnSmsIds;
    String[] addOnSelectedFlags;
    String[] alaCarteLabels;
    String[] alaCarteIds;
    String[] alaCarteNames;
    String[] alaCarteSdCounts;
    String[] alaCarteHdCounts;
    String[] alaCartePrices;
    String[] alaCarteSmsIds;
    String[] alaCarteSelectedFlags;
    String[] ftaLabels;
    String[] ftaIds;
    String[] ftaNames;
    String[] ftaSdCounts;
    String[] ftaHdCounts;
    String[] ftaPrices;
    String[] ftaSelectedFlags;
    String[] broadcastLabels;
    String[] broadcastIds;
    String[] broadcastNames;
    String[] broadcastSdCounts;
    String[] broadcastHdCounts;
    String[] broadcastPrices;
    String[] broadSelectedFlags;
    MainActivity mainActivity;
    TextView baseTab, addOnTab, alaCarteTab, ftaTab, broadcastTab, payTab;
    TextView headerText;
    Button proceedButton;
    String boxId;
    /**
     * Values of the most recent row that set them, in any category. The add-on, à la carte, FTA
     * and broadcaster loops read them back to build that row's display label.
     */
    String lastPackageName;
    String lastBasePrice;
    String lastBillingCycle;
    String lastValidity;
    double amountDue = 0;
    ChannelInfo baseItem;
    ChannelInfo addOnItem;
    ChannelInfo alaCarteItem;
    ChannelInfo ftaItem;
    ChannelInfo broadItem;
    AlertDialog activationDialog;
    View rootView;
    View baseDivider;
    View addOnDivider;
    View alaCarteDivider;
    View broadcastDivider;
    /**
     * Captured once, when the fragment object is created, so a later change to
     * PlanActivationFragment.selectedSerialNumber is not seen here. requestCustomerPackages reads
     * the static directly instead.
     */
    String serialNumber = PlanActivationFragment.selectedSerialNumber;
    List<String> selectedNameList;
    List<String> selectedIdList;
    List<String> selectedTypeList;
    ArrayList<BillItem> portalPackageList;
    BillItem portalPackageItem;
    /**
     * requestBody and requestHash both start as the hex of the request JSON. requestBody is then
     * overwritten with the hex of the env-key JSON, while requestHash keeps the first value and is
     * sent as "hash".
     */
    String requestBody;
    String requestHash;
    String encryptedPayload;
    /**
     * Status of the last decrypted reply. Each callback treats 0 as success, 1 as a failed request
     * shown with status_msg, and any value above 1 as a connectivity error.
     */
    String statusMessage;
    int statusCode;
    String appEnvKey;
    String payloadHex;
    String envKeyHex;
    /**
     * Both are set to 1 after custenv.txt is read and decrypted without an exception. They are not
     * cleared when a later read finds the file missing.
     */
    int envFileRead = 0;
    int envLoaded = 0;
    String basePackagesJson, addOnPackagesJson, alaCartePackagesJson, ftaPackagesJson, broadPackagesJson;
    String customerPackagesJson;
    String responseArray;
    String errorCode;
    /**
     * One counter shared by every error handler in this class. It is only ever incremented, so
     * failures of any request type, including earlier ones, all draw on the same budget for the
     * fragment's lifetime.
     */
    int retryCount = 0;
    /**
     * With maxRetries 2, the first and second errors each re-send the request and the third gives
     * up. ++retryCount yields 1, 2, then 3, and only 3 > 2.
     */
    int maxRetries = 2;
    int selectedCount = 0;
    Double totalAmount = 0.0;
    ArrayList<BillItem2> customerPackageList;
    BillItem2 customerPackageItem;
    /**
     * The hex loops store into these fields on every character, and the methods return the field
     * itself. A loop that runs zero times therefore returns whatever the previous call left
     * behind.
     */
    String hexBuffer, hashBuffer;
    /**
     * Row models behind each adapter, rebuilt on every successful load. The selection methods
     * index them with the adapter's selection positions, so position i here must be row i of that
     * adapter.
     */
    ArrayList<ChannelInfo> baseAdapterItems, addOnAdapterItems;
    ArrayList<ChannelInfo> alaCarteAdapterItems, ftaAdapterItems;
    ArrayList<ChannelInfo> broadAdapterItems;
    /**
     * Reset at the start of each selection pass. The selection methods build their output in local
     * arrays and the static strings, not in these lists.
     */
    ArrayList<String> pendingIdList, pendingNameList, pendingQuantityList, pendingPriceList, pendingSmsList;

    /**
     * Concatenates the arrays in argument order and keeps duplicates. For example,
     * {"5"},{},{"8","9"},{},{} gives {"5","8","9"}. A null argument makes Collections.addAll throw
     * NullPointerException, so callers pass zero-length arrays for empty categories.
     */
    protected String[] mergeFiveArrays(String[] a1, String[] a2, String[] a3, String[] a4, String[] a5) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, a1);
        Collections.addAll(list, a2);
        Collections.addAll(list, a3);
        Collections.addAll(list, a4);
        Collections.addAll(list, a5);
        return list.toArray(new String[list.size()]);
    }

    /**
     * Reports only whether Android has an active default network, not whether the billing server
     * can be reached. getActivity() must be non-null, so calling this after the fragment is
     * detached throws NullPointerException.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Error path of requestCustomerPackages. Each recognised Volley error type re-sends the whole
     * request, which opens a fresh progress dialog, until the shared retryCount passes maxRetries.
     * At that point a long toast names the failure type.
     */
    private void handleBillError(ProgressDialog progressDialog,VolleyError error){
        com.android.volley.VolleyLog.e("Error: ", error.getMessage());
        // TimeoutError and NoConnectionError are tested first. In Volley, NoConnectionError is a
        // subclass of NetworkError, so placing the NetworkError branch above this one would route
        // no-connection failures there instead.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            // The counter is not reset after a success, so errors from earlier requests of any
            // kind count toward this limit.
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Bill Amount due to server timeout", Toast.LENGTH_LONG).show();
                return;
            }
            // The retry call shows its own dialog and enqueues the request, then returns at once.
            // Execution then falls through to dismiss the dialog of the failed attempt.
            try {
                requestCustomerPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.AuthFailureError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Bill Amount due to Authentication error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestCustomerPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.ServerError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Bill Amount due to Server fail", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestCustomerPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Bill Amount due to error in network", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestCustomerPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Bill Amount  due to parse Error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestCustomerPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        // Reached only after a retry was started. The dialog belonging to the failed attempt
        // closes here, and the retry's own dialog stays up.
        progressDialog.dismiss();    }
    /**
     * Same retry ladder as handleBillError, but it re-sends requestPackageValidations and its
     * toasts name package validations. It spends the same retryCount as every other request.
     */
    private void handlePackageValidationError(ProgressDialog progressDialog,VolleyError error){
        com.android.volley.VolleyLog.e("Error: ", error.getMessage());
        // Branch order matters for the same reason as in handleBillError: NoConnectionError must
        // be caught before the NetworkError test.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Package Validations due to server timeout", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestPackageValidations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.AuthFailureError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Package Validations due to Authentication error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestPackageValidations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.ServerError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Package Validations due to Server fail", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestPackageValidations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Package Validations due to error in network", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestPackageValidations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Package Validations  due to parse Error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestPackageValidations();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        // Closes the dialog of the attempt that just failed, once the retry has been enqueued.
        progressDialog.dismiss();    }
    /**
     * Error path of requestBasePackages, which it re-sends on each retry. The toasts mention
     * unassigned packages, and the counter is the shared retryCount.
     */
    private void handleUnassignedPackagesError(ProgressDialog progressDialog,VolleyError error){
        com.android.volley.VolleyLog.e("Error: ", error.getMessage());
        // TimeoutError and NoConnectionError share one branch, placed before NetworkError so that
        // Volley's NoConnectionError subclass does not fall into the later branch.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get UnAssigned Packages List due to server timeout", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.AuthFailureError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get UnAssigned Packages List due to Authentication error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof com.android.volley.ServerError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get UnAssigned Packages List due to Server fail", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof NetworkError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get UnAssigned Packages List due to error in network", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            if(++retryCount>maxRetries){
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get UnAssigned Packages List  due to parse Error", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                requestBasePackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        // Closes the failed attempt's dialog after a retry has been queued; the new call shows its
        // own.
        progressDialog.dismiss();
    }
    /**
     * Three-way form of mergeFiveArrays, used by the dealer path, which has no FTA or broadcaster
     * lists. Output order is base, add-on, then à la carte.
     */
    protected String[] mergeThreeArrays(String[] a1, String[] a2, String[] a3) {
        List<String> list = new ArrayList<String>();
        Collections.addAll(list, a1);
        Collections.addAll(list, a2);
        Collections.addAll(list, a3);
        return list.toArray(new String[list.size()]);
    }
    // Hex-encodes the input twice and wraps it between two random five-digit numbers
    public String buildRequestHash(String requestBody){
        // Each pass maps every char to its hex digits without padding. Input "7b" gives "3762"
        // after one pass ('7' is 0x37, 'b' is 0x62) and "33373632" after the second, so the text
        // grows about fourfold before the random digits are added.
        String inputString = requestBody;
        char[] charArray=inputString.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(char c : charArray){
            sb.append(Integer.toHexString((int) c));hashBuffer = String.valueOf(sb);
        }
        // With empty input the first loop sets nothing, so this pass encodes whatever hashBuffer
        // held from the previous call, including its random digits. If hashBuffer is still null,
        // toCharArray throws.
        inputString = hashBuffer;
        char[] charArray2=inputString.toCharArray();
        StringBuilder sb1 = new StringBuilder();
        for(char c : charArray2){
            sb1.append(Integer.toHexString((int) c));hashBuffer = String.valueOf(sb1);
        }
        // Math.random() is in [0,1), so round(x*89999) spans 0 to 89999. Each number therefore
        // falls in 10000..99999, and the wrapper is always exactly five digits on each side.
        int randomNo1 = 10000 + (int)Math.round(Math.random() * 89999);
        int randomNo2 = 10000 + (int)Math.round(Math.random() * 89999);
        hashBuffer=String.valueOf(randomNo1)+hashBuffer+String.valueOf(randomNo2);
        return hashBuffer;
    }
    /**
     * Fetches the bill breakdown for the selected packages and, on status 0, opens
     * BillDetailsFragment with one BillItem per package plus the NCF and tax figures. It reads the
     * current selection statics, so a selection pass must have run first.
     * requestPackageValidations calls it after a successful validation, and handleBillError calls
     * it again on errors.
     */
    public void requestCustomerPackages() {
        // ProgressDialog.show both creates and displays the dialog. Every call of this method,
        // including retries, makes a new one, which the response or error path dismisses.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // The env key comes from custenv.txt in app-private storage, read in 100-char chunks and
        // passed through CryptoUtil.decrypt. If the file is absent, appEnvKey keeps whatever an
        // earlier call left. If reading or decryption throws, it keeps the text built so far.
        if (new File(getActivity().getFilesDir(),"custenv.txt").exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = getActivity().openFileInput("custenv.txt");

                InputStreamReader converter = new InputStreamReader(fileInputStream);
                char[] inputBuffer= new char[100];
                int charRead;
                appEnvKey = "";

                // read returns -1 at end of stream; the > 0 test stops on that and also on a
                // zero-length read.
                while ((charRead=converter.read(inputBuffer))>0) {
                    String readstring = String.copyValueOf(inputBuffer,0,charRead);
                    appEnvKey +=readstring;
                }
                appEnvKey= CryptoUtil.decrypt(appEnvKey);
                envFileRead=1;envLoaded=1;
                converter.close();


            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Selection statics are read at send time, so whatever the last selection pass stored is
        // what gets billed. soap_url is built from registration field 0 and travels inside the
        // payload.
        final HashMap<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("serial_number",PlanActivationFragment.selectedSerialNumber);
        jsonValues.put("package",selectedPackageIdsCsv);
        jsonValues.put("quantities",selectedQuantities);
        // Both flags are sent as strings, "1" and "0", identically in this request and in the
        // validation request.
        jsonValues.put("fromCustomerPortal","1");
        jsonValues.put("fromPlanrenwal","0");
        jsonValues.put("soap_url",HomeScreen.registrationFields[0]+"/index.php/wsController?wsdl");
        //...doing same for all the other end points..jsonValues are input values
        JSONObject values= new JSONObject(jsonValues);
        // Builds the envelope. payload is the hex of this JSON passed through buildRequestHash,
        // env_key gets the same treatment for the app_env_key JSON, and hash is the plain hex of
        // this JSON. Because buildRequestHash adds random digits, payload and env_key differ on
        // every send while hash stays the same for the same input.
        String initJsonHexString= toHexString(values.toString());
        requestBody=initJsonHexString;
        requestHash=initJsonHexString;
        payloadHex=buildRequestHash(initJsonHexString);
        final HashMap<String, String> jsonValues2 = new HashMap<String, String>();
        jsonValues2.put("app_env_key",appEnvKey);

        JSONObject values2= new JSONObject(jsonValues2);
        requestBody= toHexString(values2.toString());
        envKeyHex=buildRequestHash(requestBody);
        final HashMap<String, String> jsonValues3 = new HashMap<String, String>();
        jsonValues3.put("payload",payloadHex);
        jsonValues3.put("env_key",envKeyHex);
        jsonValues3.put("hash",requestHash);
        JSONObject values3= new JSONObject(jsonValues3);
        // Volley posts values3 as the JSON body. The reply is read only for its "payload" field,
        // where the literal "NA" is handled as an authentication failure.
        com.android.volley.Request<JSONObject> jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(paymentUrl,
                values3, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                     // The dialog closes as soon as any reply arrives, before parsing, so a later
                     // parse failure leaves the screen with neither dialog nor navigation.
                     if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject obj= new JSONObject(String.valueOf(response));
                    encryptedPayload=obj.getString("payload");
                    if(encryptedPayload.equals("NA")){
                        Toast.makeText(requireContext(),  "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{
                        // The decrypted text must be a JSON object with status_code and
                        // status_msg. A missing key throws JSONException, which the inner catch
                        // only prints.
                        String decryptedPayload= CryptoUtil.decrypt(encryptedPayload);
                        try{
                            JSONObject obj2= new JSONObject(String.valueOf(decryptedPayload));

                            statusCode=obj2.getInt("status_code");
                            statusMessage=obj2.getString("status_msg");

                            if(statusCode==0){
                                try{
                                    // responseArray is JSON text held in a string field, not a
                                    // nested object, so it is parsed a second time.
                                    responseArray=obj2.getString("responseArray");
                                    JSONObject obj3= new JSONObject(responseArray);
                                    JSONObject basePrice=obj3.getJSONObject("basePrice");

                                    // The results of these reads are discarded, but getString
                                    // still throws if a key is absent. Every listed key must
                                    // therefore be present, or the screen change below never
                                    // happens.
                                    basePrice.getString("lco_share");
                                    basePrice.getString("mso_share");
                                    String pendingMsoShare=basePrice.getString("pending_mso_share");
                                    basePrice.getString("total_amount");
                                    String ncfAmount= basePrice.getString("ncf_amount");
                                    String extraNcfAmount= basePrice.getString("extra_ncf_amount");
                                    basePrice.getString("ncf_display_name");
                                    basePrice.getString("encf_display_name");
                                    String tax1=basePrice.getString("tax1");
                                    String tax2=basePrice.getString("tax2");
                                    String tax3=basePrice.getString("tax3");
                                    String tax4=basePrice.getString("tax4");
                                    String tax5=basePrice.getString("tax5");
                                    String tax6=basePrice.getString("tax6");
                                    // productId is a comma-separated list whose entries are also
                                    // the keys of customer_portal_packages. An id with no matching
                                    // key throws, and the whole bill is abandoned.
                                    String packageIdsRecieved = basePrice.getString("productId");
                                    String[] id = packageIdsRecieved.split(",");

                                    // Getting packages details from "customer_portal_packages" Object
                                    JSONObject packageInfo = obj3.getJSONObject("customer_portal_packages");

                                    portalPackageList= new ArrayList<BillItem>();
                                    // totalAmount sums bill_amount only, leaving each item's
                                    // tax_amount and total_amount on the BillItem. For example,
                                    // bill amounts 100.0 and 50.5 give total_amt_cal 150.5.
                                    totalAmount = 0.0;
                                    for(int i=0; i<id.length; i++){
                                        portalPackageItem= new BillItem();
                                        JSONObject objectInfo = packageInfo.getJSONObject(id[i]);
                                        String planName =  objectInfo.getString("pname");
                                        String sdChannels =  objectInfo.getString("sd_channels_count");
                                        String hdChannels = objectInfo.getString("hd_channels_count");
                                        String totalChannels = objectInfo.getString("total_channels_count");
                                        Double lcoShare1 = objectInfo.getDouble("lco_share");
                                        Double msoShare1 = objectInfo.getDouble("mso_share");
                                        Double billAmount= objectInfo.getDouble("bill_amount");
                                        Double taxAmount = objectInfo.getDouble("tax_amount");
                                        Double totalAmount1 = objectInfo.getDouble("total_amount");
                                        portalPackageItem.setName(planName);
                                        portalPackageItem.setSdCount(sdChannels);
                                        portalPackageItem.setHdCount(hdChannels);
                                        portalPackageItem.setTotalChannels(totalChannels);
                                        portalPackageItem.setLcoShare(lcoShare1);
                                        portalPackageItem.setMsoShare(msoShare1);
                                        portalPackageItem.setBillAmount(billAmount);
                                        portalPackageItem.setTaxAmount(taxAmount);
                                        portalPackageItem.setTotalAmount(totalAmount1);
                                        totalAmount += billAmount;

                                        portalPackageList.add(portalPackageItem);
                                    }

                                    // The host must be a MainActivity for showFragment. Any other
                                    // host makes the cast throw ClassCastException, which the
                                    // surrounding catch absorbs.
                                    hostActivity = getActivity();
                                    mainActivity = (MainActivity) hostActivity;
                                    Bundle bundle= new Bundle();
                                    Fragment fragment = new BillDetailsFragment();
                                    bundle.putParcelableArrayList("Customerportalpackmodellsitsss", portalPackageList);
                                    // The basePrice figures arrive as strings and are parsed here.
                                    // A non-numeric value throws NumberFormatException, and the
                                    // catch stops the navigation.
                                    bundle.putDouble("pending_mso_share",Double.parseDouble(pendingMsoShare));
                                    bundle.putDouble("ncf_amount",Double.parseDouble(ncfAmount));
                                    bundle.putDouble("extra_ncf_amount",Double.parseDouble(extraNcfAmount));
                                    bundle.putDouble("tax1",Double.parseDouble(tax1));
                                    bundle.putDouble("tax2",Double.parseDouble(tax2));
                                    bundle.putDouble("tax3",Double.parseDouble(tax3));
                                    bundle.putDouble("tax4",Double.parseDouble(tax4));
                                    bundle.putDouble("tax5",Double.parseDouble(tax5));
                                    bundle.putDouble("tax6",Double.parseDouble(tax6));
                                    bundle.putDouble("total_amt_cal", totalAmount);
                                    mainActivity.showFragment(fragment, true);
                                    fragment.setArguments(bundle);

                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }

                            }
                            // Status 1 and status values above 1 each show an AlertDialog. A
                            // negative status code matches none of the three branches and shows
                            // nothing.
                            if (statusCode==1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage(statusMessage).setTitle("Request Failed!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // The progress dialog was already dismissed when the reply
                                        // arrived, and dismissing it again has no effect.
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                            if (statusCode>1) {


                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }


        }, error -> PackageSelectionFragment.this.handleBillError(progressDialog, error));


        // DefaultRetryPolicy here waits up to 100000 ms and lets Volley retry once by itself
        // before the error listener runs. Each of the fragment's own retries can therefore be two
        // network attempts.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(100000, 1, 1.0f));  //  increase time out in make a call.
        // The queue lives in the application singleton, so the request outlives this call. Its
        // callbacks still use requireContext, which throws IllegalStateException if the fragment
        // has been detached by the time the reply arrives.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Checks the selected packages against the stock id on validationsUrl. On status 0 it reads
     * error_code, confirms a network is up and starts requestCustomerPackages, so a successful
     * validation leads straight to the bill. Status 1 shows status_msg together with error_code.
     */
    public void requestPackageValidations() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // Reads custenv.txt the same way requestCustomerPackages does. Each request repeats the
        // read, so a changed key on disk is used by the next send.
        if (new File(getActivity().getFilesDir(),"custenv.txt").exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = getActivity().openFileInput("custenv.txt");

                InputStreamReader converter = new InputStreamReader(fileInputStream);
                char[] inputBuffer= new char[100];
                int charRead;
                appEnvKey = "";

                while ((charRead=converter.read(inputBuffer))>0) {
                    String readstring = String.copyValueOf(inputBuffer,0,charRead);
                    appEnvKey +=readstring;
                }
                appEnvKey= CryptoUtil.decrypt(appEnvKey);
                envFileRead=1;envLoaded=1;
                converter.close();


            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, String> jsonValues = new HashMap<String, String>();
        // stock_id comes from PlanActivationFragment.selectedStockId at send time; the package and
        // quantity lists are the current selection statics.
        jsonValues.put("stock_id", PlanActivationFragment.selectedStockId);
        jsonValues.put("package",selectedPackageIdsCsv);
        jsonValues.put("quantities",selectedQuantities);
        jsonValues.put("fromCustomerPortal","1");
        jsonValues.put("fromPlanrenwal","0");
        jsonValues.put("url",HomeScreen.registrationFields[0]+"/index.php/paymentgateway/packageValidations_selfcare");
        //...doing same for all the other end points..jsonValues are input values
        JSONObject values= new JSONObject(jsonValues);
        // Same three-part envelope as requestCustomerPackages: payload and env_key pass through
        // buildRequestHash, and hash stays the plain hex.
        String initJsonHexString= toHexString(values.toString());
        requestBody=initJsonHexString;
        requestHash=initJsonHexString;
        payloadHex=buildRequestHash(initJsonHexString);
        final HashMap<String, String> jsonValues2 = new HashMap<String, String>();
        jsonValues2.put("app_env_key",appEnvKey);

        JSONObject values2= new JSONObject(jsonValues2);
        requestBody= toHexString(values2.toString());
        envKeyHex=buildRequestHash(requestBody);
        final HashMap<String, String> jsonValues3 = new HashMap<String, String>();
        jsonValues3.put("payload",payloadHex);
        jsonValues3.put("env_key",envKeyHex);
        jsonValues3.put("hash",requestHash);
        JSONObject values3= new JSONObject(jsonValues3);
        com.android.volley.Request<JSONObject> jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(validationsUrl,
                values3, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                       progressDialog.dismiss();
                   }
                    JSONObject obj= new JSONObject(String.valueOf(response));
                    encryptedPayload=obj.getString("payload");
                    if(encryptedPayload.equals("NA")){
                        Toast.makeText(requireContext(),  "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{
                        String decryptedPayload= CryptoUtil.decrypt(encryptedPayload);
                        try{
                            JSONObject obj2= new JSONObject(String.valueOf(decryptedPayload));

                            statusCode=obj2.getInt("status_code");
                            statusMessage=obj2.getString("status_msg");

                            if(statusCode==0){


                                // error_code is required even on success. Without it getString
                                // throws, and the follow-up bill request is never sent.
                                errorCode=obj2.getString("error_code");
                                // The boolean result is ignored; the null test on networkInfo
                                // below carries the answer.
                                isNetworkAvailable();
                                if(networkInfo==null){
                                    Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                                }else{
                                    // Starts the bill request from inside this callback. This
                                    // request's dialog is already closed, and
                                    // requestCustomerPackages opens its own.
                                    requestCustomerPackages();
                                }


                            }
                            if (statusCode==1) {
                                // On status 1, error_code is read before the dialog is built, so a
                                // reply without it produces no dialog.
                                errorCode=obj2.getString("error_code");
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage(statusMessage+"\nError Code: "+errorCode).setTitle("Request Failed!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                            if (statusCode>1) {


                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }


        }, error -> PackageSelectionFragment.this.handlePackageValidationError(progressDialog, error));


        // Same Volley timeout and single automatic retry as the bill request.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(100000, 1, 1.0f));  //  increase time out in make a call.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Dealer-path counterpart of the validation-then-bill chain. It sends the customer, dealer and
     * box identifiers with the selected ids, sms ids and names to selfServiceUrl. On status 0 it
     * opens BillAmountDigiFragment with one BillItem2 per returned package plus the due, total and
     * pass-through fields. It depends on collectSelectedPackagesWithDetails having filled
     * selectedIdList and selectedTypeList.
     */
    public void requestPackageDetails() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        if (new File(getActivity().getFilesDir(),"custenv.txt").exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = getActivity().openFileInput("custenv.txt");

                InputStreamReader converter = new InputStreamReader(fileInputStream);
                char[] inputBuffer= new char[100];
                int charRead;
                appEnvKey = "";

                while ((charRead=converter.read(inputBuffer))>0) {
                    String readstring = String.copyValueOf(inputBuffer,0,charRead);
                    appEnvKey +=readstring;
                }
                appEnvKey= CryptoUtil.decrypt(appEnvKey);
                envFileRead=1;envLoaded=1;
                converter.close();


            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        // HomeScreen statics are read at send time. serialNumber is the value captured when this
        // fragment was constructed, and boxId is set only when dealerIdNumber > 0.
        final HashMap<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("customer_id",HomeScreen.customerId);
        jsonValues.put("dealer_id",HomeScreen.dealerId);
        jsonValues.put("employee_id",HomeScreen.resellerId);
        jsonValues.put("database_name",HomeScreen.databaseName);
        jsonValues.put("host_ip_name",HomeScreen.hostIpName);
        jsonValues.put("ezybill_dealer_id",HomeScreen.ezybillDealerId);
        // Every map value must be a String, so service_type is sent as the text "2".
        jsonValues.put("service_type",String.valueOf(2));
        jsonValues.put("service_from","mobile");
        jsonValues.put("serial_no",serialNumber);
        jsonValues.put("pck_id",selectedPackageIdsCsv);
        jsonValues.put("sms_pack_id",selectedPackageIds);
        jsonValues.put("box_id",boxId);
        jsonValues.put("pack_name",selectedPackageNames);
        jsonValues.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
        //...doing same for all the other end points..jsonValues are input values
        JSONObject values= new JSONObject(jsonValues);
        // Same three-part envelope as the other requests; only the field map and the target URL
        // differ.
        String initJsonHexString= toHexString(values.toString());
        requestBody =initJsonHexString;
        requestHash =initJsonHexString;
        payloadHex=buildRequestHash(initJsonHexString);
        final HashMap<String, String> jsonValues2 = new HashMap<String, String>();
        jsonValues2.put("app_env_key",appEnvKey);

        JSONObject values2= new JSONObject(jsonValues2);
        requestBody = toHexString(values2.toString());
        envKeyHex=buildRequestHash(requestBody);
        final HashMap<String, String> jsonValues3 = new HashMap<String, String>();
        jsonValues3.put("payload",payloadHex);
        jsonValues3.put("env_key",envKeyHex);
        jsonValues3.put("hash",requestHash);
        JSONObject values3= new JSONObject(jsonValues3);
        com.android.volley.Request<JSONObject> jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(selfServiceUrl,
                values3, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                       progressDialog.dismiss();
                   }
                    JSONObject obj= new JSONObject(String.valueOf(response));
                    encryptedPayload=obj.getString("payload");
                    if(encryptedPayload.equals("NA")){
                        Toast.makeText(requireContext(),  "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{
                        String decryptedPayload= CryptoUtil.decrypt(encryptedPayload);
                        try{
                            JSONObject obj2= new JSONObject(String.valueOf(decryptedPayload));
                            statusCode=obj2.getInt("status_code");
                            statusMessage=obj2.getString("status_msg");

                            // Cleared before the status check, so a failed reply leaves the list
                            // empty rather than holding the previous result.
                            customerPackageList= new ArrayList<BillItem2>();
                            if(statusCode==0){

                                // data, reason and arr_tr each hold JSON text inside a string
                                // field, so the reply is parsed four levels deep. int_pid,
                                // str_pname and float_price inside arr_tr are themselves JSON
                                // array strings.
                                errorCode=obj2.getString("data");
                                JSONObject objErr = new JSONObject(errorCode);
                                String reason = objErr.getString("reason");
                                JSONObject objReason = new JSONObject(reason);
                                String arrTr= objReason.getString("arr_tr");
                                JSONObject objArr = new JSONObject(arrTr);
                                String packageId = objArr.getString("int_pid");
                                String packageName = objArr.getString("str_pname");
                                String packagePrice = String.valueOf(objArr.getString("float_price"));
                                JSONArray packageIdArray = new JSONArray(packageId);
                                JSONArray packageNameArray = new JSONArray(packageName);
                                JSONArray packagePriceArray = new JSONArray(packagePrice);
                                // Rows are matched by position across the three returned arrays
                                // and the two selection lists: the i-th returned package is paired
                                // with the i-th selected sms id and pricing type. If the server
                                // returns more rows than were selected, get(i) throws and the
                                // catch drops the whole reply.
                                for(int i=0 ; i < packageIdArray.length(); i ++){
                                    customerPackageItem = new BillItem2();
                                    String pack_id = String.valueOf(packageIdArray.get(i));
                                    customerPackageItem.setId(pack_id);
                                    String name = String.valueOf(packageNameArray.get(i));
                                    customerPackageItem.setName(name);
                                    String price = String.valueOf(packagePriceArray.get(i));
                                    customerPackageItem.setPrice(price);
                                    customerPackageItem.setSelectedId(selectedIdList.get(i));
                                    customerPackageItem.setSelectedType(selectedTypeList.get(i));
                                    customerPackageList.add(customerPackageItem);
                                }
                                // These four strings go to the next screen unchanged; this method
                                // does not interpret passtoken or active_post_data.
                                String customerDue = objReason.getString("customer_due");
                                String totalPrice =  objReason.getString("total_price");
                                String activePostData = objReason.getString("active_post_data");
                                String passToken = objReason.getString("passtoken");

                                hostActivity = getActivity();
                                mainActivity = (MainActivity) hostActivity;
                                Bundle bundle= new Bundle();
                                Fragment fragment = new BillAmountDigiFragment();
                                bundle.putParcelableArrayList("Customerportalpackmodellsitsss", customerPackageList);
                                bundle.putString("customer_due", customerDue);
                                bundle.putString("total_price", totalPrice);
                                bundle.putString("active_post_data", activePostData);
                                bundle.putString("passtoken",passToken);
                                bundle.putInt("from",0);
                                mainActivity.showFragment(fragment, true);
                                fragment.setArguments(bundle);

                            }
                            // On failure, data is JSON whose reason text is shown after the status
                            // message.
                            if (statusCode==1) {
                                errorCode=obj2.getString("data");
                                JSONObject objError = new JSONObject(errorCode);
                                String errorMessage = objError.getString("reason");
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage(statusMessage+"\nError Code: "+errorMessage ).setTitle("Request Failed!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                            if (statusCode>1) {


                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }


        },  new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.android.volley.VolleyLog.e("Error: ", error.getMessage());
                // Inline copy of the retry ladder, re-sending requestPackageDetails. It shares
                // retryCount and maxRetries with the other handlers, and it checks
                // NoConnectionError before NetworkError.
                if (error instanceof TimeoutError|| error instanceof NoConnectionError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get Package Validation due to server timeout", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestPackageDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get Package Validation  due to Authentication error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestPackageDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof com.android.volley.ServerError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get Package Validation  due to Server fail", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestPackageDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof NetworkError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get Package Validation due to error in network", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestPackageDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof ParseError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get Package Validation  due to parse Error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestPackageDetails();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                // Closes the failed attempt's dialog once the retry has been queued.
                progressDialog.dismiss();
            }

        });


        // The dealer detail request uses the same 100000 ms Volley timeout and one automatic
        // retry.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(100000, 1, 1.0f));  //  increase time out in make a call.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads all five package lists for the stock id. On status 0 each category array becomes a
     * list of ChannelInfo rows bound to its ListView through a PackSelectAdapter in
     * multiple-choice mode. Categories are parsed in a fixed order: base, add-on, à la carte, FTA,
     * broadcaster. A JSONException in one category stops all later ones, which keep their previous
     * adapter or stay without one.
     */
    public void requestBasePackages() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        if (new File(getActivity().getFilesDir(),"custenv.txt").exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = getActivity().openFileInput("custenv.txt");

                InputStreamReader converter = new InputStreamReader(fileInputStream);
                char[] inputBuffer= new char[100];
                int charRead;
                appEnvKey = "";

                while ((charRead=converter.read(inputBuffer))>0) {
                    String readstring = String.copyValueOf(inputBuffer,0,charRead);
                    appEnvKey +=readstring;
                }
                appEnvKey= CryptoUtil.decrypt(appEnvKey);
                envFileRead=1;envLoaded=1;
                converter.close();


            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("stock_id",PlanActivationFragment.selectedStockId);
        // Two string flags in the payload: getAssignedProducts "0" and getunAssignedProducts "1".
        jsonValues.put("getAssignedProducts","0");
        jsonValues.put("getunAssignedProducts","1");
        //...doing same for all the other end points..jsonValues are input values
        JSONObject values= new JSONObject(jsonValues);
        final String initJsonHexString= toHexString(values.toString());
        requestBody=initJsonHexString;
        requestHash=initJsonHexString;
        payloadHex=buildRequestHash(initJsonHexString);
        final HashMap<String, String> jsonValues2 = new HashMap<String, String>();
        jsonValues2.put("app_env_key",appEnvKey);

        JSONObject values2= new JSONObject(jsonValues2);
        requestBody= toHexString(values2.toString());
        envKeyHex=buildRequestHash(requestBody);
        final HashMap<String, String> jsonValues3 = new HashMap<String, String>();
        jsonValues3.put("payload",payloadHex);
        jsonValues3.put("env_key",envKeyHex);
        jsonValues3.put("hash",requestHash);
        JSONObject values3= new JSONObject(jsonValues3);
        com.android.volley.Request<JSONObject> jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(assignedPackagesUrl,
                values3, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject obj= new JSONObject(String.valueOf(response));
                    encryptedPayload=obj.getString("payload");
                    if(encryptedPayload.equals("NA")){
                        Toast.makeText(requireContext(),  "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{
                        String decryptedPayload= CryptoUtil.decrypt(encryptedPayload);
                        try{
                            JSONObject obj2= new JSONObject(String.valueOf(decryptedPayload));
                            statusCode=obj2.getInt("status_code");
                            statusMessage=obj2.getString("status_msg");

                            if(statusCode==0){

                                // base_packages is a JSON array serialised into a string field,
                                // hence getString followed by new JSONArray. The other four
                                // categories arrive the same way.
                                basePackagesJson=obj2.getString("base_packages");
                                JSONArray objArrayBase = new JSONArray(basePackagesJson);
                                baseAdapterItems= new ArrayList<ChannelInfo>();
                                // All per-row arrays are sized from the JSON length before the
                                // loop, so index i always fits. An empty array yields zero-length
                                // arrays and an empty list.
                                baseNames= new String[objArrayBase.length()];
                                baseIds= new String[objArrayBase.length()];
                                baseNamesCopy= new String[objArrayBase.length()];
                                baseSdCounts= new String[objArrayBase.length()];
                                baseHdCounts= new String[objArrayBase.length()];
                                basePrices= new String[objArrayBase.length()];
                                baseSelectedFlags= new String[objArrayBase.length()];

                                for(int i = 0; i < objArrayBase.length(); i++){
                                    baseItem= new ChannelInfo();
                                    JSONObject objBase = objArrayBase.getJSONObject(i);
                                    // Each row must carry product_id, pname, base_price,
                                    // sd_channels_count, hd_channels_count, monthly_or_yearly and
                                    // validity. One missing key throws and aborts this category
                                    // and every later one.
                                    baseItem.setId(objBase.getString("product_id"));
                                    baseIds[i]=  objBase.getString("product_id");
                                    baseItem.setProductId(objBase.getString("product_id"));
                                    baseItem.setName(objBase.getString("pname"));
                                    baseNamesCopy[i]=  objBase.getString("pname");
                                    lastPackageName = objBase.getString("pname");
                                    baseNames[i]=  objBase.getString("pname");
                                    baseItem.setBasePrice(objBase.getString("base_price"));
                                    lastBasePrice = objBase.getString("base_price");
                                    basePrices[i] =  objBase.getString("base_price");
                                    baseItem.setSdCount(objBase.getString("sd_channels_count"));
                                    baseSdCounts[i] = objBase.getString("sd_channels_count");
                                    baseItem.setHdCount(objBase.getString("hd_channels_count"));
                                    baseHdCounts[i] = objBase.getString("hd_channels_count");
                                    baseItem.setBillingCycle(objBase.getString("monthly_or_yearly"));
                                    lastBillingCycle = objBase.getString("monthly_or_yearly");
                                    baseItem.setValidity(objBase.getString("validity"));
                                    lastValidity = objBase.getString("validity");
                                    // Every parsed row is flagged "1". Which rows are checked
                                    // comes from the adapter's own selection state, since these
                                    // flags are not handed to the adapter.
                                    baseSelectedFlags[i]  =  "1";
                                    //fill the data model
                                    baseAdapterItems.add(baseItem);
                                }
                                baseAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,baseAdapterItems,0);
                                // Multiple-choice mode lets several base rows be checked at once;
                                // collectSelectedPackages later reads them through
                                // getSelectionState.
                                baseList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                baseList.setAdapter(baseAdapter);

                                // Add-on rows use the same keys as the base rows and additionally
                                // get a display label.
                                addOnPackagesJson=obj2.getString("addon_packages");
                                JSONArray objArrayAddOn = new JSONArray(addOnPackagesJson);
                                addOnAdapterItems = new ArrayList<ChannelInfo>();
                                addOnLabels= new String[objArrayAddOn.length()];
                                addOnIds = new String[objArrayAddOn.length()];
                                addOnNames = new String[objArrayAddOn.length()];
                                addOnSdCounts = new String[objArrayAddOn.length()];
                                addOnHdCounts = new String[objArrayAddOn.length()];
                                addOnPrices= new String[objArrayAddOn.length()];
                                addOnSelectedFlags= new String[objArrayAddOn.length()];

                                for(int i = 0; i < objArrayAddOn.length(); i++){
                                    addOnItem= new ChannelInfo();
                                    JSONObject objAddOn = objArrayAddOn.getJSONObject(i);

                                    addOnItem.setId(objAddOn.getString("product_id"));
                                    addOnIds[i] =  objAddOn.getString("product_id");
                                    addOnItem.setProductId(objAddOn.getString("product_id"));
                                    addOnItem.setName(objAddOn.getString("pname"));
                                    addOnNames[i] =  objAddOn.getString("pname");
                                    lastPackageName = objAddOn.getString("pname");
                                    addOnItem.setBasePrice(objAddOn.getString("base_price"));
                                    addOnPrices[i] = objAddOn.getString("base_price");
                                    lastBasePrice = objAddOn.getString("base_price");
                                    addOnItem.setSdCount(objAddOn.getString("sd_channels_count"));
                                    addOnSdCounts[i] = objAddOn.getString("sd_channels_count");
                                    addOnItem.setHdCount(objAddOn.getString("hd_channels_count"));
                                    addOnHdCounts[i] = objAddOn.getString("hd_channels_count");
                                    addOnItem.setBillingCycle(objAddOn.getString("monthly_or_yearly"));
                                    lastBillingCycle = objAddOn.getString("monthly_or_yearly");
                                    addOnItem.setValidity(objAddOn.getString("validity"));
                                    lastValidity = objAddOn.getString("validity");
                                    addOnSelectedFlags[i]  =  "1";
                                    // Label example: pname "Gold", validity "30", base_price "199"
                                    // and monthly_or_yearly "Monthly" produce "Gold(Validity:30)\n
                                    // Rs.199/-Monthly", with the line break inside the label.
                                    String labelPiece= lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    addOnLabels[i]  = labelPiece;
                                    //fill the ListAdapter
                                    addOnAdapterItems.add(addOnItem);
                                }
                                addOnAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,addOnAdapterItems,0);
                                addOnList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                addOnList.setAdapter(addOnAdapter);


                                // À la carte rows are parsed exactly like add-on rows, into their
                                // own arrays and list.
                                alaCartePackagesJson= obj2.getString("alacarte_packages");
                                JSONArray objArrayAlaCarte = new JSONArray(alaCartePackagesJson);
                                alaCarteAdapterItems = new ArrayList<ChannelInfo>();
                                alaCarteLabels= new String[objArrayAlaCarte.length()];
                                alaCarteIds = new String[objArrayAlaCarte.length()];
                                alaCarteNames = new String[objArrayAlaCarte.length()];
                                alaCarteSdCounts = new String[objArrayAlaCarte.length()];
                                alaCarteHdCounts = new String[objArrayAlaCarte.length()];
                                alaCartePrices= new String[objArrayAlaCarte.length()];
                                alaCarteSelectedFlags= new String[objArrayAlaCarte.length()];
                                for(int i = 0; i < objArrayAlaCarte.length(); i++){
                                    alaCarteItem= new ChannelInfo();
                                    JSONObject objAlaCarte = objArrayAlaCarte.getJSONObject(i);
                                    alaCarteItem.setId(objAlaCarte.getString("product_id"));
                                    alaCarteIds[i] =  objAlaCarte.getString("product_id");
                                    alaCarteItem.setProductId(objAlaCarte.getString("product_id"));
                                    alaCarteItem.setName( objAlaCarte.getString("pname"));
                                    lastPackageName = objAlaCarte.getString("pname");
                                    alaCarteNames[i] =  objAlaCarte.getString("pname");
                                    alaCarteItem.setBasePrice(objAlaCarte.getString("base_price"));
                                    alaCartePrices[i] = objAlaCarte.getString("base_price");
                                    lastBasePrice = objAlaCarte.getString("base_price");
                                    alaCarteItem.setSdCount(objAlaCarte.getString("sd_channels_count"));
                                    alaCarteSdCounts[i] = objAlaCarte.getString("sd_channels_count");
                                    alaCarteItem.setHdCount(objAlaCarte.getString("hd_channels_count"));
                                    alaCarteHdCounts[i] = objAlaCarte.getString("hd_channels_count");
                                    alaCarteItem.setBillingCycle(objAlaCarte.getString("monthly_or_yearly"));
                                    lastBillingCycle = objAlaCarte.getString("monthly_or_yearly");
                                    alaCarteItem.setValidity(objAlaCarte.getString("validity"));
                                    lastValidity = objAlaCarte.getString("validity");
                                    alaCarteSelectedFlags[i]  =  "1";
                                    String labelPiece= lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    alaCarteLabels[i]  = labelPiece;
                                    //fill the Adapter
                                    alaCarteAdapterItems.add(alaCarteItem);
                                }
                                alaCarteAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,alaCarteAdapterItems,0);
                                alaCarteList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                alaCarteList.setAdapter(alaCarteAdapter);

                                // The FTA key is the upper-case "FTA_packages", unlike the
                                // lower-case keys of the other categories.
                                ftaPackagesJson =obj2.getString("FTA_packages");
                                JSONArray objArrayFta = new JSONArray(ftaPackagesJson);
                                ftaAdapterItems = new ArrayList<>();
                                ftaLabels= new String[objArrayFta.length()];
                                ftaIds = new String[objArrayFta.length()];
                                ftaSdCounts = new String[objArrayFta.length()];
                                ftaHdCounts = new String[objArrayFta.length()];
                                ftaPrices= new String[objArrayFta.length()];
                                ftaNames= new String[objArrayFta.length()];
                                ftaSelectedFlags= new String[objArrayFta.length()];
                                for (int i = 0; i < objArrayFta.length(); i++) {
                                    ftaItem= new ChannelInfo();
                                    JSONObject objFta = objArrayFta.getJSONObject(i);
                                    ftaItem.setId(objFta.getString("product_id"));
                                    ftaIds[i] =  objFta.getString("product_id");
                                    ftaItem.setProductId(objFta.getString("product_id"));
                                    ftaItem.setName( objFta.getString("pname"));
                                    lastPackageName = objFta.getString("pname");
                                    ftaNames[i] =  objFta.getString("pname");
                                    ftaItem.setBasePrice( objFta.getString("base_price"));
                                    ftaPrices[i] = objFta.getString("base_price");
                                    lastBasePrice = objFta.getString("base_price");
                                    ftaItem.setSdCount( objFta.getString("sd_channels_count"));
                                    ftaSdCounts[i] = objFta.getString("sd_channels_count");
                                    ftaItem.setHdCount(objFta.getString("hd_channels_count"));
                                    ftaHdCounts[i] = objFta.getString("hd_channels_count");
                                    ftaItem.setBillingCycle(objFta.getString("monthly_or_yearly"));
                                    lastBillingCycle = objFta.getString("monthly_or_yearly");
                                    ftaItem.setValidity(objFta.getString("validity"));
                                    lastValidity = objFta.getString("validity");
                                    ftaSelectedFlags[i]  =  "1";
                                    String labelPiece= lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    ftaLabels[i]  = labelPiece;
                                    //fill the Adapter
                                    ftaAdapterItems.add(ftaItem);
                                }
                                ftaAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,ftaAdapterItems,0);
                                ftaList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                ftaList.setAdapter(ftaAdapter);

                                // Broadcaster rows are the last category. Only this method fills
                                // the FTA and broadcaster lists; requestUnassignedPackages does
                                // not, so on the dealer path ftaAdapter and broadcastAdapter stay
                                // null.
                                broadPackagesJson=obj2.getString("broad_packages");
                                JSONArray objArrayBroadCast = new JSONArray(broadPackagesJson);
                                broadAdapterItems = new ArrayList<ChannelInfo>();
                                broadcastLabels= new String[objArrayBroadCast.length()];
                                broadcastIds = new String[objArrayBroadCast.length()];
                                broadcastNames=  new String[objArrayBroadCast.length()];
                                broadcastSdCounts = new String[objArrayBroadCast.length()];
                                broadcastHdCounts = new String[objArrayBroadCast.length()];
                                broadcastPrices= new String[objArrayBroadCast.length()];
                                broadSelectedFlags= new String[objArrayBroadCast.length()];

                                for (int i = 0; i < objArrayBroadCast.length(); i++) {
                                    broadItem= new ChannelInfo();
                                    JSONObject objBroad = objArrayBroadCast.getJSONObject(i);
                                    broadItem.setId(objBroad.getString("product_id"));
                                    broadcastIds[i] =  objBroad.getString("product_id");
                                    broadItem.setProductId(objBroad.getString("product_id"));
                                    broadItem.setName( objBroad.getString("pname"));
                                    lastPackageName = objBroad.getString("pname");
                                    broadcastNames[i] =  objBroad.getString("pname");
                                    broadItem.setBasePrice(objBroad.getString("base_price"));
                                    broadcastPrices[i] = objBroad.getString("base_price");
                                    lastBasePrice = objBroad.getString("base_price");
                                    broadItem.setSdCount(objBroad.getString("sd_channels_count"));
                                    broadcastSdCounts[i] = objBroad.getString("sd_channels_count");
                                    broadItem.setHdCount(objBroad.getString("hd_channels_count"));
                                    broadcastHdCounts[i] = objBroad.getString("hd_channels_count");
                                    broadItem.setBillingCycle(objBroad.getString("monthly_or_yearly"));
                                    lastBillingCycle = objBroad.getString("monthly_or_yearly");
                                    broadItem.setValidity(objBroad.getString("validity"));
                                    lastValidity = objBroad.getString("validity");
                                    broadSelectedFlags[i]  =  "1";
                                    String labelPiece= lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    broadcastLabels[i]  = labelPiece;
                                    //fill the Adapter
                                    broadAdapterItems.add(broadItem);
                                }
                                broadcastAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,broadAdapterItems,0);
                                broadcastList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                broadcastList.setAdapter(broadcastAdapter);



                            }
                            if (statusCode==1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                // Status 1 shows a fixed "No Details Found" message with the
                                // server's status_msg as the title.
                                builder.setMessage("No  Details Found").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                            if (statusCode>1) {


                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }


        },  error -> PackageSelectionFragment.this.handleUnassignedPackagesError(progressDialog, error));


        // This list request also gets the 100000 ms Volley timeout with one automatic retry.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(100000, 1, 1.0f));  //  increase time out in make a call.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Dealer-path loader. It sends the dealer, customer, box and CAS identifiers to
     * customerPackagesUrl and fills only the base, add-on and à la carte lists from
     * customer_packages. Rows here also carry sms_package_id and pricing_structure_type, which
     * collectSelectedPackagesWithDetails later reads. Its error listener re-sends this same
     * method.
     */
    public void requestUnassignedPackages() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        if (new File(getActivity().getFilesDir(),"custenv.txt").exists()) {
            FileInputStream fileInputStream;
            try {
                fileInputStream = getActivity().openFileInput("custenv.txt");

                InputStreamReader converter = new InputStreamReader(fileInputStream);
                char[] inputBuffer= new char[100];
                int charRead;
                appEnvKey = "";

                while ((charRead=converter.read(inputBuffer))>0) {
                    String readstring = String.copyValueOf(inputBuffer,0,charRead);
                    appEnvKey +=readstring;
                }
                appEnvKey= CryptoUtil.decrypt(appEnvKey);
                envFileRead=1;envLoaded=1;
                converter.close();


            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        final HashMap<String, String> jsonValues = new HashMap<String, String>();
        jsonValues.put("dealer_id",HomeScreen.dealerId);
        jsonValues.put("customer_id",HomeScreen.customerId);
        jsonValues.put("box_id",PlanActivationFragment.selectedBoxId);
        jsonValues.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
        // cas_id carries PlanActivationFragment.selectedStockId, the same value other requests
        // send as stock_id.
        jsonValues.put("cas_id",PlanActivationFragment.selectedStockId);
        JSONObject values= new JSONObject(jsonValues);
        // Same three-part envelope as the other requests, posted to customerPackagesUrl.
        final String initJsonHexString= toHexString(values.toString());
        requestBody=initJsonHexString;
        requestHash=initJsonHexString;
        payloadHex=buildRequestHash(initJsonHexString);
        final HashMap<String, String> jsonValues2 = new HashMap<String, String>();
        jsonValues2.put("app_env_key",appEnvKey);

        JSONObject values2= new JSONObject(jsonValues2);
        requestBody= toHexString(values2.toString());
        envKeyHex=buildRequestHash(requestBody);
        final HashMap<String, String> jsonValues3 = new HashMap<String, String>();
        jsonValues3.put("payload",payloadHex);
        jsonValues3.put("env_key",envKeyHex);
        jsonValues3.put("hash",requestHash);
        JSONObject values3= new JSONObject(jsonValues3);
        com.android.volley.Request<JSONObject> jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest(customerPackagesUrl,
                values3, new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject obj= new JSONObject(String.valueOf(response));
                    encryptedPayload=obj.getString("payload");
                    if(encryptedPayload.equals("NA")){
                        Toast.makeText(requireContext(),  "Authentication Failed", Toast.LENGTH_SHORT).show();
                    }else{
                        String decryptedPayload= CryptoUtil.decrypt(encryptedPayload);
                        try{
                            JSONObject obj2= new JSONObject(String.valueOf(decryptedPayload));
                            statusCode=obj2.getInt("status_code");
                            statusMessage=obj2.getString("status_msg");
                            if(statusCode==0){
                                // customer_packages is a JSON object serialised into a string. Its
                                // is_base, is_add_on and is_al_a_carte fields are each an array
                                // string.
                                customerPackagesJson = obj2.getString("customer_packages");
                                JSONObject obj3 = new JSONObject(customerPackagesJson);
                                basePackagesJson = obj3.getString("is_base");
                                JSONArray objArrayBase = new JSONArray(basePackagesJson);
                                baseAdapterItems= new ArrayList<ChannelInfo>();
                                baseNames= new String[objArrayBase.length()];
                                baseIds= new String[objArrayBase.length()];
                                baseNamesCopy= new String[objArrayBase.length()];
                                baseSdCounts= new String[objArrayBase.length()];
                                baseHdCounts= new String[objArrayBase.length()];
                                basePrices= new String[objArrayBase.length()];
                                baseSmsIdsCopy = new String[objArrayBase.length()];
                                baseSelectedFlags= new String[objArrayBase.length()];

                                for(int i = 0; i < objArrayBase.length(); i++){
                                    baseItem= new ChannelInfo();
                                    JSONObject objBase = objArrayBase.getJSONObject(i);
                                    // This endpoint uses package_id, name and price, where
                                    // requestBasePackages reads product_id, pname and base_price.
                                    // Both are mapped onto the same ChannelInfo setters, so the
                                    // adapters and selection code see one shape.
                                    baseItem.setId(objBase.getString("package_id"));
                                    baseIds[i]=  objBase.getString("package_id");
                                    baseItem.setProductId(objBase.getString("package_id"));
                                    baseItem.setName(objBase.getString("name"));
                                    baseNamesCopy[i]=  objBase.getString("name");
                                    lastPackageName = objBase.getString("name");
                                    baseNames[i]=  objBase.getString("name");
                                    baseItem.setBasePrice(objBase.getString("price"));
                                    lastBasePrice = objBase.getString("price");
                                    basePrices[i] =  objBase.getString("price");
                                    baseItem.setSdCount(objBase.getString("sd_channels_count"));
                                    baseSdCounts[i] = objBase.getString("sd_channels_count");
                                    baseItem.setHdCount(objBase.getString("hd_channels_count"));
                                    baseHdCounts[i] = objBase.getString("hd_channels_count");
                                    // sms_package_id and pricing_structure_type are stored on the
                                    // ChannelInfo so the detail selection can send them. Rows
                                    // loaded by requestBasePackages never have these set.
                                    baseItem.setSmsPackageId(objBase.getString("sms_package_id"));
                                    baseSmsIdsCopy[i] = objBase.getString("sms_package_id");
                                    baseItem.setPricingType(objBase.getString("pricing_structure_type"));

                                    //fill the data model
                                    baseSelectedFlags[i] = "1";
                                    baseAdapterItems.add(baseItem);
                                }

                                baseAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select, baseAdapterItems, 0);
                                baseList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                baseList.setAdapter(baseAdapter);


                                addOnPackagesJson = obj3.getString("is_add_on");
                                JSONArray objArrayAddOn = new JSONArray(addOnPackagesJson);
                                addOnAdapterItems= new ArrayList<ChannelInfo>();
                                addOnLabels= new String[objArrayAddOn.length()];
                                addOnIds= new String[objArrayAddOn.length()];
                                addOnNames= new String[objArrayAddOn.length()];
                                addOnSdCounts= new String[objArrayAddOn.length()];
                                addOnHdCounts= new String[objArrayAddOn.length()];
                                addOnPrices= new String[objArrayAddOn.length()];
                                addOnSmsIds = new String[objArrayAddOn.length()];
                                addOnSelectedFlags= new String[objArrayAddOn.length()];

                                for(int i = 0; i < objArrayAddOn.length(); i++){
                                    addOnItem= new ChannelInfo();
                                    JSONObject objAddOn = objArrayAddOn.getJSONObject(i);

                                    addOnItem.setId(objAddOn.getString("package_id"));
                                    addOnIds[i] =  objAddOn.getString("package_id");
                                    addOnItem.setProductId(objAddOn.getString("package_id"));
                                    addOnItem.setName(objAddOn.getString("name"));
                                    addOnNames[i] =  objAddOn.getString("name");
                                    lastPackageName = objAddOn.getString("name");
                                    addOnItem.setBasePrice(objAddOn.getString("price"));
                                    addOnPrices[i] = objAddOn.getString("price");
                                    lastBasePrice = objAddOn.getString("price");
                                    addOnItem.setSdCount(objAddOn.getString("sd_channels_count"));
                                    addOnSdCounts[i] = objAddOn.getString("sd_channels_count");
                                    addOnItem.setHdCount(objAddOn.getString("hd_channels_count"));
                                    addOnHdCounts[i] = objAddOn.getString("hd_channels_count");
                                    addOnItem.setSmsPackageId(objAddOn.getString("sms_package_id"));
                                    addOnSmsIds[i] = objAddOn.getString("sms_package_id");
                                    addOnItem.setPricingType(objAddOn.getString("pricing_structure_type"));
                                    String labelPiece = lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    addOnLabels[i] =  labelPiece  ;
                                    addOnSelectedFlags[i] = "1";
                                    addOnAdapterItems.add(addOnItem);
                                }
                                addOnAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,addOnAdapterItems,0);
                                addOnList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                addOnList.setAdapter(addOnAdapter);


                                alaCartePackagesJson= obj3.getString("is_al_a_carte");
                                JSONArray objArrayAlaCarte = new JSONArray(alaCartePackagesJson);
                                alaCarteAdapterItems = new ArrayList<ChannelInfo>();
                                alaCarteLabels= new String[objArrayAlaCarte.length()];
                                alaCarteIds = new String[objArrayAlaCarte.length()];
                                alaCarteNames = new String[objArrayAlaCarte.length()];
                                alaCarteSdCounts = new String[objArrayAlaCarte.length()];
                                alaCarteHdCounts = new String[objArrayAlaCarte.length()];
                                alaCartePrices= new String[objArrayAlaCarte.length()];
                                alaCarteSmsIds= new String[objArrayAlaCarte.length()];
                                alaCarteSelectedFlags= new String[objArrayAlaCarte.length()];
                                for(int i = 0; i < objArrayAlaCarte.length(); i++){
                                    alaCarteItem= new ChannelInfo();
                                    JSONObject objAlaCarte = objArrayAlaCarte.getJSONObject(i);
                                    alaCarteItem.setId(objAlaCarte.getString("package_id"));
                                    alaCarteIds[i] =  objAlaCarte.getString("package_id");
                                    alaCarteItem.setProductId(objAlaCarte.getString("package_id"));
                                    alaCarteItem.setName( objAlaCarte.getString("name"));
                                    lastPackageName = objAlaCarte.getString("name");
                                    alaCarteNames[i] =  objAlaCarte.getString("name");
                                    alaCarteItem.setBasePrice(objAlaCarte.getString("price"));
                                    alaCartePrices[i] = objAlaCarte.getString("price");
                                    lastBasePrice = objAlaCarte.getString("price");
                                    alaCarteItem.setSdCount(objAlaCarte.getString("sd_channels_count"));
                                    alaCarteSdCounts[i] = objAlaCarte.getString("sd_channels_count");
                                    alaCarteItem.setHdCount(objAlaCarte.getString("hd_channels_count"));
                                    alaCarteHdCounts[i] = objAlaCarte.getString("hd_channels_count");
                                    alaCarteItem.setSmsPackageId(objAlaCarte.getString("sms_package_id"));
                                    alaCarteSmsIds[i] = objAlaCarte.getString("sms_package_id");
                                    alaCarteItem.setPricingType(objAlaCarte.getString("pricing_structure_type"));
                                    String labelPiece = lastPackageName + "(Validity:" + lastValidity + ")\n Rs."
                                            + lastBasePrice + "/-" + lastBillingCycle;
                                    alaCarteLabels[i] =  labelPiece ;
                                    alaCarteSelectedFlags[i] = "1";
                                    alaCarteAdapterItems.add(alaCarteItem);
                                }
                                alaCarteAdapter = new PackSelectAdapter(requireContext(),
                                        R.layout.row_packs_select,alaCarteAdapterItems,0);
                                alaCarteList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                                // No FTA or broadcaster data is parsed on this path; those lists
                                // keep earlier contents or stay without an adapter.
                                alaCarteList.setAdapter(alaCarteAdapter);
                            }
                            if (statusCode==1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("No  Details Found").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }


                            if (statusCode>1) {


                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();

                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e){e.printStackTrace();}
            }


        },  new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                com.android.volley.VolleyLog.e("Error: ", error.getMessage());
                // Inline retry ladder for this loader, sharing retryCount with every other request
                // and checking NoConnectionError before NetworkError.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get UnAssigned Packages  due to server timeout", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestUnassignedPackages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get UnAssigned Packages  due to Authentication error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestUnassignedPackages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof com.android.volley.ServerError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get UnAssigned Packages  due to Server fail", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestUnassignedPackages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof NetworkError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get UnAssigned Packages due to error in network", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestUnassignedPackages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (error instanceof ParseError) {
                    if(++retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(), "Failed to get UnAssigned Packages  due to parse Error", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        requestUnassignedPackages();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
                // Closes the failed attempt's dialog after the retry has shown its own.
                progressDialog.dismiss();
            }

        });
        // This list request uses a shorter 20000 ms Volley timeout, still with one automatic retry
        // before the listener runs.
        jsonObjectRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 1, 1.0f));  //  increase time out in make a call.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    // Hex-encodes every character; keeps the previous result for empty input
    public String toHexString(String src) {
        // Applies no padding: chars below 0x10 give one hex digit and chars above 0xFF give three
        // or four, so the width per character varies. For example, "{}" gives "7b7d" and a tab
        // gives "9".
        String inputString = src;
        char[] charArray=inputString.toCharArray();
        StringBuilder sb = new StringBuilder();
        for(char c : charArray){
            sb.append(Integer.toHexString((int) c));hexBuffer = String.valueOf(sb);
        }
        return hexBuffer;
    }

    /**
     * Reloads the header, tab and button texts from resources. onCreateView calls it only after
     * LocaleHelper.setLocale has been given a recognised language, so the strings come from
     * whatever resources requireContext() returns at that point.
     */
    public void applyLocalizedLabels() {
        headerText.setText(requireContext().getResources().getString(R.string.selpck));
        baseTab.setText(requireContext().getResources().getString(R.string.base));
        alaCarteTab.setText(requireContext().getResources().getString(R.string.ala));
        addOnTab.setText(requireContext().getResources().getString(R.string.addon));
        broadcastTab.setText(requireContext().getResources().getString(R.string.broad));
        payTab.setText(requireContext().getResources().getString(R.string.pay));
        ftaTab.setText(requireContext().getResources().getString(R.string.fta));
        proceedButton.setText(requireContext().getResources().getString(R.string.proceed));

    }

    /**
     * Non-dealer selection pass over all five lists. For each list it counts the checked
     * positions, sizes arrays to that count and copies id, name and quantity in position order. It
     * then concatenates the lists in tab order into the static CSV strings. It returns true when
     * at least one row is checked, and the proceed handler opens the confirmation dialog only
     * then.
     */
    public boolean collectSelectedPackages() {
        // A list whose load never succeeded has no adapter and counts as empty. The loops index
        // the ChannelInfo lists with each flag position, so a state array must not be longer than
        // its list.
        boolean[] baseChecked     = baseAdapter == null ? new boolean[0] : baseAdapter.getSelectionState();
        boolean[] addOnChecked    = addOnAdapter == null ? new boolean[0] : addOnAdapter.getSelectionState();
        boolean[] alaCarteChecked = alaCarteAdapter == null ? new boolean[0] : alaCarteAdapter.getSelectionState();
        boolean[] ftaChecked      = ftaAdapter == null ? new boolean[0] : ftaAdapter.getSelectionState();
        boolean[] broadChecked    = broadcastAdapter == null ? new boolean[0] : broadcastAdapter.getSelectionState();

        // Reset adapter output lists
        pendingIdList       = new ArrayList<>();
        pendingNameList     = new ArrayList<>();
        pendingQuantityList = new ArrayList<>();
        pendingPriceList    = new ArrayList<>();
        pendingSmsList      = new ArrayList<>();
        List<String> pendingTypeList   = new ArrayList<>();
        List<String> pendingBoxList    = new ArrayList<>();
        List<String> pendingSerialList = new ArrayList<>();

        // ---- base ----
        int baseCount = 0;
        // Counting first lets each output array be allocated at exactly the right size. Flags
        // {true,false,true} give baseCount 2, and rows 0 and 2 fill slots 0 and 1.
        for (int i = 0; i < baseChecked.length; i++) if (baseChecked[i]) baseCount++;
        String[] basePackageIds = new String[baseCount], baseNamesArr = new String[baseCount], baseQuantitiesArr = new String[baseCount];
        // hasSelection is set by any list's loop, so one checked row anywhere makes the whole pass
        // succeed.
        int bi = 0; boolean hasSelection = false;
        for (int i = 0; i < baseChecked.length; i++) {
            if (baseChecked[i]) {
                basePackageIds[bi]   = String.valueOf(baseAdapterItems.get(i).getId());
                baseNamesArr[bi]     = baseAdapterItems.get(i).getName();
                baseQuantitiesArr[bi]= String.valueOf(quantity);
                bi++; hasSelection = true;
            }
        }

        // ---- addon ----
        int addOnCount = 0;
        for (int i = 0; i < addOnChecked.length; i++) if (addOnChecked[i]) addOnCount++;
        String[] addOnIds2 = new String[addOnCount], addOnNamesArr = new String[addOnCount], addOnQuantities = new String[addOnCount];
        int ai = 0;
        for (int i = 0; i < addOnChecked.length; i++) {
            if (addOnChecked[i]) {
                addOnIds2[ai]       = String.valueOf(addOnAdapterItems.get(i).getId());
                addOnNamesArr[ai]   = addOnAdapterItems.get(i).getName();
                addOnQuantities[ai] = String.valueOf(quantity);
                ai++; hasSelection = true;
            }
        }

        // ---- alacarte ----
        int alaCount = 0;
        for (int i = 0; i < alaCarteChecked.length; i++) if (alaCarteChecked[i]) alaCount++;
        String[] alaCarteIds2 = new String[alaCount], alaCarteNamesArr = new String[alaCount], alaCarteQuantities2 = new String[alaCount];
        int ci = 0;
        for (int i = 0; i < alaCarteChecked.length; i++) {
            if (alaCarteChecked[i]) {
                alaCarteIds2[ci]       = String.valueOf(alaCarteAdapterItems.get(i).getId());
                alaCarteNamesArr[ci]   = alaCarteAdapterItems.get(i).getName();
                alaCarteQuantities2[ci]= String.valueOf(quantity);
                ci++; hasSelection = true;
            }
        }

        // ---- fta ----
        int ftaCount = 0;
        for (int i = 0; i < ftaChecked.length; i++) if (ftaChecked[i]) ftaCount++;
        String[] ftaIds2 = new String[ftaCount], ftaNamesArr2 = new String[ftaCount], ftaQuantities2 = new String[ftaCount];
        int fi = 0;
        for (int i = 0; i < ftaChecked.length; i++) {
            if (ftaChecked[i]) {
                ftaIds2[fi]        = String.valueOf(ftaAdapterItems.get(i).getId());
                ftaNamesArr2[fi]   = ftaAdapterItems.get(i).getName();
                ftaQuantities2[fi] = String.valueOf(quantity);
                fi++; hasSelection = true;
            }
        }

        // ---- broad ----
        int broadCount = 0;
        for (int i = 0; i < broadChecked.length; i++) if (broadChecked[i]) broadCount++;
        String[] broadIds2 = new String[broadCount], broadNamesArr2 = new String[broadCount], broadQuantities2 = new String[broadCount];
        int bri = 0;
        for (int i = 0; i < broadChecked.length; i++) {
            if (broadChecked[i]) {
                broadIds2[bri]        = String.valueOf(broadAdapterItems.get(i).getId());
                broadNamesArr2[bri]   = broadAdapterItems.get(i).getName();
                broadQuantities2[bri] = String.valueOf(quantity);
                bri++; hasSelection = true;
            }
        }

        if (hasSelection) {
            // With base id "5" and add-on ids "8" and "9" checked and nothing else, mergedIds2 is
            // {"5","8","9"}. selectedPackageIdsCsv then becomes "5,8,9" and selectedQuantities
            // "1,1,1".
            String[] mergedIds2   = mergeFiveArrays(basePackageIds, addOnIds2, alaCarteIds2, ftaIds2, broadIds2);
            String[] mergedNames  = mergeFiveArrays(baseNamesArr, addOnNamesArr, alaCarteNamesArr, ftaNamesArr2, broadNamesArr2);
            String[] mergedQtys   = mergeFiveArrays(baseQuantitiesArr, addOnQuantities, alaCarteQuantities2, ftaQuantities2, broadQuantities2);

            selectedPackageIdsCsv = joinWithSeparator(mergedIds2, ",");
            selectedPackageNames  = joinWithSeparator(mergedNames, ",");
            selectedQuantities    = joinWithSeparator(mergedQtys, ",");

            // selectedNameList feeds the confirmation dialog's list. It is replaced only on
            // success, so after a failed pass it still holds the previous names.
            selectedNameList = new ArrayList<>(Arrays.asList(mergedNames));
            Toast.makeText(requireContext(), "Selected: " + selectedPackageIdsCsv, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            // Empty strings, not null, are stored for the three CSV fields. selectedPackageIds and
            // selectedPackageTypes are left as they were.
            selectedPackageIdsCsv = "";
            selectedPackageNames  = "";
            selectedQuantities    = "";
            Toast.makeText(requireContext(), "No Packages selected", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Appends the separator after every element and then cuts the last character, which removes
     * exactly one separator because sep is a single character here. {"5","8"} becomes "5,8," then
     * "5,8". An empty array makes substring(0, -1) throw, so callers join only after hasSelection
     * guarantees an element. A null element is written as "null".
     */
    private static String joinWithSeparator(String[] arr, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : arr) { sb.append(s); sb.append(sep); }
        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Dealer-path selection over the base, add-on and à la carte lists only. Besides ids, names
     * and quantities, it gathers sms package ids and pricing types into selectedPackageIds and
     * selectedPackageTypes. It then splits those into selectedIdList and selectedTypeList so
     * requestPackageDetails can pair them by position with the server's rows.
     */
    public boolean collectSelectedPackagesWithDetails() {
        boolean[] baseChecked     = baseAdapter == null ? new boolean[0] : baseAdapter.getSelectionState();
        boolean[] addOnChecked    = addOnAdapter == null ? new boolean[0] : addOnAdapter.getSelectionState();
        boolean[] alaCarteChecked = alaCarteAdapter == null ? new boolean[0] : alaCarteAdapter.getSelectionState();

        pendingIdList       = new ArrayList<>();
        pendingNameList     = new ArrayList<>();
        pendingQuantityList = new ArrayList<>();
        List<String> pendingBoxList    = new ArrayList<>();
        List<String> pendingSerialList = new ArrayList<>();
        List<String> pendingTypeList   = new ArrayList<>();

        // ---- base ----
        int baseCount = 0;
        for (int i = 0; i < baseChecked.length; i++) if (baseChecked[i]) baseCount++;
        String[] basePackageIds = new String[baseCount], baseNamesArr = new String[baseCount], baseQuantitiesArr = new String[baseCount];
        String[] basePricesArr = new String[baseCount], baseBoxArr = new String[baseCount], baseSerialArr = new String[baseCount];
        String[] baseSmsArr = new String[baseCount], baseTypeArr = new String[baseCount];
        int bi = 0; boolean hasSelection = false;
        for (int i = 0; i < baseChecked.length; i++) {
            if (baseChecked[i]) {
                basePackageIds[bi]  = String.valueOf(baseAdapterItems.get(i).getId());
                baseNamesArr[bi]    = baseAdapterItems.get(i).getName();
                baseQuantitiesArr[bi]= String.valueOf(quantity);
                basePricesArr[bi]   = baseAdapterItems.get(i).getBasePrice();
                // boxId and serialNumber are the same for every row, and String.valueOf turns a
                // null value into the text "null".
                baseBoxArr[bi]      = String.valueOf(boxId);
                baseSerialArr[bi]   = String.valueOf(serialNumber);
                baseSmsArr[bi]      = baseAdapterItems.get(i).getSmsPackageId();
                baseTypeArr[bi]     = baseAdapterItems.get(i).getPricingType();
                bi++; hasSelection = true;
            }
        }

        // ---- addon ----
        int addOnCount = 0;
        for (int i = 0; i < addOnChecked.length; i++) if (addOnChecked[i]) addOnCount++;
        String[] addOnIds2 = new String[addOnCount], addOnNamesArr = new String[addOnCount], addOnQuantities = new String[addOnCount];
        String[] addOnPrices = new String[addOnCount], addOnBoxArr = new String[addOnCount], addOnSerialArr = new String[addOnCount];
        String[] addOnSmsArr = new String[addOnCount], addOnTypeArr = new String[addOnCount];
        int ai = 0;
        for (int i = 0; i < addOnChecked.length; i++) {
            if (addOnChecked[i]) {
                addOnIds2[ai]      = String.valueOf(addOnAdapterItems.get(i).getId());
                addOnNamesArr[ai]  = addOnAdapterItems.get(i).getName();
                addOnQuantities[ai]= String.valueOf(quantity);
                addOnPrices[ai]    = addOnAdapterItems.get(i).getBasePrice();
                addOnBoxArr[ai]    = String.valueOf(boxId);
                addOnSerialArr[ai] = String.valueOf(serialNumber);
                addOnSmsArr[ai]    = addOnAdapterItems.get(i).getSmsPackageId();
                addOnTypeArr[ai]   = addOnAdapterItems.get(i).getPricingType();
                ai++; hasSelection = true;
            }
        }

        // ---- alacarte ----
        int alaCount = 0;
        for (int i = 0; i < alaCarteChecked.length; i++) if (alaCarteChecked[i]) alaCount++;
        String[] alaCarteIds2 = new String[alaCount], alaCarteNamesArr = new String[alaCount], alaCarteQuantities2 = new String[alaCount];
        String[] alaCartePrices = new String[alaCount], alaCarteBoxArr = new String[alaCount], alaCarteSerialArr = new String[alaCount];
        String[] alaCarteSmsArr = new String[alaCount], alaCarteTypeArr = new String[alaCount];
        int ci = 0;
        for (int i = 0; i < alaCarteChecked.length; i++) {
            if (alaCarteChecked[i]) {
                alaCarteIds2[ci]       = String.valueOf(alaCarteAdapterItems.get(i).getId());
                alaCarteNamesArr[ci]   = alaCarteAdapterItems.get(i).getName();
                alaCarteQuantities2[ci]= String.valueOf(quantity);
                alaCartePrices[ci]     = alaCarteAdapterItems.get(i).getBasePrice();
                alaCarteBoxArr[ci]     = String.valueOf(boxId);
                alaCarteSerialArr[ci]  = String.valueOf(serialNumber);
                alaCarteSmsArr[ci]     = alaCarteAdapterItems.get(i).getSmsPackageId();
                alaCarteTypeArr[ci]    = alaCarteAdapterItems.get(i).getPricingType();
                ci++; hasSelection = true;
            }
        }

        if (hasSelection) {
            String[] mergedIds2    = mergeThreeArrays(basePackageIds, addOnIds2, alaCarteIds2);
            String[] mergedNames   = mergeThreeArrays(baseNamesArr, addOnNamesArr, alaCarteNamesArr);
            String[] mergedQtys    = mergeThreeArrays(baseQuantitiesArr, addOnQuantities, alaCarteQuantities2);
            String[] mergedPrices  = mergeThreeArrays(basePricesArr, addOnPrices, alaCartePrices);
            String[] mergedBox     = mergeThreeArrays(baseBoxArr, addOnBoxArr, alaCarteBoxArr);
            String[] mergedSerial  = mergeThreeArrays(baseSerialArr, addOnSerialArr, alaCarteSerialArr);
            String[] mergedSms     = mergeThreeArrays(baseSmsArr, addOnSmsArr, alaCarteSmsArr);
            String[] mergedTypes   = mergeThreeArrays(baseTypeArr, addOnTypeArr, alaCarteTypeArr);

            selectedPackageIdsCsv = joinWithSeparator(mergedIds2, ",");
            selectedPackageNames  = joinWithSeparator(mergedNames, ",");
            selectedQuantities    = joinWithSeparator(mergedQtys, ",");
            selectedPackageTypes  = joinWithSeparator(mergedTypes, ",");
            // selectedPackageIds holds the sms package ids, not the product ids; the product ids
            // go to selectedPackageIdsCsv.
            selectedPackageIds    = joinWithSeparator(mergedSms, ",");

            selectedNameList = new ArrayList<>(Arrays.asList(mergedNames));
            // String.split drops trailing empty entries, so if the last sms ids or types are empty
            // these lists come out shorter than selectedNameList. A comma inside a value also
            // splits it into two entries.
            selectedIdList   = new ArrayList<>(Arrays.asList(selectedPackageIds.split(",")));
            selectedTypeList = new ArrayList<>(Arrays.asList(selectedPackageTypes.split(",")));
            Toast.makeText(requireContext(), "Selected: " + selectedPackageNames, Toast.LENGTH_SHORT).show();
            return true;
        } else {
            selectedPackageIdsCsv = "";
            selectedPackageNames  = "";
            selectedQuantities    = "";
            Toast.makeText(requireContext(), "No Packages selected", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Builds the screen in a fixed order: endpoint URLs, view lookups, proceed handler, initial
     * package request, tab handlers, default base-tab state, then localised labels. The ListView
     * fields must be assigned before the request is enqueued, because its callback binds adapters
     * to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.plan_act_frag, container, false);
        try {
            // Prefixes come from HomeScreen.registrationFields: index 0 for the assigned-package,
            // payment and validation endpoints, index 7 for the customer-package and self-service
            // ones. One IOException leaves that URL and every URL after it null.
            assignedPackagesUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gcpas", requireContext());
            paymentUrl =HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gbaas", requireContext());
            validationsUrl =HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gbppvcas", requireContext());
            customerPackagesUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("gap", requireContext());
            selfServiceUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("selfser", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        baseList = (ListView) rootView.findViewById(R.id.list);
        addOnList = (ListView) rootView.findViewById(R.id.list1);
        alaCarteList=(ListView) rootView.findViewById(R.id.list2);
        ftaList = (ListView) rootView.findViewById(R.id.list3);
        broadcastList = (ListView) rootView.findViewById(R.id.list4);
        broadcastTab = (TextView) rootView.findViewById(R.id.tv_broadcaster);
        headerText = (TextView)rootView.findViewById(R.id.tv_header);
        baseTab = (TextView)rootView.findViewById(R.id.tv_selectbasepackage);
        payTab = (TextView)rootView.findViewById(R.id.tv_paychannels);
        ftaTab = (TextView)rootView.findViewById(R.id.tv_ftachannels);
        proceedButton = (Button)rootView.findViewById(R.id.testbutton);
        addOnTab = (TextView) rootView.findViewById(R.id.tv_addon);
        hostActivity = getActivity();
        mainActivity = (MainActivity) hostActivity;
        alaCarteTab = (TextView) rootView.findViewById(R.id.tv_alacarte);

        baseDivider = rootView.findViewById(R.id.v1);
        addOnDivider = rootView.findViewById(R.id.v2);
        alaCarteDivider = rootView.findViewById(R.id.v3);
        broadcastDivider = rootView.findViewById(R.id.v4);
        payFtaLayout = (LinearLayout) rootView.findViewById(R.id.ll_payfta);
        ftaPayLayout = (LinearLayout)rootView.findViewById(R.id.ll_ftapay);

        // boxId is set only for dealers, the only path that sends it as box_id.
        if (HomeScreen.dealerIdNumber>0){
           boxId = PlanActivationFragment.selectedBoxId;}

        proceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A new dialog is built on every press. The branch below decides which selection
                // pass fills it and which request its activate button starts.
                activationDialog = new AlertDialog.Builder(requireContext()).create();
                LayoutInflater li = (LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View activateDetailsView = li.inflate(R.layout.row_activate_selected, null, false);
                activationDialog.setView(activateDetailsView);
                activationDialog.setCancelable(true);

                // dealerIdNumber 0 selects the five-list flow that ends in
                // requestPackageValidations. Any other value selects the three-list flow that ends
                // in requestPackageDetails.
                if(HomeScreen.dealerIdNumber == 0) {
                    // Returning here skips the dialog entirely; the failed pass has already shown
                    // its toast.
                    if (!collectSelectedPackages()) {
                        return;
                    }

                    final ListView activateDetailsList = (ListView)activateDetailsView.findViewById(R.id.list_selectedac);
                    final Button cancelButton = (Button) activateDetailsView.findViewById(R.id.packactivation_btn_cancel);
                    final Button activateButton = (Button) activateDetailsView.findViewById(R.id.packactivation_btn_act);
                    final TextView headerTv = (TextView) activateDetailsView.findViewById(R.id.tv_header);

                    // Labels are only replaced when the language is a supported one
                    boolean languageKnown = true;
                    // MainActivity.language must be non-null, because equalsIgnoreCase is called
                    // on it. An unrecognised name leaves the dialog texts as the layout inflated
                    // them.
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
                        languageKnown = false;
                    }
                    if (languageKnown) {
                        cancelButton.setText(requireContext().getResources().getString(R.string.Cancel));
                        headerTv.setText(requireContext().getResources().getString(R.string.activatepck));
                        activateButton.setText(requireContext().getResources().getString(R.string.activatepck));
                    }
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          activationDialog.dismiss();
                        }
                    });
                    activateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog closes whether or not a request was sent. Without a
                            // network only a toast appears, and the selection strings stay set for
                            // the next try.
                            isNetworkAvailable();
                            if(networkInfo==null){
                                Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            }else{
                                requestPackageValidations();
                            }
                            activationDialog.dismiss();
                        }
                    });
                    // The confirmation list shows the names in the same order as the CSV strings
                    // that the activate button will send.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            requireContext(),  // The current context (this fragment's parent context).
                            android.R.layout.simple_list_item_1,  // The name of the layout ID.
                            selectedNameList);
                    activateDetailsList.setAdapter(adapter);

                } else {
                    // Dealer path: the detail pass also fills the sms-id and type lists that
                    // requestPackageDetails pairs with the reply.
                    if (!collectSelectedPackagesWithDetails()) {
                        return;
                    }

                    final ListView activateDetailsList = (ListView)activateDetailsView.findViewById(R.id.list_selectedac);
                    final Button cancelButton = (Button) activateDetailsView.findViewById(R.id.packactivation_btn_cancel);
                    final Button activateButton = (Button) activateDetailsView.findViewById(R.id.packactivation_btn_act);
                    final TextView headerTv = (TextView) activateDetailsView.findViewById(R.id.tv_header);

                    // Labels are only replaced when the language is a supported one
                    boolean languageKnown = true;
                    // Same language switch as the non-dealer branch; unrecognised names keep the
                    // inflated texts.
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
                        languageKnown = false;
                    }
                    if (languageKnown) {
                        cancelButton.setText(requireContext().getResources().getString(R.string.Cancel));
                        headerTv.setText(requireContext().getResources().getString(R.string.activatepck));
                        activateButton.setText(requireContext().getResources().getString(R.string.activatepck));
                    }
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activationDialog.dismiss();
                        }
                    });
                    activateButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same network check as the other branch, but the activate button here
                            // starts requestPackageDetails directly, with no validation step.
                            isNetworkAvailable();
                            if(networkInfo==null){
                                Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            }else{
                                requestPackageDetails();
                            }
                            activationDialog.dismiss();
                        }
                    });
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(
                            requireContext(),  // The current context (this fragment's parent context).
                            android.R.layout.simple_list_item_1,  // The name of the layout ID.
                            selectedNameList);
                    activateDetailsList.setAdapter(adapter);
                }
                // Shown only when the selection pass succeeded; both early returns above skip it.
                activationDialog.show();
            }
        }) ;
        // The initial load runs once per view creation. Without a network only a toast appears,
        // and the lists stay empty until the view is created again.
        isNetworkAvailable();
        if(networkInfo==null){
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }else{
            if(HomeScreen.dealerIdNumber == 0) {
                requestBasePackages();
            }else{
                requestUnassignedPackages();
            }
        }
        // Base tab: highlights itself in the selected colour, resets the other three, and shows
        // only the base list and its divider.
        baseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alaCarteTab.setTextColor(Color.parseColor("#000204"));
                addOnTab.setTextColor(Color.parseColor("#000204"));
                baseTab.setTextColor(Color.parseColor("#ed3939"));
                broadcastTab.setTextColor(Color.parseColor("#000204"));

                baseList.setVisibility(View.VISIBLE);
                addOnList.setVisibility(View.GONE);
                alaCarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadcastList.setVisibility(View.GONE);

                baseDivider.setVisibility(View.VISIBLE);
                addOnDivider.setVisibility(View.GONE);
                alaCarteDivider.setVisibility(View.GONE);
                broadcastDivider.setVisibility(View.GONE);



            }
        }) ;

        // The à la carte tab also reveals the pay/FTA sub-tab layouts and starts on the pay side
        // showing alaCarteList. The sub-tab listeners are set again on every press, and
        // setOnClickListener replaces the previous one, so they do not pile up.
        alaCarteTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                alaCarteTab.setTextColor(Color.parseColor("#ed3939"));
                addOnTab.setTextColor(Color.parseColor("#000204"));
                baseTab.setTextColor(Color.parseColor("#000204"));
                broadcastTab.setTextColor(Color.parseColor("#000204"));

                baseList.setVisibility(View.GONE);
                addOnList.setVisibility(View.GONE);

                broadcastList.setVisibility(View.GONE);
                payFtaLayout.setVisibility(View.VISIBLE);
                ftaPayLayout.setVisibility(View.VISIBLE);

                payTab.setTextColor(Color.parseColor("#ed3939"));
                ftaTab.setTextColor(Color.parseColor("#000204"));

                ftaList.setVisibility(View.GONE);


                alaCarteList.setVisibility(View.VISIBLE);
                // The FTA sub-tab swaps alaCarteList for ftaList within the à la carte tab.
                ftaTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ftaTab.setTextColor(Color.parseColor("#ed3939"));
                        payTab.setTextColor(Color.parseColor("#000204"));
                        alaCarteList.setVisibility(View.GONE);
                        ftaList.setVisibility(View.VISIBLE);
                    }
                }) ;

                // The pay sub-tab swaps back to alaCarteList and restores its highlight.
                payTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payTab.setTextColor(Color.parseColor("#ed3939"));
                        ftaTab.setTextColor(Color.parseColor("#000204"));
                        ftaList.setVisibility(View.GONE);
                        alaCarteList.setVisibility(View.VISIBLE);
                    }
                }) ;



                alaCarteDivider.setVisibility(View.VISIBLE);
                baseDivider.setVisibility(View.GONE);
                addOnDivider.setVisibility(View.GONE);
                broadcastDivider.setVisibility(View.GONE);
            }
        }) ;
        // Add-on tab: shows only addOnList and its divider and highlights itself.
        addOnTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addOnTab.setTextColor(Color.parseColor("#ed3939"));
                alaCarteTab.setTextColor(Color.parseColor("#000204"));
                baseTab.setTextColor(Color.parseColor("#000204"));
                broadcastTab.setTextColor(Color.parseColor("#000204"));

                baseList.setVisibility(View.GONE);
                addOnList.setVisibility(View.VISIBLE);
                alaCarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadcastList.setVisibility(View.GONE);


                alaCarteDivider.setVisibility(View.GONE);
                broadcastDivider.setVisibility(View.GONE);
                addOnDivider.setVisibility(View.VISIBLE);
                baseDivider.setVisibility(View.GONE);
            }
        }) ;
        // Broadcaster tab: besides showing broadcastList, it hides both pay/FTA layouts opened by
        // the à la carte tab.
        broadcastTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addOnTab.setTextColor(Color.parseColor("#000204"));
                alaCarteTab.setTextColor(Color.parseColor("#000204"));
                baseTab.setTextColor(Color.parseColor("#000204"));
                broadcastTab.setTextColor(Color.parseColor("#ed3939"));

                baseList.setVisibility(View.GONE);
                addOnList.setVisibility(View.GONE);
                alaCarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadcastList.setVisibility(View.VISIBLE);
                payFtaLayout.setVisibility(View.GONE);
                ftaPayLayout.setVisibility(View.GONE);



                alaCarteDivider.setVisibility(View.GONE);
                broadcastDivider.setVisibility(View.VISIBLE);
                addOnDivider.setVisibility(View.GONE);
                baseDivider.setVisibility(View.GONE);
            }
        }) ;




        // The start state mirrors a press on the base tab. It is set after the listeners so the
        // screen opens on base packages.
        alaCarteTab.setTextColor(Color.parseColor("#000204"));
        addOnTab.setTextColor(Color.parseColor("#000204"));
        baseTab.setTextColor(Color.parseColor("#ed3939"));
        broadcastTab.setTextColor(Color.parseColor("#000204"));

        baseList.setVisibility(View.VISIBLE);
        addOnList.setVisibility(View.GONE);
        alaCarteList.setVisibility(View.GONE);
        ftaList.setVisibility(View.GONE);
        broadcastList.setVisibility(View.GONE);

        baseDivider.setVisibility(View.VISIBLE);
        addOnDivider.setVisibility(View.GONE);
        alaCarteDivider.setVisibility(View.GONE);
        broadcastDivider.setVisibility(View.GONE);

        // An unrecognised language returns before applyLocalizedLabels, so the labels keep the
        // layout's texts.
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
        // Runs only after setLocale was given one of the listed languages.
        applyLocalizedLabels();
        return rootView;
    }
}
