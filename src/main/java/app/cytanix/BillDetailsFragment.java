/*
 * Shows a customer's bill breakdown and lets the user either pay the total or activate or request
 * a package. When the view is created, amounts and bill rows come from the fragment arguments and
 * the static HomeScreen and BillAmounts fields, are shown with a currency prefix, and are added
 * into a two-decimal payable string. That string decides which of the Pay, Activate and Request
 * buttons is visible. Activate and Request confirm in a dialog and then call sendActivation, which
 * reads an encrypted key from a private file, hex-encodes the request and the key into a payload,
 * posts it with Volley and shows the decrypted status. The hex helpers and the request code share
 * several instance fields, so the order of calls in sendActivation matters.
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters2.BillRowAdapter;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import invoicemodel.BillItem;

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
import java.util.Locale;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Holds the views, the amounts read from the arguments and the request state for one bill screen;
 * the request fields declared after sendActivation are shared by that method and the two hex
 * helpers.
 */
public class BillDetailsFragment extends Fragment {
    /**
     * Rows for the RecyclerView, taken as they are from the argument list stored under the
     * "Customerportalpackmodellsitsss" key.
     */
    ArrayList<BillItem> billItems;
    RecyclerView recyclerView;
    View v;
    Activity activity;
    TextView customerNoView, custNameView, nickNameView, custAddressView, totalAmtView, totalServiceAmtView;
    TextView custIdView, lcoCustIdView, mobileView, lastPaidDateView;
    TextView billDetailsLabel, totalServiceAmtLabel, totalAmtLabel;
    TextView dueAmtLabel, ncfLabel, addNcfLabel, cgstLabel, sgstLabel;
    Button btnPay, btnAct, btnReq;
    Spinner spGateway;
    String selectedGateway;
    ArrayList<String> arrayList;
    MainActivity mainActivity;
    /**
     * Unrounded sum behind payableAmount, set in the same expression that formats it.
     */
    Double totalSum = 0.0;
    private NetworkInfo networkInfo = null;
    /**
     * totalAmount is rounded to two decimals before it is shown; dueAmount holds the due amount,
     * or the credit balance when nothing is due.
     */
    Double totalAmount, dueAmount;
    /**
     * Each value comes from the arguments with Bundle.getDouble, so a missing key reads as 0.0 and
     * does not throw.
     */
    Double tax1, tax2, tax3, tax4, tax5, tax6, ncfAmount, extraNcfAmount, pendingMsoShare;
    /**
     * Two-decimal string such as "123.46"; it is the shown total, it picks which button is
     * visible, and it is passed to the payment screen.
     */
    String payableAmount;

    /* Check network availability */
    private boolean isNetworkAvailable() {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // The result is also kept in the networkInfo field; the answer rests only on whether an
        // active network exists, and its connection state is not examined.
        networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        }

