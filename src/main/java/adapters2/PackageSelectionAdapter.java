/*
 * Shows a list of packages as rows with a price and a name, and lets the user act on a row through
 * two icons. The channel icon calls fetchChannels, which posts the row's product id to gciUrl and
 * shows the returned channels in a grid dialog. The extension icon asks for confirmation and then
 * calls extendService, which posts the customer and pack details to selfserUrl and, on success,
 * opens BillAmountDigiFragment. Both requests load the env key from custenv.txt, wrap their JSON
 * the same way and decrypt the reply with CryptoUtil. Click handlers write the selected row's
 * values into shared fields that the request methods then read, and getView sets both URLs, so a
 * row must be bound before its icons can send anything.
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

import androidx.fragment.app.Fragment;

import app.cytanix.PlanActivationFragment;
import app.cytanix.BillAmountDigiFragment;
import app.net.ConfigLoader;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PackageSelectionAdapter extends BaseAdapter {
    /**
     * Channel names from the last successful fetchChannels, index for index with channelList.
     */
    String[] channelNames;
    ArrayList<ChannelInfo> channelList;
    ChannelInfo channel;
    Context context;
    int layoutId;
    /**
     * One flag per item, sized once in the constructor, so it does not grow if the items list
     * changes afterwards.
     */
    private boolean[] checked;
    private LayoutInflater inflater;
    ArrayList<ChannelInfo> items;
    ArrayList<BillItem2> packList;
    BillItem2 pack;
    /**
     * Set on every getView call from registrationFields[0] and the "gci" config entry;
     * fetchChannels posts to it.
     */
    String gciUrl;
    /**
     * Scratch field that holds whichever JSON was hex-encoded most recently, first the detail map
     * and then the env map.
     */
    String encodedRequest;
    /**
     * The detail JSON after one hex pass and before wrapPayload, sent as "hash" next to the
     * wrapped form of the same text.
     */
    String hash;
    String encryptedEnvKey;
    String encryptedPayload;
    String selfserUrl;
    AlertDialog.Builder dialogBuilder;
    ChannelListAdapter channelAdapter;
    /**
     * Status from the last decrypted reply: 0 is success, 1 is a failure with a message, and above
     * 1 (extendService only) is a connectivity error.
     */
    int statusCode;
    String statusMsg;
    String channelsInfo;
    String data;
    String hexPayload;
    String hexEncoded;
    String responsePayload;
    String appEnvKey;
    String packName;
    /**
     * Both flags are set to 1 only after the env file has been read and decrypted without an
     * exception, and they are never reset.
     */
    int envLoaded = 0;
    int envFileRead = 0;
    double price;
    /**
     * Set by a click handler just before a request: the product id for channels, the package id
     * for extension.
     */
    int productId;
    String smsPackId;
    String packageId;
    String hdCount;
    /**
     * When 1, rows whose extension flag is "1" show the extension icon; any other value always
     * hides it.
     */
    int extensionEnabled = 0;


    // Hex-encodes the text twice and pads it with a random five-digit number on each side
    public String wrapPayload(String text){
        char[] chars;
        chars = text.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char c : chars) {
            // Integer.toHexString gives unpadded lowercase digits, so a printable ASCII character
            // becomes two digits, for example '{' (0x7b) becomes "7b", and the second pass turns
            // that into "3762".
            hex.append(Integer.toHexString(c));
            hexPayload = String.valueOf(hex);
        }
        chars = hexPayload.toCharArray();
        hex = new StringBuilder();
        for (char c : chars) {
            hex.append(Integer.toHexString(c));
            hexPayload = String.valueOf(hex);
        }
        // Math.random() * 89999 lies in [0, 89999), and rounding gives 0 to 89999, so adding 10000
        // always yields a five-digit number; for example 0.5 gives 44999.5, which rounds to 45000
        // and becomes 55000.
        long firstNo = Math.round(Math.random() * 89999) + 10000;
        long secondNo = Math.round(Math.random() * 89999) + 10000;
        // The numbers are joined as decimal text, so the result is always ten characters longer
        // than the double hex, and removing five characters from each end gives the double hex
        // back.
        hexPayload = firstNo + hexPayload + secondNo;
        return hexPayload;
    }

    /**
     * items must not be null, because its size fixes the checked array and getCount, getItem and
     * getView read it directly.
     */
    public PackageSelectionAdapter(Context context, int layoutId, ArrayList<ChannelInfo> items, int extensionEnabled) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
        this.checked = new boolean[items.size()];
        this.extensionEnabled = extensionEnabled;
    }


    public boolean[] getChecked() {
        return checked;
    }

    /**
     * Needs productId and packName set by the channel icon click and gciUrl set by getView. It
     * returns as soon as the request is queued, and the reply is handled later in the listeners
     * below.
     */
    public void fetchChannels() {
        dialogBuilder = new AlertDialog.Builder(context);
        final ProgressDialog progress;
        progress = ProgressDialog.show(context, "", "Loading...Please wait...");
        progress.show();
        // When the file is missing, appEnvKey keeps the value from an earlier call, and that value
        // is sent.
        if (new File(context.getFilesDir(), "custenv.txt").exists()) {
            try {
                FileInputStream fis = context.openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                // Reads the file in chunks of up to 100 characters and joins them, so keys of any
                // length are read in full.
                char[] inputBuffer = new char[100];
                String s = "";
                int charRead;

                appEnvKey = s;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    s += readstring;
                    appEnvKey = s;
                }
                // The file holds the key in encrypted form, and it is decrypted only after the
                // whole text has been read; if reading or decrypting throws, the trace is printed
                // and the request still goes out.
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envLoaded = 1;

                isr.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> detailMap = new HashMap<>();
        detailMap.put("product_id", String.valueOf(productId));

        // With productId 42 this builds {"product_id":"42"}, which is hex-encoded once for hash
        // and then wrapped for payload.
        String request = new JSONObject(detailMap).toString();
        request = hexEncode(request);
        encodedRequest = request;
        hash = encodedRequest;
        encryptedPayload = wrapPayload(encodedRequest);

        // The env key gets the same JSON, hex and wrap steps as the details, but no hash of its
        // own.
        Map<String, String> envMap = new HashMap<>();
        envMap.put("app_env_key", appEnvKey);

        String request1 = new JSONObject(envMap).toString();
        request1 = hexEncode(request1);
        encodedRequest = request1;
        encryptedEnvKey = wrapPayload(encodedRequest);

        Map<String, String> authMap = new HashMap<>();
        authMap.put("payload", encryptedPayload);
        authMap.put("env_key", encryptedEnvKey);
        authMap.put("hash", hash);
        JSONObject authRequest = new JSONObject(authMap);
        // Volley's JsonObjectRequest uses POST here because a body is given; the reply is
        // delivered on the main thread, so building dialogs in the listeners is allowed.
        Request<JSONObject> req = new JsonObjectRequest(gciUrl, authRequest,
                response -> {
                    try {
                        // The spinner is dismissed before parsing, so it disappears even if
                        // parsing throws below.
                        if(progress != null) {
                            progress.dismiss();
                        }

                        JSONObject responseText =  new JSONObject(String.valueOf(response));
                        responsePayload = responseText.getString("payload");
                        // A payload of "NA" means the server refused the request; only a toast is
                        // shown and nothing is decrypted.
                        if(responsePayload.equals("NA")) {
                            Toast.makeText(context, "Authentication Failed", Toast.LENGTH_SHORT).show();
                        } else {
                            String decryptedPayload = CryptoUtil.decrypt(responsePayload);

                            responseText =  new JSONObject(String.valueOf(decryptedPayload));

                            statusCode = responseText.getInt("status_code");
                            statusMsg = responseText.getString("status_msg");
                            if (statusCode == 0) {
                                // channels_info arrives as a string that holds a JSON array; each
                                // entry becomes a ChannelInfo with name, price and image, and a
                                // missing key throws into the catch below.
                                channelsInfo = responseText.getString("channels_info");
                                JSONArray arr = new JSONArray(channelsInfo);

                                channelList = new ArrayList<>();
                                channelNames = new String[arr.length()];
                                for(int i = 0; i < arr.length(); i++){
                                    JSONObject obj = arr.getJSONObject(i);
                                    channel = new ChannelInfo();
                                    channel.setChannelName(obj.getString("channel_name"));
                                    channel.setChannelPrice(obj.getString("channel_price"));
                                    channel.setChannelImage(obj.getString("channel_image"));
                                    channelList.add(channel);
                                    channelNames[i]=obj.getString("channel_name");
                                }


                                LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // The dialog uses the builder's own Close button, so the layout's
                                // close button is hidden.
                                final View view = (View) factory.inflate(R.layout.resultchnaaledialog, null , false);
                                dialogBuilder.setView(view);
                                dialogBuilder.setCancelable(true);
                                dialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener(){
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                GridView gridView = view.findViewById(R.id.gridView);
                                Button btnClose = view.findViewById(R.id.btn_close_ch);
                                TextView packname = view.findViewById(R.id.tv_packname);
                                packname.setText(packName);
                                btnClose.setVisibility(View.GONE);

                                channelAdapter = new ChannelListAdapter(context,R.layout.row_channel_list,channelList);
                                gridView.setAdapter(channelAdapter);
                                // Builder.show creates and shows a new dialog each time, so
                                // repeated clicks open separate dialogs.
                                dialogBuilder.show();

                            }
                            // Only codes 0 and 1 are handled here; any other status code shows
                            // nothing once the spinner is gone.
                            if (statusCode == 1) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Failed ")
                                        .setMessage(statusMsg+"!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progress.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();


                            }

                        }

                    } catch (Exception e) {
                        // A JSON or decrypt failure is only printed; the spinner is already
                        // closed, so the user sees no message.
                        e.printStackTrace();
                    }


                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called for network failures, timeouts and error HTTP statuses, after the retry
                // below has been used up.
                VolleyLog.e("Error: ", error.getMessage());

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("").setTitle("Error :Packages  !");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progress.dismiss();
                    }
                });


                AlertDialog dialog = builder.create();
                dialog.show();


                progress.dismiss();
            }

        });

        // Sets a 100000 ms timeout, one retry and a backoff multiplier of 1.0; Volley adds timeout
        // × multiplier on each retry, so the second attempt waits 200000 ms, up to about 300 s in
        // total before the error listener runs.
        req.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

        // Adds the request to the shared queue from getInstance; the spinner stays up until one of
        // the listeners closes it.
        Ezybill_selfcare.getInstance().addToRequestQueue(req);

    }




    /**
     * view must be the clicked extension icon, because its context is cast to MainActivity on
     * success. Needs productId, packName, smsPackId, packageId and hdCount from that click, and
     * selfserUrl from getView.
     */
    public void extendService(View view) {
        final ProgressDialog progress;
        progress = ProgressDialog.show(context, "", "Loading...Please wait...");
        progress.show();
        if (new File(context.getFilesDir(), "custenv.txt").exists()) {
            try {
                FileInputStream fis = context.openFileInput("custenv.txt");
                InputStreamReader isr = new InputStreamReader(fis);
                char[] inputBuffer = new char[100];
                String s = "";
                int charRead;

                appEnvKey = s;
                while ((charRead = isr.read(inputBuffer)) > 0) {
                    // char to string conversion
                    String readstring = String.copyValueOf(inputBuffer, 0, charRead);
                    s += readstring;
                    appEnvKey = s;
                }
                appEnvKey = CryptoUtil.decrypt(appEnvKey);
                envFileRead = 1;
                envLoaded = 1;

                isr.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> detailMap = new HashMap<>();
        // Customer, dealer and host values come from static HomeScreen fields, so HomeScreen must
        // have filled them before an extension is requested.
        detailMap.put("customer_id", HomeScreen.customerId);
        detailMap.put("dealer_id", HomeScreen.dealerId);
        detailMap.put("employee_id", HomeScreen.resellerId);
        detailMap.put("database_name", HomeScreen.databaseName);
        detailMap.put("host_ip_name", HomeScreen.hostIpName);
        detailMap.put("ezybill_dealer_id", HomeScreen.ezybillDealerId);
        // service_type is always "1" and service_from always "mobile" for this request.
        detailMap.put("service_type", String.valueOf(1));
        detailMap.put("service_from", "mobile");

        // Serial number and box id are the ones currently selected in PlanActivationFragment, not
        // values taken from this row.
        detailMap.put("serial_no", PlanActivationFragment.selectedSerialNumber);
        // pck_id carries the row's package id, which the extension click parsed into productId.
        detailMap.put("pck_id", String.valueOf(productId));
        detailMap.put("sms_pack_id", smsPackId);
        detailMap.put("box_id", PlanActivationFragment.selectedBoxId);
        detailMap.put("pack_name", packName);
        detailMap.put("digi_customer_id", String.valueOf(HomeScreen.digiCustomerId));

        String request = new JSONObject(detailMap).toString();
        request = hexEncode(request);
        encodedRequest = request;
        hash = encodedRequest;
        encryptedPayload = wrapPayload(encodedRequest);

        Map<String, String> envMap = new HashMap<>();
        envMap.put("app_env_key", appEnvKey);

        String request1 = new JSONObject(envMap).toString();
        request1 = hexEncode(request1);
        encodedRequest = request1;
        encryptedEnvKey = wrapPayload(encodedRequest);

        Map<String, String> authMap = new HashMap<>();
        authMap.put("payload", encryptedPayload);
        authMap.put("env_key", encryptedEnvKey);
        authMap.put("hash", hash);
        JSONObject authRequest = new JSONObject(authMap);
        Request<JSONObject> req = new JsonObjectRequest(selfserUrl, authRequest,
                (response) -> {
                    try {
                        if(progress != null) {
                            progress.dismiss();
                        }
                        JSONObject responseText =  new JSONObject(String.valueOf(response));
                        responsePayload = responseText.getString("payload");
                        if(responsePayload.equals("NA")) {
                            Toast.makeText(context, "Authentication Failed", Toast.LENGTH_SHORT).show();
                        } else {
                            String decryptedPayload = CryptoUtil.decrypt(responsePayload);

                            responseText =  new JSONObject(String.valueOf(decryptedPayload));

                            statusCode = responseText.getInt("status_code");
                            statusMsg = responseText.getString("status_msg");
                            if (statusCode == 0) {
                                // The reply is nested as strings: data holds an object whose
                                // reason holds another object, whose arr_tr holds parallel arrays
                                // int_pid, str_pname and float_price.
                                data = responseText.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String reason = jsonObject.getString("reason");
                                jsonObject = new JSONObject(reason);
                                String arr_tr = jsonObject.getString("arr_tr");

                                JSONObject arrTr = new JSONObject(arr_tr);
                                String int_pid = arrTr.getString("int_pid");
                                String int_pname = arrTr.getString("str_pname");
                                String float_price = String.valueOf(arrTr.getString("float_price"));

                                JSONArray int_pid_array = new JSONArray(int_pid);
                                JSONArray int_pname_array = new JSONArray(int_pname);
                                JSONArray float_price_array = new JSONArray(float_price);
                                packList = new ArrayList<>();
                                // The loop runs over int_pid's length; if str_pname or float_price
                                // is shorter, get throws and the whole success path falls into the
                                // catch.
                                for(int i = 0 ; i < int_pid_array.length(); i++){
                                    pack = new BillItem2();
                                    String pid = String.valueOf(int_pid_array.get(i));
                                    pack.setPid(pid);
                                    String pname = String.valueOf(int_pname_array.get(i));
                                    pack.setPname(pname);
                                    String pprice = String.valueOf(float_price_array.get(i));
                                    pack.setPrice(pprice);
                                    // Every built BillItem2 gets the packageId and hdCount of the
                                    // clicked row, whatever its own pid is.
                                    pack.setPackageId(packageId);
                                    pack.setHdCount(hdCount);
                                    packList.add(pack);
                                }
                                // These four values are read from the parsed reason object, which
                                // jsonObject was reassigned to, and not from data.
                                String customer_due = jsonObject.getString("customer_due");
                                String total_price = jsonObject.getString("total_price");
                                String active_post_data = jsonObject.getString("active_post_data");
                                String passtoken = jsonObject.getString("passtoken");

                                // The cast throws ClassCastException, which the catch below
                                // swallows, if the icon's context is not MainActivity.
                                MainActivity mainActivity = (MainActivity) view.getContext();
                                Bundle arguments = new Bundle();
                                Fragment customerboxFragment = new BillAmountDigiFragment();

                                // The receiving fragment can only get the pack list and amounts
                                // through these exact keys, so a renamed key breaks the handoff.
                                arguments.putParcelableArrayList("Customerportalpackmodellsitsss", packList);
                                arguments.putString("customer_due", customer_due);
                                arguments.putString("total_price", total_price);
                                arguments.putString("active_post_data", active_post_data);
                                arguments.putString("passtoken", passtoken);
                                arguments.putInt("from", 1);

                                mainActivity.showFragment(customerboxFragment,true);
                                customerboxFragment.setArguments(arguments);


                            }
                            // For status 1 the reply's data.reason is shown to the user as the
                            // error code.
                            if (statusCode == 1) {
                                data = responseText.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String reason = jsonObject.getString("reason");

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setMessage(statusMsg+"\nError Code: "+reason+"")
                                        .setTitle("Request Failed!");


                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progress.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();


                            }
                            // Codes above 1 get a generic connectivity title; negative codes show
                            // nothing.
                            if (statusCode > 1) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Connectivity Error ")
                                        .setMessage(statusMsg + "!");

                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progress.dismiss();
                                    }
                                });
                                AlertDialog dialog = builder.create();
                                dialog.show();


                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }, error -> {
            // Runs after the same retry policy as fetchChannels has been used up.
            VolleyLog.e("Error: ", error.getMessage());

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("").setTitle("Error :packagevalidations  !");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    progress.dismiss();
                }
            });


            AlertDialog dialog = builder.create();
            dialog.show();


            progress.dismiss();
        });

        // Same timeout and retry as fetchChannels: 100 s, then 200 s on the one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

        Ezybill_selfcare.getInstance().addToRequestQueue(req);

    }




    /**
     * Appends each character's unpadded hex digits, so printable ASCII always gives two digits
     * ("A" gives "41"), characters below 0x10 give one digit and non-ASCII characters up to four,
     * so the width is not fixed.
     */
    public String hexEncode(String text) {
        char[] chars = text.toCharArray();
        StringBuilder hex = new StringBuilder();
        for (char c : chars) {
            hex.append(Integer.toHexString(c));
            hexEncoded = String.valueOf(hex);
        }
        return hexEncoded;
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
        // The position doubles as the id, so ids follow the list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.row_pack_noselection, null);
            holder = new ViewHolder();
            holder.rowLayout = view
                    .findViewById(R.id.row_relative_layout);
            holder.nameView = view.findViewById(R.id.row_list_checkedtextview);
            holder.channelIcon = view.findViewById(R.id.row_list_channel);
            holder.priceView = view.findViewById(R.id.row_list_checkedtextview1);
            holder.extensionIcon = view.findViewById(R.id.row_list_extension);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder)view.getTag();
        }

        // The package id and HD channel count joined as a number; the value is not kept, so a count
        // with letters or a join too long for an int must not stop the row from showing
        try {
            Integer.parseInt(items.get(position).getPackageId() + items.get(position).getHdCount());
        } catch (NumberFormatException ignored) {
        }
        // With dealerIdNumber 0 the row shows the configured currency symbol, price, suffix and
        // the validity in brackets; otherwise it shows a fixed rupee sign before the price and the
        // bare name.
        if(HomeScreen.dealerIdNumber == 0) {
            holder.priceView.setText(HomeScreen.currencySymbol+items.get(position).getPrice()+items.get(position).getPriceSuffix());
            holder.nameView.setText(items.get(position).getPackName()+"("+items.get(position).getValidity()+")");
        } else {
            holder.priceView.setText("\u20B9"+items.get(position).getPrice());
            holder.nameView.setText(items.get(position).getPackName());
        }
        // Both URLs are rebuilt on every bind from registrationFields entries 0 and 7 plus config
        // values; on IOException they keep their earlier values.
        try {
            gciUrl = HomeScreen.registrationFields[0] + ConfigLoader.readConfig("gci", context);
            selfserUrl = HomeScreen.registrationFields[7] + ConfigLoader.readConfig("selfser", context);
        } catch(IOException e) {
            e.printStackTrace();
        }
        // Icon visibility changes only for dealers above 0: the channel icon is hidden, and the
        // extension icon shows only when the row's flag is "1" and extensionEnabled is 1.
        if(HomeScreen.dealerIdNumber > 0) {
            holder.channelIcon.setVisibility(View.INVISIBLE);

            if (items.get(position).getExtensionFlag().equals("1") && extensionEnabled == 1) {
                holder.extensionIcon.setVisibility(View.VISIBLE);
            } else {
                holder.extensionIcon.setVisibility(View.INVISIBLE);
            }
        }

        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        holder.extensionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's values are stored before the dialog opens, so they stay in the fields
                // even if the user cancels.
                productId = Integer.parseInt(items.get(position).getPackageId());
                packName = items.get(position).getPackName();
                smsPackId = items.get(position).getSmsPackId();
                packageId = items.get(position).getPackageId();
                hdCount = items.get(position).getHdCount();
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("Are you sure you want to extend service for "+items.get(position).getPackName())
                        .setTitle("Service Extension!");

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                        // Passes the icon itself, so extendService can reach MainActivity through
                        // its context.
                        extendService(v);
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // User cancelled the dialog
                        dialog.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        holder.channelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel lookup uses the row's product id, while the extension path uses the
                // package id.
                productId = Integer.parseInt(items.get(position).getProductId());
                packName = items.get(position).getPackName();
                price = Double.parseDouble(items.get(position).getPrice());
                fetchChannels();
            }
        });


        return view;
    }


    /**
     * Holds a row's views so findViewById runs once per inflated row rather than on every bind.
     */
    private class ViewHolder {
        LinearLayout rowLayout;
        CheckedTextView nameView;
        CheckedTextView priceView;
        ImageView channelIcon;
        ImageView extensionIcon;

    }

}
