/*
 * Runs the first screen: it finds which dealer serves the device and registers the device with
 * that dealer's server before moving on to RegistrationNewActivity. onCreate checks whether a
 * saved dealer record exists in app-private storage. If it does, the activity re-registers
 * straight from that record and never shows a layout. If it does not, the user picks a state, then
 * a city, then a dealer from server lists, and that choice is registered. Each server call is a
 * Volley POST whose response updates the shared fields statusCode, statusMsg, dataJson and
 * spinnerItems, so the fetches have to run in order: states, then cities, then dealers, then
 * registration.
 */
package itp.com.ezybill_selfcare.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;

import app.net.ConfigLoader;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import security.SecurityChecker;

/**
 * Holds the UI state that the four server calls share. It also holds the static copy of the
 * settings the server sends back on a successful registration.
 */
public class First_statescountries extends AppCompatActivity {
    Spinner statesSpinner;
    private String appVersion;
    PackageInfo packageInfo;

    /**
     * These five statics are filled only by a status-0 registration response, from the first
     * element of its data array. They stay null until that happens in the current process. Being
     * static, they remain readable after this activity finishes.
     */
    public static String businessName;
    public static String httpFlag;
    public static String appLogoPath;
    public static String parentUrl;
    public static String selfcareAppVersion;

    // connectionflags
    private NetworkInfo activeNetworkInfo = null;

    /**
     * The result goes into activeNetworkInfo as well as being returned. Callers here ignore the
     * return value and test the field instead, so this call must run right before each such test.
     * Otherwise the field would still hold the answer from an earlier check.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Created in both branches of onCreate, before anything else happens. If the device is rooted
     * or being debugged, nothing else is set up.
     */
    SecurityChecker securityChecker;

