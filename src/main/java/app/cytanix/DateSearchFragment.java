/*
 * Lets the user pick a start and end date, then fetches the ActDeact report for that range from a
 * remote service and hands the parsed rows to ActDeactReportFragment. The date pickers write the
 * year, month and day fields and the padded request strings startDate and endDate. They reject a
 * range that runs past today, that is inverted, or whose start lies more than 60 days from today.
 * The search button picks the dealer or customer path from HomeScreen.dealerIdNumber. Each path
 * reads and decrypts a key from custenv.txt, hex-encodes and wraps the request, and posts it
 * through a Volley queue. Failures go to a matching error handler that re-runs the same load
 * method, and both handlers share one retry counter.
 */
package app.cytanix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ConfigLoader;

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

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import crypto.CryptoUtil;

import invoicemodel.ActDeactItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All request and response state lives in instance fields, so each search overwrites values such
 * as appEnvKey, statusCode and actDeactList that the previous search left behind.
 */
public class DateSearchFragment extends Fragment {

    private NetworkInfo networkInfo = null;
    /**
     * envFileFound and envKeyLoaded become 1 once custenv.txt has been read and decrypted.
     * retryCount is incremented by both error handlers and compared against maxRetries, so with
     * maxRetries at 2 the third counted failure stops the retries.
     */
    int envFileFound = 0, envKeyLoaded = 0, retryCount = 0, maxRetries = 2;

    View rootView;

    /**
     * statusCode and statusMsg hold the fields of the most recently decoded response, and the
     * response listeners test statusCode after decoding.
     */
    int statusCode;
    /**
     * hexText and hexEncodedText are scratch buffers written by encryptPayload and toHex.
     * envKeyRequestJson is reused for both the report request and the key wrapper. appEnvKey keeps
     * its old value from one load to the next whenever the key file is absent.
     */
    String statusMsg, packageActDeactJson, dealerActDeactUrl, customerActDeactUrl,
            appEnvKey, hexText, hexEncodedText, encryptedPayload, responsePayload, encryptedEnvKey,
            envKeyRequestJson, requestHash;

    ActDeactItem currentActDeactItem;

    /**
     * Rebuilt for every successful response and passed on as a parcelable list, so ActDeactItem
     * has to implement Parcelable.
     */
    ArrayList<ActDeactItem> actDeactList;

    //Private Instance Variables
    private LinearLayout startDateButton,endDateButton;
    /**
     * Months are 0-based as in Calendar (0 is January), matching what DatePickerDialog delivers
     * and expects, so every string built from them adds 1.
     */
    private int startYear, startMonth, startDay, endDay, endYear,endMonth;

    TextView startDateText,endDateText;
    /**
     * Request-side dates have the form yyyy-MM-dd followed by one space, zero-padded; month index
     * 2 and day 5, for example, give YYYY-03-05 plus the space. The text views show a separate,
     * unpadded day-month-year form.
     */
    private String startDate,endDate;

    // Date
    // resets Year, Month and Day to current values
    // updates startDate and endDate text fields
    public void resetDatesToToday()
    {
        // Both start and end come from one Calendar snapshot, so the range collapses to a single
        // day; the date listeners rely on this to undo a rejected pick. The text views must
        // already be bound, because this method writes into startDateText and endDateText.
        final Calendar c = Calendar.getInstance();
        startYear 	= c.get(Calendar.YEAR);
        startMonth 	= c.get(Calendar.MONTH);
        startDay 	= c.get(Calendar.DAY_OF_MONTH);
        endYear 	= c.get(Calendar.YEAR);
        endMonth 	= c.get(Calendar.MONTH);
        endDay 		= c.get(Calendar.DAY_OF_MONTH);

        startDateText.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(startDay).append("-")
                .append(startMonth + 1).append("-")
                .append(startYear).append(" "));

