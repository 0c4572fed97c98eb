/*
 * Builds and submits customer complaints against a remote service, choosing one of two flows by
 * whether HomeScreen.dealerIdNumber is zero. When it is zero, the category spinner is filled from
 * an error-code list, each selection triggers a sub-category fetch, and submission goes to
 * createComplaintUrl; otherwise categories come from a dealer endpoint and submission goes to
 * createDetailsUrl with dealer and customer identifiers. Every request reads a key from
 * custenv.txt, wraps hex-encoded JSON into a payload, env_key and hash envelope, and decodes the
 * reply's payload before checking status_code. Failures go to per-request handlers that re-issue
 * the same call until a shared retry counter passes its limit.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import adapters2.SpinnerTextAdapter;

import adapters2.SpinnerTextItemAdapter;

import invoicemodel.SpinnerItem;

import invoicemodel.SpinnerOptionItem;

import app.net.ConfigLoader;

import app.net.LocaleHelper;

import crypto.CryptoUtil;

import com.android.volley.toolbox.JsonObjectRequest;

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

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All request inputs and results live in instance fields, so a retry or a spinner callback always
 * sees the latest values written by whichever request ran last.
 */
public class ComplaintCreationFragment  extends Fragment
{

    View rootView;
    /**
     * Filled once in onCreateView from a base address plus a value from ConfigLoader; if
     * readConfig throws, every URL not yet assigned stays null.
     */
    String categoriesUrl,createComplaintUrl,subCategoriesUrl,createDetailsUrl;
    /**
     * Scratch fields overwritten by every request: requestBody first holds the hex of the data
     * JSON and is then reused for the hex of the env JSON, while hexText and encodedText are also
     * written inside toHexString and encodePayload.
     */
    String hexText,encodedText,encodedPayload,requestBody,requestHash;
    String errorCodesUrl,encodedEnvKey;
    /**
     * selectedSubCategoryId starts as "" so createComplaint can fall back to the category id;
     * appEnvKey stays null until custenv.txt has been read and decoded at least once.
     */
    String appEnvKey,responsePayload,selectedCategoryId,selectedSubCategoryId="";
    Spinner categorySpinner,subCategorySpinner;
    LinearLayout subCategoryLayout;
    /**
     * retryCount is one counter shared by all five error handlers; with maxRetries at 2 a request
     * is sent at most three times, e.g. failures push it to 1 and 2 (both retried) and then 3,
     * which shows the failure toast.
     */
    int envFromFile, statusCode, retryCount = 0, maxRetries = 2,envLoaded;
    /**
     * Both are overwritten by each decoded response and read later by the alert builders of the
     * same callback.
     */
    String statusMsg, errorDetailsJson,subCategoryDetailsJson ;
    EditText descriptionInput;
    TextView createButton,tvTitle,tvSubCategoryLabel,tvCategoryLabel,tvEnterLabel;
    /**
     * Backs the category spinner in both flows, so a spinner position maps directly to the same
     * index here; it is replaced wholesale on each successful category fetch.
     */
    ArrayList<SpinnerItem> errorList;
    /**
     * Backs the sub-category spinner; rebuilt each time a sub-category fetch returns status_code
     * 0.
     */
    ArrayList<SpinnerOptionItem> subCategoryList;
    SpinnerItem errorItem;
    SpinnerOptionItem subCategoryItem;

    /**
     * Cached result of the last connectivity check; only its null state is used to decide whether
     * a request is started.
     */
    private NetworkInfo activeNetworkInfo = null;

