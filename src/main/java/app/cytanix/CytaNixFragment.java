/*
 * Shows a customer's complaint history as a list. onCreateView builds two endpoint URLs from
 * HomeScreen.registrationFields and config keys, then binds the views. If a network is active, it
 * calls loadCytaNix when HomeScreen.dealerIdNumber is 0 and loadComplaintList otherwise. Both
 * loaders read and decrypt an env key from custenv.txt, hex-encode and salt a JSON body and that
 * key, and post them through the app's Volley queue. The reply is then decrypted and either fills
 * the RecyclerView with ComplaintRecord rows or shows an alert. The loaders share the encoding
 * scratch fields and one retryCount budget, and each error handler calls its own loader again
 * until that budget is spent.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import invoicemodel.ComplaintRecord;

import adapters2.CytaNixAdapter;

import crypto.CryptoUtil;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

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
 * Must be attached to an activity when onCreateView runs, because the network check, the file
 * reads and both loaders call getActivity() or requireContext().
 */
public class CytaNixFragment extends Fragment {


    /**
     * Inflated layout, kept so the views below can be looked up from it.
     */
    View rootView;
    TextView serialNumView,vcNumView,titleView,totalCountView;
    LinearLayout serialNumLayout,vcNumLayout,noRecordsLayout;
    /**
     * Gets a new CytaNixAdapter after each successful load; its layout manager is set once in
     * onCreateView.
     */
    RecyclerView recyclerView;
    /**
     * Replaced by a fresh list on each status 0 reply, so a retry or reload never appends to rows
     * from an earlier reply.
     */
    ArrayList<ComplaintRecord> mComplaintList;
    /**
     * Both loaders rewrite these on every call. Only the locals built from them go into a request,
     * and strings are immutable, so a later overwrite does not change a request already queued.
     */
    String historyUrl,complaintListUrl,payload,responsePayload,env_key,app_env_key;
    /**
     * hexValue and hexString are scratch outputs that encodeWithSalt and hexEncode fill and then
     * return.
     */
    String requestHash,envRequest,complaintDetails,hexString,hexValue;
    ComplaintRecord complaintRecord;
    /**
     * Parsed from each decrypted reply: 0 means list data follows, 1 means no records, and
     * anything above 1 is shown as a connectivity error.
     */
    int statusCode;
    String statusMsg;
    /**
     * Counted over the whole life of this fragment instance and shared by both loaders, not reset
     * per load.
     */
    int retryCount = 0,maxRetries=2;
    /**
     * Set to 1 only after custenv.txt has been read and decrypted without an exception.
     */
    int envFileFound,envFileRead;
    /**
     * Filled by isNetworkAvailable; onCreateView tests this field rather than the method's return
     * value.
     */
    private NetworkInfo activeNetworkInfo = null;