        return false;
    }

    public BillDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the whole screen in one pass: it inflates the layout, reads the amounts, fills the
     * labels, computes payableAmount, chooses the visible buttons, wires the listeners and applies
     * the chosen language.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.billdetails_frag, container, false);

        try {
            // Builds the endpoint used later by sendActivation; if reading the config throws
            // IOException the stack trace is printed and URL stays null.
            URL = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("asas", requireContext());
        } catch (IOException e) {
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) v.findViewById(R.id.billdetails_rc);
        btnPay = (Button) v.findViewById(R.id.btn_paybilll);
        LinearLayoutManager cland = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(cland);
        // Fixed size is declared because the row list is set once below and is not changed in this
        // class.
        recyclerView.setHasFixedSize(true);

        // Keeps the host both as an Activity and as a MainActivity; a host of any other type
        // throws ClassCastException here.
        mainActivity = (MainActivity) (activity = getActivity());
        arrayList = new ArrayList<>();
        // "PayNear" is the spinner's only entry, so it is also the only value selectedGateway can
        // hold.
        arrayList.add("PayNear");

        btnReq = (Button) v.findViewById(R.id.btn_request);

        btnAct = (Button) v.findViewById(R.id.btn_actpack);

        // The arguments are required: with none, getArguments() returns null and the next line
        // throws.
        Bundle customerpkgBundle = getArguments();
        billItems = customerpkgBundle.getParcelableArrayList("Customerportalpackmodellsitsss");

        // Read with getDouble like the taxes below, so a missing key gives 0.0.
        pendingMsoShare = customerpkgBundle.getDouble("pending_mso_share");
        ncfAmount = customerpkgBundle.getDouble("ncf_amount");
        extraNcfAmount = customerpkgBundle.getDouble("extra_ncf_amount");
        tax1 = customerpkgBundle.getDouble("tax1");
        tax2 = customerpkgBundle.getDouble("tax2");
        tax3 = customerpkgBundle.getDouble("tax3");
        tax4 = customerpkgBundle.getDouble("tax4");
        tax5 = customerpkgBundle.getDouble("tax5");
        tax6 = customerpkgBundle.getDouble("tax6");

        // "total_amt_cal" is the service total shown in totalServiceAmtView and used as the first
        // term of the payable sum.
        totalAmount = customerpkgBundle.getDouble("total_amt_cal");

        // The due amount comes from the static BillAmounts field, not from the arguments, and its
        // sign chooses between the due and the credit display below.
        dueAmount = Double.valueOf(BillAmounts.dueAmount);

        // The adapter is given the row layout and the list from the arguments; the list is not
        // copied here.
        BillRowAdapter obj = new BillRowAdapter(getActivity(), R.layout.row_bill_recyc, billItems);
        recyclerView.setAdapter(obj);

        totalServiceAmtView = (TextView) v.findViewById(R.id.paydetails_tv_crf);
        spGateway = (Spinner) v.findViewById(R.id.payments_gateways_sp_planact);

        customerNoView = (TextView) v.findViewById(R.id.paydetails_tv_customno);
        custNameView = (TextView) v.findViewById(R.id.paydetails_tv_custname);
        nickNameView = (TextView) v.findViewById(R.id.paydetails_tv_nickname);
        custIdView = (TextView) v.findViewById(R.id.paydetails_tv_custid);
        mobileView = (TextView) v.findViewById(R.id.paydetails_tv_mobileno);
        lcoCustIdView = (TextView) v.findViewById(R.id.paydetails_tv_lcocustomerid);
        custAddressView = (TextView) v.findViewById(R.id.paydetails_tv_custadd);
        lastPaidDateView = (TextView) v.findViewById(R.id.paydetails_lastpaiddate);
        totalAmtView = (TextView) v.findViewById(R.id.paydetails_totamt);

        /*------------------------For Language Selection-------------------------*/
        billDetailsLabel = (TextView) v.findViewById(R.id.tv_billdetails);
        // The label views found from here on only receive text in applyLocalizedLabels; the value
        // views above get their text right away.
        totalServiceAmtLabel = (TextView) v.findViewById(R.id.paydetails_tv_crf1);

        dueAmtLabel = (TextView) v.findViewById(R.id.paydetails_tv_customno1);

        ncfLabel = (TextView) v.findViewById(R.id.paydetails_tv_custname1);

        addNcfLabel = (TextView) v.findViewById(R.id.paydetails_tv_nickname1);

        cgstLabel = (TextView) v.findViewById(R.id.paydetails_tv_custid1);

        sgstLabel = (TextView) v.findViewById(R.id.paydetails_tv_mobileno1);

        totalAmtLabel = (TextView) v.findViewById(R.id.paydetails_totamt1);


        /*------------------------------------------------------------------------------------------*/
        if(dueAmount>0) {
            // A dealerIdNumber of 0 uses the configured currency symbol, and any other value uses
            // the rupee sign, "₹"; the same choice is repeated for every amount below.
            if(HomeScreen.dealerIdNumber == 0)
            customerNoView.setText(HomeScreen.currencySymbol + BillAmounts.dueAmount);
            else
                customerNoView.setText("₹" + BillAmounts.dueAmount);
        } else {
            if(HomeScreen.dealerIdNumber == 0)
            customerNoView.setText(HomeScreen.currencySymbol + BillAmounts.creditBalance);
            else
                customerNoView.setText("₹" + BillAmounts.creditBalance);

            // When nothing is due, the credit balance replaces dueAmount, so the payable sum adds
            // the credit balance instead. For example, a service total of 100.00 with no taxes and
            // a credit balance of X gives 100.00 + X.
            dueAmount = Double.valueOf(BillAmounts.creditBalance);
        }


        // Both branches compute the same sum and differ only in the currency prefix.
        if(HomeScreen.dealerIdNumber ==0){
            // Rounds by formatting and reparsing, for example 123.456 → "123.46" → 123.46;
            // Locale.US keeps the decimal point a dot, so the reparse cannot fail on a comma.
            totalAmount = Double.valueOf( String.format( Locale.US, "%.2f", totalAmount ));
            totalServiceAmtView.setText(HomeScreen.currencySymbol + totalAmount);
            custNameView.setText(HomeScreen.currencySymbol + ncfAmount);
            nickNameView.setText(HomeScreen.currencySymbol + extraNcfAmount);
            custIdView.setText(HomeScreen.currencySymbol + tax1);
            mobileView.setText(HomeScreen.currencySymbol + tax2);
            lcoCustIdView.setText(HomeScreen.currencySymbol + tax3);
            custAddressView.setText(HomeScreen.currencySymbol + tax4);
            // tax5 is the last value shown and the last term of the sum below.
            lastPaidDateView.setText(HomeScreen.currencySymbol + tax5);

           // Payable = service total + due (or credit) + NCF + extra NCF + tax1 to tax5, formatted
           // to two decimals. For example, 100 + 20 + 10 + 0 + 9 + 9 + 0 + 0 + 0 gives "148.00".
           payableAmount = String.format( Locale.US, "%.2f", (totalSum = totalAmount + dueAmount + ncfAmount + extraNcfAmount + tax1 + tax2 + tax3 + tax4 + tax5) );

            totalAmtView.setText(HomeScreen.currencySymbol + payableAmount);
        }else {
            // Same rounding as in the other branch.
            totalAmount = Double.valueOf( String.format( Locale.US, "%.2f", totalAmount ));
            totalServiceAmtView.setText("₹" + totalAmount);
            custNameView.setText("₹" + ncfAmount);
            nickNameView.setText("₹" + extraNcfAmount);
            custIdView.setText("₹" + tax1);
            mobileView.setText("₹" + tax2);
            lcoCustIdView.setText("₹" + tax3);
            custAddressView.setText("₹" + tax4);
            lastPaidDateView.setText("₹" + tax5);

           // Same sum as the currency-symbol branch, so both branches give equal payableAmount
           // values for equal inputs.
           payableAmount = String.format( Locale.US, "%.2f", (totalSum = totalAmount + dueAmount + ncfAmount + extraNcfAmount + tax1 + tax2 + tax3 + tax4 + tax5) );

            totalAmtView.setText("₹" + payableAmount);
        }

        // The adapter wraps arrayList directly, so the one "PayNear" entry fills the spinner.
        ArrayAdapter dataAdapter1 = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, arrayList);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spGateway.setAdapter(dataAdapter1);
        spGateway.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the selected item's text; with a single entry this is "PayNear" once the
                // spinner reports a selection.
                selectedGateway = String.valueOf(adapterView.getSelectedItem());

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Opens the payment screen with the payable string under "gzs" and the flag "frompay" set
        // to 1.
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentWebViewFragment pf = new PaymentWebViewFragment();
                Bundle arguments = new Bundle();
                arguments.putString("gzs", payableAmount);
                arguments.putInt("frompay", 1);
                // The fragment is handed to showFragment before its arguments are attached on the
                // next line, so the payment screen only has them if showFragment does not read
                // them at once.
                mainActivity.showFragment(pf,true);
                pf.setArguments(arguments);

            }
        });


        // Since && binds tighter than ||, this reads as: directActDeact is "0", or patchVersion is
        // neither of the two listed values. In that case only Request is shown, and payment and
        // direct activation are hidden.
        if (HomeScreen.directActDeact.equals("0") || !HomeScreen.patchVersion.equals("1.4.13.2") && !HomeScreen.patchVersion.equals("1.4.13.3")) {
            btnReq.setVisibility(View.VISIBLE);
            btnPay.setVisibility(View.GONE);
            btnAct.setVisibility(View.GONE);
        } else if (payableAmount.equals("0.0") || payableAmount.equals("0") || payableAmount.contains("-") || payableAmount.equals("0.00")) {
            // Nothing left to pay, so the pack can be activated directly
            btnPay.setVisibility(View.GONE);
            // Any amount that formats to zero or shows a minus sign counts as nothing to pay. With
            // %.2f a zero sum is "0.00", and a small negative sum such as -0.001 becomes "-0.00",
            // which also matches. btnReq keeps its layout visibility in this branch and the next.
            btnAct.setVisibility(View.VISIBLE);
        } else {
            // A positive payable amount shows only Pay.
            btnPay.setVisibility(View.VISIBLE);
            btnAct.setVisibility(View.GONE);
        }



        // Activate sends the request with checkSwitch 1, so the server receives operation_type
        // "Activate".
        btnAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(BillDetailsFragment.this.requireContext());
                alert.setMessage("Are you sure, You want to Activate?");

                alert.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The network check runs only after the user confirms, so a missing
                        // connection gives a toast and no request is sent.
                        if (!isNetworkAvailable()) {
                            Toast.makeText(BillDetailsFragment.this.requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            sendActivation(1);
                        }
                    }

                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                alert.show();

            }
        });

        // Request uses the same confirmation text but calls sendActivation(0), which sends
        // operation_type "Request".
        btnReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alert = new AlertDialog.Builder(BillDetailsFragment.this.requireContext());
                alert.setMessage("Are you sure, You want to Activate?");

                alert.setPositiveButton("Activate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (!isNetworkAvailable()) {
                            Toast.makeText(BillDetailsFragment.this.requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            sendActivation(0);
                        }
                    }

                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                alert.show();


            }

        });


        // Added for Language Changes
        if(MainActivity.language.equalsIgnoreCase("English")){
            // Sets the locale before the labels are read, so applyLocalizedLabels picks up strings
            // in the chosen language.
            LocaleHelper.setLocale(requireContext(), "en");
        }else if(MainActivity.language.equalsIgnoreCase("Telugu")){
            LocaleHelper.setLocale(requireContext(), "te");
        }else if(MainActivity.language.equalsIgnoreCase("Hindi")){
            LocaleHelper.setLocale(requireContext(), "hi");
        }else if(MainActivity.language.equalsIgnoreCase("Kannada")){
            LocaleHelper.setLocale(requireContext(), "kn");
        }else if(MainActivity.language.equalsIgnoreCase("Tamil")){
            LocaleHelper.setLocale(requireContext(), "ta");
        }else  if(MainActivity.language.equalsIgnoreCase("Malayalam")){
            LocaleHelper.setLocale(requireContext(), "ml");
        }else if(MainActivity.language.equalsIgnoreCase("Odia")){
            LocaleHelper.setLocale(requireContext(), "or");
        }else {
            // For any other language value the method returns here, and the label views keep the
            // text from the layout.
            return v;
        }

        // Added for Language Changes
        applyLocalizedLabels();
        return v;
    }

    /**
     * Sends one activation or request call: checkSwitch 0 means "Request", and any other value
     * means "Activate". Each call opens its own progress dialog. Retries from the error listener
     * call this method again, so the key file is reread and a new payload with fresh random
     * wrappers is built each time.
     */
    public void sendActivation(int checkSwitch){

        // ProgressDialog.show already displays the dialog; the extra show() call is made on a
        // dialog that is already visible.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // The key file is optional: when it is missing, envKey keeps whatever it held before,
        // which is null on the first call.
        File flcutmr = new File(getActivity().getFilesDir(), "custenv.txt");
        if(flcutmr.exists()){

            try (FileInputStream fileInputStream=getActivity().openFileInput("custenv.txt")) {
                InputStreamReader read= new InputStreamReader(fileInputStream);
                char[] inputBuffer=new char[100];
                String data= "";
                int charRead;

                // Reads in chunks of up to 100 chars and appends each chunk, so a file of 250
                // chars arrives as 100 + 100 + 50.
                while ((charRead=read.read(inputBuffer))>0){
                    // char to string
                    String readstring= String.copyValueOf(inputBuffer,0,charRead);
                    data +=readstring;
                }
                envKey = data;
                // The file content is decrypted with CryptoUtil before use; any exception here,
                // including a failed decrypt, is only printed, and the flags below are not set.
                envKey = CryptoUtil.decrypt(envKey);
                envLoaded = 1;
                envReady = 1;

                read.close();


            }catch (Exception e){
                e.printStackTrace();
            }

        }

        HashMap<String, String> jsonParams = new HashMap<>();
        // Stock id, serial number and package ids come from static fields set by
        // PlanActivationFragment and PackageSelectionFragment, so those screens must have run
        // first.
        jsonParams.put("stock_id", PlanActivationFragment.selectedStockId);
        jsonParams.put("quantity", "1");
        jsonParams.put("product_id", PackageSelectionFragment.selectedPackageIdsCsv);
        jsonParams.put("operation_type", checkSwitch == 0? "Request" : "Activate");
        jsonParams.put("activation_type","1");
        // The SOAP URL is built from the same registration base used for URL, with a fixed path
        // appended.
        jsonParams.put("soap_url", HomeScreen.registrationFields[0]+ "/index.php/wsController?wsdl");
        jsonParams.put("serial_number", PlanActivationFragment.selectedSerialNumber);
        jsonParams.put("selfcarerequestType","1");
        jsonParams.put("from_mobile", "1");
        //Jsonobject from jsonParams
        JSONObject jsonBody = new JSONObject(jsonParams);
        // The steps are ordered: hexEncode also writes the hexRequest field, and hash is captured
        // here before the env-key encoding further down overwrites requestBody and hexRequest.
        hexRequest=hexEncode(jsonBody.toString());
        requestBody = hexRequest;
        // The hash sent is the single-encoded hex text, while the payload below is the
        // double-encoded and wrapped form of that same text.
        hash =hexRequest;
        //hash_data for Encode Payload
        payload = encodeHexPayload(hexRequest);

        //Encrypting Environment key
        HashMap<String, String> envKeyParams = new HashMap<>();
        // The decrypted key is wrapped in its own JSON object so it can be encoded the same way as
        // the request.
        envKeyParams.put("app_env_key",envKey);
        //Jsonobject from envKeyParams
        JSONObject envKeyBody = new JSONObject(envKeyParams);
        requestBody = hexEncode(envKeyBody.toString());
        // The key goes through the same two steps as the payload: one hexEncode, then
        // encodeHexPayload.
        envKeyEncrypted = encodeHexPayload(requestBody);

        //Json Object Request
        HashMap<String, String> Loginparams = new HashMap<>();
        // The body has three fields: the wrapped request, the wrapped key and the single-hex hash.
        Loginparams.put("payload",payload);
        Loginparams.put("env_key",envKeyEncrypted);
        Loginparams.put("hash", hash);
        JSONObject jsonbody = new JSONObject(Loginparams);

        JsonObjectRequest jsonObjectRequest;
        //Passing URL and Json object

            jsonObjectRequest = new JsonObjectRequest(URL, jsonbody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                //for dismiss the progress dialog if response receives
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // The response is turned into a string and parsed again, giving a
                                // separate JSONObject whose payload field is read next.
                                JSONObject reply = new JSONObject(String.valueOf(response));
                                payloadResponse = reply.getString("payload");
                                // A payload of "NA" is treated as an authentication failure, and
                                // nothing is decrypted.
                                if(payloadResponse.equals("NA")){
                                    Toast.makeText(requireContext(), "Authentication Failed" , Toast.LENGTH_SHORT).show();


                                } else{

                                    // The reply payload is decrypted and parsed as JSON holding
                                    // status_code and status_msg.
                                    String decryptedPayload = CryptoUtil.decrypt(payloadResponse);
                                    reply = new JSONObject(String.valueOf(decryptedPayload));
                                    statusCode = reply.getInt("status_code");
                                    statusMessage = reply.getString("status_msg");


                                    // Status 0 shows a success dialog, 1 a failure dialog and
                                    // anything above 1 a connectivity error. A negative code
                                    // matches none of these, so only the progress dialog dismissal
                                    // above happens.
                                    if(statusCode == 0) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                        if(statusMessage.contains("<br>")){
                                            // Line breaks written as <br> become periods, because
                                            // the dialog shows plain text.
                                            statusMessage =statusMessage.replace("<br>", ".") ;
                                        }
                                        builder.setMessage(statusMessage)
                                                .setTitle("Success!");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                                // Confirming success leaves this screen by popping
                                                // the parent back stack.
                                                getParentFragmentManager().popBackStack();
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                    if(statusCode ==1){

                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                        builder.setMessage(statusMessage)
                                                .setTitle("Failed!");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                                // A failed result also leaves the screen once the
                                                // user confirms.
                                                getParentFragmentManager().popBackStack();
                                            }
                                        });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                    // This case only closes its dialog and stays on the bill
                                    // screen, so the user can try again.
                                    if (statusCode >1) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                        builder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }
                                        });

                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    }
                                }
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    VolleyLog.e("Error: ", error.getMessage());
                    // NoConnectionError is a subclass of NetworkError in Volley, so it has to be
                    // checked in this first branch; the NetworkError branch below then gets only
                    // the other network errors.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        retryCount = retryCount + 1;
                        // retryCount is an instance field that is not reset in this class, so it
                        // counts failures across all calls on this fragment. With maxRetries 2,
                        // failures 1 and 2 resend and failure 3 gives up: 1 → retry, 2 → retry, 3
                        // > 2 → toast.
                        if(retryCount>maxRetries){
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Failed to get Package Activation due to server timeout",Toast.LENGTH_LONG).show();
                            return ;
                        }
                        //Sending the request again if timeout exception occurs
                        try {
                            // The retry resends through sendActivation, so the request is rebuilt
                            // from the current static selections and the key file.
                            sendActivation(checkSwitch);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else if (error instanceof AuthFailureError) {
                        // Auth failures use the same shared counter, so mixed error types together
                        // count toward the limit.
                        retryCount = retryCount + 1;
                        if(retryCount>maxRetries){
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Failed to get Package Activation  due to Authentication error",Toast.LENGTH_LONG).show();
                            return ;
                        }

                        //Error indicating that there was an Authentication Failure while performing the request
                        //Sending the request again until the maximum retry count is exceeded
                        try {
                            sendActivation(checkSwitch);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else if (error instanceof ServerError) {

                        // Server errors are retried under the same counter and limit.
                        retryCount = retryCount + 1;
                        if(retryCount>maxRetries){
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Failed to get Package Activation  due to Server fail",Toast.LENGTH_LONG).show();
                            return ;
                        }
                        //Error indicating that there was an server error while performing the request
                        //Sending the request again until the maximum retry count is exceeded
                        try {
                            sendActivation(checkSwitch);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else if (error instanceof NetworkError) {
                        // Handles the network errors that are not NoConnectionError, with the same
                        // counter and limit.
                        retryCount = retryCount + 1;
                        if(retryCount>maxRetries){
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Failed to get Package Activation due to error in network",Toast.LENGTH_LONG).show();
                            return ;
                        }
                        //Error indicating that there were network error while performing the request
                        //Sending the request again until the maximum retry count is exceeded
                        try {
                            sendActivation(checkSwitch);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else if (error instanceof ParseError) {
                        // Parse errors in the response are retried the same way as the other
                        // kinds.
                        retryCount = retryCount+1;
                        if(retryCount>maxRetries){
                            progressDialog.dismiss();
                            Toast.makeText(requireContext(),"Failed to get Package Activation  due to parse Error",Toast.LENGTH_LONG).show();
                            return ;
                        }
                        //Indicates that there was an error while parsing the response returned by server
                        //Sending the request again until the maximum retry count is exceeded
                        try {
                            sendActivation(checkSwitch);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    } else {
                        // Any other VolleyError type is not retried: the dialog is closed and no
                        // message is shown.
                        progressDialog.dismiss();
                        return;
                    }
                    // The retry shows its own dialog, so this attempt's dialog is closed
                    progressDialog.dismiss();
                }
            });





        /*Adding retry policy*/
        int socketTimeout = 100000;
        // A 100000 ms socket timeout with Volley's default retry count and backoff. These retries
        // happen inside Volley before the error listener runs, so every attempt made by the
        // listener can include several network tries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjectRequest.setRetryPolicy(policy);
        //Adding JsonObject request to request queue to get the response from service
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Shared request state: hexEncode writes hexRequest and encodeHexPayload writes hexText, so
     * each helper's result is also left in a field that later calls overwrite.
     */
    String payload, requestBody, hash, envKey, envKeyEncrypted, URL, hexRequest, hexText, payloadResponse, statusMessage;
    /**
     * maxRetries 2 with retryCount starting at 0 allows two resends before the error listener
     * gives up; envLoaded and envReady are set to 1 only after the key file is read and decrypted.
     */
    int envLoaded, envReady, retryCount =0, maxRetries =2, statusCode;

    /* Hex-encodes the text twice and wraps it between two random five digit numbers */
    public String encodeHexPayload(String payload1) {
        // Each char becomes Integer.toHexString of its code, with no zero padding. For example,
        // "{" (0x7b) gives "7b", and a newline (0x0a) gives just "a".
        char[] chars = payload1.toCharArray ();
        StringBuffer hex = new StringBuffer ();
        for(int i = 0; i < chars.length; i++)
        {
            hex.append(Integer.toHexString(chars[i])) ;
            hexText = String.valueOf(hex);
        }
        // The first hex string is hex-encoded again, char by char, so "7b" becomes "3762" ("7" is
        // 0x37, "b" is 0x62).
        char[] chars1= hexText.toCharArray();
        StringBuffer hex1 = new StringBuffer();
        for(int i= 0; i<chars1.length; i++) {

            hex1.append(Integer.toHexString(chars1[i]));
            hexText = String.valueOf(hex1);
        }
        // Math.random() * 89999 rounds to 0..89999, and adding 10000 gives 10000..99999, so prefix
        // and suffix are always five digits and the receiver can strip five characters from each
        // end.
        int prefix =(int) (Math.round(Math.random() * 89999.0D) + 10000L);
        int suffix =(int)(Math.round(Math.random() * 89999.0D) + 10000L);
        // Empty input leaves both loops unrun, so the result is built around whatever hexText held
        // from the previous call.
        hexText =String.valueOf(prefix) +hexText+String.valueOf(suffix);
        return hexText;
    }


    /**
     * Single hex pass with the same unpadded per-char rule as encodeHexPayload. The result is
     * stored in hexRequest and returned; on an empty string the loop never runs, and the previous
     * hexRequest value is returned.
     */
    public String hexEncode(String hex) {
        char[] chars = hex.toCharArray ();
        StringBuffer hexlt = new StringBuffer ();
        for(int i = 0; i < chars.length; i++)
        {
            hexlt.append(Integer.toHexString(chars[i])) ;
            hexRequest=String.valueOf(hexlt);

        }
        return hexRequest;
    }


    /*Method to set the Labels values in Selected Language Value which is selected in Drawer Settings*/
    public void applyLocalizedLabels() {
    /*------------------------For Language Selection-------------------------*/
        billDetailsLabel.setText(requireContext().getResources().getString(R.string.billingdetails));
        // Each label reads its string from the context's resources, so the text follows the locale
        // set just before this method is called.
        totalAmtLabel.setText(requireContext().getResources().getString(R.string.ttlamt));

        totalServiceAmtLabel.setText(requireContext().getResources().getString(R.string.ttlsrvamt));

        dueAmtLabel.setText(requireContext().getResources().getString(R.string.dueamt));

        ncfLabel.setText(requireContext().getResources().getString(R.string.ncf));

        addNcfLabel.setText(requireContext().getResources().getString(R.string.addncf));

        cgstLabel.setText(requireContext().getResources().getString(R.string.cgst));

        sgstLabel.setText(requireContext().getResources().getString(R.string.sgst));

        // Only the Request button text is localized; the Pay and Activate buttons keep their
        // layout text.
        btnReq.setText(requireContext().getResources().getString(R.string.actreq));
    /*------------------------------------------------------------------------------------------*/
    }
}