    /**
     * Inflates the layout, builds the endpoint URLs, binds views and listeners, starts the first
     * category request if a network is present, then applies the user's language to the labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        rootView=inflater.inflate(R.layout.fragment_complaint_creation, container, false);

        // Urls
        try {
            // Endpoints for the non-dealer flow use registrationFields[0] as the base, while the
            // two dealer endpoints below use registrationFields[7].
            errorCodesUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("ets",requireContext());
            subCategoriesUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("gcsc",requireContext());
            createComplaintUrl = HomeScreen.registrationFields[0]+ConfigLoader.readConfig("comcre",requireContext());
            categoriesUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("compcat",requireContext());
            createDetailsUrl = HomeScreen.registrationFields[7]+ConfigLoader.readConfig("crecomp",requireContext());
        } catch (IOException e) {
            // The exception is only printed, so the fragment still builds its views and later
            // requests are sent to whatever URLs were assigned.
            e.printStackTrace();
        }
        // hooks
        descriptionInput = (EditText)rootView.findViewById(R.id.ed_comaplint);
        categorySpinner = (Spinner) rootView.findViewById(R.id.newcomplint_spin_compCat);
        createButton = (TextView)rootView.findViewById(R.id.btn_createcomaplint);
        createButton = (TextView)rootView.findViewById(R.id.btn_createcomaplint);
        tvTitle = (TextView)rootView.findViewById(R.id.tv_createcomplaint);
        tvCategoryLabel = (TextView)rootView.findViewById(R.id.newcomplint_spin_compCat1);
        tvEnterLabel = (TextView)rootView.findViewById(R.id.ed_comaplint1);
        tvSubCategoryLabel = (TextView)rootView.findViewById(R.id.newcomplint_spin_subcompCat2);
        subCategorySpinner = (Spinner) rootView.findViewById(R.id.newcomplint_spin_subcompCat);
        subCategoryLayout = (LinearLayout) rootView.findViewById(R.id.ll_subcategory);

        // Create complaint
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so the progress dialog and any error are not
                // covered by the soft input.
                hideKeyboard(v);
                String strDescription = descriptionInput.getText().toString();
                // Only an empty string is rejected; a description of spaces has non-zero length
                // and is submitted as is.
                if(strDescription.length() == 0)
                {
                    descriptionInput.setError("Please share more details of your complaints");
                }
                else
                {
                    if (updateNetworkInfo() == false) {
                        Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
                    } else {
                        // Resets the shared counter so a submission gets its full three attempts
                        // even if the earlier category or sub-category loads used up retries.
                        retryCount = 0;
                        // Zero selects the plain complaint endpoint; any other value selects the
                        // dealer endpoint that also sends dealer, customer and employee ids.
                        if (HomeScreen.dealerIdNumber == 0) {

                            createComplaint();
                        } else {
                            createComplaintWithDetails();
                        }

                    }
                }
            }
        });
        // error categories
        if (updateNetworkInfo() == false)
        {
            Toast.makeText(requireContext(), "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // The same zero test chooses which list fills the category spinner, keeping the loaded
            // categories consistent with the endpoint used on submission.
            if (HomeScreen.dealerIdNumber == 0) {
                fetchErrorCodes();
            } else {
                fetchComplaintCategories();

            }

        }
        // Listener for error categories selection
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The Spinner reports a selection once an adapter is set, so after categories load the
            // first entry is normally selected and, in the non-dealer flow, its sub-categories are
            // fetched.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // errorList must already be filled, since the position comes from the adapter
                // built over that same list.
                SpinnerItem selectedItem = errorList.get(position);
                selectedCategoryId  = selectedItem.getId();
                if (HomeScreen.dealerIdNumber == 0) {
                    // Fetch subcategories when a category is selected
                    selectedSubCategoryId = "";
                    fetchSubCategories();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // If you want to handle no selection case, you can do it here
            }
        });

        // Stores the id of the chosen sub-category, which createComplaint then prefers over the
        // category id.
        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions match subCategoryList because the sub-category adapter is built
                // directly over it.
                SpinnerOptionItem selectedItem = subCategoryList.get(position);
                selectedSubCategoryId  = selectedItem.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // If you want to handle no selection case, you can do it here
            }
        });

        // Language setup
        if(MainActivity.language.equalsIgnoreCase("English"))
        {
            // Each supported language name is matched case-insensitively and mapped to its locale
            // code before the localized labels are reloaded.
            LocaleHelper.setLocale(requireContext(), "en");
        }
        else if(MainActivity.language.equalsIgnoreCase("Telugu"))
        {
            LocaleHelper.setLocale(requireContext(),"te");
        }
        else if(MainActivity.language.equalsIgnoreCase("Hindi"))
        {
            LocaleHelper.setLocale(requireContext(),"hi");
        }
        else if(MainActivity.language.equalsIgnoreCase("Kannada"))
        {
            LocaleHelper.setLocale(requireContext(),"kn");
        }
        else if(MainActivity.language.equalsIgnoreCase("Tamil"))
        {
            LocaleHelper.setLocale(requireContext(),"ta");
        }
        else if(MainActivity.language.equalsIgnoreCase("Malayalam"))
        {
            LocaleHelper.setLocale(requireContext(),"ml");
        }
        else if(MainActivity.language.equalsIgnoreCase("Odia"))
        {
            LocaleHelper.setLocale(requireContext(),"or");
        }
        else
        {
            // An unrecognised language returns without calling applyLocalizedText, so the labels
            // keep the text set in the layout.
            return rootView;
        }
        // Runs only after setLocale so the strings are read from the resources of the newly set
        // locale.
        applyLocalizedText();
        return rootView;
    }
    /**
     * Returns true whenever the system reports any active network; it does not test whether that
     * network can reach the server.
     */
    private boolean updateNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
    /**
     * Requests the sub-categories of selectedCategoryId and, on status_code 0, fills and shows the
     * sub-category spinner; on status_code 1 the sub-category row is hidden.
     */
    public void fetchSubCategories() {
        // The dialog is local to this call and handed to the response and error callbacks, which
        // dismiss it.
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        pd.show();

        // If the file is absent, appEnvKey keeps whatever an earlier request left in it, which is
        // null on the first request.
        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists())
        {
            try
            {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader ( fis ) ;
                // Reads the file in chunks of up to 100 chars and appends them, so keys of any
                // length are assembled in full.
                char []inputBuffer = new char[100] ;
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer))>0) {
                    //char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readstring;
                    appEnvKey = data;
                }
                // The stored text is passed through CryptoUtil.decode; if reading or decoding
                // throws, the flags below are not set and the catch only prints the stack trace.
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envFromFile = 1;
                envLoaded = 1;
                // Close is reached only when everything above succeeds; on an exception the reader
                // is left to be discarded.
                isr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        // The data object carries just the selected category id under complaintcategory.
        Map<String, String> data = new HashMap<String, String>();
        data.put("complaintcategory",selectedCategoryId);
        JsonObjectRequest jsObjRequest = null;
        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();
        // Converts the JSON text to lowercase hex of its UTF-8 bytes; for example {"a":"b"}
        // becomes a string that starts with 7b22.
        requestBody = toHexString(jsonText);
        // The hash field is the single-hex form of the data JSON, while the payload field below is
        // the same hex passed again through encodePayload.
        requestHash = requestBody;
        // encodePayload hexes the hex string twice more and adds random five-digit numbers at both
        // ends, so the payload differs on every send even for the same data.
        encodedPayload = encodePayload(requestBody);
        Map<String, String> envdata = new HashMap<String, String>();
        envdata.put("app_env_key",appEnvKey);
        // The environment key is wrapped in its own JSON object, hex-encoded and then encoded like
        // the payload into env_key.
        requestBody = toHexString(new JSONObject(envdata).toString());

        encodedEnvKey = encodePayload(requestBody);
        Map<String, String> enData = new HashMap<String, String>();
        // The request body always has exactly these three string fields, payload, env_key and
        // hash.
        enData.put("payload" , encodedPayload);
        enData.put("env_key" , encodedEnvKey);
        enData.put("hash" , requestHash);
        // Volley sends a JsonObjectRequest with a non-null body as a POST and parses the reply as
        // a JSON object.
        jsObjRequest = new JsonObjectRequest(subCategoriesUrl, new JSONObject(enData),
                new Response.Listener< JSONObject >() {
                    @Override
                    public void onResponse(JSONObject
                                                   response) {
                        try {
                            // The dialog is closed before any parsing, so a failure in the JSON
                            // below leaves no dialog on screen.
                            if(pd !=null){
                                pd.dismiss();
                            }
                            JSONObject mainParentObj = new JSONObject(String.valueOf(response));
                            responsePayload = mainParentObj.getString("payload");
                            // The literal NA in payload stands for a rejected request; nothing
                            // else in the response is read in that case.
                            if(responsePayload.equals("NA"))
                            {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                // The decoded text must itself be JSON with status_code and
                                // status_msg, otherwise the catch below only prints the error.
                                String decodedPayload = CryptoUtil.decode(responsePayload);
                                JSONObject statusObj = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = statusObj.getInt("status_code");
                                statusMsg = statusObj.getString("status_msg");
                                // The three status checks are separate ifs but test exclusive
                                // ranges, so at most one runs; a negative status_code runs none of
                                // them.
                                if (statusCode == 0)
                                {
                                    // Sub-categories arrive under the errors_details key, each
                                    // with complaint_category_id and complaint_category_name.
                                    subCategoryDetailsJson = statusObj.getString("errors_details");
                                    JSONArray errorsArray = new JSONArray(subCategoryDetailsJson);
                                    subCategoryList = new ArrayList<>();
                                    for (int i= 0; i< errorsArray.length(); i++)
                                    {
                                        subCategoryItem = new SpinnerOptionItem();
                                        JSONObject complaintObject = errorsArray.getJSONObject(i);
                                        String catId = complaintObject.getString("complaint_category_id");
                                        String catName = complaintObject.getString("complaint_category_name");
                                        subCategoryItem.setId(catId);
                                        subCategoryItem.setName(catName);
                                        subCategoryList.add(subCategoryItem);
                                    }
                                    // Create an ArrayAdapter using the list of CatName strings
                                    SpinnerTextItemAdapter spinnerAdapter = new SpinnerTextItemAdapter(
                                            requireContext(),
                                            R.layout.reaons_sp_items,
                                            subCategoryList
                                    );
                                    // The sub-category row is shown only once a list has arrived;
                                    // an empty array still shows it with an empty spinner.
                                    subCategoryLayout.setVisibility(View.VISIBLE);

                                    // Set the adapter to the spinner
                                    subCategorySpinner.setAdapter(spinnerAdapter);
                                }
                                // Hiding the row keeps the user from seeing sub-categories of the
                                // previous category when this one has none.
                                if (statusCode == 1)
                                {
                                    subCategoryLayout.setVisibility(View.GONE);
                                    Toast.makeText(requireContext(), "No sub categories found", Toast.LENGTH_SHORT).show();
                                }
                                // Codes above 1 show the server's status message; pressing OK only
                                // closes the alert and the already closed progress dialog.
                                if(statusCode > 1)
                                {
                                    AlertDialog.Builder adb2 = new AlertDialog.Builder(requireContext());
                                    adb2.setTitle("Connectivity Error ")
                                            .setMessage(statusMsg + "!");
                                    adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            pd.dismiss();
                                        }
                                    });
                                    AlertDialog alert2 = adb2.create();
                                    alert2.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> handleSubCategoriesError(pd,error));
        // Volley waits up to 100000 ms, retries once on its own with the same timeout since the
        // multiplier is 1.0, and only then calls the error handler, which may start a whole new
        // request.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        // The request goes onto the application-wide queue held by Ezybill_selfcare, and the
        // callbacks run later on the main thread.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Submits a complaint in the non-dealer flow, sending the description, the user's phone and
     * creator, and a complaint type taken from the sub-category if one was chosen.
     */
    public void createComplaint() {
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        pd.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists())
        {
            try
            {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader ( fis ) ;
                char []inputBuffer = new char[100] ;
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer))>0)
                {
                    //char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readstring;
                    appEnvKey = data;
                }
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envFromFile = 1;
                envLoaded = 1;
                isr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        Map<String, String> data = new HashMap<String, String>();
        // The description is read again here rather than passed in, so a retry sends whatever text
        // the field holds at that moment.
        data.put("description", descriptionInput.getText().toString());
        data.put("phone", HomeScreen.mobileNo);
        data.put("created_by", HomeScreen.createdBy);
        // When the sub-category id was left as the initial or reset "" the category id is sent,
        // e.g. category 12 with no sub-category sends comp_type 12, while sub-category 45 sends
        // 45.
        if (selectedSubCategoryId == "") {
            data.put("comp_type", selectedCategoryId);
        } else {
            data.put("comp_type", selectedSubCategoryId);
        }

        JsonObjectRequest jsObjRequest = null;
        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();
        requestBody = toHexString(jsonText);
        requestHash = requestBody;
        encodedPayload = encodePayload(requestBody);
        Map<String, String> envdata = new HashMap<String, String>();
        envdata.put("app_env_key",appEnvKey);
        requestBody = toHexString(new JSONObject(envdata).toString());

        encodedEnvKey = encodePayload(requestBody);
        Map<String, String> enData = new HashMap<String, String>();
        enData.put("payload" , encodedPayload);
        enData.put("env_key" , encodedEnvKey);
        enData.put("hash" , requestHash);
        // The lambda form is equivalent to the Response.Listener used by the fetch methods and
        // handles the reply the same way.
        jsObjRequest = new JsonObjectRequest(
                createComplaintUrl, new JSONObject(enData),
                response -> {
                    try {
                        if(pd !=null){
                            pd.dismiss();
                        }
                        JSONObject mainParentObj = new JSONObject(String.valueOf(response));
                        responsePayload = mainParentObj.getString("payload");
                        if(responsePayload.equals("NA"))
                        {
                            Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String decodedPayload = CryptoUtil.decode(responsePayload);
                            JSONObject statusObj = new JSONObject(String.valueOf(decodedPayload));
                            statusCode = statusObj.getInt("status_code");
                            statusMsg = statusObj.getString("status_msg");
                            // On success the alert uses the server message as its title; pressing
                            // OK navigates MainActivity to a new BillAmounts fragment.
                            if (statusCode == 0)
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(requireContext());
                                adb.setTitle(statusMsg)
                                        .setMessage("Complaint Created Successfully ");
                                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                        ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                    }
                                });
                                AlertDialog alert = adb.create();
                                alert.show();
                            }
                            // A rejected complaint also leads to BillAmounts once OK is pressed,
                            // so the user leaves this screen either way.
                            if(statusCode == 1)
                            {
                                AlertDialog.Builder adb1 = new AlertDialog.Builder(requireContext());
                                adb1.setTitle("Complaint Creation Failed ")
                                        .setMessage(statusMsg + "!");
                                adb1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                        ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                    }
                                });
                                AlertDialog alert1 = adb1.create();
                                alert1.show();
                            }
                            // Only this case keeps the user on the form, so the complaint can be
                            // submitted again.
                            if(statusCode > 1)
                            {
                                AlertDialog.Builder adb2 = new AlertDialog.Builder(requireContext());
                                adb2.setTitle("Connectivity Error ")
                                        .setMessage(statusMsg + "!");
                                adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                    }
                                });
                                AlertDialog alert2 = adb2.create();
                                alert2.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> handleCreateError(pd,error));

        // Same Volley timeout and single retry as the other requests.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Submits a complaint in the dealer flow, sending the description as message together with
     * identifiers held in HomeScreen statics and the selected category.
     */
    public void createComplaintWithDetails() {
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        pd.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists())
        {
            try
            {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader ( fis ) ;
                char []inputBuffer = new char[100] ;
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer))>0)
                {
                    //char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readstring;
                    appEnvKey = data;
                }
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envFromFile = 1;
                envLoaded = 1;
                isr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        Map<String, String> data = new HashMap<String, String>();
        // The dealer endpoint uses message instead of description and sends no phone or creator
        // fields.
        data.put("message",descriptionInput.getText().toString());
        data.put("dealer_id", HomeScreen.dealerId);
        data.put("customer_id",HomeScreen.customerId);
        data.put("employee_id",HomeScreen.resellerId);
        data.put("sms_host",HomeScreen.smsHost);
        // digiCustomerId is converted with String.valueOf so the data map stays all strings.
        data.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
        // No sub-category is sent in this flow, because sub-categories are only fetched when
        // dealerIdNumber is zero.
        data.put("complaint_category",selectedCategoryId);
        JsonObjectRequest jsObjRequest = null;
        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();
        requestBody = toHexString(jsonText);
        requestHash = requestBody;
        encodedPayload = encodePayload(requestBody);
        Map<String, String> envdata = new HashMap<String, String>();
        envdata.put("app_env_key",appEnvKey);
        requestBody = toHexString(new JSONObject(envdata).toString());

        encodedEnvKey = encodePayload(requestBody);
        Map<String, String> enData = new HashMap<String, String>();
        enData.put("payload" , encodedPayload);
        enData.put("env_key" , encodedEnvKey);
        enData.put("hash" , requestHash);
        jsObjRequest = new JsonObjectRequest(
                createDetailsUrl, new JSONObject(enData),
                response -> {
                    try {
                        if(pd !=null){
                            pd.dismiss();
                        }
                        JSONObject mainParentObj = new JSONObject(String.valueOf(response));
                        responsePayload = mainParentObj.getString("payload");
                        if(responsePayload.equals("NA"))
                        {
                            Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            String decodedPayload = CryptoUtil.decode(responsePayload);
                            JSONObject statusObj = new JSONObject(String.valueOf(decodedPayload));
                            statusCode = statusObj.getInt("status_code");
                            statusMsg = statusObj.getString("status_msg");
                            if (statusCode == 0)
                            {
                                AlertDialog.Builder adb = new AlertDialog.Builder(requireContext());
                                // Unlike createComplaint, the fixed success text is the title and
                                // the server message is the body.
                                adb.setTitle("Complaint Created Successfully ")
                                        .setMessage(statusMsg + "!");
                                adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                        ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                    }
                                });
                                AlertDialog alert = adb.create();
                                alert.show();
                            }
                            if(statusCode == 1)
                            {
                                AlertDialog.Builder adb1 = new AlertDialog.Builder(requireContext());
                                adb1.setTitle("Complaint Creation Failed ")
                                        .setMessage(statusMsg + "!");
                                adb1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                        ((MainActivity) getActivity()).showFragment(new BillAmounts(), false);
                                    }
                                });
                                AlertDialog alert1 = adb1.create();
                                alert1.show();
                            }
                            if(statusCode > 1)
                            {
                                AlertDialog.Builder adb2 = new AlertDialog.Builder(requireContext());
                                adb2.setTitle("Connectivity Error ")
                                        .setMessage(statusMsg + "!");
                                adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        pd.dismiss();
                                    }
                                });
                                AlertDialog alert2 = adb2.create();
                                alert2.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> handleCreateDetailsError(pd,error));
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Hexes the input twice and pads it with random digits: for "7b", '7' and 'b' become "3762",
     * which becomes "33373632", and padding gives e.g. "12345" + "33373632" + "67890".
     */
    public String encodePayload(String msg) {
        char c[]=msg.toCharArray();
        StringBuilder builder=new StringBuilder();
        // Input from toHexString contains only 0-9 and a-f, whose char codes are all two hex
        // digits, so each pass exactly doubles the length.
        for(char a: c) {
            builder.append(Integer.toHexString(a));
            // encodedText is updated on each step; for empty input the loop never runs, but the
            // shown callers always pass the hex of at least "{}".
            encodedText= builder.toString();
        }
        //converting again to hexa
        char c1[]=encodedText.toCharArray();
        StringBuilder builder1=new StringBuilder();
        for(char a1: c1) {
            builder1.append(Integer.toHexString(a1));
            encodedText= builder1.toString();
        }
        // Math.random() is in [0, 1), so after scaling and rounding each number lies between 10000
        // and 99999 and is always five digits.
        long firstString = Math.round(Math.random() * 89999 + 10000);
        long secondString = Math.round(Math.random() * 89999 + 10000);
        // The payload is therefore 10 digits longer than the doubly hexed text, with five random
        // digits at each end.
        encodedText=String.valueOf(firstString)+encodedText+secondString;
        return encodedText;
    }
    /**
     * Loads the categories for the non-dealer flow from errorCodesUrl, mapping each entry's
     * error_id to the item id and error_code to the label.
     */
    public void fetchErrorCodes() {
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        pd.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists())
        {
            try
            {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader ( fis ) ;
                char []inputBuffer = new char[100] ;
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer))>0) {
                    //char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readstring;
                    appEnvKey = data;
                }
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envFromFile = 1;
                envLoaded = 1;
                isr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        Map<String, String> data = new HashMap<String, String>();
        // The endpoint needs no input, so a fixed placeholder object is sent to keep the same
        // envelope format.
        data.put("data","emptydata");
        JsonObjectRequest jsObjRequest = null;
        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();
        requestBody = toHexString(jsonText);
        requestHash = requestBody;
        encodedPayload = encodePayload(requestBody);
        Map<String, String> envdata = new HashMap<String, String>();
        envdata.put("app_env_key",appEnvKey);
        requestBody = toHexString(new JSONObject(envdata).toString());

        encodedEnvKey = encodePayload(requestBody);
        Map<String, String> enData = new HashMap<String, String>();
        enData.put("payload" , encodedPayload);
        enData.put("env_key" , encodedEnvKey);
        enData.put("hash" , requestHash);
        jsObjRequest = new JsonObjectRequest(errorCodesUrl, new JSONObject(enData),
                new Response.Listener< JSONObject >() {
                    @Override
                    public void onResponse(JSONObject
                                                   response) {
                        try {
                            if(pd !=null){
                                pd.dismiss();
                            }
                            JSONObject mainParentObj = new JSONObject(String.valueOf(response));
                            responsePayload = mainParentObj.getString("payload");
                            if(responsePayload.equals("NA"))
                            {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                String decodedPayload = CryptoUtil.decode(responsePayload);
                                JSONObject statusObj = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = statusObj.getInt("status_code");
                                statusMsg = statusObj.getString("status_msg");
                                // Filling categorySpinner here will usually trigger its selection
                                // listener, which in turn starts the first sub-category fetch.
                                if (statusCode == 0)
                                {
                                    errorDetailsJson = statusObj.getString("errors_details");
                                    JSONArray errorsArray = new JSONArray(errorDetailsJson);
                                    errorList = new ArrayList<>();
                                    for (int i= 0; i< errorsArray.length(); i++)
                                    {
                                        errorItem = new SpinnerItem();
                                        JSONObject errorObject = errorsArray.getJSONObject(i);
                                        // The numeric error_id becomes the id later sent as
                                        // comp_type or complaintcategory, and error_code is the
                                        // text shown in the spinner.
                                        String errorCode = errorObject.getString("error_id");
                                        String errorText = errorObject.getString("error_code");
                                        errorItem.setId(errorCode);
                                        errorItem.setName(errorText);
                                        errorList.add(errorItem);
                                    }
                                    // Create an ArrayAdapter using the list of error strings
                                    SpinnerTextAdapter spinnerAdapter = new SpinnerTextAdapter(
                                            requireContext(),
                                            R.layout.reaons_sp_items,
                                            errorList
                                    );

                                    // Set the adapter to the spinner
                                    categorySpinner.setAdapter(spinnerAdapter);
                                }
                                // With no categories the form cannot be used, so pressing OK pops
                                // this fragment off the parent back stack.
                                if (statusCode == 1)
                                {
                                    AlertDialog.Builder adb1 = new AlertDialog.Builder(requireContext());
                                    adb1.setTitle("Failed ")
                                            .setMessage(statusMsg + "!");
                                    adb1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            pd.dismiss();
                                            getParentFragmentManager().popBackStack();
                                        }
                                    });
                                    AlertDialog alert1 = adb1.create();
                                    alert1.show();
                                }
                                // For codes above 1 the user stays on an empty form; no retry is
                                // started from here.
                                if(statusCode > 1)
                                {
                                    AlertDialog.Builder adb2 = new AlertDialog.Builder(requireContext());
                                    adb2.setTitle("Connectivity Error ")
                                            .setMessage(statusMsg + "!");
                                    adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            pd.dismiss();
                                        }
                                    });
                                    AlertDialog alert2 = adb2.create();
                                    alert2.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> handleErrorCodesError(pd,error));
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Loads the categories for the dealer flow from categoriesUrl, sending the same identifiers
     * later used by createComplaintWithDetails.
     */
    public void fetchComplaintCategories() {
        ProgressDialog pd = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        pd.show();

        File file = new File(getActivity().getFilesDir(), "custenv.txt");
        if(file.exists())
        {
            try
            {
                FileInputStream fis = getActivity().openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader ( fis ) ;
                char []inputBuffer = new char[100] ;
                String data = "";
                int charRead;
                appEnvKey = "";
                while ((charRead = isr.read(inputBuffer))>0) {
                    //char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    data += readstring;
                    appEnvKey = data;
                }
                appEnvKey = CryptoUtil.decode(appEnvKey);
                envFromFile = 1;
                envLoaded = 1;
                isr.close();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        Map<String, String> data = new HashMap<String, String>();
        // These values come from statics on HomeScreen, so they must be set there before this
        // fragment is created.
        data.put("dealer_id",HomeScreen.dealerId);
        data.put("customer_id",HomeScreen.customerId);
        data.put("employee_id",HomeScreen.resellerId);
        data.put("sms_host",HomeScreen.smsHost);
        data.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));
        JsonObjectRequest jsObjRequest = null;
        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();
        requestBody = toHexString(jsonText);
        requestHash = requestBody;
        encodedPayload = encodePayload(requestBody);
        Map<String, String> envdata = new HashMap<String, String>();
        envdata.put("app_env_key",appEnvKey);
        requestBody = toHexString(new JSONObject(envdata).toString());

        encodedEnvKey = encodePayload(requestBody);
        Map<String, String> enData = new HashMap<String, String>();
        enData.put("payload" , encodedPayload);
        enData.put("env_key" , encodedEnvKey);
        enData.put("hash" , requestHash);
        jsObjRequest = new JsonObjectRequest(categoriesUrl, new JSONObject(enData),
                new Response.Listener< JSONObject >() {
                    @Override
                    public void onResponse(JSONObject
                                                   response) {
                        try {
                            if(pd !=null){
                                pd.dismiss();
                            }
                            JSONObject mainParentObj = new JSONObject(String.valueOf(response));
                            responsePayload = mainParentObj.getString("payload");
                            if(responsePayload.equals("NA"))
                            {
                                Toast.makeText(requireContext(), "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                String decodedPayload = CryptoUtil.decode(responsePayload);
                                JSONObject statusObj = new JSONObject(String.valueOf(decodedPayload));
                                statusCode = statusObj.getInt("status_code");
                                statusMsg = statusObj.getString("status_msg");
                                if (statusCode == 0)
                                {
                                    // The dealer endpoint returns its list under
                                    // complaint_categories, whose entries use category for the
                                    // label.
                                    errorDetailsJson = statusObj.getString("complaint_categories");
                                    JSONArray errorsArray = new JSONArray(errorDetailsJson);
                                    errorList = new ArrayList<>();
                                    for (int i= 0; i< errorsArray.length(); i++)
                                    {
                                        errorItem = new SpinnerItem();
                                        JSONObject errorObject = errorsArray.getJSONObject(i);
                                        // Items are built into the same errorList and SpinnerItem
                                        // type as the other flow, so the selection listener works
                                        // the same way for both.
                                        String errorCode = errorObject.getString("complaint_category_id");
                                        String errorText = errorObject.getString("category");
                                        errorItem.setId(errorCode);
                                        errorItem.setName(errorText);
                                        errorList.add(errorItem);
                                    }
                                    // Create an ArrayAdapter using the list of category strings
                                    SpinnerTextAdapter spinnerAdapter = new SpinnerTextAdapter(
                                            requireContext(),
                                            R.layout.reaons_sp_items,
                                            errorList
                                    );

                                    // Set the adapter to the spinner
                                    categorySpinner.setAdapter(spinnerAdapter);
                                }
                                // As in fetchErrorCodes, a failed category load closes this screen
                                // once OK is pressed.
                                if (statusCode == 1)
                                {
                                    AlertDialog.Builder adb1 = new AlertDialog.Builder(requireContext());
                                    adb1.setTitle("Failed ")
                                            .setMessage(statusMsg + "!");
                                    adb1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            pd.dismiss();
                                            getParentFragmentManager().popBackStack();
                                        }
                                    });
                                    AlertDialog alert1 = adb1.create();
                                    alert1.show();
                                }
                                if(statusCode > 1)
                                {
                                    AlertDialog.Builder adb2 = new AlertDialog.Builder(requireContext());
                                    adb2.setTitle("Connectivity Error ")
                                            .setMessage(statusMsg + "!");
                                    adb2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            pd.dismiss();
                                        }
                                    });
                                    AlertDialog alert2 = adb2.create();
                                    alert2.show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> handleCategoriesError(pd,error));
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsObjRequest);
    }
    /**
     * Converts text to its UTF-8 bytes and writes each as two lowercase hex digits, e.g. "é" is
     * bytes C3 A9 and becomes "c3a9".
     */
    public String toHexString(String text) {
        byte ch[]=text.getBytes(StandardCharsets.UTF_8);
        StringBuilder builder=new StringBuilder();
        for(byte c: ch) {
            // Masking with 0xff turns the signed byte into 0 to 255, and %02x pads it, so every
            // byte gives exactly two digits.
            builder.append(String.format("%02x", c & 0xff));
            hexText= builder.toString();
        }
        return hexText;
    }
    /**
     * HIDE_NOT_ALWAYS asks the system to hide the soft keyboard unless it was explicitly forced
     * open.
     */
    protected void hideKeyboard(View view)
    {
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Reads each label from the context resources, which follow the locale set in onCreateView,
     * and overwrites the layout's default text.
     */
    public void applyLocalizedText() {
        tvTitle.setText(requireContext().getResources().getString(R.string.createcomp));
        tvCategoryLabel.setText(requireContext().getResources().getString(R.string.compcategory));
        tvSubCategoryLabel.setText(requireContext().getResources().getString(R.string.subcompcategory));
        tvEnterLabel.setText(requireContext().getResources().getString(R.string.enter));
        createButton.setText(requireContext().getResources().getString(R.string.createcomp));

    }
    /**
     * Handles failures of fetchErrorCodes; each recognised error type either re-sends the request
     * or, once retries are used up, shows a toast naming the cause.
     */
    private void handleErrorCodesError(ProgressDialog pd, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        // NoConnectionError is a subclass of NetworkError in Volley, so it is caught here with
        // timeouts and never reaches the NetworkError branch.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            // The counter is shared, so failures of other requests since the last reset also count
            // toward this limit.
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    // The new call opens its own progress dialog and builds a fresh request with
                    // new random padding before the old dialog is dismissed below.
                    fetchErrorCodes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                // No further request is made once the limit is passed; the user must leave and
                // reopen the screen to load categories again.
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Categories due to server timeout", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchErrorCodes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Categories  due to Authentication error", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchErrorCodes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Categories  due to Server fail", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchErrorCodes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Categories due to error in network", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchErrorCodes();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Categories  due to parse Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same retry scheme as handleErrorCodesError, re-sending fetchComplaintCategories for the
     * dealer flow.
     */
    private void handleCategoriesError(ProgressDialog pd, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        // Timeouts and lost connections share one branch and one message.
        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    // The retry reads custenv.txt again and re-sends the same HomeScreen
                    // identifiers.
                    fetchComplaintCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint  Categories due to server timeout", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchComplaintCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint  Categories  due to Authentication error", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchComplaintCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint  Categories  due to Server fail", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchComplaintCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint  Categories due to error in network", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchComplaintCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint   Categories  due to parse Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same retry scheme for fetchSubCategories; a retry asks for the category in
     * selectedCategoryId at the time the retry runs.
     */
    private void handleSubCategoriesError(ProgressDialog pd, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    // If the user picked another category while the request was failing, the retry
                    // asks for the new one.
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Sub Categories due to server timeout", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Sub Categories  due to Authentication error", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Sub Categories  due to Server fail", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Sub Categories due to error in network", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    fetchSubCategories();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to get Complaint Sub  Categories  due to parse Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same retry scheme for createComplaint; the click handler reset the counter to zero, so a
     * submission gets up to three sends.
     */
    private void handleCreateError(ProgressDialog pd, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    // A retry may resend a complaint whose earlier send reached the server, if
                    // only the reply was lost, for example after a timeout.
                    createComplaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to server timeout", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to Authentication error", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to Server fail", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to error in network", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaint();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to parse Error", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Same retry scheme for createComplaintWithDetails in the dealer flow.
     */
    private void handleCreateDetailsError(ProgressDialog pd, VolleyError error) {
        VolleyLog.e("Error: ", error.getMessage());

        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    // The message and selected category are read again from the form when the
                    // retry is built.
                    createComplaintWithDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to server timeout", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof AuthFailureError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaintWithDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to Authentication error", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ServerError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaintWithDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to Server fail", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof NetworkError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaintWithDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to error in network", Toast.LENGTH_LONG).show();
            }
        } else if (error instanceof ParseError) {
            retryCount++;
            if (retryCount <= maxRetries) {
                try {
                    createComplaintWithDetails();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            } else {
                pd.dismiss();
                Toast.makeText(requireContext(), "Failed to Create Complaint due to parse Error", Toast.LENGTH_LONG).show();
            }
        }
    }

}
