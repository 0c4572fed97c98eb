/*
 * A list adapter that shows selectable packs as rows, each with a tick image, a price line and,
 * depending on dealer and extension settings, icons that open a channel list or start a service
 * extension. getView binds each row from items and the selectionState array. Its tap handlers copy
 * the row's ids and names into shared fields, then call loadChannels or extendService. Both
 * request methods read an optional environment key from a private file, build a body from
 * hex-encoded and salted strings with toHexString and encodePayload, queue a Volley request, and
 * pass the reply's payload through CryptoUtil.decr before reading status_code. The URLs they post
 * to, baseUrl and serviceUrl, are refreshed on every getView, so a row must be bound before its
 * taps can send anything.
 */
package adapters2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.cytanix.PlanActivationFragment;
import app.cytanix.BillAmountDigiFragment;
import app.net.ConfigLoader;

import crypto.CryptoUtil;

import invoicemodel.BillItem2;
import invoicemodel.ChannelInfo;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.android.volley.toolbox.JsonObjectRequest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most fields are scratch state shared by tap handlers, request builders and response callbacks: a
 * tap writes productId, packName and the other pack fields, and the request built right after
 * reads them.
 */
public class PackSelectAdapter extends BaseAdapter{
    ChannelInfo channel;
    AlertDialog.Builder dialogBuilder;
    String hashInput;
    String encryptedPayload;
    String hashedPayload;
    String envKeyHash;
    String requestHash;
    String responsePayload;
    String channelsInfo;
    String envKey;
    String serviceUrl;
    /**
     * Set by a row tap, from the package id for an extension or the product id for a channel list;
     * both are parsed with Integer.parseInt, so the source text must be a plain integer.
     */
    int productId;
    double price;
    String smsPackId;
    String sdCount;
    String hdCount;
    String packName;
    int statusCode;
    String statusMessage;
    ArrayList<ChannelInfo> channels;
    ArrayList<BillItem2> packs;
    BillItem2 pack;
    boolean dialogShown = false;
    String[] channelNames;
    String responseData;
    boolean loaded = false;
    String hexHash;
    private boolean[] selectionBackup=null;
    private LayoutInflater inflater;
    /**
     * One flag per position, sized from items at construction, so items must not grow afterwards
     * or getView indexes past the end.
     */
    private boolean[] selectionState;
    /**
     * Only the value 1 lets the extension icon show, and then only on dealer rows whose extension
     * flag is "1".
     */
    int extensionMode = 0;
    Context context;
    ArrayList<ChannelInfo> items;
    int itemLayout;
    String baseUrl;
    ChannelListAdapter channelAdapter;
    /**
     * Set to 1 together with customEnvFlag once the env file has been read; nothing in this class
     * sets either back to 0.
     */
    int customEnvLoaded = 0;
    int customEnvFlag = 0;


    /**
     * Holds a row's child views on the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        CheckedTextView nameText;
        CheckedTextView priceText;
        LinearLayout rowLayout;
        ImageView checkBox;
        ImageView channelIcon;
        ImageView extensionIcon;
    }
    /**
     * Both flag arrays start all false with one slot per item; extensionMode is kept for getView's
     * icon check.
     */
    public PackSelectAdapter(Context context,int itemLayout,ArrayList<ChannelInfo> items,int extensionMode) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
        inflater = LayoutInflater.from(context);
        selectionState = new boolean[items.size()];
        selectionBackup = new boolean[items.size()];

