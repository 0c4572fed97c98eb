/*
 * Dashboard fragment that shows navigation tiles, localizes their labels and fetches the
 * customer's due and credit amounts from the server when its view is created. onCreateView builds
 * the endpoint URLs and wires each tile to open another fragment or activity through MainActivity.
 * If a network is active, it then calls loadDashboardDetails or loadPendingAmount, depending on
 * HomeScreen.dealerIdNumber. Both loaders read and decrypt a stored environment key, hex-encode
 * the request JSON, post it with Volley, decrypt the reply and write the amounts into public
 * static fields; their error handlers re-run the same loader and count attempts in one shared
 * retryCount. showTollFreeNumbers posts a plain request and lists the returned numbers for
 * dialing, and onResume turns the back key into an exit confirmation.
 */
package app.cytanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.ConfigLoader;
import app.net.LocaleHelper;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.Activities.Act_Registration;
import itp.com.ezybill_selfcare.Activities.ConsumerCornerActivity;
import itp.com.ezybill_selfcare.Activities.First_statescountries;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.LiveChatActivity;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.Subhodaya_registration;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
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
 * Fragment that must be hosted by a MainActivity, because onCreateView casts the host activity to
 * that type and every fragment-swapping tile calls its showFragment.
 */
public class BillAmounts extends Fragment{

    /**
     * Dashboard tiles found in onCreateView; tapping one either pushes a new fragment through
     * mainActivity.showFragment or starts an activity.
     */
    LinearLayout cardProfile, cardPayments, cardInvoice,  cardEdit, cardPlanRenewal, cardPaymentHistory,
            cardPlanActivation, cardCreateComplaint, cardCytaNix, cardToll, cardConsumerCorner, cardChat, cardActDeact;
    /**
     * Labels whose text updateLabels rewrites from string resources once the chosen locale has
     * been applied.
     */
    TextView textMyProfile, textMakePayments, textInvoice, textServiceDetails, textCompHistory, textPayHistory,
            textPlanRenewal, textCreateComplaint, textEditCustomer, textCallToll, textHome, textHome1, textConsumerCorner,textActDeact,
            textLiveChat, textHomepage;
    MainActivity mainActivity;
    View rootView;
    Activity activity;

    /**
     * Scratch results of encodePayload and hexEncode; each call overwrites them, so they only ever
     * hold the latest encoding.
     */
    String hexPayload, hexText, payload;
    int statusCode;
    String statusMessage;
    /**
     * Static so the amounts outlive this fragment instance. After a status 0 reply from either
     * loader, at most one of dueAmount and creditBalance is nonzero, because a negative due is
     * moved into creditBalance.
     */
    public static String dueAmount, creditBalance;
    /**
     * Start as "0" until a dashboard reply arrives; customerDueAmount and formattedBalance change
     * only when that reply reports unpaid customers, and normalDue falls back to "0" when the
     * reply has no normal_due.
     */
    public static String normalDue="0", customerDueAmount="0", formattedBalance="0";

    /**
     * Raw response_details text of the last toll-free reply, and the description most recently
     * added to the list.
     */
    String responseDetails, tollFreeDescription;
    ArrayAdapter<String> tollFreeAdapter;
    /**
     * Copied from unpaid_customer. A value of 0 means the whole customer_due_amount is shown as
     * due; any other value splits it into normal_due plus a separate balance. The field is static,
     * so it keeps the last reply's value.
     */
    public static int unpaidCustomers = 0;

    /**
     * Request parts. hashValue is the plain hex of the parameter JSON; payloadValue and
     * envKeyValue are padded double-hex strings from encodePayload; requestHash is reused as a
     * temporary for both; envKey is the decrypted key read from custenv.txt.
     */
    String envKeyValue, payloadValue, hashValue, requestHash, envKey;
    /**
     * Set by updateNetworkInfo; callers test this field for null instead of using that method's
     * return value.
     */
    private NetworkInfo activeNetwork = null;
    /**
     * customer_due_amount minus normal_due, computed only in the unpaid-customer branch of the
     * dashboard reply.
     */
    double balanceDifference = 0.0;

    /**
     * Each is set to 1 after custenv.txt has been read and decrypted without an exception.
     */
    int envFileFound;
    int envLoaded;

    /**
     * Endpoints assembled in onCreateView from a base URL and a config suffix; a failed config
     * read leaves the ones not yet assigned as null.
     */
    String dashboardUrl;
    String paymentUrl;
    String tollFreeUrl;
    String chatUrl;