    /**
     * Used as the Snackbar anchor for the permission rationales. It is assigned only after
     * setContentView on the new-user path.
     */
    LinearLayout registerLayout;
    Spinner citySpinner;
    TelephonyManager telephonyManager;
    /**
     * Sent as the "imei" parameter in all four requests. It holds the hardware IMEI on API 28 and
     * lower when READ_PHONE_STATE is granted, and ANDROID_ID on API 29 and higher. In any other
     * case it keeps its previous value, which starts as null.
     */
    String imei;
    /**
     * Shown when the user has declined once before. The Snackbar is LENGTH_INDEFINITE,
     * so the rationale stays until the grant action is tapped. Uses registerLayout, which is set
     * only on the new-user path.
     */
    private void requestPhoneStatePermission() {
        // True only after an earlier denial that did not select "don't ask again". In that case
        // the explanation comes before the system dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            Snackbar.make(registerLayout,
                    itp.com.ezybill_selfcare.R.string.permission_Phone_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(itp.com.ezybill_selfcare.R.string.grant,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Request code 1 is used by every permission request in this
                                    // activity, so a result cannot tell them apart by code.
                                    ActivityCompat.requestPermissions(First_statescountries.this,
                                            new String[]{Manifest.permission.READ_PHONE_STATE}, 1 );

                                }
                            })
                    .show();
        } else {
            // This is the first request, or the user chose "don't ask again". In that second case
            // the platform denies it at once without showing a dialog.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1 );
        }
    }

    String protocol;

    /**
     * Posts the selected stateId and city name to dealersUrl. On status 0 it fills msoSpinner with
     * business names and reveals the proceed action. Before calling, stateId must be set by the
     * state listener and selectedCity by the city listener. Otherwise the request carries 0 and
     * null.
     */
    public void fetchDealers() {

        // Declared final so the response and error listeners below can dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", "YOUR_SECRET_KEY");
        params.put("imei", imei);
        params.put("int_state_id", String.valueOf(stateId));
        params.put("str_city", selectedCity);
        // Volley sends this as a POST because a JSON body is given. The three maps below all send
        // the same "secret_key" and "imei" pair.
        Request<JSONObject> request = new JsonObjectRequest(dealersUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Dismissed before parsing begins, so a parse exception in the catch
                            // below cannot leave the loading dialog on screen.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // statusCode and statusMsg are fields shared with the other three
                            // requests. Whichever response is handled last overwrites them, so
                            // each handler sets both before reading them.
                            JSONObject responseJson = new JSONObject(String.valueOf(response));
                            statusCode = responseJson.getInt("status_code");
                            statusMsg = responseJson.getString("status_msg");

                            // Status 0 carries data, 1 means no matching records, and anything
                            // above 1 is reported as a connectivity error. A negative code matches
                            // none of the three branches, so only the progress dialog is
                            // dismissed.
                            if (statusCode == 0) {
                                // "data" is read as a string and then parsed again as an array. A
                                // value that is not a JSON array throws here, and the catch at the
                                // end skips all UI changes.
                                dataJson = responseJson.getString("data");
                                JSONArray jsonArray = new JSONArray(dataJson);
                                spinnerItems = new String[jsonArray.length()];
                                dealerNames = new ArrayList<String>();
                                dealerIds = new ArrayList<Integer>();
                                // On each pass the entry is appended, then spinnerItems and
                                // msoIdMap are rebuilt from every entry so far. After the last
                                // pass, spinner position j maps to the dealer id of entry j.
                                // Example: [{dealer_id "7", business_name "A"}, {dealer_id "9",
                                // business_name "B"}] gives spinnerItems ["A","B"] and msoIdMap
                                // {0:"7", 1:"9"}. A non-numeric dealer_id makes Integer.valueOf
                                // throw, and the UI is left as it was. An empty array leaves
                                // spinnerItems empty and keeps the old msoIdMap.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String dealerId = jsonObject.getString("dealer_id");
                                    String businessname = jsonObject.getString("business_name");
                                    dealerItem = new DealerItem(dealerId, businessname);
                                    dealerNames.add(businessname);
                                    dealerIds.add(Integer.valueOf(dealerId));
                                    spinnerItems = new String[dealerNames.size()];
                                    msoIdMap = new HashMap<>();
                                    for (int j = 0; j < dealerNames.size(); j++) {
                                        msoIdMap.put(j, String.valueOf(dealerIds.get(j)));
                                        spinnerItems[j] = dealerNames.get(j);
                                    }
                                };
                                // The dealer list and the proceed action appear, and the fetch
                                // action is hidden. So registration is offered only after a dealer
                                // list has loaded.
                                msoLayout.setVisibility(View.VISIBLE);
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        First_statescountries.this, android.R.layout.simple_spinner_item, spinnerItems);
                                adapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                // Setting an adapter with items leads the Spinner to report its
                                // first item as selected. That fires the msoSpinner listener,
                                // which sets selectedMso and dealerId without a tap.
                                msoSpinner.setAdapter(adapter);
                                fetchMsoText.setVisibility(View.GONE);
                                proceedText.setVisibility(View.VISIBLE);
                            }
                            // Hides the dealer area again so a proceed action from an earlier
                            // state or city cannot stay visible after "no details".
                            if (statusCode == 1) {
                                msoLayout.setVisibility(View.GONE);
                                fetchMsoText.setVisibility(View.VISIBLE);
                                proceedText.setVisibility(View.GONE);
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("No  Details Found").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("Connectivity Error ").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                builder.setMessage("").setTitle("Error :cities!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                progressDialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                progressDialog.dismiss();
            }
        });
// Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the shared app-wide request queue. The retry policy above gives each attempt a
        // 100000 ms timeout and uses Volley's default retry count and backoff multiplier.
        Ezybill_selfcare.getInstance().addToRequestQueue(request);

    }

    /**
     * Works like the phone-state request but asks for WRITE_EXTERNAL_STORAGE. It shows the same
     * rationale text resource as the phone permission and needs registerLayout to be set.
     */
    public void requestStoragePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
            Snackbar.make(registerLayout,
                    itp.com.ezybill_selfcare.R.string.permission_Phone_rationale,
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction(itp.com.ezybill_selfcare.R.string.grant,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(First_statescountries.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );

                                }
                            })
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
        }
    }

    /**
     * Sends the dealer choice, a device description and the installed versionName to registerUrl.
     * It is called from the saved-record path in onCreate with fields 3 and 4 of the record. It is
     * also called by the proceed action with the msoSpinner selection. On status 0 with matching
     * versions, it rewrites msodetails.txt and opens RegistrationNewActivity.
     */
    public void registerDevice( final int dealerId, final String  businessName) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        // Builds the "devinfo" text as one "label: value" line per build property. Example: "Model
        // :X\nDevice: y\n...".
        StringBuffer sb = new StringBuffer();
        sb.append("Model :" + Build.MODEL + "\n");
        sb.append("Device: " + Build.DEVICE + "\n");
        sb.append("Manufacturer: " + Build.MANUFACTURER + "\n");
        sb.append("Os version: " + Build.VERSION.RELEASE + " SDK version = " + Build.VERSION.SDK_INT + "\n");
        sb.append("Brand: " + Build.BRAND + "\n");
        try {
            // Looks up this app's own package, so the lookup normally succeeds. Its versionName is
            // the value the server's selfcare_app_version is compared with below.
            packageInfo = (First_statescountries.this).getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = packageInfo.versionName;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", "YOUR_SECRET_KEY");
        params.put("imei", imei);
        params.put("int_dealer_id",String.valueOf(dealerId));
        params.put("str_business_name", businessName);
        params.put("devinfo", sb.toString());
        params.put("app_version_value", appVersion);
        Log.i("kehkjrhtrh", registerUrl);
        Request<JSONObject> request = new JsonObjectRequest(registerUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            JSONObject responseJson = new JSONObject(String.valueOf(response));
                            statusCode = responseJson.getInt("status_code");
                            statusMsg = responseJson.getString("status_msg");

                            // On success, only the first element of the data array is used. An
                            // empty array makes getJSONObject(0) throw into the catch, so no
                            // record is written.
                            if (statusCode == 0) {

                                dataJson = responseJson.getString("data");
                                JSONArray jsonArray = new JSONArray(dataJson);
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // The class name is needed because the businessName parameter
                                // hides the static field of the same name.
                                First_statescountries.businessName = jsonObject.getString("business_name");
                                httpFlag = jsonObject.getString("http_flag");
                                parentUrl = jsonObject.getString("parent_url");
                                appLogoPath = jsonObject.getString("app_logo_path");
                                // The server may leave out selfcare_app_version. If it does, the
                                // local version is used, so the equality check below always
                                // passes.
                                try {
                                    selfcareAppVersion = jsonObject.getString("selfcare_app_version");
                                } catch (Exception e) {
                                    selfcareAppVersion = appVersion;
                                }
                                // An exact string match, so "1.2" and "1.2.0" count as different.
                                // The user is then sent to the update dialog instead of going on.
                                if (appVersion.equals(selfcareAppVersion)) {
                                    if (httpFlag.equals("0")) {
                                        protocol = "http://";
                                    } else if (httpFlag.equals("1")) {
                                        protocol = "https://";
                                    }
                                    // The file exists on the saved-record path from onCreate.
                                    // There the method parameters, which came from that record,
                                    // are written back.
                                    File file = new File(getApplicationContext().getFilesDir(), "msodetails.txt");
                                    if (file.exists()) {
                                        // The record format is
                                        // parentUrl,protocol,appLogoPath,dealerId,businessName.
                                        // onCreate reads index 3 as the dealer id and index 4 as
                                        // the name, so this order must stay. A comma inside any
                                        // value would shift every later field.
                                        String msodata = parentUrl + "," + protocol + "," + appLogoPath + "," + dealerId + "," + businessName;
                                        // MODE_PRIVATE replaces the earlier contents, so the file
                                        // always holds exactly one record.
                                        FileOutputStream stream = openFileOutput("msodetails.txt", Context.MODE_PRIVATE);
                                        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
                                        outputStreamWriter.write(msodata);
                                        outputStreamWriter.close();
                                        // The next screen gets the same comma-joined record as an
                                        // extra. It does not have to read the file.
                                        Intent nextPage = new Intent(First_statescountries.this, RegistrationNewActivity.class);
                                        nextPage.putExtra("msodetails", msodata);
                                        startActivity(nextPage);
                                    } else {
                                        FileOutputStream out;
                                        try {
                                            out = openFileOutput("msodetails.txt",
                                                    Context.MODE_PRIVATE);
                                            out.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        FileInputStream in;
                                        try {
                                            in = openFileInput("msodetails.txt");
                                            in.close();
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        try {
                                            // This branch writes the activity fields dealerId and
                                            // selectedMso, not the parameters. The proceed action
                                            // passes those same fields, so on this path the values
                                            // match.
                                            String msodata = parentUrl + "," + protocol + "," + appLogoPath + "," + First_statescountries.this.dealerId + "," + selectedMso;
                                            FileOutputStream stream = openFileOutput("msodetails.txt", Context.MODE_PRIVATE);
                                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(stream);
                                            outputStreamWriter.write(msodata);
                                            outputStreamWriter.close();
                                            Intent nextPage = new Intent(First_statescountries.this, RegistrationNewActivity.class);
                                            nextPage.putExtra("msodetails", msodata);
                                            startActivity(nextPage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                } else {
                                    // Shown when the server's version differs from the installed
                                    // one. The dialog cannot be cancelled and has no dismiss
                                    // button, so the user cannot continue past it. Tapping Update
                                    // only opens the store page.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                    builder.setMessage("Please update the app to check latest features").setTitle("Update Application!")
                                            .setCancelable(false);
                                    builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // The listing is looked up by this app's own package
                                                    // name.
                                                    final String appPackageName = getApplicationContext().getApplicationInfo().packageName;
                                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                                                    startActivity(intent);

                                                }
                                            }
                                    );

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                }
                            }
                            // Status 1 leaves the saved record untouched. The alert closes the
                            // already dismissed progress dialog again.
                            if (statusCode == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("No  Details Found").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                            // Any status above 1 is shown as a connectivity error, titled with the
                            // server's status_msg.
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("Connectivity Error Consumer").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure or timeout leaves msodetails.txt and the static settings
                // unchanged.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                builder.setMessage("").setTitle("Error :reg!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                progressDialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                progressDialog.dismiss();

            }
        });
// Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Ezybill_selfcare.getInstance().addToRequestQueue(request);

    }
    /**
     * Made visible only after a status-0 dealer fetch. A later state or city selection hides it
     * again.
     */
    TextView proceedText;
    /**
     * toString returns the id, so an adapter holding these items would show ids instead of names.
     */
    class DealerItem {
        String dealerId, businessName;

        public DealerItem(String dealerId, String businessName) {
            this.dealerId = dealerId;
            this.businessName = businessName;
        }

        @Override
        public String toString() {
            return dealerId;
        }
    }

    /**
     * toString returns the city name, the same text shown in the city spinner.
     */
    class CityItem {
        String cityName;

        public CityItem(String cityName) {
            this.cityName = cityName;
        }

        @Override
        public String toString() {
            return cityName;
        }

    }

    ;

    /**
     * The state's display name, as selected in statesSpinner.
     */
    String selectedState;

    /**
     * The raw JSON text of the last response's "data" array, shared by all four handlers.
     */
    String dataJson;
    String statusMsg;
    /**
     * The status_code of the most recent response handled by any of the four requests.
     */
    int statusCode;
    /**
     * Taken from statesIdMap when a state is selected. It is sent by both fetchCities and
     * fetchDealers, and stays 0 until a state is selected.
     */
    int stateId;

    /**
     * Each fetch assigns a new array here before giving it to its spinner's adapter. The adapter
     * keeps the array it was given, so editing this array in place would change a spinner that is
     * already showing.
     */
    String[] spinnerItems;
    DealerItem dealerItem;
    CityItem cityItem;
    /**
     * Set from msoIdMap when a dealer is selected. On the new-user path, the proceed action passes
     * it to registerDevice.
     */
    int dealerId;
    /**
     * The four endpoint fields share one decrypted base and differ only in the config-file suffix.
     * The saved-record path builds only registerUrl.
     */
    String statesUrl;
    String citiesUrl;
    String dealersUrl;
    String registerUrl;
    /**
     * The saved record split on commas: index 3 is the dealer id and index 4 the business name.
     */
    String[] savedDetails;
    /**
     * Reused by fetchStates for state names and ids, and by fetchDealers for dealer names and ids.
     * Each fetch starts both lists anew.
     */
    ArrayList<String> dealerNames;
    ArrayList<Integer> dealerIds;
    /**
     * Both flags are set to 1 once the saved record has been read in onCreate.
     */
    int savedDetailsLoaded = 0;
    int statesLoaded = 0;
    TextView fetchMsoText;
    /**
     * city holds the last city name parsed. fileContents gathers the saved record as it is read in
     * chunks.
     */
    String city, fileContents;
    /**
     * The city name, not an id. It is sent as "str_city" by fetchDealers.
     */
    String selectedCity;
    String selectedMso;
    /**
     * Holds the dealer spinner. It is hidden whenever the state or city changes and shown after a
     * status-0 dealer fetch.
     */
    LinearLayout msoLayout;
    /**
     * Maps spinner position to dealer id string. It is null until the first status-0 dealer fetch
     * with at least one entry.
     */
    HashMap<Integer, String> msoIdMap;
    /**
     * Maps spinner position to state id string. It is null until a status-0 state fetch with at
     * least one entry, and the state listener depends on it.
     */
    HashMap<Integer, String> statesIdMap;
    Spinner msoSpinner;


    /**
     * Posts stateId and fills citySpinner with city names. No id map is kept, because dealers are
     * later fetched by city name.
     */
    public void fetchCities() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("int_state_id", String.valueOf(stateId));
        params.put("secret_key", "YOUR_SECRET_KEY");
        params.put("imei", imei);
        Request<JSONObject> request = new JsonObjectRequest(citiesUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            JSONObject responseJson = new JSONObject(String.valueOf(response));
                            statusCode = responseJson.getInt("status_code");
                            statusMsg = responseJson.getString("status_msg");

                            if (statusCode == 0) {

                                dataJson = responseJson.getString("data");
                                JSONArray jsonArray = new JSONArray(dataJson);
                                // Each index is filled directly from entry i. Example: [{city
                                // "A"}, {city "B"}] gives ["A","B"]. A missing "city" key throws,
                                // and the spinner keeps its old list.
                                spinnerItems = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String cityName = jsonObject.getString("city");
                                    cityItem = new CityItem(cityName);
                                    city = cityName;
                                    spinnerItems[i] = city;

                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        First_statescountries.this, android.R.layout.simple_spinner_item, spinnerItems);
                                adapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                // The new adapter makes the spinner report its first city as
                                // selected. That sets selectedCity and hides the dealer area
                                // again.
                                citySpinner.setAdapter(adapter);
                            }
                            // When no cities are found, citySpinner keeps whatever list it showed
                            // before.
                            if (statusCode == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("No  Details Found").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("Connectivity Error ").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                builder.setMessage("").setTitle("Error :cities!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                progressDialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();

                progressDialog.dismiss();
            }
        });
// Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Ezybill_selfcare.getInstance().addToRequestQueue(request);

    }

    /**
     * Posts only the identifier and fills statesSpinner with state names. It fills statesIdMap
     * with the matching ids.
     */
    public void fetchStates() {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("secret_key", "YOUR_SECRET_KEY");
        params.put("imei", imei);
        Request<JSONObject> request = new JsonObjectRequest(statesUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            JSONObject responseJson = new JSONObject(String.valueOf(response));
                            statusCode = responseJson.getInt("status_code");
                            statusMsg = responseJson.getString("status_msg");

                            if (statusCode == 0) {
                                dataJson = responseJson.getString("data");
                                JSONArray jsonArray = new JSONArray(dataJson);
                                spinnerItems = new String[jsonArray.length()];
                                dealerNames = new ArrayList<String>();
                                dealerIds = new ArrayList<Integer>();
                                // Built the same way as the dealer list: position j holds name j
                                // and statesIdMap[j] holds id j. Example: [{id "12", name "X"}]
                                // gives spinnerItems ["X"] and statesIdMap {0:"12"}. A non-numeric
                                // id throws, and no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String id = jsonObject.getString("id");
                                    String name = jsonObject.getString("name");
                                    dealerNames.add(name);
                                    dealerIds.add(Integer.valueOf(id));
                                    spinnerItems = new String[dealerNames.size()];
                                    statesIdMap = new HashMap<>();
                                    for (int j = 0; j < dealerNames.size(); j++) {
                                        statesIdMap.put(j, String.valueOf(dealerIds.get(j)));
                                        spinnerItems[j] = dealerNames.get(j);
                                    }
                                };
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                                        First_statescountries.this, android.R.layout.simple_spinner_item,spinnerItems );
                                adapter.setDropDownViewResource
                                        (android.R.layout.simple_spinner_dropdown_item);
                                // Setting the adapter makes the first state count as selected. The
                                // state listener then calls fetchCities for it with no tap needed.
                                statesSpinner.setAdapter(adapter);
                            }
                            if (statusCode == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("No  Details Found").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();

                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();

                            }
                            // Any status above 1 leaves the states spinner empty on first load.
                            // The user must reopen the screen to try again.
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                                builder.setMessage("Connectivity Error Consumer").setTitle(statusMsg + "!");
                                builder.setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.cancel();
                                                progressDialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(First_statescountries.this);
                // On failure, no adapter is set, so the state, city and dealer steps cannot start.
                builder.setMessage("").setTitle("Error :States!");
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();

                                progressDialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                progressDialog.dismiss();
            }
        });
