/*
 * Shows packages from items as list rows, and when a row's icon is tapped, loads that package's
 * channels from the server and shows them in a dialog. The click stores the package's id, name and
 * price in fields, then calls fetchChannels. fetchChannels reads and decrypts a stored key file,
 * hex-encodes the request and the key with hexEncode and encodePayload, and posts them with Volley
 * to the url that getView built. The callbacks decrypt the reply with CryptoUtil and show either a
 * channel grid through ChannelListAdapter or an alert. Fields carry the state between these steps,
 * so productId, packName and url must be set before fetchChannels runs.
 */
package adapters2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.ServicesHome;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import crypto.CryptoUtil;
import invoicemodel.ChannelInfo;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import app.net.ConfigLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackChannelAdapter extends BaseAdapter {
    Context context;
    ArrayList<ChannelInfo> channelList;
    int rowLayout;
    /**
     * Scratch fields shared by the encoders and the network callbacks; encodedRequest is
     * overwritten twice within one fetchChannels call.
     */
    String payload, packName,statusMsg,url,envKey,hexResult,encodedPayload,encodedEnvKey,encodedHash,encodedRequest, channelsInfo;
    ArrayList<ChannelInfo> items;
    private boolean[] selected;
    private LayoutInflater inflater;
    ChannelInfo channel;
    /**
     * envLoaded and envAvailable are set to 1 only after the key file has been read and decrypted
     * without an exception.
     */
    int productId, envLoaded=0,envAvailable=0,statusCode;
    AlertDialog.Builder dialogBuilder;
    double price;
    String hexBuffer;
    ChannelListAdapter channelAdapter;
    String[] channelNames;
    /**
     * Keeps the given list itself, so getCount and getView follow later changes made to it;
     * channelList stays null until a channel reply with status 0 arrives.
     */
    public PackChannelAdapter(Context context, int rowLayout, ArrayList<ChannelInfo> items) {
        this.context = context;
        this.rowLayout = rowLayout;
        this.items = items;
        inflater = LayoutInflater.from(context);
        selected = new boolean[items.size()];
    }
    /**
     * Hex-encodes each char with no zero padding, hex-encodes that text again, then places it
     * between two random numbers. Example: "A" becomes "41", then "3431", then something like
     * "12345343167890".
     */
    public String encodePayload(String str){
        char[] chararray =str.toCharArray();
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < chararray.length; i++) {
            hexString.append(Integer.toHexString(chararray[i]));
            hexBuffer = String.valueOf(hexString);
        }
        // The second pass reads the first pass's result from hexBuffer, so each input char becomes
        // several output chars.
        chararray =hexBuffer.toCharArray();
        hexString = new StringBuilder();
        for (int i = 0; i < chararray.length; i++) {
            hexString.append(Integer.toHexString(chararray[i]));
            hexBuffer = String.valueOf(hexString);
        }
        // Each value is Math.random()*89999 rounded to 0..89999, plus 10000, so it always has five
        // digits (10000..99999); number is the prefix and number2 the suffix.
        long number2=Math.round(Math.random() * 89999) + 10000;
        long number=Math.round(Math.random() * 89999) + 10000;
        hexBuffer=number+hexBuffer+number2;
        return hexBuffer;
    }
    /**
     * Runs on an icon click. It builds three request fields: payload, env_key and hash. It sends
     * them on the app's shared Volley queue and handles the reply asynchronously on the callbacks.
     */
    public void fetchChannels(){
        dialogBuilder = new AlertDialog.Builder(context);
        // The progress dialog stays up during the file read and the request; only the callbacks
        // dismiss it.
        final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...Please wait...");
        progress.show();
        File envFile = new File(context.getFilesDir(), "custenv.txt");
        // If the key file is absent, envKey keeps whatever value an earlier call left in it.
        if (envFile.exists()) {
            try (FileInputStream fis = context.openFileInput("custenv.txt")) {
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                // Reads the file in chunks of up to 100 chars and joins them into the full text
                // before decrypting.
                char[] inputBuffer = new char[100];
                int charRead;
                String inputString = "";
                envKey = inputString;
                while ((charRead = inputStreamReader.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readString = String.copyValueOf(inputBuffer, 0, charRead);
                    inputString += readString;
                    envKey = inputString;
                }
                // If decryption throws, the catch leaves envKey holding the raw file text from the
                // loop, and both flags keep their old values.
                envKey = CryptoUtil.decrypt(inputString);
                envAvailable = 1;
                envLoaded = 1;
                inputStreamReader.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: productId 5 gives JSON {"product_id":"5"}. hexEncode turns it into encodedHash,
        // and encodePayload encodes that further into encodedPayload.
        Map<String, String> params = new HashMap<String, String>();
        params.put("product_id", String.valueOf(productId));
        JSONObject jsonObject = new JSONObject(params);
        encodedRequest = hexEncode(jsonObject.toString());
        // hash is sent hex-encoded once, while payload is the same text encoded two more times and
        // wrapped in random digits.
        encodedHash=encodedRequest;
        encodedPayload=encodePayload(encodedHash);

        Map<String, String> params1 = new HashMap<String, String>();
        params1.put("app_env_key", envKey);
        JSONObject jsonObject1 = new JSONObject(params1);
        // The env key JSON goes through the same two encoders, but no hash field is sent for it.
        encodedRequest = hexEncode(jsonObject1.toString());
        encodedEnvKey=encodePayload(encodedRequest);

        Map<String, String> params2 = new HashMap<String, String>();
        params2.put("payload", encodedPayload);
        params2.put("env_key", encodedEnvKey);
        params2.put("hash", encodedHash);

        // Volley's JsonObjectRequest sends a POST when the body is not null. url comes from the
        // latest getView call and is null if building it never succeeded.
        Request<JSONObject> jsonRequest2 = new JsonObjectRequest(url, new JSONObject(params2),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (progress != null) {
                                progress.dismiss();
                            }
                            JSONObject json = new JSONObject(String.valueOf(response));
                            payload = json.getString("payload");
                            // The server uses the payload "NA" to signal a failure; this path
                            // shows only a toast, and the progress dialog is already gone.
                            if (payload.equals("NA")) {
                                Toast.makeText(PackChannelAdapter.this.context, "Authentication Failed", Toast.LENGTH_SHORT).show();
                            }else{
                                String decryptedPayload = CryptoUtil.decrypt(payload);
                                JSONObject json1 = new JSONObject(String.valueOf(decryptedPayload));
                                statusCode = json1.getInt("status_code");
                                statusMsg = json1.getString("status_msg");
                                // Status 0 rebuilds channelList and channelNames from
                                // channels_info, which is a JSON array held as a string.
                                if (statusCode == 0) {
                                    channelsInfo = json1.getString("channels_info");
                                    JSONArray jsonArray = new JSONArray(channelsInfo);
                                    channelList=new ArrayList<>();
                                    channelNames = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                        channel = new ChannelInfo();
                                        channel.setChannelName(jsonObject2.getString("channel_name"));
                                        channel.setChannelPrice(jsonObject2.getString("channel_price"));
                                        channel.setChannelImage(jsonObject2.getString("channel_image"));
                                        channelList.add(channel);
                                        channelNames[i] = jsonObject2.getString("channel_name");
                                    }
                                    LayoutInflater inflater = (LayoutInflater) context
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View alertLayout = inflater.inflate(R.layout.resultchnaaledialog, null,
                                            false);
                                    // dialogBuilder was created at the start of this fetch, so
                                    // each successful reply shows a fresh dialog.
                                    dialogBuilder.setView(alertLayout);
                                    dialogBuilder.setCancelable(true);
                                    dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });


                                    GridView gridView = alertLayout.findViewById(R.id.gridView);
                                    Button closeButton=alertLayout.findViewById(R.id.btn_close_ch);
                                    TextView packnameView=alertLayout.findViewById(R.id.tv_packname);
                                    packnameView.setText(packName);
                                    // The layout's own close button is hidden; the builder's
                                    // "Close" button dismisses the dialog instead.
                                    closeButton.setVisibility(View.GONE);
                                    channelAdapter = new ChannelListAdapter(context, R.layout.row_channel_list,
                                            channelList);
                                    gridView.setAdapter(channelAdapter);
                                    dialogBuilder.show();
                                }
                                // This is a separate if, not an else, so a status other than 0 or
                                // 1 shows nothing.
                                if (statusCode == 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage("Failed ").setTitle(statusMsg + "!");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            progress.dismiss();
                                        }
                                    });
                                    builder.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            new AlertDialog.Builder(context).setMessage("").setTitle("Error :" + "channels" + "  !")
                                    .setPositiveButton("OK", null).create().show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors show an alert, and the progress dialog is dismissed
                // right away at the end of this method.
                VolleyLog.e("Error: ", error.getMessage());
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("").setTitle("Error :" + "channels" + "  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        progress.dismiss();
                    }
                });
                builder.create().show();
                progress.dismiss();
            }
        });
        // Adding request to request queue

        jsonRequest2.setRetryPolicy(new DefaultRetryPolicy(100000,
                1,
                1.0f));

        Ezybill_selfcare.getInstance().addToRequestQueue(jsonRequest2);
    }



    /**
     * Appends Integer.toHexString of each char without padding. Example: "{\"" becomes "7b22". A
     * char below 0x10 gives one digit and one above 0xff gives three or four, so the digit count
     * per char varies.
     */
    public String hexEncode(String str){
        char[] ch =str.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ch.length; i++) {
            builder.append(Integer.toHexString(ch[i]));
            hexResult = String.valueOf(builder);
        }
        return hexResult;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        RowHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.row_pack_noselection, null);
            holder = new RowHolder();
            holder.layout = convertView.findViewById(R.id.row_relative_layout);
            holder.nameView = convertView.findViewById(R.id.row_list_checkedtextview);
            holder.iconView = convertView.findViewById(R.id.row_list_channel);
            holder.priceView = convertView.findViewById(R.id.row_list_checkedtextview1);

            // Storing the holder in the tag lets later calls for this recycled view skip the
            // findViewById lookups.
            convertView.setTag(holder);
        }else{
            holder = (RowHolder)convertView.getTag();
        }
        // Concatenates the SD and HD channel counts, then parses the result as an int. The value is
        // not kept, so a result that is no decimal int must not stop the row from showing.
        try {
            Integer.parseInt(items.get(position).getSdCount()+items.get(position).getHdCount());
        } catch (NumberFormatException ignored) {
        }
        // Row text comes from items, the broadcaster's packages, which getCount also uses.
        holder.nameView.setText(items.get(position).getPackName()+"("+items.get(position).getValidity()+")");
         // The price text is the rupee sign, then the price, then its suffix, with no spacing
         // added.
         holder.priceView.setText("₹"+items.get(position).getPrice()+items.get(position).getPriceSuffix());
        try {
            // url is rebuilt on every row bind from the first registration field plus the "gci"
            // config value. An IOException leaves the previous url in place.
            url = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gci", context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A new listener is set on each bind so that it captures the row's current position.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The product id must parse as a decimal int and the price as a double; otherwise
                // the parse throws before fetchChannels runs.
                productId = Integer.parseInt(items.get(position).getProductId());
                packName = items.get(position).getPackName();
                price = Double.parseDouble(items.get(position).getPrice());
                // fetchChannels reads productId and packName from the fields, so they must be
                // assigned first, as they are just above.
                fetchChannels();



            }
        });

        return convertView;
    }
    /**
     * Holds the four views of one row so getView can fill a recycled row without looking them up
     * again.
     */
    private class RowHolder{
        CheckedTextView nameView;
        CheckedTextView priceView;
        LinearLayout layout;
        ImageView iconView;
    }
}