    /**
     * Inflates the layout, then resolves endpoints and views, localizes labels, wires listeners,
     * starts the first amount request and sets the activation tile's visibility. The views must be
     * looked up before updateLabels runs, because it writes into them.
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        rootView = paramLayoutInflater.inflate(R.layout.dashboard_fragment, paramViewGroup, false);

        try {
            // dashboardUrl, tollFreeUrl and chatUrl share registrationFields[0] as their base,
            // while paymentUrl starts from registrationFields[7]; each suffix comes from a config
            // entry looked up by key with ConfigLoader.
            String baseUrl = HomeScreen.registrationFields[0];
            dashboardUrl = baseUrl + ConfigLoader.readConfig("gcda", requireContext());
            paymentUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("gcpa", requireContext());
            tollFreeUrl = baseUrl + ConfigLoader.readConfig("tfnas", requireContext());
            chatUrl = baseUrl + ConfigLoader.readConfig("iclas", requireContext());
        } catch (IOException e) {
            // An IOException skips the remaining assignments, so every URL after the failing read
            // stays null while the rest of the screen still builds.
            e.printStackTrace();
        }

        this.cardChat = rootView.findViewById(R.id.card_chat);
        this.cardToll = rootView.findViewById(R.id.card_toll);
        this.cardConsumerCorner = rootView.findViewById(R.id.card_consumercorner);
        this.cardEdit = rootView.findViewById(R.id.card_edit);
        this.cardProfile = rootView.findViewById(R.id.card_profile);
        this.cardPayments = rootView.findViewById(R.id.card_payments);
        this.cardInvoice = rootView.findViewById(R.id.card_invoice);
        this.cardPaymentHistory = rootView.findViewById(R.id.card_paymenthist);
        this.cardPlanActivation = rootView.findViewById(R.id.card_planactivation);
        this.cardPlanRenewal = rootView.findViewById(R.id.card_planrenewal);
        this.cardCreateComplaint = rootView.findViewById(R.id.card_createcomplaint);
        this.cardCytaNix = rootView.findViewById(R.id.card_complainthist);
        this.cardActDeact = rootView.findViewById(R.id.card_actdeact);

        this.activity = getActivity();
        // The cast throws ClassCastException for any other host type; all fragment tiles below go
        // through this reference.
        this.mainActivity = (MainActivity)this.activity;

        this.textActDeact = rootView.findViewById(R.id.tv_actdeact);
        this.textMyProfile = rootView.findViewById(R.id.tv_myprofile);
        this.textMakePayments = rootView.findViewById(R.id.tv_makepayments);
        this.textServiceDetails = rootView.findViewById(R.id.tv_servdetails);
        this.textInvoice = rootView.findViewById(R.id.tv_invoice);
        this.textPayHistory = rootView.findViewById(R.id.tv_payhistory);
        this.textCompHistory = rootView.findViewById(R.id.tv_comphistory);
        this.textPlanRenewal = rootView.findViewById(R.id.tv_planrenewal);
        this.textCreateComplaint = rootView.findViewById(R.id.tv_createcomp);
        this.textEditCustomer = rootView.findViewById(R.id.tv_editcust);
        this.textCallToll = rootView.findViewById(R.id.tv_caltoll);
        this.textConsumerCorner = rootView.findViewById(R.id.tv_consumercorner);
        this.textLiveChat = rootView.findViewById(R.id.tv_livechat);
        this.textHome = rootView.findViewById(R.id.tv_home);
        this.textHome1 = rootView.findViewById(R.id.tv_home1);
        this.textHomepage = rootView.findViewById(R.id.tv_homepageactions);

        // Maps the stored language name, compared case-insensitively, to a two-letter locale code
        // before relabeling. For example, "telugu" matches the second branch and sets "te". A name
        // outside this list leaves both the locale and the inflated label text unchanged.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(requireContext(), "en");
            updateLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(),"te");
            updateLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(),"hi");
            updateLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(),"kn");
            updateLabels();
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(),"ta");
            updateLabels();
        } else if(MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(),"ml");
            updateLabels();
        } else if(MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(),"or");
            updateLabels();
        }

        // Each tap creates a new fragment instance, so nothing carries over between visits; true
        // is passed as the second showFragment argument for every tile.
        cardEdit.setOnClickListener(v -> {

            final Fragment editCustomerFragment = new EditCustomerFragment();
            mainActivity.showFragment(editCustomerFragment, true);
        });

        cardProfile.setOnClickListener(v -> {

            final Fragment profileFragment = new ProfileFragment();
            mainActivity.showFragment(profileFragment, true);

        });

        cardPayments.setOnClickListener(v -> {

            final Fragment paymentFragment = new PaymentFragment();
            mainActivity.showFragment(paymentFragment, true);

        });

        this.cardInvoice.setOnClickListener(v -> {

            final Fragment invoiceHistoryFragment = new InvoiceHistoryFragment();
            mainActivity.showFragment(invoiceHistoryFragment, true);

        });

        cardPaymentHistory.setOnClickListener(v -> {
            final Fragment paymentHistoryFragment = new PaymentHistoryFragment();
            mainActivity.showFragment(paymentHistoryFragment, true);
        });

        cardPlanActivation.setOnClickListener(v -> {

            final Fragment planActivationFragment = new PlanActivationFragment();
            mainActivity.showFragment(planActivationFragment, true);

        });

        cardPlanRenewal.setOnClickListener(v -> {
            final Fragment planRenewalFragment = new PlanRenewalFragment();
            mainActivity.showFragment(planRenewalFragment, true);
        });

        this.cardCreateComplaint.setOnClickListener(v -> {

            final Fragment complaintCreationFragment = new ComplaintCreationFragment();
            mainActivity.showFragment(complaintCreationFragment, true);

        });

        this.cardCytaNix.setOnClickListener(v -> {

            final Fragment cytaNixFragment = new CytaNixFragment();
            mainActivity.showFragment(cytaNixFragment, true);

        });

        this.cardToll.setOnClickListener(v -> {
            // Connectivity is checked again at tap time rather than relying on the check made when
            // the view was created.
            updateNetworkInfo();//update network info
            if(activeNetwork == null) {
                Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
            } else {
                showTollFreeNumbers();
            }
        });

        cardChat.setOnClickListener(v -> {
            // Live chat and consumer corner start activities instead of fragments, and pass
            // home=false as an extra.
            Intent chatIntent = new Intent(requireContext(), LiveChatActivity.class);
            chatIntent.putExtra("home", false);
            startActivity(chatIntent);
        });

        cardConsumerCorner.setOnClickListener(v -> {
            Intent consumerIntent = new Intent(requireContext(), ConsumerCornerActivity.class);
            consumerIntent.putExtra("home", false);
            startActivity(consumerIntent);
        });

        // With no active network only a toast appears and no amounts are requested, so the static
        // amount fields keep their earlier values.
        updateNetworkInfo(); // update it at initial
        if(activeNetwork == null) {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            // A dealerIdNumber of 0 selects the dashboard request with an empty parameter marker;
            // any other value selects the pending-amount request keyed by dealer, customer,
            // employee and digi customer ids.
            if (HomeScreen.dealerIdNumber == 0) {
                loadDashboardDetails();
            } else {
                loadPendingAmount();
            }
        }

        // The activation card is visible only when directActDeact is "0" and
        // patchVersion is one of the two listed values. INVISIBLE still keeps the card's space in
        // the layout.
        if(HomeScreen.directActDeact.equals("0")) {
            if(HomeScreen.patchVersion.equals("1.4.13.2")  || HomeScreen.patchVersion.equals("1.4.13.3") ) {
                cardActDeact.setVisibility(View.VISIBLE);
            } else {
                cardActDeact.setVisibility(View.INVISIBLE);
            }
        } else {
            cardActDeact.setVisibility(View.INVISIBLE);
        }

        // The listener is attached whatever the visibility, but an INVISIBLE view receives no
        // touches, so it only fires when the tile was made VISIBLE above.
        cardActDeact.setOnClickListener((View view) -> {
            Fragment actDeactFragment = new DateSearchFragment();
            mainActivity.showFragment(actDeactFragment, true);
        });

        return this.rootView;
    }

    /**
     * Reads the active network from ConnectivityManager into activeNetwork and reports whether one
     * exists. getActivity() is dereferenced, so this needs the fragment to be attached.
     */
    private boolean updateNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null;
    }

    @Override
    public void onResume() {

        // Registers the back-key handler again on each resume; the root view has to take focus in
        // touch mode, or its OnKeyListener would never receive key events.
        super.onResume();
        //When BACK BUTTON is pressed, an exit confirmation dialog is shown
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                // Only the key-down event of the back key opens the dialog, so one press produces
                // one dialog rather than one for down and one for up.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                    alert.setMessage("Press 'Exit' to close the application.").setTitle("Are you sure?")
                            .setCancelable(true);

                    alert.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent;
                            // fromReg picks the screen to restart at: "0" gives Act_Registration,
                            // "2" gives Subhodaya_registration and any other value gives
                            // First_statescountries.
                            if (HomeScreen.fromReg.equals("0")) {
                                intent = new Intent(getActivity(),
                                        Act_Registration.class);
                            } else if(HomeScreen.fromReg.equals("2")) {
                                intent = new Intent(getActivity(),
                                        Subhodaya_registration.class);
                            } else {
                                intent = new Intent(getActivity(),
                                        First_statescountries.class);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // CLEAR_TASK combined with NEW_TASK empties the current task before
                            // the chosen screen starts; finish() then closes the host activity,
                            // and EXIT=true rides along as an extra.
                            intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    });

                    alert.setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();

                    // Returning true consumes the back key, so the default back navigation does
                    // not run behind the dialog; other keys return false and pass through.
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Shared by both loaders and only incremented in this class. With maxRetries 2, the first and
     * second errors start a new attempt; the third raises the count to 3, which exceeds the limit
     * and ends in a toast.
     */
    int retryCount = 0;
    int maxRetries = 2;

    /**
     * Requests the dashboard amounts. It reads the env key, builds the encoded body, posts it and,
     * on status 0, fills dueAmount, creditBalance and the unpaid-customer fields. Errors go to
     * handleDashboardError, which may call this method again.
     */
    public void loadDashboardDetails() {

        // ProgressDialog.show already displays the dialog; it is closed at the start of onResponse
        // or by handleDashboardError.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");

        progressDialog.show();

        //******Getting EnvFile (if found)*********
        File file = new File(getActivity().getFilesDir(), "custenv.txt");

        // Reads custenv.txt from app-private storage in 100-char chunks, joins them and decrypts
        // the whole text with CryptoUtil. If decryption throws, envKey keeps the undecrypted text
        // and the flags stay unset. A missing file leaves envKey from an earlier call, or null on
        // the first.
        if(file.exists()) {
            try {

                FileInputStream fin = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];

                String dataReadFromFile = "";
                int charRead;

                // envKey always holds what has been read so far
                envKey = dataReadFromFile;
                while((charRead = isr.read(inputBuffer)) > 0){
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    dataReadFromFile += readString;
                    envKey = dataReadFromFile;
                }

                envKey = CryptoUtil.decrypt(envKey);
                envFileFound = 1;
                envLoaded = 1;
                isr.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        Map<String, String> data1 = new HashMap<>();
        // The dashboard request carries only the marker {"data":"emptydata"}. hash is its plain
        // hex, and payload is encodePayload of that hex. For example, the leading "{" becomes "7b"
        // in hash, and that "7b" becomes "33373632" inside payload.
        data1.put("data", "emptydata");
        JSONObject parameterData1 = new JSONObject(data1);
        requestHash = hexEncode(parameterData1.toString());//Hash of Empty Param Data
        hashValue = requestHash;
        payloadValue = encodePayload(requestHash);

        //New Param Data of Env Key
        Map<String, String> paramEnvParams = new HashMap<>();
        // The env key travels in its own JSON object, encoded the same way, so the server gets it
        // as a field separate from the payload.
        paramEnvParams.put("app_env_key", envKey);
        JSONObject parameterData2 = new JSONObject(paramEnvParams);
        requestHash = hexEncode(parameterData2.toString());
        envKeyValue = encodePayload(requestHash);

        //**********************JSON Param Data**********************************
        Map<String, String> paramAllParams = new HashMap<>();
        paramAllParams.put("payload", payloadValue); //empty data (hashed)
        paramAllParams.put("env_key", envKeyValue);  //env key (hashed)
        paramAllParams.put("hash", hashValue);  //hash
        JSONObject Parameters = new JSONObject(paramAllParams);

        // Volley sends a JsonObjectRequest with a non-null body as a POST whose body is this JSON
        // object.
        Request<JSONObject> post = new JsonObjectRequest(dashboardUrl, Parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is closed before parsing, so an exception caught below cannot
                    // leave it on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    payload = jsonObject.getString("payload");

                    // An outer payload of "NA" is treated as an authentication failure; any other
                    // value is decrypted with CryptoUtil and parsed as the real reply.
                    if (payload.equals("NA")) {

                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                    }else {

                        String decryptedData = CryptoUtil.decrypt(payload);
                        JSONObject reply = new JSONObject(String.valueOf(decryptedData));
                        // This reply uses the keys "Status_code" and "Status_msg" with capitals,
                        // unlike the lowercase keys of the other two replies; a mismatch throws
                        // and is only logged by the outer catch. Status 0 fills the amounts, 1
                        // shows a no-details dialog, above 1 shows an error dialog, and negative
                        // codes show nothing.
                        statusCode = reply.getInt("Status_code");
                        statusMessage = reply.getString("Status_msg");

                        if (statusCode == 0) {

                            try {
                                // A missing or non-integer unpaid_customer counts as 0, which
                                // selects the single-amount branch below.
                                unpaidCustomers = reply.getInt("unpaid_customer");
                            } catch(Exception exe) {
                                exe.printStackTrace();
                                unpaidCustomers = 0;
                            }

                            //If unpaid_customer = 0, the due amount is customer_due_amount

                            try {
                                normalDue = reply.getString("normal_due");
                            } catch(Exception exc) {
                                normalDue = "0";
                                exc.printStackTrace();
                            }

                            // Example: unpaid 2, normal_due "1200" and customer_due_amount 1500
                            // give dueAmount "1200", customerDueAmount "1500.0", balanceDifference
                            // 300.0 and formattedBalance "300.00". With unpaid 0, dueAmount
                            // becomes "1500.0" and the other two fields keep their old values.
                            if (unpaidCustomers == 0) {
                                dueAmount = String.valueOf(reply.getDouble("customer_due_amount"));
                            } else {
                                dueAmount = normalDue;
                                customerDueAmount = String.valueOf(reply.getDouble("customer_due_amount"));

                                //to get the balance then, difference of customer_due_amount - normal_due_amount
                                balanceDifference = Double.parseDouble(customerDueAmount) - Double.parseDouble(dueAmount);
                                // String.format uses the default locale, so on some devices the
                                // decimal separator is a comma rather than a point.
                                formattedBalance = String.format("%.2f", balanceDifference);
                            }

                            // A negative due is turned into credit: dueAmount "-250.0" yields
                            // creditBalance "-250.0" and dueAmount "0.00". A non-numeric dueAmount
                            // throws NumberFormatException into the outer catch after it has
                            // already been stored.
                            if (Double.valueOf(dueAmount) >= 0){
                                creditBalance = "0.00";
                            } else {
                                creditBalance = dueAmount;
                                dueAmount = "0.00";
                            }
                        }

                        // Status 1 means the server found no records for the request; its message
                        // becomes the dialog body.
                        if (statusCode == 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                            alert.setMessage(statusMessage).setTitle("No details Found!");

                            alert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        // Any status above 1 is shown under a "Connectivity Error" title with the
                        // server's message followed by "!".
                        if (statusCode > 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                            alert.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                            alert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, error -> handleDashboardError(progressDialog, error)) ;

        // 100000 ms per attempt, one Volley-level retry and a backoff multiplier of 1.0. A stalled
        // request can therefore take about 200 s before handleDashboardError runs, and that
        // handler may then start a whole new request.
        post.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        // The request is added to the app-wide queue held by the application singleton; Volley
        // delivers responses on the main thread, which the toasts and dialogs here rely on.
        Ezybill_selfcare.getInstance().addToRequestQueue(post);

    }

    /**
     * For each handled error class, it increments retryCount. Once the count exceeds maxRetries,
     * it dismisses the dialog and shows a long toast. Otherwise it calls loadDashboardDetails
     * again, which opens a fresh progress dialog and queues a new request.
     */
    private void handleDashboardError(ProgressDialog progressDialog, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        // Branch order matters: in Volley, NoConnectionError is a subclass of NetworkError, so
        // this first branch catches it with the timeout message before the NetworkError branch
        // can.
        if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to server timeout",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to Authentication error",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to Server fail",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to error in network",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to parse Error",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadDashboardDetails();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Any other VolleyError subclass returns here without starting another attempt and
            // without dismissing the dialog.
            return;
        }

        // Reached only after a retry has been queued; because the new request is asynchronous,
        // this closes the previous dialog while the retry's own dialog stays up.
        progressDialog.dismiss();
    }

    /**
     * Same flow as loadDashboardDetails, but against paymentUrl. The payload carries the dealer,
     * customer, employee and digi customer ids from HomeScreen, and a successful reply yields a
     * single pending amount.
     */
    public void loadPendingAmount() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");

        progressDialog.show();

        // Same key-file read as in loadDashboardDetails, with the same result for a missing file
        // or a failed decryption.
        File file = new File(getActivity().getFilesDir(), "custenv.txt");

        if(file.exists()) {
            try {

                FileInputStream fin = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fin);
                char[] inputBuffer = new char[100];

                String dataReadFromFile = "";
                int charRead;

                // envKey always holds what has been read so far
                envKey = dataReadFromFile;
                while((charRead = isr.read(inputBuffer)) > 0){
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    dataReadFromFile += readString;
                    envKey = dataReadFromFile;
                }

                envKey = CryptoUtil.decrypt(envKey);
                envFileFound = 1;
                envLoaded = 1;
                isr.close();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        //**********************Dealer Details Param Data**********************************
        Map<String, String> paramData = new HashMap<>();
        // employee_id is filled from HomeScreen.resellerId, and digi_customer_id is turned into a
        // string because the map holds only strings. The map's iteration order sets the JSON key
        // order, and that text is what gets hex-encoded into both hash and payload.
        paramData.put("dealer_id", HomeScreen.dealerId);
        paramData.put("customer_id" , HomeScreen.customerId);
        paramData.put("employee_id", HomeScreen.resellerId);
        paramData.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));

        JSONObject parameterData1 = new JSONObject(paramData);
        requestHash = hexEncode(parameterData1.toString());
        // hashValue keeps the plain hex of the id JSON before requestHash is reused for the env
        // key below.
        hashValue = requestHash; //from hash
        payloadValue = encodePayload(requestHash);

        //New Param Data of Env Key
        Map<String, String> paramEnvParams = new HashMap<>();
        paramEnvParams.put("app_env_key", envKey);
        JSONObject parameterData2 = new JSONObject(paramEnvParams);
        requestHash = hexEncode(parameterData2.toString());
        envKeyValue = encodePayload(requestHash);

        //**********************JSON Param Data**********************************
        Map<String, String> paramAllParams = new HashMap<>();
        paramAllParams.put("payload", payloadValue); //dealer details (hashed)
        paramAllParams.put("env_key", envKeyValue);  //env key (hashed)
        paramAllParams.put("hash", hashValue);  //hash
        JSONObject Parameters = new JSONObject(paramAllParams);

        Request<JSONObject> post = new JsonObjectRequest(paymentUrl, Parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    payload = jsonObject.getString("payload");

                    // As in the dashboard call, "NA" means authentication failed and anything else
                    // is decrypted and parsed.
                    if (payload.equals("NA")) {

                        Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();

                    } else {

                        String decryptedData = CryptoUtil.decrypt(payload);
                        JSONObject reply = new JSONObject(String.valueOf(decryptedData));
                        // Lowercase "status_code" and "status_msg" here; a reply using other
                        // casing throws, and the outer catch logs it.
                        statusCode = reply.getInt("status_code");
                        statusMessage = reply.getString("status_msg");

                        if (statusCode == 0) {

                            // The amount is kept as the exact string sent. For example, "-80"
                            // gives creditBalance "-80" and dueAmount "0.00", while "450.5" stays
                            // as dueAmount with creditBalance "0.00". Unlike the dashboard branch,
                            // the unpaid-customer fields are left untouched.
                            dueAmount = reply.getString("customer_pending_amount");
                            if (Double.valueOf(dueAmount) >= 0){
                                creditBalance = "0.00";
                            } else {
                                creditBalance = dueAmount;
                                dueAmount = "0.00";
                            }
                        }
                        if (statusCode == 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                            alert.setMessage(statusMessage).setTitle("No details found!");

                            alert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();
                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                        // Statuses above 1 get the same connectivity-error dialog as the dashboard
                        // call, with the server's message and "!".
                        if (statusCode > 1) {

                            AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                            alert.setTitle("Connectivity Error ").setMessage(statusMessage + "!");

                            alert.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            dialog.cancel();
                                            progressDialog.dismiss();

                                        }
                                    });
                            AlertDialog alertDialog = alert.create();
                            alertDialog.show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, error -> handlePendingAmountError(progressDialog, error)) ;

        // Same retry policy as the dashboard request: 100 s per attempt and one Volley retry
        // before the error handler is called.
        post.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        Ezybill_selfcare.getInstance().addToRequestQueue(post);
    }

    /**
     * Mirrors handleDashboardError but retries loadPendingAmount, reusing the same toast texts.
     * Because retryCount is shared, failures in either loader count toward the same maxRetries
     * limit.
     */
    private void handlePendingAmountError(ProgressDialog progressDialog, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        if ((error instanceof TimeoutError) ||(error instanceof NoConnectionError)) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to server timeout",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadPendingAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to Authentication error",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadPendingAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to Server fail",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadPendingAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to error in network",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadPendingAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount > maxRetries) {
                progressDialog.dismiss();
                Toast.makeText(requireContext(), "Failed to get dashboard details due to parse Error",
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                loadPendingAmount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Errors of any other type end here with no retry and the progress dialog left as it
            // was.
            return;
        }

        // Closes the dialog of the failed attempt once the retry's request has been queued with
        // its own dialog.
        progressDialog.dismiss();
    }

    /**
     * Hex-encodes the input twice, one Integer.toHexString per char with no zero padding, then
     * puts a random five-digit number at each end. Example: "7b" becomes "3762", then "33373632",
     * and the result looks like "12345" + "33373632" + "67890".
     */
    public String encodePayload(String input) {

        char[] chars = input.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString((int) ch));
            hexPayload = String.valueOf(hex);
        }
        // The second pass encodes the hex digits from the first, where 0-9 become "30"-"39" and
        // a-f become "61"-"66", so this pass exactly doubles the length.
        chars = hexPayload.toCharArray();
        hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString((int) ch));
            hexPayload = String.valueOf(hex);
        }

        //Random 5 Digit Number Generator at starting and end
        String prefix = String.valueOf(Math.round(Math.random() * 89999) + 10000);
        String suffix = String.valueOf(Math.round(Math.random() * 89999) + 10000);
        hexPayload = prefix + hexPayload + suffix;
        return hexPayload;
    }

    /**
     * Single-pass hex encoding used for the hash field. ASCII text doubles in length, for example
     * {" becomes "7b22"; a char below 0x10 yields one digit and one above 0xFF yields more than
     * two.
     */
    public String hexEncode(String input) {

        char[] chars = input.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char ch : chars) {
            hex.append(Integer.toHexString((int) ch));
            hexText = String.valueOf(hex);
        }
        return hexText;
    }

    /**
     * Reads every label from resources after LocaleHelper.setLocale has run, so the text follows
     * the selected language. It writes to all sixteen TextViews, which must already have been
     * found; textHome and textHome1 both get R.string.Dashboard.
     */
    public void updateLabels() {
        this.textMyProfile.setText(requireContext().getResources().getString(R.string.prof));
        this.textMakePayments.setText(requireContext().getResources().getString(R.string.payments));
        this.textServiceDetails.setText(requireContext().getResources().getString(R.string.ser));
        this.textInvoice.setText(requireContext().getResources().getString(R.string.invoice));
        this.textCompHistory.setText(requireContext().getResources().getString(R.string.comp));
        this.textPayHistory.setText(requireContext().getResources().getString(R.string.paymhis));
        this.textPlanRenewal.setText(requireContext().getResources().getString(R.string.renew));
        this.textCreateComplaint.setText(requireContext().getResources().getString(R.string.create));
        this.textEditCustomer.setText(requireContext().getResources().getString(R.string.edit));
        this.textCallToll.setText(requireContext().getResources().getString(R.string.toll));
        this.textConsumerCorner.setText(requireContext().getResources().getString(R.string.ccc));
        this.textLiveChat.setText(requireContext().getResources().getString(R.string.live));
        this.textHome.setText(requireContext().getResources().getString(R.string.Dashboard));
        this.textHome1.setText(requireContext().getResources().getString(R.string.Dashboard));
        this.textHomepage.setText(requireContext().getResources().getString(R.string.homepage));
        this.textActDeact.setText(requireContext().getResources().getString(R.string.actdeact));
    }

    /**
     * Posts a fixed auth_key to tollFreeUrl. Unlike the two loaders, request and reply are plain
     * JSON with no hex encoding or decryption. On status 0 it lists each entry's description in a
     * dialog, and picking one asks for confirmation before opening the dialer.
     */
    public void showTollFreeNumbers() {

        // The dialog is closed at the start of onResponse or in the error listener.
        final ProgressDialog progressDialog = ProgressDialog.show(requireContext(), "", "Loading...Please wait...");

        progressDialog.show();

        Map<String, String> paramData = new HashMap<>();
        paramData.put("auth_key", "AUTH_KEY_PLACEHOLDER");

        JSONObject Parameters = new JSONObject(paramData);

        Request<JSONObject> post = new JsonObjectRequest(tollFreeUrl, Parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));
                    statusCode = jsonObject.getInt("status_code");
                    statusMessage = jsonObject.getString("status_msg");

                    if (statusCode == 0) {

                            // response_details is read with getString and parsed again as a
                            // JSONArray, which works whether the server sends the array as a
                            // string or inline, since getString returns its JSON text.
                            responseDetails = jsonObject.getString("response_details");

                            JSONArray array = new JSONArray(responseDetails);

                            // A new adapter is built per reply; its items are the descriptions in
                            // array order, and they are both the list text and the number later
                            // dialed.
                            tollFreeAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);

                            for (int i= 0; i<array.length(); i++) {
                                JSONObject entry = array.getJSONObject(i);
                                tollFreeDescription = entry.getString("description");
                                tollFreeAdapter.add(tollFreeDescription);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(BillAmounts.this.requireContext());
                            builder.setTitle("Toll Free Number");

                            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            // which is the tapped row's position, used to take the same
                            // description back out of the adapter.
                            builder.setAdapter(tollFreeAdapter, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    final String item = tollFreeAdapter.getItem(which);

                                    AlertDialog.Builder confirmAlert = new AlertDialog.Builder(requireContext());
                                    confirmAlert.setMessage(item);
                                    confirmAlert.setTitle("Are you sure,You want to make a call?");
                                    confirmAlert.setPositiveButton("Call",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog1,
                                                                    int which) {
                                                    dialog1.cancel();
                                                    dialog.dismiss();

                                                    // ACTION_DIAL only opens the dialer with the number
                                                    // filled in, and the user still places the call, so
                                                    // no call permission is involved. The item text
                                                    // follows "tel:" verbatim, for example "1800 123"
                                                    // gives "tel:1800 123".
                                                    Intent callIntent = new Intent(
                                                            "android.intent.action.DIAL");
                                                    callIntent.setData(Uri.parse("tel:" + item));
                                                    startActivity(callIntent);
                                                }
                                            });
                                    confirmAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                            dialog.dismiss();
                                        }
                                    });

                                    confirmAlert.show();
                                }
                            });
                            // show alert dialog
                            builder.show();

                        }
                    // Status 1 shows the server message as both the body and, with "!", the title;
                    // above 1 the message becomes the title under a fixed "Connectivity Error"
                    // body.
                    if (statusCode == 1) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                        alert.setMessage(statusMessage).setTitle(statusMessage + "!");

                        alert.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();

                                    }
                                });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }

                    if (statusCode > 1) {

                        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                        alert.setMessage("Connectivity Error ").setTitle(statusMessage + "!");

                        alert.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();

                                    }
                                });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Builds the dialog text from the HTML <title> of the error body. Example: the
                // body "<html><title>Not Found</title>" has "<title>" at index 6, so the substring
                // starts at 13 and yields "Not Found"; when extraction fails, the message stays
                // "".
                VolleyLog.e("Error: ", error.getMessage());

                String errorTitle = "";
                try {
                    String body = new String(error.networkResponse.data,"utf-8");
                    int startIndex = body.indexOf("<title>");
                    int endIndex = body.indexOf("</title>");

                    errorTitle = body.substring(startIndex + 7, endIndex);
                } catch (Exception e) {
                    // also covers a missing response body or a body without a <title>
                    e.printStackTrace();
                }

                AlertDialog.Builder alert = new AlertDialog.Builder(requireContext());
                alert.setMessage(errorTitle).setTitle("Error :"+"tollfree"+"  !");

                alert.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alert.create();
                alertDialog.show();

                progressDialog.dismiss();
            }
        });

        // Same 100 s timeout and single Volley retry; there is no app-level retry for this
        // request, so an error goes straight to the dialog above.
        post.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0F));
        Ezybill_selfcare.getInstance().addToRequestQueue(post);
    }
}