        // Manual zero padding: a month index below 9 means a one-digit month (index 8 prints as
        // 09), and a day below 10 needs a leading 0. The four branches cover each combination and
        // give the same string as %02d formatting.
        if(startMonth<9)
        {
            if(startDay<10)
                startDate	= new StringBuilder().append(startYear).append("-").append(0).append(startMonth + 1).append("-").append(0).append(startDay).append(" ").toString();
            else
                startDate	= new StringBuilder().append(startYear).append("-").append(0).append(startMonth + 1).append("-").append(startDay).append(" ").toString();
        }
        else
        {
            if(startDay<10)
                startDate	= new StringBuilder().append(startYear).append("-").append(startMonth + 1).append("-").append(0).append(startDay).append(" ").toString();
            else
                startDate	= new StringBuilder().append(startYear).append("-").append(startMonth + 1).append("-").append(startDay).append(" ").toString();
        }

        endDateText.setText(new StringBuilder()
                // Month is 0 based so add 1
                .append(endDay).append("-")
                .append(endMonth + 1).append("-")
                .append(endYear).append(" "));

        // Same padding rule as for the start date, applied to the end fields.
        if(endMonth<9)
        {
            if(endDay<10)
                endDate		= new StringBuilder().append(endYear).append("-").append(0).append(endMonth + 1).append("-").append(0).append(endDay).append(" ").toString();
            else
                endDate		= new StringBuilder().append(endYear).append("-").append(0).append(endMonth + 1).append("-").append(endDay).append(" ").toString();
        }
        else
        {
            if(endDay<10)
                endDate		= new StringBuilder().append(endYear).append("-").append(endMonth + 1).append("-").append(0).append(endDay).append(" ").toString();
            else
                endDate		= new StringBuilder().append(endYear).append("-").append(endMonth + 1).append("-").append(endDay).append(" ").toString();
        }
    }

    /**
     * Inflates the layout, resolves the two report URLs, binds the date controls and wires the
     * search button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView 	= inflater.inflate(R.layout.fragment_date_search, container, false);

        try {
            // Each URL is a base from HomeScreen.registrationFields (index 7 for dealers, 0 for
            // customers) with a value read through ConfigLoader appended. If reading the config
            // throws IOException, any URL not yet assigned stays null after the stack trace is
            // printed.
            dealerActDeactUrl =  HomeScreen.registrationFields[7]+ ConfigLoader.readConfig("gpadp", requireContext());
            customerActDeactUrl =  HomeScreen.registrationFields[0]+ ConfigLoader.readConfig("gpackadr", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        startDateButton = (LinearLayout) rootView.findViewById(R.id.dailycoll_btn_stdate);
        endDateButton	= (LinearLayout) rootView.findViewById(R.id.dailycoll_btn_enddate);

        startDateText 	= (TextView) rootView.findViewById(R.id.strtdatetv);
        endDateText 	= (TextView) rootView.findViewById(R.id.enddatetv);

        // Must come after the findViewById calls above, because it writes into the text views; it
        // also seeds the defaults the pickers open with.
        resetDatesToToday();
        setDateClickListeners();


        Button searchButton = (Button) rootView.findViewById(R.id.dailycoll_btn_search);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A dealerIdNumber of 0 sends the customer request, which carries only the date
                // range. Any other value sends the dealer request, which also carries the dealer
                // and customer identifiers.
                if(HomeScreen.dealerIdNumber ==0) {
                    loadCustomerActDeact();
                }
                else {
                    loadDealerActDeact();
                }
            }
        });



        return rootView;
    }


    // EXCEPTION HANDLING METHODS
    private void handleDealerError(final ProgressDialog progressDialog, VolleyError error)
    {
        // Each recognised Volley failure counts toward retryCount. Below the limit, the dealer
        // load starts again and opens its own progress dialog, and the dismiss at the end closes
        // the dialog of the failed attempt. Traced from retryCount 0: the first failure makes it 1
        // and retries, the second makes it 2 and retries, and the third makes it 3, which exceeds
        // maxRetries, so the dialog is dismissed and a toast names the cause.
        VolleyLog.e("Error: ",error.getMessage());

        // In Volley NoConnectionError is a subclass of NetworkError, so it has to be tested here,
        // before the NetworkError branch below, to be reported as a timeout.
        if((error instanceof TimeoutError) || (error instanceof NoConnectionError)){
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to server timeout",Toast.LENGTH_LONG).show();
                return;
            }
            // Any exception from the reload is only printed, so control still reaches the dismiss
            // at the end of the method.
            try{
                loadDealerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to Authentication error",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadDealerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof ServerError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to Server fail",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadDealerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof NetworkError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to error in network",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadDealerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof ParseError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report  due to parse Error",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadDealerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else {
            return;
        }
        progressDialog.dismiss();
    }


    private void handleCustomerError(final ProgressDialog progressDialog,VolleyError error)
    {
        // Same retry scheme as handleDealerError, sharing the same retryCount, but it re-runs the
        // customer load instead.
        VolleyLog.e("Error: ",error.getMessage());

        // NoConnectionError is tested before NetworkError for the same subclass reason as in the
        // dealer handler.
        if((error instanceof TimeoutError) || (error instanceof NoConnectionError)){
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to server timeout",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadCustomerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to Authentication error",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadCustomerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof ServerError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to Server fail",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadCustomerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof NetworkError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report due to error in network",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadCustomerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else if (error instanceof ParseError) {
            retryCount++;
            if(retryCount > maxRetries)
            {
                progressDialog.dismiss();
                Toast.makeText(requireContext(),"Failed to get ActDeact Report  due to parse Error",Toast.LENGTH_LONG).show();
                return;
            }
            try{
                loadCustomerActDeact();
            }
            catch(Exception e){e.printStackTrace();}
        } else {
            return;
        }
        progressDialog.dismiss();
    }


    /**
     * Shows a progress dialog, loads the key, builds the wrapped dealer request and queues it. The
     * success listener dismisses this dialog, and the error lambda hands it to handleDealerError.
     */
    public void loadDealerActDeact()
    {

        // ProgressDialog.show already displays the dialog, and the next call shows the same
        // instance again.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // The key file lives in the app's private files directory. When it is absent the read is
        // skipped, and appEnvKey keeps whatever an earlier load left, which is null on the first
        // run.
        File file		= new File(getActivity().getFilesDir(),"custenv.txt");
        String line_item="";
        if(file.exists()) {
            try {
                FileInputStream filein = getActivity().openFileInput("custenv.txt");
                InputStreamReader inputreader = new InputStreamReader(filein);

                // Reads in 100-char chunks and appends only the count actually read, so a short
                // final chunk adds no stale characters. appEnvKey is cleared first, so text from
                // an earlier load is not prefixed.
                char cbuff[]=new char[100];
                int read=0;
                appEnvKey = line_item;
                while((read=inputreader.read(cbuff))>0) {
                    String readstring = String.copyValueOf(cbuff, 0, read);
                    line_item = appEnvKey + readstring;
                    appEnvKey = line_item;
                }

                // The whole file content goes to a single decrypt call, so the file is expected to
                // hold one ciphertext. The two flags are set only if decryption returns without
                // throwing.
                appEnvKey 	= CryptoUtil.decrypt(appEnvKey);
                envKeyLoaded= 1;
                envFileFound= 1;

                inputreader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Fields of the dealer report request; startDate and endDate keep their trailing space.
        // digiCustomerId goes through String.valueOf because the map holds only strings.
        HashMap<String,String> requestConstructor=new HashMap<String,String>();
        requestConstructor.put("dealer_id", HomeScreen.dealerId);
        requestConstructor.put("customer_id", HomeScreen.customerId);
        requestConstructor.put("start_date", startDate);
        requestConstructor.put("end_date", endDate);
        requestConstructor.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));

        // Payload and hash both derive from this one hex string, so they agree even though a
        // HashMap gives no fixed key order in the serialized JSON.
        JSONObject jsonObj		= new JSONObject(requestConstructor);
        envKeyRequestJson 		= toHex(jsonObj.toString());
        requestHash 			= envKeyRequestJson ;	// the hash is the hex-encoded request itself
        encryptedPayload 		= encryptPayload(envKeyRequestJson);

        // The key is wrapped the same way as the request: JSON object, then toHex, then
        // encryptPayload.
        requestConstructor 	= new HashMap<String,String>();
        requestConstructor.put("app_env_key", appEnvKey);
        jsonObj 			= new JSONObject(requestConstructor);
        envKeyRequestJson 	= toHex(jsonObj.toString());
        encryptedEnvKey 	= encryptPayload(envKeyRequestJson);

        // POST PARAMS
        requestConstructor 	= new HashMap<String,String>();
        // The server receives three string fields: the wrapped request, the wrapped key, and the
        // request hex-encoded once.
        requestConstructor.put("payload", encryptedPayload);
        requestConstructor.put("env_key", encryptedEnvKey);
        requestConstructor.put("hash", requestHash);

        // Passing a non-null JSONObject body makes Volley send this request as a POST with a JSON
        // body.
        JsonObjectRequest jsonPostRequest1=new JsonObjectRequest(dealerActDeactUrl,new JSONObject(requestConstructor),new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {

                try{

                    // The dialog is dismissed before any parsing, so it is gone even when a later
                    // step throws into the catch below.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // The literal payload NA is the only rejection checked before decryption. Any
                    // other value is decrypted and parsed as JSON carrying status_code and
                    // status_msg.
                    JSONObject reply 		= new JSONObject(String.valueOf(response));
                    responsePayload 		= reply.getString("payload");
                    if(responsePayload.equals("NA")) {
                        Toast.makeText(requireContext(),"Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {

                        String plainPayload = CryptoUtil.decrypt(responsePayload);
                        JSONObject decoded = new JSONObject(String.valueOf(plainPayload));
                        statusCode = decoded.getInt("status_code");
                        statusMsg =decoded.getString("status_msg");

                        // For status 0 the rows arrive as a JSON array encoded inside a string
                        // field, so the field is read with getString and parsed a second time.
                        // Dealer rows take the package name from name and the status from
                        // error_msg. A missing key in any row throws JSONException, which the
                        // outer catch prints, and no report is shown.
                        if(statusCode == 0) {
                            packageActDeactJson=decoded.getString("customer_package_act_deact");
                            JSONArray jsonArray=new JSONArray(packageActDeactJson);
                            actDeactList = new ArrayList<ActDeactItem>();
                            for(int objctr=0 ;objctr<jsonArray.length();objctr++)
                            {
                                currentActDeactItem =new ActDeactItem();
                                JSONObject jsonObject = jsonArray.getJSONObject(objctr);
                                currentActDeactItem.setBoxNumber(jsonObject.getString("box_number"));
                                currentActDeactItem.setCreatedOn(jsonObject.getString("created_on"));
                                currentActDeactItem.setPackageName(jsonObject.getString("name"));
                                currentActDeactItem.setStatus(jsonObject.getString("error_msg"));
                                currentActDeactItem.setOperationType(jsonObject.getString("operation_type"));
                                actDeactList.add(currentActDeactItem);
                            }

                            // The report fragment receives the list under collResultList and the
                            // dates under fromDate and toDate, still in yyyy-MM-dd form with the
                            // trailing space. The cast requires the host activity to be
                            // MainActivity.
                            MainActivity hsa = (MainActivity) getActivity();
                            Bundle arguments = new Bundle();
                            Fragment actDeactFrag= new ActDeactReportFragment();
                            arguments.putParcelableArrayList("collResultList", actDeactList);
                            arguments.putString("toDate",getEndDate());
                            arguments.putString("fromDate",getStartDate());
                            hsa.showFragment(actDeactFrag, true);
                            actDeactFrag.setArguments(arguments);
                        }
                    }
                    // Status 1 shows a Failed alert with the server message; pressing OK closes it
                    // and replaces the screen with BillAmounts, passing false to showFragment.
                    if(statusCode==1) {
                        AlertDialog.Builder warn= new AlertDialog.Builder(requireContext());
                        warn.setTitle("Failed!!").setMessage(statusMsg+"!");
                        warn.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                progressDialog.dismiss();
                                MainActivity hsa =(MainActivity)getActivity();
                                BillAmounts dash =new BillAmounts();
                                hsa.showFragment(dash, false);
                            }
                        });
                        AlertDialog alert=warn.create();
                        alert.show();
                    }
                    // Any status above 1 is shown as a connectivity error, and OK only closes the
                    // alert, leaving this screen in place.
                    if(statusCode > 1) {
                        AlertDialog.Builder warn= new AlertDialog.Builder(requireContext());
                        warn.setTitle("Connectivity Error ").setMessage(statusMsg + "!");
                        warn.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog alert=warn.create();
                        alert.show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }},error->{
            // Every Volley failure of this request, after Volley's own retry, is routed to
            // handleDealerError together with this attempt's dialog.
            DateSearchFragment.this.handleDealerError(progressDialog,error);
        });
        // The first attempt waits 100000 ms. The one Volley-level retry uses a timeout grown by
        // the multiplier 1, so 100000 + 100000 = 200000 ms. handleDealerError is called only after
        // both attempts fail.
        jsonPostRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        // Queuing is asynchronous, so this method returns at once and the result arrives through
        // the listeners above.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonPostRequest1);
    }


    /**
     * Same flow as loadDealerActDeact, but it posts to customerActDeactUrl with only the date
     * range and reads the customer row keys.
     */
    public void loadCustomerActDeact()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        File file		= new File(getActivity().getFilesDir(),"custenv.txt");
        String line_item="";
        // Key loading matches the dealer path: a chunked read, a single decrypt, and the previous
        // appEnvKey kept when the file is absent.
        if(file.exists()) {
            try {
                FileInputStream filein = getActivity().openFileInput("custenv.txt");
                InputStreamReader inputreader = new InputStreamReader(filein);

                char cbuff[]=new char[100];
                int read=0;
                appEnvKey = line_item;
                while((read=inputreader.read(cbuff))>0) {
                    String readstring = String.copyValueOf(cbuff, 0, read);
                    line_item = appEnvKey + readstring;
                    appEnvKey = line_item;
                }

                appEnvKey 	= CryptoUtil.decrypt(appEnvKey);
                envKeyLoaded= 1;
                envFileFound= 1;

                inputreader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The customer request carries only the two date strings, each ending in a space.
        HashMap<String,String> requestConstructor=new HashMap<String,String>();
        requestConstructor.put("start_date", startDate);
        requestConstructor.put("end_date", endDate);

        // Hashing and wrapping follow the dealer request step for step.
        JSONObject jsonObj		= new JSONObject(requestConstructor);
        envKeyRequestJson 		= toHex(jsonObj.toString());
        requestHash 			= envKeyRequestJson ;	// the hash is the hex-encoded request itself
        encryptedPayload 		= encryptPayload(envKeyRequestJson);

        requestConstructor 	= new HashMap<String,String>();
        requestConstructor.put("app_env_key", appEnvKey);
        jsonObj 			= new JSONObject(requestConstructor);
        envKeyRequestJson 	= toHex(jsonObj.toString());
        encryptedEnvKey 	= encryptPayload(envKeyRequestJson);

        // POST PARAMS
        requestConstructor 	= new HashMap<String,String>();
        requestConstructor.put("payload", encryptedPayload);
        requestConstructor.put("env_key", encryptedEnvKey);
        requestConstructor.put("hash", requestHash);

        JsonObjectRequest jsonPostRequest1=new JsonObjectRequest(customerActDeactUrl,new JSONObject(requestConstructor),new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {

                try{

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }


                    // Response handling mirrors the dealer listener, apart from the row keys and
                    // the alert texts.
                    JSONObject reply 		= new JSONObject(String.valueOf(response));
                    responsePayload 		= reply.getString("payload");
                    if(responsePayload.equals("NA")) {
                        Toast.makeText(requireContext(),"Authentication Failed", Toast.LENGTH_SHORT).show();
                    } else {


                        String plainPayload = CryptoUtil.decrypt(responsePayload);
                        JSONObject decoded = new JSONObject(String.valueOf(plainPayload));
                        statusCode = decoded.getInt("status_code");
                        statusMsg =decoded.getString("status_msg");

                        if(statusCode == 0) {
                            packageActDeactJson=decoded.getString("customer_package_act_deact");
                            JSONArray jsonArray=new JSONArray(packageActDeactJson);
                            actDeactList = new ArrayList<ActDeactItem>();
                            for(int objctr=0 ;objctr<jsonArray.length();objctr++)
                            {
                                currentActDeactItem =new ActDeactItem();
                                JSONObject jsonObject = jsonArray.getJSONObject(objctr);
                                currentActDeactItem.setBoxNumber(jsonObject.getString("box_number"));
                                currentActDeactItem.setCreatedOn(jsonObject.getString("created_on"));
                                // Customer rows name the package pname and the status status,
                                // where dealer rows use name and error_msg.
                                currentActDeactItem.setPackageName(jsonObject.getString("pname"));
                                currentActDeactItem.setStatus(jsonObject.getString("status"));
                                currentActDeactItem.setOperationType(jsonObject.getString("operation_type"));
                                actDeactList.add(currentActDeactItem);
                            }

                            MainActivity hsa = (MainActivity) getActivity();
                            Bundle arguments = new Bundle();
                            Fragment actDeactFrag= new ActDeactReportFragment();
                            arguments.putParcelableArrayList("collResultList", actDeactList);
                            arguments.putString("toDate",getEndDate());
                            arguments.putString("fromDate",getStartDate());

                            hsa.showFragment(actDeactFrag, true);
                            actDeactFrag.setArguments(arguments);
                        }
                    }
                    // Unlike the dealer alert, the fixed text is the message and the server's
                    // status_msg is the title; OK again leads to BillAmounts.
                    if(statusCode == 1){
                        AlertDialog.Builder warn= new AlertDialog.Builder(requireContext());
                        warn.setMessage("No ActDeact Reports Found").setTitle(statusMsg+"!");
                        warn.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                progressDialog.dismiss();
                                MainActivity hsa =(MainActivity)getActivity();
                                BillAmounts dash =new BillAmounts();
                                hsa.showFragment(dash, false);
                            }
                        });
                        AlertDialog alert=warn.create();
                        alert.show();
                    }
                    // Same swap of title and message for statuses above 1; OK only closes the
                    // alert.
                    if(statusCode > 1) {
                        AlertDialog.Builder warn = new AlertDialog.Builder(requireContext());
                        warn.setMessage("Connectivity Error ").setTitle(statusMsg + "!");
                        warn.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog alert = warn.create();
                        alert.show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }},error->{
            // Inside a lambda, this is the enclosing fragment, so this call reaches the same
            // instance as the DateSearchFragment.this form in the dealer path.
            this.handleCustomerError(progressDialog,error);
        });
        // Same policy as the dealer request: 100000 ms, then 200000 ms for the single retry.
        jsonPostRequest1.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonPostRequest1);
    }


    //Functions to parse date

    public void setDateClickListeners() {

        // Each picker opens at the stored year, 0-based month and day, so reopening it shows the
        // last stored date. The listeners are fields created together with the fragment.
        startDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),
                        getStartDateListener(),
                        getStartYear(),
                        getStartMonth(),
                        getStartDay()).show();
            }
        });

        endDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(getActivity(),
                        getEndDateListener(),
                        getEndYear(),
                        getEndMonth(),
                        getEndDay()).show();
            }
        });
    }

    /**
     * Handles a picked start date: stores it, then rejects it if it lies more than 60 days from
     * today or after today.
     */
    private DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            // The fields are updated before validation, so a rejected pick is undone only by the
            // resetDatesToToday calls below.
            setStartYear(year);
            setStartMonth(monthOfYear);
            setStartDay(dayOfMonth);


            startDateText.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(getStartDay()).append("-")
                    .append(getStartMonth() + 1).append("-")
                    .append(getStartYear()).append(" "));


            // Locale.US keeps the digits ASCII; the result equals the manual padding used
            // elsewhere.
            setStartDate(String.format(Locale.US, "%d-%02d-%02d ", getStartYear(), getStartMonth() + 1, getStartDay()));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strtdate      = getStartDate();


            // Today is rendered as yyyy-MM-dd text, so the comparisons below work on whole days
            // without a time of day.
            Date currentDate = Calendar.getInstance().getTime();
            System.out.println("Current time => "+currentDate);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String currentdate = df.format(currentDate);



            int diff=0;
            try{
                Date now = Calendar.getInstance().getTime();

                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate1= df1.format(now);

                //in milliseconds
                long diffTime = Math.abs(df1.parse(formattedDate1).getTime() - df1.parse(strtdate).getTime());

                // Dividing by 86400000 ms truncates to whole days. A gap of 61 full days gives 61
                // and is rejected, while a gap of 60 gives 60 and passes.
                long diffDays = diffTime / (1000 * 60 * 60 * 24);
                diff = (int) diffDays;
            }catch(Exception e){

                // On a parse failure diff stays 0, so the 60-day rule passes and the checks below
                // still run.
                Toast.makeText(requireContext(),"Unable to find difference",Toast.LENGTH_SHORT).show();
            }

            if(diff>60)
            {
                Toast.makeText(requireContext(),"Selected date range should not be more than 60 days of current date ",Toast.LENGTH_LONG).show();
                // Resets both start and end to today, not only the start date.
                resetDatesToToday();
            }
            else
            {
                try {


                    // A start before today is rebuilt with the manual padding, giving the same
                    // value as the formatted one. A start equal to today is kept as is, and a
                    // start after today resets the whole range.
                    if(sdf.parse(strtdate).before(sdf.parse(currentdate)))
                    {
                        if(getStartMonth()<9)
                        {
                            if(getStartDay()<10)
                                setStartDate(getStartYear()+"-"+"0"+(getStartMonth()+1)+"-"+"0"+getStartDay()+" ");
                            else
                                setStartDate(getStartYear()+"-"+"0"+(getStartMonth()+1)+"-"+getStartDay()+" ");
                        }else
                        {
                            if(getStartDay()<10)
                                setStartDate(getStartYear()+"-"+(getStartMonth()+1)+"-"+"0"+getStartDay()+" ");
                            else
                                setStartDate(getStartYear()+"-"+(getStartMonth()+1)+"-"+getStartDay()+" ");
                        }
                    }
                    else if(sdf.parse(strtdate).equals(sdf.parse(currentdate))){

                    }else
                    {
                        resetDatesToToday();
                        Toast.makeText(requireContext(),"Start date must not be greater than current date ",Toast.LENGTH_SHORT).show();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Handles a picked end date in two passes: first against the stored start date, then against
     * today.
     */
    private DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {

            setEndYear(year);
            setEndMonth(monthOfYear);
            setEndDay(dayOfMonth);
            endDateText.setText(new StringBuilder()
                    // Month is 0 based so add 1
                    .append(getEndDay()).append("-")
                    .append(getEndMonth() + 1).append("-")
                    .append(getEndYear()).append(" "));

            setEndDate(String.format(Locale.US, "%d-%02d-%02d ", getEndYear(), getEndMonth() + 1, getEndDay()));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String strtdate      = getStartDate();
            String enddate       = getEndDate();

            try {


                // If the start is after the end, the whole range is reset to today. The second
                // pass then finds the end equal to today and leaves it alone.
                if(sdf.parse(strtdate).before(sdf.parse(enddate)))
                {
                    if(getEndMonth()<9)
                    {
                        if(getEndDay()<10)
                            setEndDate(getEndYear()+"-"+"0"+(getEndMonth()+1)+"-"+"0"+getEndDay()+" ");
                        else
                            setEndDate(getEndYear()+"-"+"0"+(getEndMonth()+1)+"-"+getEndDay()+" ");
                    }else
                    {
                        if(getEndDay()<10)
                            setEndDate(getEndYear()+"-"+(getEndMonth()+1)+"-"+"0"+getEndDay()+" ");
                        else
                            setEndDate(getEndYear()+"-"+(getEndMonth()+1)+"-"+getEndDay()+" ");
                    }
                }
                else if(sdf.parse(strtdate).equals(sdf.parse(enddate))){

                }else
                {
                    resetDatesToToday();
                    Toast.makeText(requireContext(),"End date must not be greater than start date ",Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Second pass: an end before today is rebuilt, an end equal to today is kept, and an
            // end after today resets the range. No 60-day check is applied to the end date.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String enddateforcurrent= getEndDate();


            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");
            String currentdate = dtf.format(currentDate);

            try {


                if(df.parse(enddateforcurrent).before(df.parse(currentdate)))
                {
                    if(getEndMonth()<9)
                    {
                        if(getEndDay()<10)
                            setEndDate(getEndYear()+"-"+"0"+(getEndMonth()+1)+"-"+"0"+getEndDay()+" ");
                        else
                            setEndDate(getEndYear()+"-"+"0"+(getEndMonth()+1)+"-"+getEndDay()+" ");
                    }else
                    {
                        if(getEndDay()<10)
                            setEndDate(getEndYear()+"-"+(getEndMonth()+1)+"-"+"0"+getEndDay()+" ");
                        else
                            setEndDate(getEndYear()+"-"+(getEndMonth()+1)+"-"+getEndDay()+" ");
                    }
                }
                else if(df.parse(enddateforcurrent).equals(df.parse(currentdate))){

                }else
                {
                    resetDatesToToday();
                    Toast.makeText(requireContext(),"End date must not be greater than current date ",Toast.LENGTH_SHORT).show();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
    };


    /**
     * Hex-encodes its input twice, then wraps it in random five-digit numbers. It is called with
     * toHex output, so a request character { becomes 7b in toHex, 3762 after the first pass here
     * and 33373632 after the second, before the prefix and suffix are added.
     */
    public String encryptPayload(String request)
    {
        char[] charArray = request.toCharArray();
        StringBuilder build 	= new StringBuilder();
        for(char c : charArray){
            build.append(Integer.toHexString(c));
            hexText	= String.valueOf(build);
        }

        charArray 	= hexText.toCharArray();
        build 		= new StringBuilder();
        for(char c : charArray){
            build.append(Integer.toHexString(c));
            hexText	= String.valueOf(build);}

        // Math.random()*89999 rounds to 0 through 89999, and adding 10000 gives 10000 to 99999.
        // The prefix and suffix are therefore always exactly five digits each.
        String prefix 			= String.valueOf((int) (Math.round((Math.random() * 89999)) + 10000));//generates random 5 digit number
        String suffix 			= String.valueOf((int) (Math.round((Math.random() * 89999)) + 10000));//generates random 5 digit number
        hexText 				= prefix+hexText+suffix;

        return hexText;
    }

    /**
     * Writes each char's code in hex with no padding, so the width varies: a char below 0x10 gives
     * one digit, printable ASCII gives two, and chars above 0xFF give three or four. The result is
     * also kept in hexEncodedText.
     */
    public String toHex(String input)
    {
        char[] charArray = input.toCharArray();
        StringBuilder build 	= new StringBuilder();
        for(char c : charArray){
            build.append(Integer.toHexString(c));
            hexEncodedText 			= String.valueOf(build);
        }
        return hexEncodedText;
    }

    public DateSearchFragment() {
        // Required empty public constructor
    }

    /**
     * Package-private accessors used by the picker listeners; the month values here are 0-based as
     * well.
     */
    int getStartYear() {
        return startYear;
    }

    int getEndDay() {
        return endDay;
    }

    DatePickerDialog.OnDateSetListener getEndDateListener() {
        return endDateListener;
    }

    int getEndMonth() {
        return endMonth;
    }

    int getEndYear() {
        return endYear;
    }

    DatePickerDialog.OnDateSetListener getStartDateListener() {
        return startDateListener;
    }

    int getStartDay() {
        return startDay;
    }

    int getStartMonth() {
        return startMonth;
    }

    String getStartDate() {
        return startDate;
    }

    String getEndDate() {
        return endDate;
    }
    void setStartYear(int year) {
        startYear = year;
    }

    void setStartMonth(int month) {
        startMonth = month;
    }

    void setStartDay(int day) {
        startDay = day;
    }

    void setEndDay(int day) {
        endDay = day;
    }

    void setEndYear(int year) {
        endYear = year;
    }

    void setEndMonth(int month) {
        endMonth = month;
    }

    void setStartDate(String date) {
        startDate = date;
    }

    void setEndDate(String date) {
        endDate = date;
    }
}