    public CytaNixFragment() {


        // Required empty public constructor
    }
    /**
     * Caches ConnectivityManager's active network. A non-null value only means a network is
     * reported, not that the servers can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Error path for loadCytaNix. A recognised error retries by calling
     * loadCytaNix again, which opens a fresh progress dialog and queues a new request.
     * The old dialog is dismissed at the end, after the retry is queued. Once the budget is spent,
     * the dialog is dismissed and a toast names the failure.
     */
    private void onRequestError(ProgressDialog pDialog,VolleyError error){

        VolleyLog.e("Error: ", error.getMessage());

        // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be caught here,
        // before the NetworkError branch below, to get the timeout message.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

            // With maxRetries 2, the first error makes retryCount 1 and retries, and the second
            // makes it 2 and retries. The third makes it 3 and gives up, so at most three requests
            // go out, each with Volley's own extra retry.
            retryCount++;
            if (retryCount>maxRetries){
                pDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get Complaint history details due to server timeout",Toast.LENGTH_LONG).show();
                return;
            }else {
                // The retry is wrapped so that an exception while rebuilding the request is only
                // logged and does not escape the Volley callback.
                try {      loadCytaNix(); }catch (Exception e){ e.printStackTrace();}
            }

        } else if (error instanceof AuthFailureError) {
            // Every branch increments the same counter, so a mix of error types still draws on one
            // budget of two retries.
            retryCount++;
            if (retryCount>maxRetries){
                pDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get Complaint history details due to Authentication error",Toast.LENGTH_LONG).show();
                return;
            }else {
                try {      loadCytaNix();  }catch (Exception e){ e.printStackTrace();}
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount>maxRetries){
                pDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get Complaint history details due to Server fail",Toast.LENGTH_LONG).show();
                return;
            }else {
                try {      loadCytaNix(); }catch (Exception e){ e.printStackTrace();}
            }
        } else if (error instanceof NetworkError) {
            // Reached for a NetworkError that is not a NoConnectionError, since those were taken
            // by the first branch.
            retryCount++;
            if (retryCount>maxRetries){
                pDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get Complaint history details due to error in network",Toast.LENGTH_LONG).show();
                return;
            }else {
                try {      loadCytaNix(); }catch (Exception e){ e.printStackTrace();}
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount>maxRetries){
                pDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get Complaint history details  due to parse Error",Toast.LENGTH_LONG).show();
                return;
            }else {
                try {      loadCytaNix(); }catch (Exception e){ e.printStackTrace();}
            }
        } else {
            // Any other VolleyError type returns here with no retry and no toast.
            return;
        }
        // Reached only on the retry path, because both the give-up path and the unknown-error path
        // return earlier.
        pDialog.dismiss();

    }
    // Get the complaint history details
    public void loadCytaNix(){

        // A new dialog is made on every call, including each retry. It is closed by the reply
        // handler, the error path or an alert button.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();

        // custenv.txt is in the app's internal files directory. If it is absent, app_env_key keeps
        // whatever an earlier load left, which is null on the first load.
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            //Read text from file
            try (FileInputStream fIn=getActivity().openFileInput("custenv.txt")) {

                String chatToRead;
                InputStreamReader iStream=new InputStreamReader(fIn);
                // Reads up to 100 chars at a time. read returns -1 at end of stream, which ends
                // the loop.
                char[] str=new char[100];
                int readValue;
                chatToRead="";
                // app_env_key mirrors the raw text while it is read; the decrypt call below
                // replaces it.
                app_env_key=chatToRead;


                while ((readValue=iStream.read(str))>0)
                {
                    chatToRead=chatToRead+String.copyValueOf(str,0,readValue);
                    app_env_key=chatToRead;
                }

                /*Decrypt and assign envKey */
                app_env_key = CryptoUtil.decrypt(chatToRead);
                // Skipped when decrypt throws, in which case app_env_key keeps the undecrypted
                // file text assembled in the loop.
                envFileFound=1;
                envFileRead=1;
                iStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The history request sends a fixed placeholder body with no account ids; the only
        // per-install input is the env key from custenv.txt.
        Map<String, String> params = new HashMap<>();
        params.put("data", "emptydata");
        JSONObject obj = new JSONObject(params);
        // Each char becomes its hex code, so the ASCII JSON doubles in length; for example "{"
        // becomes "7b".
        envRequest = hexEncode(obj.toString());

        // The hash is the single-encoded body. It must be captured before envRequest is reused for
        // the env key below, otherwise it would hold the env key encoding instead.
        requestHash = envRequest;
        // The body ends up hex-encoded three times: once above and twice inside encodeWithSalt.
        // For example "7b" becomes "3762" and then "33373632", and the result is wrapped in two
        // random five-digit numbers.
        payload = encodeWithSalt(envRequest);

        Map<String, String> params2 = new HashMap<>();
        // The env key is wrapped as {"app_env_key": ...} and goes through the same single hex plus
        // encodeWithSalt steps as the body.
        params2.put("app_env_key",app_env_key);
        JSONObject obj2 = new JSONObject(params2);

        envRequest = hexEncode(obj2.toString());
        env_key = encodeWithSalt(envRequest);


        // payload and env_key are salted, while hash is the unsalted single-hex form of the body.
        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("payload", payload);
        params3.put("env_key", env_key);
        params3.put("hash", requestHash);
        JSONObject jsonObject = new JSONObject(params3);

        // Given a non-null JSON body, this Volley request is sent as a POST to historyUrl.
        Request jsonRequest = new JsonObjectRequest(historyUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The dialog is closed first, so any toast or alert below appears over
                            // a closed dialog.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }


                            JSONObject jsonObj = new JSONObject(String.valueOf(response));
                            responsePayload = jsonObj.getString("payload");

                            // The literal payload NA stands for a refused request; nothing is
                            // decrypted and the list is left as it was.
                            if(responsePayload.equals("NA")){
                                Toast.makeText(requireContext(),"Authentication Failed",Toast.LENGTH_SHORT).show();
                            }else {

                                //Decrypt the response payload
                                String decryptedPayload = CryptoUtil.decrypt(responsePayload);
                                // The decrypted text must be JSON with status_code and status_msg.
                                // A missing key throws JSONException, which the catch below only
                                // logs.
                                JSONObject dataObj = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = dataObj.getInt("status_code");
                                statusMsg = dataObj.getString("status_msg");
                                if (statusCode == 0) {
                                    // complaints_details is read as a string and parsed again as
                                    // an array; loadComplaintList reads the key complaint_list
                                    // instead.
                                    complaintDetails = dataObj.getString("complaints_details");
                                    JSONArray array = new JSONArray(complaintDetails);

                                    mComplaintList = new ArrayList<ComplaintRecord>();

                                    for (int i = 0; i < array.length(); i++) {
                                        complaintRecord = new ComplaintRecord();
                                        JSONObject object = array.getJSONObject(i);

                                            // Each entry must have all five keys. One missing key
                                            // throws, ending the loop before the adapter is set,
                                            // so no row from this reply is shown.
                                            complaintRecord.setTicketNumber(object.getString("tkt_number"));
                                            complaintRecord.setDate(object.getString("date"));
                                            complaintRecord.setDescription(object.getString("description"));
                                            complaintRecord.setStatus(object.getString("status"));
                                            complaintRecord.setCategory(object.getString("category"));
                                        // Set on every pass with the same text, for example "Total
                                        // Complaints - 3" for three entries. An empty array never
                                        // sets it, so the count text stays as it was.
                                        totalCountView.setText("Total Complaints - "+ array.length());
                                        mComplaintList.add(complaintRecord);

                                    }
                                    // A new adapter built over the fresh list replaces any earlier
                                    // one.
                                    CytaNixAdapter  mCytanixAdapter = new CytaNixAdapter(getActivity(), R.layout.comaplinthistory_row, mComplaintList);
                                    recyclerView.setAdapter(mCytanixAdapter);

                                }
                                // If There are no Complaints
                                if (statusCode == 1) {
                                    // The three status checks are separate ifs, but statusCode
                                    // holds one value, so at most one runs; a negative code
                                    // matches none and shows nothing.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setTitle("No Complaints History Details Found").setMessage(statusMsg + "!");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                            // Leaves this screen by popping the fragment back
                                            // stack once the user confirms there are no records.
                                            getParentFragmentManager().popBackStack();
                                            /*Move back to previous fragment*/
                                        }
                                    });
                                    builder.create().show();
                                }
                                if (statusCode > 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setTitle("Connectivity Error ").setMessage(statusMsg + "!");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }

                        } catch (Exception e) {
                            // Any JSON or decrypt failure ends here and is only logged; the dialog
                            // is already closed and the list is unchanged.
                            e.printStackTrace();

                        }


                    }
                },  error -> onRequestError(progressDialog,error));
        // The first try waits up to 100 000 ms. Volley's single retry adds the timeout times the
        // multiplier 1.0, so it waits up to 200 000 ms, about 300 s in all before onRequestError
        // runs.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        // The request goes through the app-wide queue held by the Ezybill_selfcare singleton.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonRequest);
    }
    // Get the complaint list
    public void loadComplaintList(){

        // Follows the same flow as loadCytaNix, with four differences: the complaintListUrl
        // endpoint, a body carrying account ids, the reply key complaint_list, and an inline error
        // listener that calls this method again.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if (file.exists()) {
            //Read text from file
            try (FileInputStream fIn=getActivity().openFileInput("custenv.txt")) {

                String chatToRead;
                InputStreamReader iStream=new InputStreamReader(fIn);
                char[] str=new char[100];
                int readValue;
                chatToRead="";
                app_env_key=chatToRead;


                while ((readValue=iStream.read(str))>0)
                {
                    chatToRead=chatToRead+String.copyValueOf(str,0,readValue);
                    app_env_key=chatToRead;
                }

                /*Decrypt and assign envKey */
                app_env_key = CryptoUtil.decrypt(chatToRead);
                envFileFound=1;
                envFileRead=1;
                iStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        // The ids are read from static HomeScreen fields at call time, so each retry sends
        // whatever they hold then. employee_id comes from resellerId, and digi_customer_id is
        // turned into text with String.valueOf.
        params.put("dealer_id", HomeScreen.dealerId);
        params.put("customer_id", HomeScreen.customerId);
        params.put("employee_id", HomeScreen.resellerId);
        params.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));

        JSONObject obj = new JSONObject(params);
        envRequest = hexEncode(obj.toString());

        // As in loadCytaNix, the hash is taken before envRequest is reused for the env key.
        requestHash = envRequest;
        payload = encodeWithSalt(envRequest);

        Map<String, String> params2 = new HashMap<>();
        params2.put("app_env_key",app_env_key);
        JSONObject obj2 = new JSONObject(params2);

        envRequest = hexEncode(obj2.toString());
        env_key = encodeWithSalt(envRequest);



        Map<String, String> params3 = new HashMap<String, String>();
        params3.put("payload", payload);
        params3.put("env_key", env_key);
        params3.put("hash", requestHash);
        JSONObject jsonObject = new JSONObject(params3);

        // Sent as a POST because a JSON body is given.
        Request jsonRequest = new JsonObjectRequest(complaintListUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }


                            JSONObject jsonObj = new JSONObject(String.valueOf(response));
                            responsePayload = jsonObj.getString("payload");

                            if(responsePayload.equals("NA")){
                                Toast.makeText(requireContext(),"Authentication Failed",Toast.LENGTH_SHORT).show();
                            }else {

                                //Decrypt the response payload
                                String decryptedPayload = CryptoUtil.decrypt(responsePayload);
                                JSONObject dataObj = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = dataObj.getInt("status_code");
                                statusMsg = dataObj.getString("status_msg");
                                if (statusCode == 0) {
                                    // The list endpoint returns its array under complaint_list,
                                    // again as a string that is parsed a second time.
                                    complaintDetails = dataObj.getString("complaint_list");
                                    JSONArray array = new JSONArray(complaintDetails);

                                    mComplaintList = new ArrayList<ComplaintRecord>();

                                    for (int i = 0; i < array.length(); i++) {
                                        complaintRecord = new ComplaintRecord();
                                        JSONObject object = array.getJSONObject(i);

                                        complaintRecord.setTicketNumber(object.getString("tkt_number"));
                                        complaintRecord.setDate(object.getString("date"));
                                        complaintRecord.setDescription(object.getString("description"));
                                        complaintRecord.setStatus(object.getString("status"));
                                        complaintRecord.setCategory(object.getString("category"));
                                        // Same per-pass count as in loadCytaNix; an empty array
                                        // leaves the count text unchanged.
                                        totalCountView.setText("Total Complaints - "+ array.length());
                                        mComplaintList.add(complaintRecord);

                                    }
                                    CytaNixAdapter  mCytanixAdapter = new CytaNixAdapter(getActivity(), R.layout.comaplinthistory_row, mComplaintList);
                                    recyclerView.setAdapter(mCytanixAdapter);

                                }
                                // If There are no Complaints
                                if (statusCode == 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setTitle("No Complaints History Details Found").setMessage(statusMsg + "!");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                            getParentFragmentManager().popBackStack();
                                            /*Move back to previous fragment*/
                                        }
                                    });
                                    builder.create().show();
                                }
                                if (statusCode > 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                    builder.setTitle("Connectivity Error ").setMessage(statusMsg + "!");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        }


                    }
                },  new Response.ErrorListener() {
            // Matches onRequestError branch for branch, but retries loadComplaintList. It
            // increments the same retryCount, so errors from either loader share one budget.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());

                // NoConnectionError is tested before NetworkError for the same subclass reason as
                // in onRequestError.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    retryCount++;
                    if (retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(),"Failed to get Complaint history details due to server timeout",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        try {      loadComplaintList(); }catch (Exception e){ e.printStackTrace();}
                    }

                } else if (error instanceof AuthFailureError) {
                    retryCount++;
                    if (retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(),"Failed to get Complaint history details due to Authentication error",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        try {      loadComplaintList();  }catch (Exception e){ e.printStackTrace();}
                    }
                } else if (error instanceof ServerError) {
                    retryCount++;
                    if (retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(),"Failed to get Complaint history details due to Server fail",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        try {      loadComplaintList(); }catch (Exception e){ e.printStackTrace();}
                    }
                } else if (error instanceof NetworkError) {
                    retryCount++;
                    if (retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(),"Failed to get Complaint history details due to error in network",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        try {      loadComplaintList(); }catch (Exception e){ e.printStackTrace();}
                    }
                } else if (error instanceof ParseError) {
                    retryCount++;
                    if (retryCount>maxRetries){
                        progressDialog.dismiss();
                        Toast.makeText(requireContext(),"Failed to get Complaint history details  due to parse Error",Toast.LENGTH_LONG).show();
                        return;
                    }else {
                        try {      loadComplaintList(); }catch (Exception e){ e.printStackTrace();}
                    }
                } else {
                    // Unrecognised error types return with no retry and no toast.
                    return;
                }
                progressDialog.dismiss();

            }
        });
        // Same 100 s timeout, one Volley retry and multiplier 1.0 as the history request.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Hex-encodes the input twice, then puts a random five-digit number on each side. For example
     * "7b" becomes "3762" and then "33373632", and with randoms 12345 and 67890 the result is
     * "123453337363267890".
     */
    public String encodeWithSalt(String input) {

        char [] chars = input.toCharArray();
        StringBuilder hex = new StringBuilder();

        // Integer.toHexString does not pad, so only chars from 0x10 to 0xff give exactly two
        // digits; ASCII text always falls in that range.
        for (char each_char : chars) {
            hex.append(Integer.toHexString((int) each_char));
            hexValue = hex.toString();
        }

        // This second pass runs over hex digits only (codes 0x30 to 0x39 and 0x61 to 0x66), so
        // each gives exactly two digits and the length doubles.
        char [] chars1 = hexValue.toCharArray();
        StringBuilder hex1 = new StringBuilder();

        for (char each_char : chars1) {
            hex1.append(Integer.toHexString((int) each_char));
            hexValue = hex1.toString();
        }
        // Five-digit random numbers wrapped around the encoded value
        int randomNumber = (int) (Math.round(Math.random() * 89999.0) + 10000L);
        int randomNumber1 = (int) (Math.round(Math.random() * 89999.0) + 10000L);

        hexValue = String.valueOf(randomNumber)+hexValue+String.valueOf(randomNumber1);

        return hexValue;
    }

    /**
     * A single unpadded hex pass. Callers pass JSON built from maps, so the input is at least "{}"
     * and the loop runs at least once; for example "{}" becomes "7b7d".
     */
    public String hexEncode(String envRequest) {

        char[] chars = envRequest.toCharArray();
        StringBuilder hex = new StringBuilder();

        for (char each_char : chars) {
            hex.append(Integer.toHexString((int) each_char));
            hexString = hex.toString();
        }

        return hexString;
    }

    /**
     * Looks up the cytanix string through the context's resources; onCreateView calls this only
     * after a language name matched.
     */
    public void setTitleText() {
        titleView.setText(requireContext().getResources().getString(R.string.cytanix));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_complaint_history, container, false);

        try {
            // registrationFields[0] is the base for the history endpoint and registrationFields[7]
            // for the list endpoint, each joined with a path read from config. If readConfig
            // throws, the remaining URL fields keep their earlier values, which are null on first
            // creation.
            historyUrl = HomeScreen.registrationFields[0]+ ConfigLoader.readConfig("comphist",requireContext());
            complaintListUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("complist",requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Get All the view
        serialNumView = (TextView)rootView.findViewById(R.id.cytanix_serial_num);
        vcNumView = (TextView)rootView.findViewById(R.id.cytanix_vc_num);
        titleView = (TextView)rootView.findViewById(R.id.tv_comphist);
        serialNumLayout= (LinearLayout) rootView.findViewById(R.id.cytanix_serialnum_ll);
        vcNumLayout= (LinearLayout) rootView.findViewById(R.id.cytanix_vcnum_ll);
        noRecordsLayout= (LinearLayout)rootView.findViewById(R.id.cytanix_norecords_ll);
        recyclerView= (RecyclerView) rootView.findViewById(R.id.cytanix_rec_services);
        totalCountView = (TextView)rootView.findViewById(R.id.Complaint_total_counts) ;
        // A vertical linear list; setHasFixedSize tells RecyclerView that adapter changes do not
        // change its own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Check you Internet Connection Availability
        isNetworkAvailable();
        // With no active network only a toast appears and no load starts, but the language and
        // title steps below still run.
        if(activeNetworkInfo == null)
            Toast.makeText(requireContext(),"Check Your internet connection",Toast.LENGTH_SHORT).show();
        else {

            // Check if the account belongs to Dealer or End Customer
            if (HomeScreen.dealerIdNumber == 0) {
                // A dealerIdNumber of 0 selects the history endpoint with the placeholder body;
                // any other value selects the list endpoint with the account ids.
                loadCytaNix();
            } else {
                loadComplaintList();
            }
        }
        // Maps the stored language name, matched ignoring case, to a locale code: English en,
        // Telugu te, Hindi hi, Kannada kn, Tamil ta, Malayalam ml, Odia or. Any other name returns
        // the view early and skips setTitleText.
        String lang = MainActivity.language;
        if (lang.equalsIgnoreCase("English")) LocaleHelper.setLocale (requireContext () , "en");
        else if (lang.equalsIgnoreCase("Telugu")) LocaleHelper.setLocale (requireContext () , "te");
        else if (lang.equalsIgnoreCase("Hindi"))  LocaleHelper.setLocale (requireContext () , "hi");
        else if (lang.equalsIgnoreCase("Kannada"))LocaleHelper.setLocale (requireContext () , "kn");
        else if (lang.equalsIgnoreCase("Tamil"))  LocaleHelper.setLocale (requireContext () , "ta");
        else if (lang.equalsIgnoreCase("Malayalam"))  LocaleHelper.setLocale (requireContext () , "ml");
        else if (lang.equalsIgnoreCase("Odia"))   LocaleHelper.setLocale (requireContext () , "or");
        else return rootView;

        // Runs after setLocale, so the cytanix string is looked up once the locale has been
        // changed.
        setTitleText();

        return rootView;

    }

}
