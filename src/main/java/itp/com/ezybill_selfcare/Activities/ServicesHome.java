/*
 * Loads the customer's active products from the server and shows them in three switchable lists:
 * base packages, à la carte packages and broadcaster groups. onCreate wires three tab labels that
 * decide which list and indicator are visible, then calls fetchServices only if an active network
 * exists. fetchServices reads and decrypts a stored environment key, hex-encodes a placeholder
 * body and the key, pads both through wrapPayload, and posts them with Volley. The decrypted
 * response is parsed into ChannelInfo lists held in static fields and bound to adapters. Status
 * codes of 1 and above show a dialog instead.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters2.PackGroupAdapter;
import adapters2.PackageSelectionAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import invoicemodel.ChannelInfo;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicesHome extends AppCompatActivity {

    /**
     * Static, so they outlive this activity instance. Each successful response replaces them with
     * new lists rather than appending to them. They stay null until the first response with status
     * code 0.
     */
    public static ArrayList<ChannelInfo> basePackages, alacartePackages, broadPackages;

    TextView tv_selectbasepackage, tv_alacarte, tv_broadcaster;

    /**
     * Both flags go from 0 to 1 together, and only when custenv.txt exists and its contents are
     * read and decrypted without an exception.
     */
    int envKeyLoaded = 0;
    int envFileLoaded = 0;
    /**
     * Built once when the field is initialised, so HomeScreen.registrationFields[0] must already
     * hold the server base before this activity is created; later changes to it are not seen here.
     */
    String servicesUrl = HomeScreen.registrationFields[0] + "/index.php/selfcare_rest_mobileapp/getActiveproducts_app_selfcare";
    ChannelInfo currentBasePackage, currentAlacartePackage, currentBroadPackage;
    /**
     * One entry per parsed package, indexed like the matching JSON array; the parsing loops set
     * every entry to "1".
     */
    String[] baseSelectionFlags, alacarteSelectionFlags, broadSelectionFlags;
    /**
     * Hold the fields of the most recently parsed entry. They are overwritten on every loop pass
     * and used to build the display text of the à la carte and broadcaster rows.
     */
    String lastPname, lastValidity, lastMonthlyOrYearly, lastBasePrice;
    PackageSelectionAdapter baseAdapter, alacarteAdapter;
    PackGroupAdapter broadcasterAdapter;
    /**
     * Created once in onCreate and only ever appended to by the response handler; it is the data
     * source for the broadcaster list adapter.
     */
    List<String> broadcasterNames;

    /**
     * Set from the decrypted response: 0 fills the lists, 1 shows a "No Details Found" dialog,
     * anything above 1 shows a connectivity dialog.
     */
    int statusCode;
    String statusMessage, dpoPackagesJson, alacartePackagesJson, broadPackagesJson, broadcasterNamesJson, broadcasterName;

    /**
     * Parallel arrays: index i in each array describes the same JSON entry i of its package group.
     * All are reallocated to the array length on every successful response.
     */
    String[] basePackageTitles, alacarteDisplayTexts, broadPackageDisplayTexts, basePackageIds, alacartePackageIds, broadPackageIds, basePackageNames, basePackageSdCounts, basePackageHdCounts, basePackagePrices, alacarteNames
            , alacarteSdCounts, alacarteHdCounts, alacartePrices, broadPackageNames, broadPackageSdCounts, broadPackageHdCounts, broadPackagePrices;

    ListView lvBase, lvAlacarte, lvBroadcaster;

    View indicatorBase, indicatorAlacarte, indicatorBroadcaster;

    List<String> tempList;

    /**
     * Returns whether an active network exists, and also stores the NetworkInfo in the
     * activeNetwork field as a side effect. onCreate tests that field, not the return value. Only
     * the presence of an active network is checked, not whether it can actually reach the server.
     */
    private boolean isNetworkConnected() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null;

    }
    @Override
    public void onBackPressed() {

        // Returns explicitly to RegistrationNewActivity and passes along its static msoDetails.
        // finish() then removes this screen, so pressing back again does not land here.
        startActivity(new Intent(ServicesHome.this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails));
        finish();
    }

    /**
     * Stays null until isNetworkConnected runs, and stays null afterwards if no network is active.
     */
    private NetworkInfo activeNetwork = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_service);

        lvBase = findViewById(R.id.list);// base
        lvAlacarte = findViewById(R.id.list1);//alacarte
        lvBroadcaster = findViewById(R.id.list2);// broadcaster

        tv_broadcaster = findViewById(R.id.tv_broadcaster);
        tv_selectbasepackage = findViewById(R.id.tv_selectbasepackage);
        tv_alacarte = findViewById(R.id.tv_alacarte);
        indicatorBase = findViewById(R.id.v1);
        indicatorAlacarte = findViewById(R.id.v3);
        indicatorBroadcaster = findViewById(R.id.v4);

        // Base tab: gives this label the highlight colour and the other two the default colour,
        // then shows only the base list and its indicator. Each tab handler sets all six views, so
        // exactly one list is visible whatever was shown before.
        tv_selectbasepackage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                tv_alacarte.setTextColor(Color.parseColor("#000204"));
                tv_selectbasepackage.setTextColor(Color.parseColor("#ed3939"));
                tv_broadcaster.setTextColor(Color.parseColor("#000204"));

                lvBase.setVisibility(View.VISIBLE);
                lvAlacarte.setVisibility(View.GONE);
                lvBroadcaster.setVisibility(View.GONE);
                indicatorBase.setVisibility(View.VISIBLE);
                indicatorAlacarte.setVisibility(View.GONE);
                indicatorBroadcaster.setVisibility(View.GONE);

            }
        });
        // AlaCarte
        tv_alacarte.setOnClickListener(new View.OnClickListener() {

            // À la carte tab: the same pattern as the base tab, with the highlight and visibility
            // moved to the à la carte label, list and indicator.
            @Override
            public void onClick(View v) {
                tv_alacarte.setTextColor(Color.parseColor("#ed3939"));
                tv_selectbasepackage.setTextColor(Color.parseColor("#000204"));
                tv_broadcaster.setTextColor(Color.parseColor("#000204"));

                lvBase.setVisibility(View.GONE);
                lvAlacarte.setVisibility(View.VISIBLE);
                lvBroadcaster.setVisibility(View.GONE);
                indicatorBroadcaster.setVisibility(View.GONE);
                indicatorBase.setVisibility(View.GONE);
                indicatorAlacarte.setVisibility(View.VISIBLE);

            }
        });
        tv_broadcaster.setOnClickListener(new View.OnClickListener() {

            // Broadcaster tab: shows the list of broadcaster names rather than individual
            // packages.
            @Override
            public void onClick(View v) {

                tv_alacarte.setTextColor(Color.parseColor("#000204"));
                tv_selectbasepackage.setTextColor(Color.parseColor("#000204"));
                tv_broadcaster.setTextColor(Color.parseColor("#ed3939"));
                // broadcaster list
                lvBase.setVisibility(View.GONE);
                lvAlacarte.setVisibility(View.GONE);
                lvBroadcaster.setVisibility(View.VISIBLE);
                indicatorBroadcaster.setVisibility(View.VISIBLE);
                indicatorAlacarte.setVisibility(View.GONE);
                indicatorBase.setVisibility(View.GONE);

            }
        });

        // Base Package
        tv_alacarte.setTextColor(Color.parseColor("#000204"));
        // Starts in the same state as a click on the base tab, so the base list is the first one
        // shown.
        tv_selectbasepackage.setTextColor(Color.parseColor("#ed3939"));
        tv_broadcaster.setTextColor(Color.parseColor("#000204"));

        lvBase.setVisibility(View.VISIBLE);
        lvAlacarte.setVisibility(View.GONE);
        lvBroadcaster.setVisibility(View.GONE);
        indicatorBase.setVisibility(View.VISIBLE);
        indicatorAlacarte.setVisibility(View.GONE);
        indicatorBroadcaster.setVisibility(View.GONE);

        // Must exist before fetchServices runs, because the response handler adds names straight
        // into broadcasterNames.
        tempList = new ArrayList<>();
        broadcasterNames = new ArrayList<>();

        // The return value is ignored; the check below reads the activeNetwork field that this
        // call fills. With no network only a toast appears: no request is sent, the lists stay
        // empty and nothing retries later.
        isNetworkConnected();
        /*check whether the internet connection is up or not*/
        if (activeNetwork == null) {
            Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        } else {
            fetchServices();
        }
    }
    /**
     * Intermediate results of the request encoding, kept as fields. wrapPayload, toHex and
     * fetchServices overwrite them on every call.
     */
    String hexJsonBuffer, hexPayloadBuffer, wrappedPayload, payload;
    String dataHash, wrappedEnvKey, envKey;

    /**
     * Hex-encodes each char with Integer.toHexString, which does no zero padding, then hex-encodes
     * that hex text a second time, then pads it on both sides with random five-digit numbers.
     * Example: "A" gives "41", then "3431", then something like "52817" + "3431" + "90342". On
     * empty input the loops never run, so the stale hexPayloadBuffer value is what gets padded.
     */
    public String wrapPayload(String data) {
        char[] plainTextChar = data.toCharArray();

        StringBuilder strBuilder = new StringBuilder();

        // hexPayloadBuffer is rewritten after every char; only its value after the last char
        // matters.
        for (char c1 : plainTextChar) {
            int a = (int) c1;
            String Hex = Integer.toHexString(a);
            strBuilder.append(Hex);
            hexPayloadBuffer = String.valueOf(strBuilder);
        }
        // wrap and make format payload again
        plainTextChar = hexPayloadBuffer.toCharArray();
        // The second pass works on the ASCII hex digits, so each of them becomes exactly two hex
        // chars, for example '4' becomes "34" and 'a' becomes "61".
        StringBuilder strBuilder1 = new StringBuilder();

        for (char c1 : plainTextChar) {
            int a = (int) c1;
            String Hex = Integer.toHexString(a);
            strBuilder1.append(Hex);
            hexPayloadBuffer = String.valueOf(strBuilder1);
        }
        // five-digit random padding on both sides
        long r = Math.round(Math.random()*89999+10000);
        long r2 = Math.round(Math.random()*89999+10000);


        // Also stores the padded string in hexPayloadBuffer, and that field is what the caller
        // gets back.
        return hexPayloadBuffer = String.valueOf(r) + hexPayloadBuffer + r2;
    }

    /**
     * Builds the request body, posts it asynchronously and returns at once. All list filling and
     * dialogs happen later in the Volley callbacks.
     */
    public void fetchServices() {

        // The dialog is dismissed at the start of onResponse or in the error listener; it stays up
        // until one of them runs.
        ProgressDialog progressDialog = ProgressDialog.show(ServicesHome.this, "", "Loading...Please wait...");
        progressDialog.show();

        //load environment key
        File file = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        // If the file is missing, envKey keeps its previous value, which is null on the first
        // call, and the request is still sent with that value.
        if (file.exists()) {
            try (FileInputStream fis = openFileInput("custenv.txt")) {
                InputStreamReader isr = new InputStreamReader(fis);

                // Reads the file in 100-char chunks. envKey is set to the text gathered so far at
                // the top of each pass, so when read returns -1 it holds everything. Example: 230
                // chars are read as 100, 100 and 30, then -1 ends the loop with all 230 in envKey.
                char[] inputBuffer2 = new char[100];
                String readString = "";

                int charRead;

                while (true) {
                    envKey = readString;
                    charRead = isr.read(inputBuffer2);
                    if (charRead <= 0) {
                        break;
                    }
                    String readstring2 = String.copyValueOf(inputBuffer2, 0, charRead);
                    readString = envKey + readstring2;
                }
                // If decryption throws, the catch below skips the two flags and envKey keeps the
                // raw file text, and the request goes ahead anyway.
                envKey = CryptoUtil.decrypt(envKey);
                this.envFileLoaded = 1;
                this.envKeyLoaded = 1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The body carries no real query, only a fixed placeholder field. Its hex form is sent
        // twice: unwrapped as "hash" and padded as "payload".
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", "emptydata");
        String hexData = toHex(new JSONObject(dataMap).toString());
        this.hexJsonBuffer = hexData;
        this.dataHash = hexData;
        this.wrappedPayload = wrapPayload(hexData);

        HashMap<String, String> envKeyMap = new HashMap<>();
        envKeyMap.put("app_env_key", envKey);
        // hexJsonBuffer is reused here and now holds the hex of the key object instead of the
        // body.
        this.hexJsonBuffer = toHex(new JSONObject(envKeyMap).toString());
        this.wrappedEnvKey = wrapPayload(this.hexJsonBuffer);

        // The three fields sent to the server: padded body, padded environment key, and the
        // unpadded hex body.
        HashMap<String, String> wrapMap = new HashMap<>();
        wrapMap.put("payload", this.wrappedPayload);
        wrapMap.put("env_key", this.wrappedEnvKey);
        wrapMap.put("hash", this.dataHash);

        // With a non-null JSON body, this Volley constructor issues a POST. Volley calls back on
        // the main thread, so the handlers can touch views directly.
        JsonObjectRequest request = new JsonObjectRequest(servicesUrl, new JSONObject(wrapMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Copies the response into a new JSONObject. getString throws if "payload" is
                    // missing, and that jumps to the catch with no dialog shown.
                    JSONObject jsonObjectResponse = new JSONObject(String.valueOf(jsonObject));
                    ServicesHome.this.payload = jsonObjectResponse.getString("payload");

                    String payloadStr = CryptoUtil.decrypt(ServicesHome.this.payload);

                    JSONObject payloadJson = new JSONObject(String.valueOf(payloadStr));
                    // status_code and status_msg are required; if either is missing the catch
                    // swallows the error and the screen stays empty.
                    ServicesHome.this.statusCode = payloadJson.getInt("status_code");

                    ServicesHome.this.statusMessage = payloadJson.getString("status_msg");
                    //get selfcare home data and status code successful

                    if (statusCode == 0) {

                        // The base packages arrive as a JSON array encoded inside a string field,
                        // so they are parsed a second time.
                        ServicesHome.this.dpoPackagesJson = payloadJson.getString("dpo_packages");//base packages

                        JSONArray jsonArray=new JSONArray(dpoPackagesJson);
                        //set package title for base packages
                        basePackages=new ArrayList<>();
                        // Every parallel array is sized to the number of base entries before the
                        // loop fills index i from entry i.
                        basePackageTitles = new String[jsonArray.length()];//setpackagetitle
                        basePackageIds = new String[jsonArray.length()];//tempstore package Dp ids
                        basePackageNames = new String[jsonArray.length()]; //tempstore dp package names
                        basePackageSdCounts = new String[jsonArray.length()]; //tempstore sd channels count
                        basePackageHdCounts = new String[jsonArray.length()]; //temp store hd channels count
                        basePackagePrices = new String[jsonArray.length()];//tempstore base prices
                        baseSelectionFlags = new String[jsonArray.length()];//selection flags
                        // Broadcaster names are read before the base loop and appended to
                        // broadcasterNames. A second successful response in the same activity
                        // would add them again.
                        broadcasterNamesJson = payloadJson.getString("broadcaster_names");//broadcasters
                        JSONArray jsonArray1=new JSONArray(broadcasterNamesJson);
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            broadcasterName = jsonArray1.getString(i);
                            broadcasterNames.add(broadcasterName);
                        }
                        // Every key below is read with getString, which throws if the key is
                        // absent. One malformed entry therefore stops all further parsing, and the
                        // lists after it are never bound. product_id is used both as the product
                        // id and as the package id.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            currentBasePackage = new ChannelInfo();
                            JSONObject newBase=jsonArray.getJSONObject(i);
                            currentBasePackage.setProductId(newBase.getString("product_id"));
                            basePackageIds[i] = newBase.getString("product_id");
                            currentBasePackage.setPackageId(newBase.getString("product_id"));
                            currentBasePackage.setPname(newBase.getString("pname"));
                            basePackageNames[i] = newBase.getString("pname");
                            lastPname = newBase.getString("pname");
                            // Base titles hold only the package name; unlike the other two groups,
                            // no validity or price text is built here.
                            basePackageTitles[i] = newBase.getString("pname");
                            currentBasePackage.setBasePrice(newBase.getString("base_price"));
                            lastBasePrice = newBase.getString("base_price");
                            basePackagePrices[i] = newBase.getString("base_price");
                            currentBasePackage.setSdChannelsCount(newBase.getString("sd_channels_count"));
                            basePackageSdCounts[i] = newBase.getString("sd_channels_count");
                            currentBasePackage.setHdChannelsCount(newBase.getString("hd_channels_count"));
                            basePackageHdCounts[i] =newBase.getString("hd_channels_count");
                            currentBasePackage.setMonthlyOrYearly(newBase.getString("monthly_or_yearly"));
                            lastMonthlyOrYearly = newBase.getString("monthly_or_yearly");
                            currentBasePackage.setValidity(newBase.getString("validity"));
                            lastValidity = newBase.getString("validity");
                            currentBasePackage.setAlacarte(newBase.getString("alacarte"));
                            currentBasePackage.setIsBasePackage(newBase.getString("is_base_package"));
                            baseSelectionFlags[i] = "1";
                            basePackages.add(currentBasePackage);//dp packages array
                        }
                        //adapter for basepackage list
                        baseAdapter = new PackageSelectionAdapter(ServicesHome.this,R.layout.row_pack_noselection, basePackages,0);
                         // Only the base list is set to multiple choice; the other two keep the
                         // ListView default.
                         lvBase.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                        lvBase.setAdapter(baseAdapter);
                        //Data of Alacarte list

                        ServicesHome.this.alacartePackagesJson = payloadJson.getString("alacarte_packages");
                        // À la carte packages use the same fields as base packages and fill a
                        // parallel set of arrays.
                        JSONArray jsonArray2 =new JSONArray(alacartePackagesJson);
                        alacartePackages=new ArrayList<>();
                        alacarteDisplayTexts = new String[jsonArray2.length()];//set package title
                        alacartePackageIds = new String[jsonArray2.length()];//tempstore dp packageId's
                        alacarteNames = new String[jsonArray2.length()];//tempstore dp packagenames
                        alacarteSdCounts = new String[jsonArray2.length()];//tempstore sd channelcount
                        alacarteHdCounts = new String[jsonArray2.length()];//tempstore hd channelcount
                        alacartePrices = new String[jsonArray2.length()];//tempstore baseprice
                        alacarteSelectionFlags = new String[jsonArray2.length()];//selection flags

                        for (int i = 0; i < jsonArray2.length(); i++) {
                            currentAlacartePackage = new ChannelInfo();
                            JSONObject newAlacarteJson = jsonArray2.getJSONObject(i);
                            currentAlacartePackage.setProductId(newAlacarteJson.getString("product_id"));
                            alacartePackageIds[i] = newAlacarteJson.getString("product_id");
                            currentAlacartePackage.setPackageId(newAlacarteJson.getString("product_id"));
                            currentAlacartePackage.setPname(newAlacarteJson.getString("pname"));
                            alacarteNames[i] = newAlacarteJson.getString("pname");
                            lastPname = newAlacarteJson.getString("pname");
                            currentAlacartePackage.setBasePrice(newAlacarteJson.getString("base_price"));
                            alacartePrices[i] = newAlacarteJson.getString("base_price");
                            lastBasePrice = newAlacarteJson.getString("base_price");
                            currentAlacartePackage.setSdChannelsCount(newAlacarteJson.getString("sd_channels_count"));
                            alacarteSdCounts[i] = newAlacarteJson.getString("sd_channels_count");
                            currentAlacartePackage.setHdChannelsCount(newAlacarteJson.getString("hd_channels_count"));
                            alacarteHdCounts[i] =newAlacarteJson.getString("hd_channels_count");
                            currentAlacartePackage.setMonthlyOrYearly(newAlacarteJson.getString("monthly_or_yearly"));
                            lastMonthlyOrYearly = newAlacarteJson.getString("monthly_or_yearly");
                            currentAlacartePackage.setValidity(newAlacarteJson.getString("validity"));
                            lastValidity =newAlacarteJson.getString("validity");
                            currentAlacartePackage.setAlacarte(newAlacarteJson.getString("alacarte"));
                            currentAlacartePackage.setIsBasePackage(newAlacarteJson.getString("is_base_package"));
                            alacarteSelectionFlags[i] = "1";//selection flag

                            alacartePackages.add(currentAlacartePackage);//alacarte packages array

                            // Example: pname "Gold", validity "30", base_price "250" and
                            // monthly_or_yearly "Monthly" give "Gold(Validity:30)\n
                            // Rs.250/-Monthly".
                            String displayText = lastPname+"(Validity:"+lastValidity+")\n Rs." +lastBasePrice+"/-"+lastMonthlyOrYearly;
                            alacarteDisplayTexts[i] = displayText;
                        }
                        // adapter for alacarte list
                       alacarteAdapter = new PackageSelectionAdapter(ServicesHome.this,R.layout.row_pack_noselection, alacartePackages,0);
                        // The adapter receives the ChannelInfo list; the display text array is not
                        // passed to it.
                        lvAlacarte.setAdapter(alacarteAdapter);
                        //Data for broadcaster
                        broadPackagesJson = payloadJson.getString("broad_packages");
                        // Broadcaster packages also carry broadcaster_id and broadcaster_name, and
                        // both are required like the other keys.
                        JSONArray broadPackagesArray=new JSONArray(broadPackagesJson);
                        broadPackages=new ArrayList<>();
                        broadPackageDisplayTexts = new String[broadPackagesArray.length()];

                        broadPackageIds = new String[broadPackagesArray.length()];//store package ids
                        broadPackageNames = new String[broadPackagesArray.length()];//store package names
                        broadPackageSdCounts = new String[broadPackagesArray.length()];
                        broadPackageHdCounts = new String[broadPackagesArray.length()];
                        broadPackagePrices = new String[broadPackagesArray.length()];
                        broadSelectionFlags = new String[broadPackagesArray.length()];
                        for (int i = 0; i < broadPackagesArray.length(); i++) {
                            currentBroadPackage = new ChannelInfo();
                            JSONObject newBroadJson = broadPackagesArray.getJSONObject(i);

                            currentBroadPackage.setProductId(newBroadJson.getString("product_id"));
                            broadPackageIds[i] = newBroadJson.getString("product_id");

                            currentBroadPackage.setPackageId(newBroadJson.getString("product_id"));
                            currentBroadPackage.setPname(newBroadJson.getString("pname"));
                            lastPname = newBroadJson.getString("pname");
                            broadPackageNames[i] = newBroadJson.getString("pname");
                            currentBroadPackage.setBasePrice(newBroadJson.getString("base_price"));
                            broadPackagePrices[i] = newBroadJson.getString("base_price");
                            lastBasePrice = newBroadJson.getString("base_price");
                            currentBroadPackage.setSdChannelsCount(newBroadJson.getString("sd_channels_count"));
                            broadPackageSdCounts[i] = newBroadJson.getString("sd_channels_count");
                            currentBroadPackage.setHdChannelsCount(newBroadJson.getString("hd_channels_count"));
                            broadPackageHdCounts[i] = newBroadJson.getString("hd_channels_count");
                            currentBroadPackage.setMonthlyOrYearly(newBroadJson.getString("monthly_or_yearly"));
                            lastMonthlyOrYearly = newBroadJson.getString("monthly_or_yearly");
                            currentBroadPackage.setValidity(newBroadJson.getString("validity"));
                            lastValidity =newBroadJson.getString("validity");
                            currentBroadPackage.setBroadcasterId(newBroadJson.getString("broadcaster_id"));
                            currentBroadPackage.setBroadcasterName(newBroadJson.getString("broadcaster_name"));
                            currentBroadPackage.setAlacarte(newBroadJson.getString("alacarte"));
                            currentBroadPackage.setIsBasePackage(newBroadJson.getString("is_base_package"));
                            broadSelectionFlags[i] = "1";//selection flag
                            // Built the same way as the à la carte display text, from the last*
                            // fields set during this pass.
                            String displayText = lastPname+"(Validity:"+lastValidity+")\n Rs." +lastBasePrice+"/-"+lastMonthlyOrYearly;

                            broadPackageDisplayTexts[i] = displayText;
                            broadPackages.add(currentBroadPackage);
                        }
                        // The broadcaster list is bound only to the names. The packages themselves
                        // stay in the static broadPackages list, which this adapter does not
                        // receive.
                        broadcasterAdapter = new PackGroupAdapter(ServicesHome.this,R.layout.row_broadlist, broadcasterNames);
                        lvBroadcaster.setAdapter(broadcasterAdapter);


                    }

                    // A code of 1 means no details were found. The dialog title is the server's
                    // status_msg followed by "!".
                    if (statusCode == 1) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ServicesHome.this);
                        builder.setMessage("No  Details Found").setTitle(statusMessage+"!");

                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });



                        androidx.appcompat.app.AlertDialog dialog = builder.create();
                        dialog.show();
                    }

                    // Any code above 1 gets a connectivity dialog. Negative codes match none of
                    // the three branches, so only the dismissed progress dialog and empty lists
                    // remain.
                    if (statusCode > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ServicesHome.this);
                        builder.setMessage("Connectivity Error services").setTitle(statusMessage+"!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } catch (Exception e) {
                    // Decryption or parsing errors are only logged. Lists already bound before the
                    // failure keep their data.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Reached on network or HTTP failure before any payload is handled. The dialog has
                // an empty message and a fixed title, and the progress dialog is dismissed right
                // away, not only when OK is pressed.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(ServicesHome.this);
                builder.setMessage("").setTitle("Error :"+"Services Home  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                progressDialog.dismiss();
            }
        });
        // Goes onto the application's shared Volley queue from Ezybill_selfcare. The callbacks
        // above run only after the queue delivers a result.
        Ezybill_selfcare.getInstance().addToRequestQueue(request);
    }

    /**
     * One level of the encoding that wrapPayload applies twice, with no zero padding. For example
     * '{' gives "7b" but '\n' gives only "a". On empty input the loop never runs and the previous
     * hexBuffer value is returned, which is null on the first call.
     */
    public String toHex(String data) {
        char[] plainTextChar = data.toCharArray();

        StringBuilder ret = new StringBuilder();

        for (char c1 : plainTextChar) {
            int a = (int) c1;
            String Hex = Integer.toHexString(a);
            ret.append(Hex);
            hexBuffer = String.valueOf(ret);
        }
        return hexBuffer;
    }

    /**
     * Holds the result of the last toHex call; toHex returns this field, not a local value.
     */
    String hexBuffer;
}
