/*
 * Collects a name, mobile number, email and description from a form and posts them to a chat-log
 * endpoint whose address onCreate builds from HomeScreen.registrationFields[0]. The submit
 * listener checks the name, the mobile length and the network, then calls sendChatLog. sendChatLog
 * reads and decrypts a stored env key, hex-encodes the form JSON and an env-key JSON, runs each
 * through encryptPayload, and queues a Volley request. The decrypted status_code in the reply
 * picks which dialog is shown. Cancel, back and the OK buttons of the status 0 and 1 dialogs all
 * go to one screen, chosen by the fromHome flag from the launching intent.
 */
package itp.com.ezybill_selfcare.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class LiveChatActivity extends AppCompatActivity {

    /**
     * Form inputs bound in onCreate; sendChatLog reads all four when it builds the request, so
     * onCreate must run before any submit.
     */
    EditText nameEdit,emailEdit,mobileEdit,descriptionEdit;

    Button cancelButton,submitButton;

    /**
     * Copied from the "home" boolean extra in onCreate, default false; when true every exit goes
     * to RegistrationNewActivity with the msodetails extra, otherwise to MainActivity with
     * frgToLoad 0.
     */
    boolean fromHome;

    /**
     * Both flags start at 0 and become 1 only after custenv.txt has been read and its content
     * passed through CryptoUtil.decrypt without an exception.
     */
    int envFileRead=0,envLoaded=0;

    String url;
    /**
     * Scratch fields shared across calls: toHex and encryptPayload return the last value they
     * stored in hexEncoded and encodedText, and sendChatLog reuses encodedEnvJson for two
     * different JSON strings.
     */
    String envKey,payload,statusMsg,encryptedPayload,encryptedEnvKey,encodedEnvJson,hash,encodedText,hexEncoded;
    int statusCode;
    private NetworkInfo activeNetwork = null;

    NetworkInfo getActiveNetwork() {
        return activeNetwork;
    }

    /**
     * Queries ConnectivityManager and caches the result in activeNetwork; the submit handler
     * ignores the returned boolean and reads the cached value through getActiveNetwork instead.
     */
    private boolean refreshActiveNetwork() {
        ConnectivityManager connMgr =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetwork = connMgr.getActiveNetworkInfo();
        return getActiveNetwork() != null;
    }

    /*
   Send the detail of chat log.
    */
    public  void sendChatLog() {

        // Starts empty so the read loop below can append each chunk to it; envKey is kept equal to
        // the text read so far.
        String initialLine="";
        final ProgressDialog progressDialog = ProgressDialog.show(LiveChatActivity.this, "", "Loading...Please wait...");
        progressDialog.show();

        /*
   Read environment file if exists.
    */
        File envFile = new File(getApplicationContext().getFilesDir(),"custenv.txt");
        // When the file is absent, envKey keeps whatever value the field already held, and that
        // value is sent as app_env_key.
        if(envFile.exists())
        {
            try {
                FileInputStream fis = null;
                fis = openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                int charRead = 0;

                envKey=initialLine;
                // Reads in chunks of up to 100 chars until read returns -1, so a file of 250 chars
                // arrives as chunks of 100, 100 and 50.
                while ((charRead = isr.read(inputBuffer))>0)
                {
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    initialLine += readstring;
                    envKey=initialLine;
                }
                // Only the complete file text is decrypted, after the loop has finished.
                envKey= CryptoUtil.decrypt(envKey);
                envLoaded=1;
                envFileRead=1;
                isr.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }

        HashMap<String,String> fieldMap= new HashMap<>();
        fieldMap.put("name", nameEdit.getText().toString());
        fieldMap.put("mobile_no", mobileEdit.getText().toString());
        fieldMap.put("email", emailEdit.getText().toString());
        fieldMap.put("comment", descriptionEdit.getText().toString());

        // A JSONObject built from a HashMap does not keep the insertion order, so the order of
        // keys in the serialized form may differ from the order of the put calls.
        JSONObject jsonObject = new JSONObject(fieldMap);
        String rawFields=jsonObject.toString();
        encodedEnvJson=toHex(rawFields);
        // hash is taken from the plain hex of the form JSON before encryptPayload runs, and before
        // encodedEnvJson is overwritten with the env-key hex two steps later.
        hash= encodedEnvJson;
        encryptedPayload=encryptPayload(encodedEnvJson);

        HashMap<String,String> rawEnvMap= new HashMap<>();
        rawEnvMap.put("app_env_key", envKey);

        JSONObject envJson = new JSONObject(rawEnvMap);
        String rawEnvFields=envJson.toString();
        encodedEnvJson=toHex(rawEnvFields);
        encryptedEnvKey=encryptPayload(encodedEnvJson);

        // The request body has three string fields: payload and env_key, each from encryptPayload,
        // and hash.
        HashMap<String,String> sendObject= new HashMap<>();
        sendObject.put("payload",encryptedPayload);
        sendObject.put("env_key",encryptedEnvKey);
        sendObject.put("hash",hash);
        //API Call
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,new JSONObject(sendObject), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // The spinner is closed as soon as any reply arrives, before parsing, so a
                    // parse failure does not leave it open.
                    if (progressDialog != null)
                        progressDialog.dismiss();

                    JSONObject jsonObject = new JSONObject(String.valueOf(response));

                    payload = jsonObject.getString("payload");


                    // The reply carries its data in a "payload" string that must pass through
                    // CryptoUtil.decrypt and parse as JSON holding status_code and status_msg; a
                    // failure at any of these steps falls to the catch below.
                    String decodeResponse = CryptoUtil.decrypt(payload);
                    JSONObject decodeResponseObject = new JSONObject(String.valueOf(decodeResponse));



                    statusCode = decodeResponseObject.getInt("status_code");
                    statusMsg = decodeResponseObject.getString("status_msg");

                    // Status 0 and status 1 are handled the same way: the server message becomes
                    // both text and title, and OK leaves the screen.
                    if (statusCode == 0) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LiveChatActivity.this   );
                        builder.setMessage(statusMsg).setTitle(statusMsg + "!");



                        builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                progressDialog.dismiss();

                                Intent intent;
                                if(fromHome)
                                {
                                    intent = new Intent(LiveChatActivity.this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails);
                                }else {
                                    intent = new Intent(LiveChatActivity.this, MainActivity.class);
                                    intent.putExtra("frgToLoad", 0);
                                }
                                startActivity(intent);
                            }
                        });
                        androidx.appcompat.app.AlertDialog alert11 = builder.create();
                        alert11.show();

                    }

                    if (statusCode == 1) {

                        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LiveChatActivity.this   );
                        builder.setMessage(statusMsg).setTitle(statusMsg + "!");

                        builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                progressDialog.dismiss();

                                Intent intent;
                                if(fromHome)
                                {
                                    intent = new Intent(LiveChatActivity.this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails);
                                }else {
                                    intent = new Intent(LiveChatActivity.this, MainActivity.class);
                                    intent.putExtra("frgToLoad", 0);
                                }
                                startActivity(intent);
                            }
                        });
                        androidx.appcompat.app.AlertDialog alert11 = builder.create();
                        alert11.show();

                    }
                    // Codes above 1 show a fixed text with the server message as the title and
                    // stay on this screen; negative codes show no dialog.
                    if (statusCode > 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LiveChatActivity.this);
                        alertDialogBuilder.setMessage("Connectivity Error chat").setTitle(statusMsg + "!");


                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    new androidx.appcompat.app.AlertDialog.Builder(LiveChatActivity.this).setMessage("").setTitle("Error :Chat !")
                            .setPositiveButton("OK", null).create().show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and HTTP error codes arrive here; the user sees the same
                // generic dialog and stays on the form.
                VolleyLog.e("Error: ", error.getMessage());

                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LiveChatActivity.this   );
                builder.setMessage("").setTitle("Error :Chat !");

                builder.setPositiveButton("OK",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                androidx.appcompat.app.AlertDialog alert11 = builder.create();
                alert11.show();
                progressDialog.dismiss();
            }
        });

        // Ezybill_selfcare.getInstance() supplies the shared Volley queue, so the request runs in
        // the background and this method returns at once.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Hex-encodes each char without padding, then hex-encodes that result again, and wraps it in a
     * random 5-digit number on each side. With 'A' (0x41), the first pass gives "41", the second
     * gives "3431" ('4' is 0x34, '1' is 0x31), and the result looks like 52817343163094.
     */
    public String encryptPayload(String rawPayload)
    {

        char[] lowertochar = rawPayload.toCharArray();

        StringBuilder strngbulder = new StringBuilder();

        for (char x : lowertochar) {
            strngbulder.append(Integer.toHexString(x));
            encodedText = strngbulder.toString();
        }
        lowertochar = encodedText.toCharArray();
        strngbulder = new StringBuilder();
        for (char x : lowertochar) {
            strngbulder.append(Integer.toHexString(x));
            encodedText = strngbulder.toString();
        }

        // Math.random() is below 1, so the value lies in 10000 to 99998.99 and rounds to 10000 to
        // 99999: always exactly five digits, and the ends of the string can be cut off by length.
        int prefixRandom = (int) Math.round(Math.random() * (99999 - 10000) + 10000);
        int suffixRandom = (int) Math.round(Math.random() * (99999 - 10000) + 10000);
        encodedText = prefixRandom + encodedText + suffixRandom;


        return encodedText;
    }

    /**
     * Encodes the UTF-8 bytes as two lowercase hex digits each; masking with 0xff stops negative
     * bytes from sign-extending, so "é" becomes "c3a9".
     */
    public String toHex(String arg) {
        byte[] lowertochar = arg.getBytes(StandardCharsets.UTF_8);
        StringBuilder strngbulder = new StringBuilder();
        for (byte x : lowertochar) {
            strngbulder.append(String.format("%02x", x & 0xff));
            hexEncoded = strngbulder.toString();
        }


        return hexEncoded;

    }



    @Override
    public void onBackPressed() {
        Intent intent;
        if(fromHome)
        {
            intent = new Intent(this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails);
        }
        else {
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("frgToLoad", 0);
        }
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_chat);

        // The endpoint is fixed once per creation from the first registration field, so
        // HomeScreen.registrationFields must already be filled when this screen opens.
        url = HomeScreen.registrationFields[0]+"/index.php/selfcare_rest_mobileapp/insertchatlog_app_selfcare";

        nameEdit = (EditText)findViewById(R.id.edit_name);
        emailEdit = (EditText)findViewById(R.id.edit_email);
        mobileEdit = (EditText)findViewById(R.id.edit_mobno);
        cancelButton = (Button)findViewById(R.id.btn_cancel_chat);
        submitButton = (Button)findViewById(R.id.btn_submit_chat);

        Intent intent = getIntent();
        fromHome = intent.getBooleanExtra("home",false);

        descriptionEdit = (EditText)findViewById(R.id.edit_description);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(fromHome)
                {
                    intent = new Intent(LiveChatActivity.this, RegistrationNewActivity.class).putExtra("msodetails", RegistrationNewActivity.msoDetails);
                }
                else {
                    intent = new Intent(LiveChatActivity.this, MainActivity.class);
                    intent.putExtra("frgToLoad", 0);
                }
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only emptiness is checked for the name; email and description are not validated
                // and may be sent empty.
                if(nameEdit.getText().toString().length()<1){
                    nameEdit.setError( "Please enter your name" );
                }

               else if(mobileEdit.getText().toString().length()!=0&&(mobileEdit.getText().toString().length()>=10)){
                    refreshActiveNetwork();
                    if (getActiveNetwork()== null) {
                        Toast.makeText(LiveChatActivity.this, "Check Your internet connection", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        sendChatLog();
                    }
                }

               else{
                    mobileEdit.setError( "Please enter valid mobile number(10 digits)" );
                }
            }
        });
    }
}
