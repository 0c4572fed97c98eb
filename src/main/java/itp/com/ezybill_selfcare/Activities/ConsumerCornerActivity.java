/*
 * Shows a list of consumer-corner entries fetched from the server and opens the tapped entry's
 * link in a browser. onCreate checks for an active network and, if there is one, calls
 * loadConsumerCorner. That method reads and decrypts a stored environment key, hex-encodes the
 * request body and the key with toHex and hashPayload, and posts them through the app's Volley
 * queue. The response listener decrypts the returned payload, branches on its status code, and
 * fills the shared items list that the click listener later reads by position. Back navigation
 * goes to one of two screens, chosen by the home extra.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import adapters2.ConsumerCornerAdapter;

import crypto.CryptoUtil;

import invoicemodel.ConsumerCornerItem;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerCornerActivity extends  AppCompatActivity {

    /**
     * statusCode and the String fields below are written by the request-building code and the
     * response callback rather than kept as locals. envLoaded and envReady become 1 only after the
     * stored key file is read and decrypted without an exception.
     */
    int statusCode,envLoaded=0,envReady=0;
    String responseDetails,hash,description,hexEncoded,hexText,payload,
            encodedData,encodedEnvKey,responsePayload,statusMsg,envKey;

    ListView listView;

    /**
     * Rebuilt on each status-0 response and handed to the adapter, so list positions match indexes
     * here; the item click listener reads it by position.
     */
    ArrayList<ConsumerCornerItem> items;
    ConsumerCornerItem currentItem;

    /**
     * Evaluated when the activity object is constructed, so HomeScreen.registrationFields must
     * already hold the base URL by then; later changes to it do not reach this field.
     */
    String consumerCornerUrl = HomeScreen.registrationFields[0]+"/index.php/selfcare_rest_mobileapp/consumer_corner_app_selfcare";
    private NetworkInfo networkInfo = null;

    boolean fromHome;

    /**
     * Stores the active network in networkInfo as a side effect, and onCreate tests that field
     * rather than the returned flag. getActiveNetworkInfo returns null when there is no default
     * network.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null;
    }

    // Hex-encodes the input twice and wraps it between two random five-digit numbers.
    public String hashPayload(String input) {

        // Math.round of a value in 0..89999 plus 10000 gives 10000..99999, so both wrappers always
        // have exactly five digits.
        int prefixRandom = 10000 + (int) (Math.round(Math.random() * (99999-10000)));
        int suffixRandom = 10000 + (int) (Math.round(Math.random() * (99999-10000)));

        // Integer.toHexString does not pad, so 'b' gives 62 but a newline gives just a. Trace for
        // input 7b: the first pass gives 3762, the second pass turns 3, 7, 6, 2 into 33373632, and
        // the result is, for example, 12345, then 33373632, then 54321, run together.
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append(Integer.toHexString((int) c));
            // hexText is a shared field that the second pass reads, so the two loops must run in
            // this order; with empty input this body never runs and the field keeps its earlier
            // value.
            hexText = String.valueOf(sb);

        }


        char[] chars1 = hexText.toCharArray();
        StringBuilder sb1 = new StringBuilder();
        for (char c : chars1) {
            sb1.append(Integer.toHexString((int) c));
            hexText = String.valueOf(sb1);
        }

        hexText = prefixRandom+hexText+suffixRandom;

        return  hexText;
    }

    public void loadConsumerCorner()
    {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...Please wait...");
        progressDialog.show();

        // When the file is absent this block is skipped and envKey keeps whatever it held before,
        // which is null on the first load.
        File envFile = new File(getApplicationContext().getFilesDir(), "custenv.txt");
        if (envFile.exists()) {

            try (FileInputStream fIn = openFileInput("custenv.txt")) {
                InputStreamReader isr = new InputStreamReader(fIn);

                // Reads the file in chunks of up to 100 chars and joins them before decrypting, so
                // a key longer than the buffer is still read whole.
                char[] inputBuffer = new char[100];
                int charRead;
                envKey = "";
                while ((charRead = isr.read(inputBuffer)) > 0) {

                    String readString = String.copyValueOf(inputBuffer, 0, charRead);

                    envKey += readString;

                }
                // The flags are set only after decrypt returns; an exception from reading or
                // decrypting is printed and leaves them at their previous values.
                envKey=CryptoUtil.decrypt(envKey);
                envReady=1;
                envLoaded=1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String,String> dataMap = new HashMap<>();
        dataMap.put("data","emptydata");

        JSONObject datajson = new JSONObject(dataMap);
        encodedData = toHex(datajson.toString());
        // hash takes the singly encoded body before encodedData is reused for the key below, so
        // this assignment must stay ahead of that reuse.
        hash = encodedData;
        payload = hashPayload(encodedData);

        Map<String,String> envKeyMap = new HashMap<>();
        envKeyMap.put("app_env_key",envKey);

        JSONObject envKeyjson = new JSONObject(envKeyMap);
        encodedData = toHex(envKeyjson.toString());
        encodedEnvKey = hashPayload(encodedData);

        Map<String, String> params = new HashMap<>();
        params.put("payload", payload);
        params.put("env_key",encodedEnvKey);
        params.put("hash", hash);
        // With a non-null body, Volley's JsonObjectRequest sends a POST; its listeners run on the
        // main thread, so they can touch views and dialogs directly.
        JsonObjectRequest request = new JsonObjectRequest(consumerCornerUrl,
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String result = null;
                        try {
                            // Closing the progress dialog first means it goes away even when
                            // parsing later throws.
                            if(progressDialog!=null){
                                progressDialog.dismiss();
                            }
                            JSONObject responseObject = new JSONObject(String.valueOf(response));
                            responsePayload=responseObject.getString("payload");
                            // The decrypted text must itself be a JSON object with status_code and
                            // status_msg; a missing key throws into the catch below.
                            result=CryptoUtil.decrypt(responsePayload);

                            JSONObject jsonObject = new JSONObject(String.valueOf(result));
                            statusCode=jsonObject.getInt("status_code");
                            statusMsg=jsonObject.getString("status_msg");

                            // Status 0 lists the details, 1 means nothing was found, and any value
                            // above 1 is shown as a connectivity error; a negative code matches
                            // none of the three and shows nothing.
                            if(statusCode==0)
                            {
                                responseDetails=jsonObject.getString("response_details");
                                JSONArray consumerCornerDetails=new JSONArray(responseDetails);
                                items=new ArrayList<>();
                                // Each row must have description, information_type and
                                // display_name; if one is missing, an exception is thrown before
                                // the adapter is set.
                                for (int i = 0; i < consumerCornerDetails.length(); i++) {
                                    currentItem = new ConsumerCornerItem();
                                    JSONObject row = consumerCornerDetails.getJSONObject(i);
                                    currentItem.setDescription(row.getString("description"));
                                    description = row.getString("description");
                                    currentItem.setInformationType(row.getString("information_type"));
                                    currentItem.setDisplayName(row.getString("display_name"));
                                    items.add(currentItem);
                                }
                                ConsumerCornerAdapter adapter = new ConsumerCornerAdapter(ConsumerCornerActivity.this, R.layout.row_consumercorner, items);
                                listView.setAdapter(adapter);
                            }
                            if(statusCode==1) {
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(ConsumerCornerActivity.this);
                                builder.setMessage("No  Details Found")
                                        .setTitle(statusMsg+"!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });


                                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            }

                            if(statusCode>1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(ConsumerCornerActivity.this);
                                builder.setMessage("Connectivity Error Consumer")
                                        .setTitle(statusMsg+"!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });

                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx replies arrive here; the progress dialog
                // is dismissed right away and again from the OK button.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(ConsumerCornerActivity.this);
                builder.setMessage("")
                        .setTitle("Error :Consumer Corner !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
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

        Ezybill_selfcare.getInstance().addToRequestQueue(request);

    }

    // Hex-encodes each character of the input.
    public String toHex(String input) {
        char[] chars = input.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            sb.append(Integer.toHexString((int) c));
            hexEncoded = String.valueOf(sb);

        }
        return  hexEncoded;
    }

    @Override
    public void onBackPressed() {
        Intent backIntent;
        // Starts a new screen instead of calling super, so the back press does not finish this
        // activity.
        if(fromHome){ backIntent=new Intent(this,RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails); }
        else {
            backIntent=new Intent(this, MainActivity.class);
            backIntent.putExtra("frgToLoad", 0);
        }
        startActivity(backIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumer_corner);

        // Defaults to false, which sends back navigation to MainActivity with fragment index 0.
        fromHome=getIntent().getBooleanExtra("home",false);

        listView = (ListView)findViewById(R.id.rc_consumercorner);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        // The request is made only when a network is present; otherwise only a toast is shown and
        // the list stays empty.
        isNetworkAvailable();

        if(networkInfo == null) {
            Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }else {
            loadConsumerCorner();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds the link from the base URL, a slash, and the path of the item at the
                // tapped position in items.
                String pathValue = HomeScreen.registrationFields[0]+"/"+items.get(position).getPath();
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(pathValue));
                startActivity(browserIntent);
            }
        });

    }


}
