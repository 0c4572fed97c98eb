/*
 * Screen that lists nodal officer data fetched from a server endpoint. On creation it checks for
 * an active network and, if one is reported, calls loadNodalOfficers, which reads a stored key
 * from the custenv.txt app file and runs it through CryptoUtil.decrypt. It then hex-encodes that
 * key and a fixed payload with toHexString and encodePayload and posts them with Volley through
 * the Ezybill_selfcare request queue. The response listener passes the reply's payload through
 * CryptoUtil.decrypt and branches on status_code, either filling the list or showing an alert.
 * onCreate must create stateList and stateNameList before the request because the listener appends
 * to them.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import adapters2.NodalOfficerGroupAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import invoicemodel.NodalOfficer;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NodalOfficerActivity extends AppCompatActivity {
    /**
     * Both flags start at 0 and are set to 1 only after the key file has been read and decrypted
     * without an exception.
     */
    int envFileFlag=0;
    int envLoaded=0;
    String envKey;
    String payloadData;
    String hashValue;
    int statusCode;
    String hexText,hexEncoded;
    String requestJson,encodedEnvKey,stateNames,encodedPayload,statusMsg,responseDetails,stateName;
    /**
     * Built when the activity instance is constructed, so HomeScreen.registrationFields must
     * already hold the server base address by then.
     */
    String nodalOfficerUrl=HomeScreen.registrationFields[0] + "/index.php/selfcare_rest_mobileapp/nodal_officer_data_app_selfcare";
    NodalOfficer officer;
    /**
     * Static, so the list outlives this activity instance; each successful load replaces it with a
     * new list.
     */
    public static ArrayList<NodalOfficer> nodalOfficers;
    List<String> stateList;
    List<String> stateNameList;
    ListView listView;
    private NetworkInfo networkInfo = null;
    NodalOfficerGroupAdapter officerAdapter;

    /**
     * Returns true whenever the system reports any active network object, without checking whether
     * it is actually connected.
     */
    private boolean checkNetwork(){

        ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
        networkInfo = connManager.getActiveNetworkInfo();

        if( networkInfo != null)
            return true; //there is internet connection

        else
            return false; //no internet connection
    }

    public void loadNodalOfficers() {
        // Stays on screen until the response listener starts or the error listener runs.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"","Loading...Please wait...");
        progressDialog.show();

        File file = new File(this.getApplicationContext().getFilesDir(), "custenv.txt");

        // If the file is missing, envKey keeps its earlier value, which is null on the first call,
        // and both flags stay 0.
        if(file.exists()){

            try (FileInputStream fis = openFileInput("custenv.txt")) {
                InputStreamReader isr = new InputStreamReader(fis);

                char[] inputBuffer = new char[100];
                int charRead;
                envKey="";
                // Reads in 100-char chunks and appends each one until read returns -1 at end of
                // stream.
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer,
                            0, charRead);
                    envKey += readString;
                }

                envKey=CryptoUtil.decrypt(envKey);
                envLoaded=1;
                envFileFlag=1;
                isr.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fixed JSON object is hex-encoded once and sent as hash, and the same single-hex text
        // is encoded again by encodePayload and sent as payload.
        Map<String, String> payload = new HashMap<>();
        payload.put("data","emptydata");
        JSONObject payloadJson = new JSONObject(payload);
        hashValue=toHexString(payloadJson.toString());
        requestJson=hashValue;
        payloadData  = encodePayload(hashValue);

        // The decrypted key is wrapped as JSON, hex-encoded, then passed through encodePayload, so
        // it arrives with a second hex layer and random five-digit prefix and suffix.
        Map<String, String> requestObj = new HashMap<>();
        requestObj.put("app_env_key",envKey);
        JSONObject requestParams = new JSONObject(requestObj);
        requestJson = requestParams.toString();
        requestJson = toHexString(requestJson);
        encodedEnvKey  = encodePayload(requestJson);

        Map<String, String> params = new HashMap<>();
        params.put("payload", payloadData);
        params.put("env_key", encodedEnvKey);
        params.put("hash", hashValue);




        JsonObjectRequest nodalRequest = new JsonObjectRequest(nodalOfficerUrl, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    // The progress dialog is dismissed before parsing, so it is gone even if
                    // parsing then fails and the catch block shows its alert.
                    JSONObject respJson = new JSONObject(String.valueOf(jsonObject));
                    encodedPayload=respJson.getString("payload");
                    String decryptedPayload= CryptoUtil.decrypt(encodedPayload);
                    respJson = new JSONObject(String.valueOf(decryptedPayload));
                    statusCode=respJson.getInt("status_code");
                    statusMsg=respJson.getString("status_msg");
                    // Codes 0, 1 and above 1 each get a branch; a negative code matches none of
                    // them, so nothing is shown.
                    if(statusCode==0) {
                        stateNames=respJson.getString("state_names");
                        JSONArray jsonArray1=new JSONArray(stateNames);
                        // State names come straight from the state_names array, and only this list
                        // feeds the adapter below.
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            stateName=jsonArray1.getString(i);
                            stateList.add(stateName);
                        }


                        responseDetails = respJson.getString("response_details");
                        JSONArray jsonArray = new JSONArray(responseDetails);
                        nodalOfficers = new ArrayList<>();

                        // Each element must have all six string keys; a missing key throws, ends
                        // the loop and lands in the catch block's error alert.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            officer = new NodalOfficer();
                            JSONObject jsonobject = jsonArray.getJSONObject(i);

                            String name = jsonobject.getString("name");
                            String mobile_no = jsonobject.getString("mobile_no");
                            String email = jsonobject.getString("email");
                            String address = jsonobject.getString("address");
                            String state_name = jsonobject.getString("state_name");
                            String city_name = jsonobject.getString("city_name");
                            stateNameList.add(state_name);


                            officer.setName(name);
                            officer.setMobileNo(mobile_no);
                            officer.setAddress(address);
                            officer.setEmail(email);
                            officer.setStateName(state_name);
                            officer.setCityName(city_name);

                            nodalOfficers.add(officer);
                        }
                        officerAdapter = new NodalOfficerGroupAdapter(NodalOfficerActivity.this, R.layout.row_nodal_two, stateList);
                        listView.setAdapter(officerAdapter);

                    }if(statusCode==1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(NodalOfficerActivity.this);
                        builder.setMessage(statusMsg).setTitle(statusMsg+"!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                progressDialog.dismiss();

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                    // Any code above 1 shows a fixed connectivity message, using status_msg only
                    // in the title.
                    if(statusCode>1){
                        AlertDialog.Builder builder = new AlertDialog.Builder(NodalOfficerActivity.this);
                        builder.setMessage("Connectivity Error nodal").setTitle(statusMsg+"!");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    new AlertDialog.Builder(NodalOfficerActivity.this).setMessage("").setTitle("Error :Nodal  !")
                            .setPositiveButton("OK", null).create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures arrive here, not in onResponse, so none of the status
                // branches run.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(NodalOfficerActivity.this);
                builder.setMessage("").setTitle("Error :Nodal  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progressDialog.dismiss();

                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                progressDialog.dismiss();
            } });
        Ezybill_selfcare.getInstance().addToRequestQueue(nodalRequest);
    }
    /**
     * Hex-encodes the input twice and wraps it in random digits; for example "A" becomes "41",
     * then "3431", and might be sent as "12345343167890".
     */
    public String encodePayload( String requestJson)
    {
        String requestStr = "";
        char[] charWrapper = requestJson.toCharArray();

        // Encode the request params to HEX
        StringBuilder sb = new StringBuilder();
        // Integer.toHexString adds no zero padding, so a char below 0x10 gives one digit and a
        // char above 0xff gives three or four.
        for (char character : charWrapper) {
            sb.append(Integer.toHexString(character));
            // If the input is empty the loop body never runs and hexText keeps whatever it last
            // held, which then feeds the second pass.
            hexText = String.valueOf(sb);
        }
        requestJson=hexText;

        // Encode the HEX text to HEX once more
        charWrapper = requestJson.toCharArray();
        sb = new StringBuilder();
        for (char character : charWrapper) {
            sb.append(Integer.toHexString(character));
            hexText = String.valueOf(sb);
        }

        long min = 10000;
        long max = 99999;
        // Random Number
        int prefix = (int) ((Math.round(Math.random() * (max - min))) + min);
        int suffix = (int) ((Math.round(Math.random() * (max - min))) + min);
        requestStr = prefix + hexText + suffix;
        hexText = requestStr;
        return requestStr;
    }

    /**
     * Single-pass hex encoding of each char, for example "{" becomes "7b"; an empty input returns
     * hexEncoded's earlier value, null on the first call.
     */
    public  String toHexString(String requestJson)
    {
        char[] charWrapper = requestJson.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char character : charWrapper) {
            sb.append(Integer.toHexString(character));
            hexEncoded = String.valueOf(sb);
        }
        return hexEncoded;
    }
    @Override
    public void onBackPressed() {
        // Passes the static msoDetails back as the msodetails extra, then finish removes this
        // screen from the back stack.
        startActivity(new Intent(NodalOfficerActivity.this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails));
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodal_officer);
        listView=(ListView)findViewById(R.id.lv_nodalofficer);
        stateList = new ArrayList<>();
        stateNameList= new ArrayList<>();

        // When the check fails only a toast is shown, so the list stays empty and no request is
        // sent.
        if (checkNetwork()) {
            loadNodalOfficers();
        }
        else{
            Toast.makeText(this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
        }

    }
}
