/*
 * Shows a customer's invoice history as a list fetched from one of two server endpoints.
 * onCreateView builds both URLs and checks for a network, then calls fetchSerialInvoices when
 * HomeScreen.dealerIdNumber is 0 and fetchInvoiceList otherwise. Each fetch reads and decrypts an
 * environment key from custenv.txt, hex-encodes and salts the request body and key, and posts them
 * through the shared Volley queue. On success it decrypts the reply and fills the RecyclerView and
 * header. Failures go to handleSerialError or handleListError, which call the same fetch again
 * until the shared retryCount passes maxRetries; most working values live in fields that each call
 * overwrites.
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

import adapters2.InvoiceItemAdapter;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import invoicemodel.InvoiceItem;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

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

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both fetch paths and their callbacks share the fields below. The view fields are bound in
 * onCreateView, and the response callbacks write to them directly, so they must be bound before
 * any response is delivered.
 */
public class InvoiceHistoryFragment extends Fragment {
    View rootView;
    String invoiceListUrl;
    String serialInvoicesUrl;
    RecyclerView invoiceRecycler;
    TextView vcNumberView;
    TextView serialNumberView;
    TextView invoiceLabel;
    TextView serialLabel;
    TextView vcLabel;
    TextView totalCountView;
    LinearLayout serialLayout;
    LinearLayout vcLayout;
    LinearLayout noRecordsLayout;
    InvoiceItem currentInvoice;
    ArrayList<InvoiceItem> invoiceList;
    String invoicesJson;
    int statusCode;
    String statusMessage;
    /**
     * retryCount is shared by both error handlers and this class only ever increments it, so the
     * limit counts failures across both fetch paths for the life of the fragment. With maxRetries
     * at 2, the third counted failure stops retrying.
     */
    int retryCount = 0;
    int maxRetries = 2;
    /**
     * These hold the serial and VC number of the most recently parsed invoice row, and after a
     * parse they are the values the header views show.
     */
    String serialNumber = "";
    String vcNumber = "";
    /**
     * Holds the decrypted content of custenv.txt. When that file is absent it keeps whatever value
     * it had before, which is null before any successful read.
     */
    String envKey;
    String encodedPayload;
    String encryptedPayload;
    String encryptedEnvKey;
    String requestHash;
    /**
     * Scratch value reused within one fetch: first the hex of the request JSON, then the hex of
     * the env-key JSON.
     */
    String hexEnvInput;
    String hexHashInput;
    String responsePayload;
    /**
     * Set by isNetworkAvailable; onCreateView reads this field rather than the method's return
     * value.
     */
    private NetworkInfo activeNetwork = null;
    int envLoaded = 0;
    int hasCustomEnv = 0;


    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network. This check only
        // tests for null and does not look at whether the returned network is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null; // true when an active network exists
    }


    private void handleSerialError(final ProgressDialog progressDialog, VolleyError error) {
        // Each branch counts the failure. Once retryCount passes maxRetries it gives up with a
        // reason-specific toast; otherwise it starts a fresh fetchSerialInvoices call. Trace with
        // maxRetries 2: the first and second failures raise the count to 1 and 2 and retry, and
        // the third raises it to 3 and shows the toast.
        VolleyLog.e("Error: ", error.getMessage());
        // In Volley, NoConnectionError is a subclass of NetworkError, so it must be tested here,
        // before the NetworkError branch, to get the timeout message. A VolleyError of any type
        // not listed matches no branch, and nothing further happens.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                // After giving up, retryCount stays above maxRetries, so any later failure on
                // either fetch path gives up at once instead of retrying.
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to server timeout", Toast.LENGTH_LONG).show();
                return;

            }

            try {

                // fetchSerialInvoices opens its own new progress dialog before this one is
                // dismissed two lines down, so a loader stays on screen across the retry.
                fetchSerialInvoices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle timeout or no internet error
        } else if (error instanceof AuthFailureError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to Authentication error", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchSerialInvoices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle authentication error
        } else if (error instanceof ServerError) {
            // Server, network and parse failures follow the same count-then-retry pattern; only
            // the toast text differs.
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to Server fail", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchSerialInvoices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();


            // Handle server error
        } else if (error instanceof NetworkError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to error in network", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchSerialInvoices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle network error
        } else if (error instanceof ParseError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details  due to parse Error", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchSerialInvoices();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            // Handle parsing error
        }
    }

    private void handleListError(final ProgressDialog progressDialog, VolleyError error) {
        // Mirrors handleSerialError but calls fetchInvoiceList again. Because both handlers use
        // the same retryCount field, failures on either path count toward one limit.
        VolleyLog.e("Error: ", error.getMessage());
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to server timeout", Toast.LENGTH_LONG).show();
                return;

            }

            try {

                // The new request creates its own dialog and a new error callback bound to it, so
                // if the retry fails too, this handler runs again with that newer dialog.
                fetchInvoiceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle timeout or no internet error
        } else if (error instanceof AuthFailureError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to Authentication error", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchInvoiceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle authentication error
        } else if (error instanceof ServerError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to Server fail", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchInvoiceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();


            // Handle server error
        } else if (error instanceof NetworkError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details due to error in network", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchInvoiceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();

            // Handle network error
        } else if (error instanceof ParseError) {
            retryCount++;

            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get Invoice history details  due to parse Error", Toast.LENGTH_LONG).show();
                return;

            }
            try {

                fetchInvoiceList();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog.dismiss();
            // Handle parsing error
        }
    }

    // Hex-encodes the input twice and wraps it between two random five-digit numbers.
    public String encryptWithSalt(String input) {
        // Each char is written as its hex code point with no zero padding. For example, '{' (0x7b)
        // gives "7b", and the second pass turns '7' and 'b' into "37" and "62", giving "3762".
        // Chars below 0x10 give one digit, and chars above 0xff give more than two.
        char[] charArray = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charArray.length; i++) {
            sb.append(Integer.toHexString(charArray[i]));
            // Results are kept in the encodedPayload field, which is assigned only inside the
            // loops, so input must be non-empty. Every caller here passes JSON text, which always
            // has at least its braces.
            encodedPayload = String.valueOf(sb);
        }
        final char[] ch2 = encodedPayload.toCharArray();
        final StringBuilder sb2 = new StringBuilder();
        for (int j = 0; j < ch2.length; j++) {
            sb2.append(Integer.toHexString(ch2[j]));
            encodedPayload = String.valueOf(sb2);
        }
        // Math.random() is in [0,1), so the scaled value 0..89999 plus 10000 rounds to
        // 10000..99999, always five digits. The salted result is therefore always exactly ten
        // characters longer than the double-hex body.
        final String val = String.valueOf(Math.round(Math.random() * 89999 + 10000));
        final String val2 = String.valueOf(Math.round(Math.random() * 89999 + 10000));
        encodedPayload = val + encodedPayload + val2;
        return encodedPayload;
    }

    /**
     * Single-pass form of the encoding in encryptWithSalt: "{}" gives "7b7d". The result is stored
     * in the hexHashInput field, so an empty input would return that field's earlier value rather
     * than an empty string.
     */
    public String toHex(String input) {
        char[] charArray = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < charArray.length; i++) {
            sb.append(Integer.toHexString(charArray[i]));
            hexHashInput = String.valueOf(sb);
        }
        return hexHashInput;
    }


    /**
     * Reloads the three label texts from string resources. onCreateView calls this only after
     * LocaleHelper.setLocale has run for a recognised language.
     */
    public void applyLabels() {
        invoiceLabel.setText(requireContext().getResources().getString(R.string.invoicede));
        serialLabel.setText(requireContext().getResources().getString(R.string.serial));
        vcLabel.setText(requireContext().getResources().getString(R.string.vc));

    }


    public void fetchSerialInvoices() {

        final ProgressDialog progressDialog;
        // ProgressDialog.show already displays the dialog, and the extra show() acts on the same
        // instance. Both callbacks capture this dialog. It is dismissed when a response arrives,
        // when the error handler retries or gives up, and from the status dialogs' OK buttons.
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();


        // custenv.txt lives in app-private storage. When it is missing, the read is skipped and
        // envKey keeps its previous value.
        File file = new File(getActivity().getFilesDir(), "custenv.txt");

        if (file.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader InputRead = new InputStreamReader(fis);
                // The file is read in 100-char chunks that are concatenated, so a file of any
                // length is read whole. The loop ends when read returns -1 at end of stream.
                char[] inputBuffer = new char[100];
                String fileText = "";
                int charRead;
                while ((charRead = InputRead.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    fileText += readstring;
                }

                envKey = fileText;
                // The file holds ciphertext that CryptoUtil.decrypt turns into the key sent below.
                // If decrypt throws, envKey is left holding the raw file text assigned on the line
                // above, the close is skipped, and the fetch continues.
                envKey = CryptoUtil.decrypt(envKey);
                envLoaded = 1;
                hasCustomEnv = 1;

                InputRead.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // This endpoint takes no query fields, so the body carries a placeholder data entry.
        Map<String, String> params0 = new HashMap();
        params0.put("data", "emptydata");


        JSONObject parameters = new JSONObject(params0);

        // requestHash is the single-hex form of the body JSON and is sent as is. The payload
        // passes that same text through encryptWithSalt, so the body ends up hex-encoded three
        // times between two salts. For example, "{}" gives hash "7b7d" and payload = salt +
        // "3337363233373634" + salt.
        hexEnvInput = toHex(parameters.toString());
        requestHash = hexEnvInput;


        encryptedPayload = encryptWithSalt(requestHash);


        Map<String, String> params2 = new HashMap();
        params2.put("app_env_key", envKey);
        JSONObject parameters2 = new JSONObject(params2);

        // The env key is wrapped in its own {"app_env_key": ...} JSON and given the same
        // three-layer encoding, but unlike the body, no plain-hex copy of it is sent.
        hexEnvInput = toHex(parameters2.toString());
        encryptedEnvKey = encryptWithSalt(hexEnvInput);


        // The request body has three keys: payload (salted body), env_key (salted key) and hash
        // (plain-hex body).
        Map<String, String> params3 = new HashMap();

        params3.put("payload", encryptedPayload);
        params3.put("env_key", encryptedEnvKey);
        params3.put("hash", requestHash);


        // Because it has a non-null JSON body, this Volley constructor sends a POST.
        JsonObjectRequest jsonStringRequest = new JsonObjectRequest(serialInvoicesUrl, new JSONObject(params3), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONObject jsonObject;

                try {
                    // The loader is dismissed first so that it closes even when the parsing below
                    // throws. Exceptions in this callback are only printed, and the screen is left
                    // as it was.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    jsonObject = new JSONObject(String.valueOf(response));


                    responsePayload = jsonObject.getString("payload");
                    // A payload of "NA" marks an authentication failure. Only a toast is shown,
                    // and the list is left unchanged.
                    if (responsePayload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                    } else {
                        String decrypted = CryptoUtil.decrypt(responsePayload);

                        JSONObject jObj = new JSONObject(String.valueOf(decrypted));
                        // A reply counts as having content when its decrypted text mentions
                        // bill_no anywhere or its status_code is non-zero. Only status 0 with no
                        // bill_no text takes the no-records branch. For example,
                        // {"status_code":0,"invoices_details":[]} shows the empty layout, while
                        // status 1 goes on to the dialogs below. A missing status_code with no
                        // bill_no throws and is caught.
                        boolean hasRecordsOrError = String.valueOf(decrypted).contains("bill_no") || jObj.getInt("status_code") != 0;

                        if (!hasRecordsOrError) {

                            Toast.makeText(getActivity(), "No records found.", Toast.LENGTH_SHORT).show();

                            noRecordsLayout.setVisibility(View.VISIBLE);
                            vcLayout.setVisibility(View.GONE);
                            serialLayout.setVisibility(View.GONE);

                        } else {

                            noRecordsLayout.setVisibility(View.GONE);
                            // statusCode and statusMessage are fields, and the status checks after
                            // this block read them. In the no-records branch they are not assigned
                            // and keep their earlier values.
                            statusCode = jObj.getInt("status_code");
                            statusMessage = jObj.getString("status_msg");


                            if (statusCode == 0) {

                                // The invoices_details text is parsed into an array. A missing key
                                // in any row throws JSONException, which abandons the whole list
                                // before the adapter is set.
                                invoicesJson = jObj.getString("invoices_details");

                                JSONArray jArray = new JSONArray(invoicesJson);

                                invoiceList = new ArrayList<InvoiceItem>();

                                for (int n = 0; n < jArray.length(); n++) {


                                    // currentInvoice is a field reused as the loop's working
                                    // object. Each iteration assigns a fresh InvoiceItem, so the
                                    // list holds distinct items.
                                    currentInvoice = new InvoiceItem();


                                    JSONObject object = jArray.getJSONObject(n);
                                    String billNo = object.getString("bill_no");
                                    String billDate = object.getString("bill_date");
                                    String billAmount = object.getString("bill_amount");
                                    String dueDate = object.getString("due_date");
                                    String totalAmount = object.getString("total_amount");
                                    String quantity = object.getString("quantity");
                                    String basePrice = object.getString("base_price");

                                    // serialNumber and vcNumber are overwritten by every row, so
                                    // the header later shows the values from the last row.
                                    serialNumber = object.getString("serial_number");
                                    vcNumber = object.getString("mac_vc_number");

                                    String discountAmount = object.getString("discount_amount");
                                    String taxAmount = object.getString("tax_amount");

                                    String customerServiceId = object.getString("customer_service_id");
                                    String billingId = object.getString("billing_id");
                                    String productName = object.getString("product_name");


                                    currentInvoice.setBillNo(billNo);
                                    currentInvoice.setBillDate(billDate);
                                    currentInvoice.setCustomerServiceId(customerServiceId);
                                    currentInvoice.setBillAmount(billAmount);
                                    currentInvoice.setQuantity(quantity);
                                    currentInvoice.setDueDate(dueDate);
                                    currentInvoice.setTotalAmount(totalAmount);
                                    currentInvoice.setSerialNumber(serialNumber);
                                    currentInvoice.setVcNumber(vcNumber);
                                    currentInvoice.setDiscountAmount(discountAmount);
                                    // On Android, getString returns a JSON null as the text
                                    // "null". When a value contains "null" it becomes "NA", and
                                    // the unconditional setPrice after the if/else stores it, so
                                    // the price is "NA" in that case and the server text
                                    // otherwise.
                                    if (basePrice.contains("null")) {
                                        basePrice = "NA";
                                    } else {
                                        currentInvoice.setPrice(basePrice);
                                    }
                                    currentInvoice.setPrice(basePrice);
                                    currentInvoice.setTaxAmount(taxAmount);
                                    currentInvoice.setBillingId(billingId);
                                    // The product name gets the same substitution: any text
                                    // containing "null" is stored as "NA".
                                    if (productName.contains("null")) {
                                        productName = "NA";
                                    } else {

                                        currentInvoice.setProductName(productName);
                                    }
                                    currentInvoice.setProductName(productName);
                                    // This is set on every iteration to the same count, so three
                                    // rows give "Total Invoices : 3". With zero rows the loop
                                    // never runs, and the earlier text stays.
                                    totalCountView.setText("Total Invoices : " + jArray.length());
                                    invoiceList.add(currentInvoice);
                                }
                                // A new adapter over the freshly built list replaces any earlier
                                // one, using row_invoce_new as the row layout.
                                InvoiceItemAdapter invoiceItemAdapter = new InvoiceItemAdapter(getActivity(), R.layout.row_invoce_new, invoiceList);
                                invoiceRecycler.setAdapter(invoiceItemAdapter);
                                serialNumberView.setText(serialNumber);
                                vcNumberView.setText(vcNumber);
                            }
                        }

                        // These checks run after either branch above and read the statusCode
                        // field. Status 1 is shown as no invoices found, and any status above 1 is
                        // shown as a connectivity error.
                        if (statusCode == 1) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No Invoice Details Found").setMessage(statusMessage + "!");

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            // OK also calls dismiss on the loader, which was
                                            // already dismissed when the response arrived, and
                                            // then swaps in BillAmounts. The cast requires the
                                            // host activity to be a MainActivity.
                                            progressDialog.dismiss();
                                            ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                        }
                                    });

                            builder.create().show();

                        }

                        if (statusCode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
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
        },
                error -> {
                    // The error listener passes this call's own dialog, so the handler can dismiss
                    // it when retrying or giving up.
                    handleSerialError(progressDialog, error);
                });


        // Volley waits 100000 ms, retries once, and with multiplier 1.0 grows the timeout by its
        // own size, so the retry gets 200000 ms. Only after both attempts fail does
        // handleSerialError run and count one failure.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(100000, 1, 1.0F);

        jsonStringRequest.setRetryPolicy(policy);
        // The request goes on the app-wide queue from Ezybill_selfcare. Volley delivers the
        // callbacks later on the main thread, after onCreateView has returned.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonStringRequest);

    }


    /**
     * Runs the same pipeline as fetchSerialInvoices, but against invoiceListUrl, with customer
     * identifiers as the body and handleListError for failures.
     */
    public void fetchInvoiceList() {

        final ProgressDialog progressDialog;
        progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");

        if (file.exists()) {
            try {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader InputRead = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                String fileText = "";
                int charRead;
                while ((charRead = InputRead.read(inputBuffer)) > 0) {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    fileText += readstring;
                }

                envKey = fileText;
                envKey = CryptoUtil.decrypt(envKey);
                envLoaded = 1;
                hasCustomEnv = 1;

                InputRead.close();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        Map<String, String> params0 = new HashMap();
        // The identifiers come from static fields on HomeScreen. employee_id takes resellerId, and
        // digi_customer_id goes through String.valueOf so that the map holds only strings.
        params0.put("dealer_id", HomeScreen.dealerId);
        params0.put("customer_id", HomeScreen.customerId);
        params0.put("employee_id", HomeScreen.resellerId);
        params0.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));

        JSONObject parameters = new JSONObject(params0);

        hexEnvInput = toHex(parameters.toString());
        requestHash = hexEnvInput;


        encryptedPayload = encryptWithSalt(requestHash);


        Map<String, String> params2 = new HashMap();
        params2.put("app_env_key", envKey);
        JSONObject parameters2 = new JSONObject(params2);

        hexEnvInput = toHex(parameters2.toString());
        encryptedEnvKey = encryptWithSalt(hexEnvInput);


        Map<String, String> params3 = new HashMap();

        params3.put("payload", encryptedPayload);
        params3.put("env_key", encryptedEnvKey);
        params3.put("hash", requestHash);


        JsonObjectRequest jsonStringRequest = new JsonObjectRequest(invoiceListUrl, new JSONObject(params3), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                JSONObject jsonObject;

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    jsonObject = new JSONObject(String.valueOf(response));


                    responsePayload = jsonObject.getString("payload");
                    if (responsePayload.equals("NA")) {
                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                    } else {
                        String decrypted = CryptoUtil.decrypt(responsePayload);

                        JSONObject jObj = new JSONObject(String.valueOf(decrypted));

                        boolean hasRecordsOrError = String.valueOf(decrypted).contains("bill_no") || jObj.getInt("status_code") != 0;

                        if (!hasRecordsOrError) {

                            Toast.makeText(getActivity(), "No records found.", Toast.LENGTH_SHORT).show();

                            noRecordsLayout.setVisibility(View.VISIBLE);
                            vcLayout.setVisibility(View.GONE);
                            serialLayout.setVisibility(View.GONE);

                        } else {

                            noRecordsLayout.setVisibility(View.GONE);
                            statusCode = jObj.getInt("status_code");
                            statusMessage = jObj.getString("status_msg");


                            if (statusCode == 0) {

                                // This reply uses different keys from the serial endpoint:
                                // invoice_list for the array, and box_number, vc_number, pname and
                                // price per row, with no discount, quantity, billing id or service
                                // id.
                                invoicesJson = jObj.getString("invoice_list");
                                JSONArray jArray = new JSONArray(invoicesJson);

                                invoiceList = new ArrayList<InvoiceItem>();

                                for (int n = 0; n < jArray.length(); n++) {


                                    currentInvoice = new InvoiceItem();


                                    JSONObject object = jArray.getJSONObject(n);
                                    String billNo = object.getString("bill_no");
                                    String billDate = object.getString("bill_date");
                                    String billAmount = object.getString("bill_amount");
                                    String dueDate = object.getString("due_date");
                                    String totalAmount = object.getString("total_amount");
                                    String price = object.getString("price");
                                    serialNumber = object.getString("box_number");
                                    vcNumber = object.getString("vc_number");
                                    String taxAmount = object.getString("tax_amount");
                                    String productName = object.getString("pname");

                                    currentInvoice.setBillNo(billNo);
                                    currentInvoice.setBillDate(billDate);
                                    currentInvoice.setBillAmount(billAmount);
                                    currentInvoice.setDueDate(dueDate);
                                    currentInvoice.setTotalAmount(totalAmount);
                                    currentInvoice.setSerialNumber(serialNumber);
                                    currentInvoice.setVcNumber(vcNumber);
                                    // Price and product name follow the same "null"-to-"NA" rule
                                    // as in the serial path.
                                    if (price.contains("null")) {
                                        price = "NA";
                                    } else {
                                        currentInvoice.setPrice(price);
                                    }
                                    currentInvoice.setPrice(price);
                                    currentInvoice.setTaxAmount(taxAmount);
                                    if (productName.contains("null")) {
                                        productName = "NA";
                                    } else {

                                        currentInvoice.setProductName(productName);
                                    }
                                    currentInvoice.setProductName(productName);



                                    totalCountView.setText("Total Invoices : " + jArray.length());
                                    invoiceList.add(currentInvoice);
                                }
                                InvoiceItemAdapter invoiceItemAdapter = new InvoiceItemAdapter(getActivity(), R.layout.row_invoce_new, invoiceList);
                                invoiceRecycler.setAdapter(invoiceItemAdapter);
                                serialNumberView.setText(serialNumber);
                                vcNumberView.setText(vcNumber);
                            }
                        }

                        // Status handling matches fetchSerialInvoices: status 1 opens a dialog
                        // that leads to BillAmounts, and any status above 1 shows a connectivity
                        // error.
                        if (statusCode == 1) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("No Invoice Details Found").setMessage(statusMessage + "!");

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                            ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                        }
                                    });

                            builder.create().show();

                        }

                        if (statusCode > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                            builder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                            builder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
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
        },
                error -> {
                    handleListError(progressDialog, error);
                });


        // Same retry policy as the serial fetch, so handleListError sees a failure only after
        // Volley's own two attempts.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(100000, 1, 1.0F);

        jsonStringRequest.setRetryPolicy(policy);
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonStringRequest);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.invoice_fragment, container, false);

        try {
            // Each URL is a base from HomeScreen.registrationFields plus a path read with
            // ConfigLoader. An IOException from the first read skips the second, leaving both URLs
            // unset.
            serialInvoicesUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("invser", requireContext());
            invoiceListUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("invlist", requireContext());

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        serialNumberView = (TextView) rootView.findViewById(R.id.invoice_serial_num);
        vcNumberView = (TextView) rootView.findViewById(R.id.invoice_vc_num);

        invoiceLabel = (TextView) rootView.findViewById(R.id.tv_invoice);
        serialLabel = (TextView) rootView.findViewById(R.id.tv_serial);
        vcLabel = (TextView) rootView.findViewById(R.id.tv_vc);

        serialLayout = (LinearLayout) rootView.findViewById(R.id.invoice_serialnum_ll);
        vcLayout = (LinearLayout) rootView.findViewById(R.id.invoice_vcnum_ll);
        noRecordsLayout = (LinearLayout) rootView.findViewById(R.id.invoice_norecords_ll);
        totalCountView = (TextView) rootView.findViewById(R.id.invoice_total_counts);

        // The layout manager is set here, before any fetch callback can attach an adapter.
        invoiceRecycler = (RecyclerView) rootView.findViewById(R.id.invoice_rec_services);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        invoiceRecycler.setLayoutManager(linearLayoutManager);
        invoiceRecycler.setHasFixedSize(true);

        // The return value is ignored; the check below reads the activeNetwork field that this
        // call sets.
        isNetworkAvailable();

        if (activeNetwork == null)
        {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();

        }

        else
        {

            // A dealerIdNumber of 0 selects the serial-based endpoint, and any other value selects
            // the customer-list endpoint.
            if (HomeScreen.dealerIdNumber == 0) {
                fetchSerialInvoices();

            } else {

                fetchInvoiceList();
            }
        }


        // The language name selects a locale code. An unrecognised name returns early, so
        // applyLabels is skipped and the labels keep the text the layout was inflated with.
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


        // This runs only for the seven recognised languages and only after setLocale, so the
        // labels are re-read once the locale has changed.
        applyLabels();


        return rootView;
    }


}