        this.extensionMode = extensionMode;
    }
    // Hex-encodes the text twice and wraps it in two random five-digit numbers
    public String encodePayload(String plainText){

        // Example: "A" becomes "41" in this pass and "3431" in the second, and the result then
        // looks like "12345" + "3431" + "67890".
        char[] charArray = plainText.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : charArray) {
            sb.append(Integer.toHexString((int) c));
            // hashedPayload is rewritten on each char, so after the loop it holds the whole first
            // pass; the shown callers pass hex of non-empty JSON text, so the loop runs at least
            // once.
            hashedPayload = String.valueOf(sb);
        }

        char[] charArray2 = hashedPayload.toCharArray();
        StringBuilder sb2 = new StringBuilder();
        for (char c : charArray2) {
            sb2.append(Integer.toHexString((int) c));
            hashedPayload = String.valueOf(sb2);
        }
        // 10000 + random × 89999, rounded, falls in 10000..99999, so each salt is exactly five
        // digits and a reader can strip five characters from each end.
        int lowerSalt = (int) Math.round(10000 + (Math.random() * (99999 - 10000)));
        int upperSalt = (int) Math.round(10000 + (Math.random() * (99999 - 10000)));
        hashedPayload = lowerSalt + hashedPayload + upperSalt;
        return hashedPayload;
    }
    /**
     * Returns the live array, not a copy: index i matches items.get(i), and later checkbox taps
     * show up in it.
     */
    public boolean[] getSelectionState() {
        return selectionState;
    }
    /**
     * Fetches the channels of the pack in productId and shows them in a grid dialog headed with
     * packName; callers must set both fields first, as the channel icon's tap does.
     */
    public void loadChannels() {

        dialogBuilder = new AlertDialog.Builder(context);
        // The response and error paths both dismiss this dialog, so every outcome removes it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        progressDialog.show();

        // The file is optional: if it is missing, or reading it or CryptoUtil.decr throws, envKey
        // keeps its previous value and the request is still sent.
        File file = new File(context.getFilesDir() + "", "custenv.txt");
        try {
            if (file.exists()) {

                FileInputStream fIn = context.openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fIn);

                char[] inputBuffer = new char[100];
                envKey = "";
                int readSize = 0;
                // Reads 100 chars at a time until read returns -1, appending each chunk, so a file
                // of any length is read whole.
                while ((readSize = isr.read(inputBuffer)) > 0) {
                    String readString = String.copyValueOf(inputBuffer, 0, readSize);
                    envKey += readString;
                }

                envKey = CryptoUtil.decr(envKey);
                customEnvFlag = 1;
                customEnvLoaded = 1;
                isr.close();
            }
        }
        catch(Exception ine){
            ine.printStackTrace();
        }


        // For productId 42 the body text is {"product_id":"42"}, which toHexString then turns into
        // the hex code of each char.
        Map<String, String> params = new HashMap();
        params.put("product_id", String.valueOf(productId));

        JSONObject parameters = new JSONObject(params);
        hashInput = toHexString(parameters.toString());
        // The "hash" field carries the single hex pass, while "payload" carries the same text
        // after encodePayload's two further passes and salts.
        requestHash = hashInput;
        encryptedPayload = encodePayload(hashInput);

        // The env key goes through the same steps (wrapped as app_env_key JSON, hexed, then
        // salted), so it is never sent as raw text.
        Map<String, String> params1 = new HashMap();
        params1.put("app_env_key", envKey);
        JSONObject parameters1 = new JSONObject(params1);
        hashInput = toHexString(parameters1.toString());
        envKeyHash = encodePayload(hashInput);

        Map<String, String> params2 = new HashMap();
        params2.put("payload", encryptedPayload);
        params2.put("env_key", envKeyHash);
        params2.put("hash", requestHash);

        JSONObject parameters2 = new JSONObject(params2);
            // Volley's JsonObjectRequest sends the JSON body with POST because the body is not
            // null; both listeners run on the main thread, so they can touch views and dialogs.
            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(baseUrl,parameters2, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Dismissing first keeps the spinner from covering the dialogs that
                        // follow.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject json = new JSONObject(String.valueOf(response));
                        responsePayload = json.getString("payload");
                        // "NA" in place of a payload means the server refused the request; only a
                        // toast appears and no status is read.
                        if (responsePayload.equals("NA")) {
                            Toast.makeText(context, "Authentication Failed", Toast.LENGTH_SHORT).show();
                        } else {
                            // The decoded text must be JSON holding status_code and status_msg;
                            // any parse failure falls into the catch below, which only prints the
                            // trace, so the user then sees no dialog at all.
                            String decResult = CryptoUtil.decr(responsePayload);
                            JSONObject object = new JSONObject(String.valueOf(decResult));
                            statusCode = object.getInt("status_code");
                            statusMessage = object.getString("status_msg");

                            // Status 0 is success, 1 a server-side failure, and anything above 1 a
                            // connectivity error; a negative code matches no branch and shows
                            // nothing.
                            if (statusCode == 0) {
                                // channels_info holds a JSON array written as a string, so it is
                                // parsed a second time.
                                channelsInfo = object.getString("channels_info");
                                JSONArray infoArr = new JSONArray(channelsInfo);
                                channels = new ArrayList<ChannelInfo>();
                                channelNames = new String[infoArr.length()];
                                for (int k = 0; k < infoArr.length(); k++) {
                                    JSONObject childJSONObject = infoArr.getJSONObject(k);
                                    channel = new ChannelInfo();
                                    channel.setChannelName(childJSONObject.getString("channel_name"));
                                    channel.setChannelPrice(childJSONObject.getString("channel_price"));
                                    // Adding the object before its image is set still works, since
                                    // the list holds the same reference.
                                    channels.add(channel);
                                    channel.setChannelImage(childJSONObject.getString("channel_image"));
                                    channelNames[k] = childJSONObject.getString("channel_name");
                                }
                                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                View promptsView = li.inflate(R.layout.resultchnaaledialog, null, false);
                                dialogBuilder.setView(promptsView);
                                // dialogBuilder is created anew on each loadChannels call, so the
                                // view and button set here don't carry over to the next tap.
                                dialogBuilder.setCancelable(true);
                                dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                GridView gridView = promptsView.findViewById(R.id.gridView);
                                TextView tvPackName = promptsView.findViewById(R.id.tv_packname);
                                // packName is read when the reply arrives, not when the request
                                // was built, so it shows whatever the last tap stored.
                                tvPackName.setText(packName);
                                Button closeButton=promptsView.findViewById(R.id.btn_close_ch);
                                // The layout's own close button stays hidden; the dialog's Close
                                // button dismisses the dialog instead.
                                closeButton.setVisibility(View.GONE);
                                channelAdapter = new ChannelListAdapter(context, R.layout.row_channel_list, channels);
                                gridView.setAdapter(channelAdapter);
                                dialogBuilder.show();
                            }
                            if (statusCode == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Failed ").setMessage(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();

                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // For a failed request, the message shown is the text inside the HTML <title>
                    // of the error body, if the body has one.
                    VolleyLog.e("Error: ", error.getMessage());
                    String errMsg = "";
                    try {
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            String s = new String(error.networkResponse.data, "utf-8");
                            // Example: in "<html><title>Not Found</title>" titleStart is 6, text
                            // starts at 6 + 7 = 13 (7 being the length of "<title>"), titleEnd is
                            // 22, and errMsg becomes "Not Found".
                            int titleStart = s.indexOf("<title>");
                            int titleEnd = s.indexOf("</title>");
                            // A missing tag gives -1 and fails the first test; the second keeps
                            // substring's start at or before its end, so an empty title just gives
                            // "".
                            if (titleStart >= 0 && titleEnd >= titleStart + 7) {
                                errMsg = s.substring(titleStart + 7, titleEnd);
                            }
                        }
                    } catch (UnsupportedEncodingException exc) {
                        exc.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // With no body or no title errMsg stays "", and the dialog shows only its
                    // title.
                    builder.setMessage(errMsg).setTitle("Error :packages  !");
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

        // Volley retry settings: a 100000 ms timeout, one retry, and a backoff multiplier of 1.0,
        // so the retry also waits 100 s.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                1,
                1.0f
        ));
        // All requests share the app-wide queue held by the application singleton.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * Asks the service endpoint to extend the confirmed pack, then opens the bill fragment with
     * the returned packs and amounts. It depends on productId, packName, smsPackId, sdCount and
     * hdCount from the extension icon tap, on static customer and dealer values in HomeScreen, and
     * on the serial and box chosen in PlanActivationFragment. The view's context must be a
     * MainActivity, since the success path casts it.
     */
    public void extendService(View view){

        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...Please wait...");
        progressDialog.show();

        // Same optional env file and same fallback as in loadChannels.
        File file = new File(context.getFilesDir() + "", "custenv.txt");
            try {
                if (file.exists()) {

                    FileInputStream fIn = context.openFileInput("custenv.txt");
                    InputStreamReader isr = new InputStreamReader(fIn);

                    char[] inputBuffer = new char[100];
                    envKey = "";
                    int readSize = 0;
                    while ((readSize = isr.read(inputBuffer)) > 0) {
                        String readString = String.copyValueOf(inputBuffer, 0, readSize);
                        envKey += readString;
                    }

                    envKey = CryptoUtil.decr(envKey);
                    customEnvFlag = 1;
                    customEnvLoaded = 1;
                    isr.close();
                }
            }
            catch(Exception ine){
                ine.printStackTrace();
            }

        // Every value is sent as text; service_type is always "1" and service_from always
        // "mobile".
        Map<String, String> params = new HashMap();
        params.put("customer_id",HomeScreen.customerId);
        params.put("dealer_id",HomeScreen.dealerId);
        params.put("employee_id",HomeScreen.resellerId);
        params.put("database_name",HomeScreen.databaseName);
        params.put("host_ip_name",HomeScreen.hostIpName);
        params.put("ezybill_dealer_id",HomeScreen.ezybillDealerId);
        params.put("service_type",String.valueOf(1));
        params.put("service_from","mobile");
        params.put("serial_no",PlanActivationFragment.selectedSerialNumber);
        params.put("pck_id", String.valueOf(productId));
        params.put("sms_pack_id" ,smsPackId);
        params.put("box_id",PlanActivationFragment.selectedBoxId);
        params.put("pack_name",packName);
        params.put("digi_customer_id",String.valueOf(HomeScreen.digiCustomerId));

        JSONObject parameters = new JSONObject(params);
        hashInput = toHexString(parameters.toString());
        // As in loadChannels, "hash" gets the single hex pass and "payload" gets the salted
        // multi-pass form of the same text.
        requestHash = hashInput;

        encryptedPayload = encodePayload(hashInput);

        Map<String, String> params1 = new HashMap();
        params1.put("app_env_key", envKey);
        JSONObject parameters1 = new JSONObject(params1);
        hashInput = toHexString(parameters1.toString());
        envKeyHash= encodePayload(hashInput);

        Map<String, String> params2 = new HashMap();
        params2.put("payload",encryptedPayload);
        params2.put("env_key", envKeyHash);
        params2.put("hash", requestHash);
                JSONObject parameters2 = new JSONObject(params2);
            Request<JSONObject> jsonObjectRequest = new JsonObjectRequest(serviceUrl,parameters2, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        JSONObject json = new JSONObject(String.valueOf(response));
                        responsePayload = json.getString("payload");
                        if (responsePayload.equals("NA")) {
                            Toast.makeText(context, "Authentication Failed", Toast.LENGTH_SHORT).show();
                        } else {
                            String decResult = CryptoUtil.decr(responsePayload);
                            JSONObject object = new JSONObject(String.valueOf(decResult));
                            statusCode = object.getInt("status_code");
                            statusMessage = object.getString("status_msg");


                            // The list is rebuilt on each reply, so an earlier extension's packs
                            // never mix in.
                            packs = new ArrayList<BillItem2>();
                            if (statusCode == 0) {
                                // The data is nested as data → reason → arr_tr, each level a JSON
                                // text stored in a string, so each level is parsed again.
                                responseData = object.getString("data");
                                JSONObject reason = new JSONObject(responseData);
                                String temp = reason.getString("reason");
                                JSONObject reasonResult = new JSONObject(temp);

                                String arr_tr = reasonResult.getString("arr_tr");
                                JSONObject trArr = new JSONObject(arr_tr);
                                // int_pid, str_pname and float_price are parallel arrays: the
                                // entries at one index describe one pack.
                                String pcklist = trArr.getString("int_pid");
                                String pckname = trArr.getString("str_pname");
                                String pckprice = String.valueOf(trArr.getString("float_price"));
                                JSONArray pck = new JSONArray(pcklist);
                                JSONArray pckn = new JSONArray(pckname);
                                JSONArray pckp = new JSONArray(pckprice);

                                // The id array sets the count. If the name or price array is
                                // shorter, get throws, the catch swallows it and no fragment
                                // opens. Example: ids [5,7], names ["A","B"] and prices [100,150]
                                // give packs (5,"A","100") and (7,"B","150").
                                for ( int i = 0; i <pck.length(); i++) {

                                    pack = new BillItem2();
                                    String pl = String.valueOf(pck.get(i));
                                        pack.setPackId(pl);
                                    String pn = String.valueOf(pckn.get(i));
                                    pack.setPackName(pn);
                                    String pp = String.valueOf(pckp.get(i));
                                    pack.setPrice(pp);
                                    // The SD and HD counts come from the tapped row, not the
                                    // server, and are copied onto every returned pack.
                                    pack.setSdCount(sdCount);
                                    pack.setHdCount(hdCount);
                                    packs.add(pack);
                                }

                                String due = reasonResult.getString("customer_due");
                                String bill_total = reasonResult.getString("total_price");
                                String active_post_data = reasonResult.getString("active_post_data");
                                String passtoken = reasonResult.getString("passtoken");
                                // If the context is not a MainActivity, the ClassCastException is
                                // caught by the catch below and nothing is shown.
                                MainActivity activity = (MainActivity) view.getContext();
                                final Fragment custPacksSnippet;
                                Bundle args = new Bundle();
                                custPacksSnippet = new BillAmountDigiFragment();
                                // Bundle keys are matched by exact text, so renaming one here
                                // breaks whatever reads it.
                                args.putParcelableArrayList("Customerportalpackmodellsitsss", packs);
                                args.putString("customer_due", due);
                                args.putString("total_price", bill_total);
                                args.putString("active_post_data", active_post_data);
                                args.putString("passtoken", passtoken);
                                args.putInt("from", 1);
                                activity.showFragment(custPacksSnippet, true);
                                custPacksSnippet.setArguments(args);
                            }
                            // On status 1 the nested "reason" is plain text, shown as the error
                            // code.
                            if (statusCode == 1) {
                                responseData = object.getString("data");
                                JSONObject reason = new JSONObject(responseData);
                                String reason_respo = reason.getString("reason");
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(statusMessage+"\n"+"Error Code: "+reason_respo).setTitle("Request Failed!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();

                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Connectivity Error ").setMessage(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();
                            }

                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Unlike loadChannels, this error path reads nothing from the response body,
                    // so the dialog has an empty message.
                    VolleyLog.e("Error: ", error.getMessage());
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("").setTitle("Error :packagevalidations  !");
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

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                100000,
                1,
                1.0f
        ));
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    /**
     * Joins each char's hex code without padding, so a char below 0x10 gives one digit and one
     * above 0xFF gives three or four: "ab" gives "6162" and a tab gives "9". The result is also
     * left in hexHash; callers here always pass non-empty JSON text.
     */
    public String toHexString(String pin) {
        char[] charArray = pin.toCharArray();

        StringBuilder sb = new StringBuilder();
        for (char c : charArray) {
            sb.append(Integer.toHexString((int) c));
            hexHash = String.valueOf(sb);
        }
        return hexHash;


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
        // The position doubles as the id, so ids follow list order, not pack identity.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder checkHolder;
        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_packs_select, null);
            checkHolder = new ViewHolder();
            checkHolder.rowLayout = convertView.findViewById(R.id.row_relative_layout);
            checkHolder.nameText = convertView.findViewById(R.id.row_list_checkedtextview);
            checkHolder.checkBox = convertView.findViewById(R.id.row_list_checkbox_image);
            checkHolder.channelIcon = convertView.findViewById(R.id.row_list_channel);
            checkHolder.priceText = convertView.findViewById(R.id.row_list_checkedtextview1);
            checkHolder.extensionIcon = convertView.findViewById(R.id.row_list_extension);
            convertView.setTag(checkHolder);
        }else
            checkHolder = (ViewHolder)convertView.getTag();


        // The SD and HD channel counts joined as a number; the value is not kept, so counts that do
        // not join into an int must not stop the row from showing
        try {
            Integer.parseInt(items.get(position).getSdCount() +items.get(position).getHdCount());
        } catch (NumberFormatException ignored) {
        }

        // Example with dealerIdNumber 0: name "Basic" and validity "30 Days" show as "Basic(30
        // Days)", and the price takes HomeScreen's currency symbol and the item's suffix. Any
        // other value, negative ones included, shows the bare name and a fixed rupee sign.
        if(HomeScreen.dealerIdNumber == 0) {
            checkHolder.nameText.setText(items.get(position).getPackName() + "(" + (items.get(position).getValidity()) + ")");
            checkHolder.priceText.setText(HomeScreen.currencySymbol+items.get(position).getPrice() + items.get(position).getPriceSuffix());
        }else {
            checkHolder.nameText.setText(items.get(position).getPackName());
            checkHolder.priceText.setText("\u20B9 " + items.get(position).getPrice());
        }

        // The two URLs are rebuilt on each bind from registration fields 0 and 7 plus config
        // entries; if readConfig throws, they keep their previous values.
        try {
            baseUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gci",context);
            serviceUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("selfser",context);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // A reused row's text view may still be checked for another row, and the checkbox tap
        // reads it
        checkHolder.nameText.setChecked(selectionState[position]);
        // Taken from selectionState, not from the view, so a recycled row never shows another
        // row's tick.
        if(selectionState[position]) {
            checkHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.success));
        }else {
            checkHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.checkb));
        }
        // Only dealer rows change icon visibility; otherwise the icons keep the visibility set by
        // the layout.
        if(HomeScreen.dealerIdNumber > 0){
            checkHolder.channelIcon.setVisibility(View.INVISIBLE);
            if(items.get(position).getExtensionFlag().equalsIgnoreCase("1") && extensionMode==1) {
                checkHolder.extensionIcon.setVisibility(View.VISIBLE);
            } else {
                checkHolder.extensionIcon.setVisibility(View.INVISIBLE);
            }
        }
        // Stores the row's pack fields, asks for confirmation, and only on OK calls extendService
        // with the tapped icon, whose context is the hosting activity.
        checkHolder.extensionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the package id, unlike the channel icon, which uses the product id; a
                // non-numeric value throws here, inside the tap.
                productId = Integer.parseInt(items.get(position).getPackageId());
                packName = items.get(position).getPackName();
                smsPackId = items.get(position).getSmsPackId();
                sdCount =   items.get(position).getSdCount();
                hdCount =  items.get(position).getHdCount();
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(context);
                deleteBuilder.setMessage("Are you sure you want to extend service for "+items.get(position).getPackName()).setTitle("Service Extension!");
                deleteBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        extendService(v);
                    }
                });
                deleteBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog deleteDialog = deleteBuilder.create();
                deleteDialog.show();
            }
        });
        // Stores the row's product id, name and price, then calls loadChannels, which sends
        // productId and shows packName as the dialog heading.
        checkHolder.channelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productId = Integer.parseInt(items.get(position).getProductId());
                packName = items.get(position).getPackName();
                price = Double.parseDouble(items.get(position).getPrice()) ;

                loadChannels();

            }
        });


        // Flips the text view's checked state and selectionState together; getView syncs the two
        // on every bind, so they stay equal and the icon can follow the view.
        checkHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    boolean currentCheck = (checkHolder.nameText.isChecked());
                    checkHolder.nameText.setChecked(!currentCheck);
                    selectionState[position] = !selectionState[position];

                if (checkHolder.nameText.isChecked()) {
                    checkHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.success));
                } else {
                    checkHolder.checkBox.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.checkb));
                }
            }
                });

        return convertView;
    }


}