// Add the request to the RequestQueue.
        request.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        Ezybill_selfcare.getInstance().addToRequestQueue(request);

    }

    /**
     * Whether msodetails.txt exists picks the path. With the file, the activity re-registers
     * silently or logs out. Without it, the activity builds the selection UI. Both paths first
     * refuse to run on a rooted or debugged device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File msoDetailsFile = new File(getApplicationContext().getFilesDir(), "msodetails.txt");
        // The file is written only after a registration succeeded with matching versions, so its
        // presence means a dealer was already chosen.
        if (msoDetailsFile.exists()) {
            securityChecker = new SecurityChecker(First_statescountries.this);
            // The dialog cannot be cancelled, and its only button finishes the activity. No other
            // setup runs on this branch.
            if (securityChecker.isRooted() || securityChecker.isDebugged()) {
                new AlertDialog.Builder(First_statescountries.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Close this application")
                        .setMessage("This app can't be run on this device due to security reasons")
                        .setCancelable(false).setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }

                        }).show();
            } else {
                // The EXIT extra closes this activity as soon as it starts, without reading the
                // record.
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                } else if (getIntent().getBooleanExtra("Logout", false)) {
                    File dir = getFilesDir();
                    File file = new File(dir, "msodetails.txt");
                    File file1 = new File(dir, "registration.txt");
                    File file2 = new File(dir, "custenv.txt");
                    File file3 = new File(dir, "mylanguagefile.txt");
                    boolean deleted = file.delete();
                    boolean deleted1 = file1.delete();
                    boolean deleted2 = file2.delete();
                    boolean deleted3 = file3.delete();
                    finish();

                } else {
                    FileInputStream in;
                    try {
                        in = openFileInput("msodetails.txt");
                        InputStreamReader inputStreamReader = new InputStreamReader(in);
                        char[] inputBuffer = new char[100];
                        int charRead;
                        fileContents = "";
                        while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                            // char to string conversion
                            String readString = String.copyValueOf(inputBuffer, 0, charRead);

                            fileContents += readString;

                            savedDetails = fileContents.split(",");
                        }
                        savedDetailsLoaded = 1;
                        statesLoaded = 1;

                        inputStreamReader.close();
                        // The identifier is set here so the re-registration request can carry it.
                        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // Up to API 28 the device IMEI is used, which needs READ_PHONE_STATE. From
                        // API 29 the platform restricts hardware identifiers for ordinary apps, so
                        // ANDROID_ID is sent in the same "imei" parameter. Without the permission
                        // imei stays unset, as on the new-user path.
                        if (Build.VERSION.SDK_INT <= 28) {
                            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                imei = telephonyManager.getImei().toString();
                            }
                        } else {
                            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        }
                        // Only the registration endpoint is needed on this path. An IOException
                        // from ConfigLoader lands in the catch below, which deletes the record.
                        registerUrl = CryptoUtil.decrypt("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + ConfigLoader.readConfig("dpoinf", getApplicationContext());
                        // check for network connection enabled or not
                        ConnectivityManager connectivityManager = (ConnectivityManager)
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        // With no network, the record is kept and the activity closes, so the next
                        // launch tries the saved path again.
                        if (activeNetworkInfo == null) {
                            Toast.makeText(First_statescountries.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Needs the saved record to split into at least five fields, with
                            // field 3 numeric. A short record or a non-numeric id throws here, and
                            // the catch below drops the record and starts again as a new user.
                            registerDevice( Integer.parseInt(savedDetails[3]), savedDetails[4]);

                        }

                    } catch (Exception e) {
                        // Any failure on this path removes the saved record. It then starts a new
                        // instance of this activity, which finds no file and shows the selection
                        // screen, and closes the current one.
                        e.printStackTrace();
                        msoDetailsFile.delete();
                        startActivity(new Intent(First_statescountries.this, First_statescountries.class));
                        finish();
                    }

                }
            }
        } else {
            securityChecker = new SecurityChecker(First_statescountries.this);
            if (securityChecker.isRooted() || securityChecker.isDebugged()) {
                new AlertDialog.Builder(First_statescountries.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Close this application")
                        .setMessage("This app can't be run on this device due to security reasons")
                        .setCancelable(false).setPositiveButton("Close",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                finish();
                            }

                        }).show();
            } else {
                // Only this path inflates the layout, so every view field used by the listeners
                // below is set here.
                setContentView(R.layout.activity_first_statescountries);
                statesSpinner = (Spinner) findViewById(R.id.sp_states);
                citySpinner = (Spinner) findViewById(R.id.sp_city);
                msoSpinner = (Spinner) findViewById(R.id.sp_mso);
                registerLayout = (LinearLayout) findViewById(R.id.registerLayoutView);
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                fetchMsoText = (TextView) findViewById(R.id.tv_fetchmso);
                msoLayout = (LinearLayout) findViewById(R.id.ll_mso);
                proceedText = (TextView) findViewById(R.id.tv_proceed);
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                }
                // All four endpoints share the same decrypted base and add a different config
                // suffix. If reading the config fails, the fields stay null, and later requests
                // are built with a null URL.
                try {
                    statesUrl = CryptoUtil.decrypt("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + ConfigLoader.readConfig("gs", getApplicationContext());
                    citiesUrl = CryptoUtil.decrypt("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + ConfigLoader.readConfig("gc", getApplicationContext());
                    dealersUrl = CryptoUtil.decrypt("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + ConfigLoader.readConfig("gds", getApplicationContext());
                    registerUrl = CryptoUtil.decrypt("74214333633383337333433373334333733303337333333333631333236363332363633363335333736313337333933363332333636343337333333323635333633393337333433373330333733373336363633373332333636333336333433323635333633333336363633363634333236363336333933363635333633343336333533373338333236353337333033363338333733303332363616038") + ConfigLoader.readConfig("dpoinf", getApplicationContext());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Without READ_PHONE_STATE, imei is not set here, even on API 29 and higher.
                // fetchStates and fetchCities then send whatever imei holds. The fetch-dealers
                // action sets it later.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE)) {
                        requestPhoneStatePermission();
                    } else {
                        // Asks for both permissions in one system dialog. It is reached when no
                        // rationale is due.
                        ActivityCompat
                                .requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1 );
                    }
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestStoragePermission();
                        } else {
                            ActivityCompat
                                    .requestPermissions(this, new String[]{}, 1 );
                        }
                    }
                } else {

                    // Reached only with READ_PHONE_STATE granted, so the IMEI read is allowed up
                    // to API 28.
                    if (Build.VERSION.SDK_INT <= 28) {
                        imei = telephonyManager.getImei().toString();
                    } else {
                        imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }

                }
                // Checked once before the first states request. With no network, the screen stays
                // empty, and nothing here retries.
                isNetworkAvailable();
                if (activeNetworkInfo == null) {
                    Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                } else {
                    fetchStates();

                }
                // Fired by the user and also by the first adapter being set. The selected position
                // is mapped through statesIdMap to stateId. The dealer area is then reset so
                // dealers from the earlier state cannot be registered.
                statesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {

                        selectedState = parent.getSelectedItem().toString();
                        stateId = Integer.parseInt(statesIdMap.get(parent.getSelectedItemPosition()));
                        msoLayout.setVisibility(View.GONE);
                        fetchMsoText.setVisibility(View.VISIBLE);
                        proceedText.setVisibility(View.GONE);
                        isNetworkAvailable();
                        if (activeNetworkInfo == null) {
                            Toast.makeText(First_statescountries.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            // Cities load on state change with no button. The first city's
                            // selection then updates selectedCity.
                            fetchCities();
                        }

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Only the city name is stored. The dealer area is hidden so the user must fetch
                // dealers again for the new city.
                citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedCity = String.valueOf(parent.getSelectedItem());
                        msoLayout.setVisibility(View.GONE);
                        fetchMsoText.setVisibility(View.VISIBLE);
                        proceedText.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                fetchMsoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The identifier is read again at the time of the request, so a permission
                        // granted after onCreate takes effect here. Without it imei keeps its value.
                        if (Build.VERSION.SDK_INT <= 28) {
                            if (ContextCompat.checkSelfPermission(First_statescountries.this, Manifest.permission.READ_PHONE_STATE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                imei = telephonyManager.getImei().toString();
                            }
                        } else {
                            imei = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                        }
                        // The network is checked just before the request so the toast matches the
                        // current connection.
                        isNetworkAvailable();
                        if (activeNetworkInfo == null) {
                            Toast.makeText(First_statescountries.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            fetchDealers();
                        }
                    }
                });
                // Maps the selected position through msoIdMap to the numeric dealerId. The name is
                // kept in selectedMso for the saved record.
                msoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        selectedMso = (String) parent.getSelectedItem().toString();
                        dealerId = Integer.parseInt(msoIdMap.get(parent.getSelectedItemPosition()));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                /**
                 * Register Button Click event
                 */
                proceedText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The values sent are the last msoSpinner selection. Before any dealer is
                        // selected, dealerId is 0 and selectedMso is null.
                        isNetworkAvailable();
                        if (activeNetworkInfo == null) {
                            Toast.makeText(First_statescountries.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                        } else {
                            // On this path registerDevice finds no file, so it writes these fields
                            // as the new saved record.
                            registerDevice(dealerId, selectedMso);

                        }


                    }
                });

            }
        }
    }
}
