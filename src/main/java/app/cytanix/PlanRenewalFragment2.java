/*
 * Shows a customer's currently assigned products for one stock item in five lists (base, add-on,
 * alacarte, FTA and broadcaster) and sends them all back to the server as a renewal request.
 * onCreateView finds the views, starts loadPackages, wires the tab switching and the confirm
 * button, then sets the saved language before filling in label text. loadPackages posts the
 * dealer, customer and stock ids. It fills a ChannelInfo list and parallel string arrays for each
 * category and joins every returned product id into selectedProductIdsText. Confirming calls
 * submitRenewal, which posts that joined text with the stock id and serial held in static fields
 * of PlanRenewalFragment. Both requests store status_code and status_msg in shared fields and
 * report the outcome through dialogs.
 */
package app.cytanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapters2.PackageSelectionAdapter;
import app.net.LocaleHelper;
import invoicemodel.ChannelInfo;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in instance fields. Each category keeps a ChannelInfo list for its
 * adapter plus string arrays filled at the same index from the same JSON row, and a successful
 * load replaces all of them.
 */
public class PlanRenewalFragment2 extends Fragment {
    /**
     * One ListView per category. They share one area under the tab row, and the tab handlers keep
     * one of them visible at a time, with baseList shown first.
     */
    ListView baseList;
    /**
     * Base arrays share one index with basePackageList: entry i of each comes from row i of
     * base_packages, and all are sized to that array's length.
     */
    String[] baseProductIds;
    String[] basePackageNames;
    String[] baseNames;
    String[] baseSdChannels;
    String[] baseHdChannels;
    String[] basePrices;
    /**
     * basePrice, monthlyOrYearly, validity and lastPackageName are scratch values overwritten for
     * every row of every category. After a load they hold the last row read, in the order base,
     * add-on, alacarte, FTA, broadcaster.
     */
    String basePrice;
    String monthlyOrYearly;
    String validity;
    String basePackagesJson;
    String addonPackagesJson;
    String alacartePackagesJson;
    String ftaPackagesJson;
    String broadPackagesJson;
    /**
     * Reassigned to a fresh ChannelInfo for each row before it is added to basePackageList, so no
     * two list entries share one object.
     */
    ChannelInfo basePackage;
    ArrayList<ChannelInfo> basePackageList;
    int selectedIndex;
    private PackageSelectionAdapter baseAdapter;
    /**
     * Every base row is set to "1" as it is loaded, so all rows start marked.
     */
    String[] baseSelected;
    /**
     * Built when the field is initialised, so HomeScreen.registrationFields[0] must already be set when this
     * fragment is constructed.
     */
    String customerProductsUrl = HomeScreen.registrationFields[0] + "/index.php/selfcare_rest_mobileapp/get_customer_products_app_selfcare";
    /**
     * Shared by the replies to both requests. 0 means success, 1 shows the no-details message and
     * anything above 1 shows the connectivity message. A negative code matches none of the checks
     * and shows nothing.
     */
    int statusCode;
    /**
     * Holds the server's status_msg. The status dialogs in both response listeners use it, with
     * "!" appended, as their title.
     */
    String statusMessage;

    /**
     * Also built when the field is initialised from HomeScreen.registrationFields[0], so the same
     * precondition applies.
     */
    String activateServicesUrl=HomeScreen.registrationFields[0]+"/index.php/selfcare_rest_mobileapp/activateServices_app_selfcare";
    String[] ftaLabels;
    /**
     * Set from pname for each row just before that row's label is built, so the label always names
     * the row being read.
     */
    String lastPackageName;
    int defaultMode = 1;
    private AlertDialog alertDialog = null;
    /**
     * Sends the renewal for the stock and serial picked in PlanRenewalFragment. The product list is
     * the whole of selectedProductIdsText; checked rows in the lists are not read here.
     */
    public void submitRenewal()
    {
        // A blocking progress dialog appears before the request is queued. Each listener dismisses
        // it first, and the OK buttons dismiss it again; Dialog.dismiss does nothing once the
        // dialog is already gone.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        // A raw HashMap becomes the JSON body below. Apart from the ids, each value is a fixed
        // string sent exactly as written.
        HashMap hashMap = new HashMap();

        // dealer_id and customer_id come from static fields on HomeScreen, so that screen must
        // have filled them before this request is built.
        hashMap.put("dealer_id", HomeScreen.dealerId);
        hashMap.put("customer_id",HomeScreen.customerId);
        hashMap.put("auth_key","YOUR_AUTH_KEY");
        // stock_id and serial_number come from static fields of PlanRenewalFragment, so that
        // screen must set them before this one sends. loadPackages reads the same stock id, which
        // makes both requests refer to one stock item.
        hashMap.put("stock_id",PlanRenewalFragment.selectedStockId);
        hashMap.put("quantity","1");
        // Takes the comma-joined ids from loadPackages, for example "11,12,30". Before a load
        // succeeds, this is still the empty string the field starts as, and that empty value is
        // what gets sent.
        hashMap.put("product_id",selectedProductIdsText);
        hashMap.put("fromCustomerPortal","1");
        hashMap.put("operation_type","save");
        hashMap.put("activation_type","2");
        hashMap.put("serial_number",PlanRenewalFragment.selectedSerial);
        hashMap.put("selfcarerequestType","0");
        hashMap.put("from_mobile","1");
        // Given a non-null JSON body, this Volley constructor sends a POST. Volley delivers both
        // listeners on the main thread, so they can build dialogs and pop fragments directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(activateServicesUrl,new JSONObject(hashMap),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The progress dialog is dismissed before the body is read, so it
                            // closes even when the parsing below throws.
                            ProgressDialog progressDialog1 = progressDialog;
                            if (progressDialog1 != null) {
                                progressDialog1.dismiss();
                            }
                            // Builds a new JSONObject from the reply's string form. getInt and
                            // getString throw JSONException if status_code or status_msg is
                            // missing, which goes to the catch with no dialog shown.
                            JSONObject object = new JSONObject(String.valueOf(response));
                            statusCode = object.getInt("status_code");
                            statusMessage = object.getString("status_msg");
                            // The three checks are separate ifs over non-overlapping ranges, so at
                            // most one dialog appears per reply.
                            if (statusCode == 0) {
                                // requireContext throws IllegalStateException if the fragment has
                                // been detached by the time the reply arrives. Here that lands in
                                // the catch below and is only printed.
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Request has been successfully sent.Renewal will be done with in 24-72 Hours").setTitle(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // cancel closes this alert. The progress dialog was
                                        // already dismissed at the top of onResponse, so the next
                                        // call has no visible effect.
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                        // Only the 0 and 1 outcomes pop the back stack when OK is
                                        // tapped. The above-1 outcome and the network error path
                                        // do not.
                                        getParentFragmentManager().popBackStack();

                                    }
                                });
                                builder.create().show();
                            }

                            /*
                             * If no data to receive show json_response error_msg
                             */
                            if (statusCode == 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("No  Details Found").setTitle(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                        getParentFragmentManager().popBackStack();

                                    }
                                });
                                builder.create().show();
                            }
                            /*
                             * Else connectivity error
                             */
                            if (statusCode > 1) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (Exception e) {

                            // Parse and dialog errors end here after the stack trace is printed;
                            // the user sees no message, and the progress dialog is already closed.
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure. The handler logs Volley's message and shows a dialog
                // with a fixed title and an empty message. It dismisses the progress dialog now
                // and again on OK.
                VolleyLog.e("Error: ", error.getMessage());

                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage("").setTitle("Error :Activation" +"renewal  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                builder.create().show();
                progressDialog.dismiss();

            }
        });

        // Hands the request to the app-wide queue from Ezybill_selfcare.getInstance() and returns
        // at once. The outcome arrives later through the listeners above.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjReq);

    }
    /**
     * Product id arrays for the other four categories. Each is filled at the same index as its
     * ChannelInfo list.
     */
    String[] ftaProductIds;
    String[] broadProductIds;
    String[] addonProductIds;
    String[] alacarteProductIds;


    /**
     * Labels built per add-on row in the form name(Validity:v), a newline, then "
     * Rs.price/-period". The adapters receive the ChannelInfo lists, not these label arrays.
     */
    String[] addonPackageLabels;
    // broadcaster
    View tabAddonView;
    TextView broadcasterTabLabel;
    ListView broadList;
    ChannelInfo broadPackage;
    /**
     * Replaced, not cleared, on each successful load, so an adapter built earlier keeps its old
     * list until the new adapter is set.
     */
    ArrayList<ChannelInfo> broadPackageList;
    String[] broadLabels;
    String[] broadPackageNames;
    String[] broadSdChannels;
    String[] broadHdChannels;
    String[] broadPrices;
    /**
     * Every broadcaster row is marked "1" when loaded, like the other four categories.
     */
    String[] broadSelected;
    private PackageSelectionAdapter broadAdapter;
    String[] addonNames;
    String[] addonSdChannels;
    String[] addonHdChannels;
    String[] addonPrices;
    View tabBroadView;
    TextView addonTabLabel;
    TextView alacarteTabLabel;
    TextView selectBasePackageLabel;
    String[] addonSelected;
    ListView addonList;
    ChannelInfo addonPackage;
    ArrayList<ChannelInfo> addonPackageList;
    private PackageSelectionAdapter addonAdapter;
    String[] alacarteLabels;
    double totalPrice=0.0;
    /**
     * Holds the comma-separated product ids of every row in all five categories. It is rebuilt
     * from "" on each successful load, and submitRenewal sends it as it stands.
     */
    String selectedProductIdsText="";
    Double totalPriceBoxed = 0.0;

    // Alacarte
    ListView alacarteList;
    ChannelInfo alacartePackage;
    ArrayList<ChannelInfo> alacartePackageList;
    String[] alacartePackageNames;
    String[] alacarteSdChannels;
    String[] alacarteHdChannels;
    String[] alacartePrices;
    String[] alacarteSelected;
    private PackageSelectionAdapter alacarteAdapter;
    /**
     * Indicator views v1 to v4 sit under the four tabs. The initial setup and every tab click
     * leave exactly one of them visible.
     */
    View tabBaseView;
    View tabAlacarteView;

    /**
     * The pay and FTA labels switch the alacarte area between alacarteList and ftaList. Their
     * click listeners are attached only when the alacarte tab is tapped, so before that, tapping
     * them does nothing here.
     */
    TextView payChannelsLabel;
    TextView ftaChannelsLabel;
    Button confirmButton;

    ListView ftaList;
    ChannelInfo ftaPackage;
    ArrayList<ChannelInfo> ftaPackageList;
    String[] ftaPackageNames;
    String[] ftaSdChannels;
    String[] ftaHdChannels;
    String[] ftaPrices;
    String[] ftaSelected;
    private PackageSelectionAdapter ftaAdapter;
    /**
     * Containers for the pay/FTA switch. The alacarte tab shows both, and only the broadcaster tab
     * hides them again. The base and add-on tabs leave them as they were.
     */
    LinearLayout ftaPayLayout;
    LinearLayout payFtaLayout;
    /**
     * Cast from the host activity in onCreateView. The cast throws ClassCastException if the
     * fragment is hosted by any other activity type.
     */
    MainActivity mainActivity;

    TextView headerLabel;


    /**
     * Posts the dealer, customer and stock ids with getAssignedProducts "1" and
     * getunAssignedProducts "0". On status 0 it fills the five lists from base_packages,
     * addon_packages, alacarte_packages, FTA_packages and broad_packages, in that order. The list
     * views must already be found, since the reply sets their adapters. A missing key or bad array
     * stops the parse at that point: categories before it are refilled, and later ones keep their
     * earlier contents.
     */
    public void loadPackages() {
        // Uses the same blocking progress pattern as submitRenewal, and each listener dismisses
        // the dialog first.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();
        HashMap hashMap = new HashMap();

        hashMap.put("dealer_id", HomeScreen.dealerId);
        hashMap.put("customer_id",HomeScreen.customerId);
        hashMap.put("auth_key","YOUR_AUTH_KEY");
        hashMap.put("stock_id",PlanRenewalFragment.selectedStockId);
        hashMap.put("getAssignedProducts","1");
        hashMap.put("getunAssignedProducts","0");
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(customerProductsUrl,new JSONObject(hashMap),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ProgressDialog progressDialog1 = progressDialog;
                            if (progressDialog1 != null) {
                                progressDialog1.dismiss();
                            }
                            // The reply is parsed again from its string form. A missing
                            // status_code or status_msg throws into the catch before any list is
                            // touched.
                            JSONObject object = new JSONObject(String.valueOf(response));
                            statusCode = object.getInt("status_code");
                            statusMessage = object.getString("status_msg");
                            // Status 0 is the only path that changes the lists, the arrays or
                            // selectedProductIdsText.
                            if (statusCode == 0) {

                                // Each category is read with getString and parsed with new
                                // JSONArray. On Android, getString also returns the text of a
                                // value that is already an array, so either form parses.
                                basePackagesJson = object.getString("base_packages");
                                // Reset here so that ids from an earlier load are not carried
                                // over. Every row of every category then appends its id and a
                                // comma.
                                selectedProductIdsText = "";


                                JSONArray base = new JSONArray(basePackagesJson);


                                // A new list, plus arrays sized to the row count, replace the old
                                // ones. An empty base_packages gives zero-length arrays and an
                                // empty adapter.
                                basePackageList = new ArrayList<ChannelInfo>();
                                basePackageNames = new String[base.length()];
                                baseProductIds = new String[base.length()];
                                baseNames = new String[base.length()];
                                baseSdChannels = new String[base.length()];
                                baseHdChannels = new String[base.length()];
                                basePrices = new String[base.length()];
                                baseSelected = new String[base.length()];

                                // Each row is read field by field into a fresh ChannelInfo. A
                                // missing key throws before the row is added, so the list never
                                // holds a half-filled entry.
                                for (int i = 0; i < base.length(); i++) {
                                    basePackage = new ChannelInfo();
                                    JSONObject jsonObject = base.getJSONObject(i);
                                    basePackage.setProductId(jsonObject.getString("product_id"));
                                    baseProductIds[i] = jsonObject.getString("product_id");
                                    basePackage.setPackageId(jsonObject.getString("product_id"));
                                    // Appends "id,". With ids 11 and 12 the text becomes "11,12,",
                                    // and the trailing comma is cut once all five categories are
                                    // read.
                                    selectedProductIdsText = selectedProductIdsText+jsonObject.getString("product_id")+",";
                                    basePackage.setPackageName(jsonObject.getString("pname"));
                                    baseNames[i] = jsonObject.getString("pname");

                                    // Base rows also update the scratch fields, but no label is
                                    // built for them; the base arrays hold names and prices only.
                                    lastPackageName = jsonObject.getString("pname");
                                    basePackageNames[i] = jsonObject.getString("pname");
                                    basePackage.setBasePrice(jsonObject.getString("base_price"));
                                    basePrice  = jsonObject.getString("base_price");
                                    basePrices[i] =jsonObject.getString("base_price");
                                    basePackage.setSdChannelsCount(jsonObject.getString("sd_channels_count"));
                                    baseSdChannels[i] = jsonObject.getString("sd_channels_count");
                                    basePackage.setHdChannelsCount(jsonObject.getString("hd_channels_count"));
                                    baseHdChannels[i] = jsonObject.getString("hd_channels_count");
                                    basePackage.setMonthlyOrYearly(jsonObject.getString("monthly_or_yearly"));
                                    monthlyOrYearly=jsonObject.getString("monthly_or_yearly");
                                    basePackage.setValidity(jsonObject.getString("validity"));
                                    validity = jsonObject.getString("validity");
                                    basePackage.setValidityDays(jsonObject.getString("validity_days"));
                                    basePackage.setChannelName(jsonObject.getString("channel_name"));
                                    basePackage.setChannelLanguage(jsonObject.getString("channel_language"));
                                    basePackage.setChannelLogo(jsonObject.getString("channel_logo"));
                                    basePackage.setChannelPrice(jsonObject.getString("channel_price"));
                                    basePackage.setAlacarte(jsonObject.getString("alacarte"));
                                    basePackage.setIsBasePackage(jsonObject.getString("is_base_package"));
                                    basePackage.setBillPeriodEndDate(jsonObject.getString("bill_period_end_date"));
                                    // Starts each base row marked "1". The list's checked state is
                                    // not set from this array in the code here.
                                    baseSelected[i]="1";
                                    basePackageList.add(basePackage);

                                }
                                // PackageSelectionAdapter gets the row_packs_select layout and the
                                // ChannelInfo list. All five categories use this same call with 0
                                // as the last argument.
                                baseAdapter = new PackageSelectionAdapter(requireContext(),itp.com.ezybill_selfcare.R.layout.row_packs_select,basePackageList,0);
                                // Multiple-choice mode lets several rows be checked. submitRenewal
                                // still sends every loaded id, whatever is checked.
                                baseList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                baseList.setAdapter(baseAdapter);

                                // Addon

                                addonPackagesJson = object.getString("addon_packages");


                                // Add-on rows follow the same pattern as base rows, and also build
                                // a display label from the scratch fields.
                                JSONArray addon = new JSONArray(addonPackagesJson);


                                addonPackageList = new ArrayList<ChannelInfo>();
                                addonPackageLabels = new String[addon.length()];
                                addonProductIds = new String[addon.length()];
                                addonNames = new String[addon.length()];
                                addonSdChannels = new String[addon.length()];
                                addonHdChannels = new String[addon.length()];
                                addonPrices = new String[addon.length()];
                                addonSelected = new String[addon.length()];

                                for (int i = 0; i < addon.length(); i++) {
                                    addonPackage = new ChannelInfo();
                                    JSONObject jsonObject = addon.getJSONObject(i);
                                    addonPackage.setProductId(jsonObject.getString("product_id"));
                                    addonProductIds[i] = jsonObject.getString("product_id");
                                    addonPackage.setPackageId(jsonObject.getString("product_id"));
                                    // Add-on ids are appended after all base ids, so the joined
                                    // text keeps category order: base, add-on, alacarte, FTA,
                                    // broadcaster.
                                    selectedProductIdsText = selectedProductIdsText+jsonObject.getString("product_id")+",";
                                    addonPackage.setPackageName(jsonObject.getString("pname"));
                                    addonNames[i] = jsonObject.getString("pname");

                                    lastPackageName = jsonObject.getString("pname");

                                    addonPackage.setBasePrice(jsonObject.getString("base_price"));
                                    addonPrices[i]=jsonObject.getString("base_price");
                                    // Add-on, alacarte, FTA and broadcaster rows also write their
                                    // price into basePrice, because the label line reads it from
                                    // there.
                                    basePrice = jsonObject.getString("base_price");
                                    addonPackage.setSdChannelsCount(jsonObject.getString("sd_channels_count"));
                                    addonSdChannels[i] = jsonObject.getString("sd_channels_count");
                                    addonPackage.setHdChannelsCount(jsonObject.getString("hd_channels_count"));
                                    addonHdChannels[i] = jsonObject.getString("hd_channels_count");
                                    addonPackage.setMonthlyOrYearly(jsonObject.getString("monthly_or_yearly"));
                                    monthlyOrYearly = jsonObject.getString("monthly_or_yearly");
                                    addonPackage.setValidity(jsonObject.getString("validity"));
                                    validity = jsonObject.getString("validity");
                                    addonPackage.setValidityDays(jsonObject.getString("validity_days"));
                                    addonPackage.setChannelName(jsonObject.getString("channel_name"));
                                    addonPackage.setChannelLanguage(jsonObject.getString("channel_language"));
                                    addonPackage.setChannelLogo(jsonObject.getString("channel_logo"));
                                    addonPackage.setChannelPrice(jsonObject.getString("channel_price"));
                                    addonPackage.setAlacarte(jsonObject.getString("alacarte"));
                                    addonPackage.setIsBasePackage(jsonObject.getString("is_base_package"));
                                    addonPackage.setBillPeriodEndDate(jsonObject.getString("bill_period_end_date"));
                                    addonSelected[i]="1";
                                    // For pname "Gold", validity "30", base_price "250" and
                                    // monthly_or_yearly "Monthly" this gives "Gold(Validity:30)",
                                    // a newline, then " Rs.250/-Monthly". The scratch fields are
                                    // assigned earlier in the same row, so the label always uses
                                    // this row's values.
                                    String label = lastPackageName+"(Validity:"+validity+")"+'\n'+" Rs."+basePrice+"/-"+monthlyOrYearly;

                                    addonPackageLabels[i] = label;
                                    addonPackageList.add(addonPackage);

                                }
                                addonAdapter = new PackageSelectionAdapter(requireContext(),itp.com.ezybill_selfcare.R.layout.row_packs_select,addonPackageList,0);
                                addonList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                addonList.setAdapter(addonAdapter);

                                // Alacarte

                                alacartePackagesJson = object.getString("alacarte_packages");


                                // Alacarte rows are parsed the same way into alacartePackageList
                                // and its arrays.
                                JSONArray alacarte = new JSONArray(alacartePackagesJson);


                                alacartePackageList = new ArrayList<ChannelInfo>();
                                alacarteLabels = new String[alacarte.length()];
                                alacarteProductIds = new String[alacarte.length()];
                                alacartePackageNames = new String[alacarte.length()];
                                alacarteSdChannels = new String[alacarte.length()];
                                alacarteHdChannels = new String[alacarte.length()];
                                alacartePrices = new String[alacarte.length()];
                                alacarteSelected = new String[alacarte.length()];

                                for (int i = 0; i < alacarte.length(); i++) {
                                    alacartePackage = new ChannelInfo();
                                    JSONObject jsonObject = alacarte.getJSONObject(i);
                                    alacartePackage.setProductId(jsonObject.getString("product_id"));
                                    alacarteProductIds[i] = jsonObject.getString("product_id");
                                    alacartePackage.setPackageId(jsonObject.getString("product_id"));
                                    // The id is appended before any later getString can throw. If
                                    // a row fails partway, its id is already in the text, and the
                                    // trailing-comma trim never runs.
                                    selectedProductIdsText = selectedProductIdsText+jsonObject.getString("product_id")+",";
                                    alacartePackage.setPackageName(jsonObject.getString("pname"));

                                    lastPackageName = jsonObject.getString("pname");

                                    alacartePackageNames[i] = jsonObject.getString("pname");
                                    alacartePackage.setBasePrice(jsonObject.getString("base_price"));
                                    alacartePrices[i]=jsonObject.getString("base_price");
                                    basePrice = jsonObject.getString("base_price");
                                    alacartePackage.setSdChannelsCount(jsonObject.getString("sd_channels_count"));
                                    alacarteSdChannels[i] = jsonObject.getString("sd_channels_count");
                                    alacartePackage.setHdChannelsCount(jsonObject.getString("hd_channels_count"));
                                    alacarteHdChannels[i] = jsonObject.getString("hd_channels_count");
                                    alacartePackage.setMonthlyOrYearly(jsonObject.getString("monthly_or_yearly"));
                                    monthlyOrYearly = jsonObject.getString("monthly_or_yearly");
                                    alacartePackage.setValidity(jsonObject.getString("validity"));
                                    validity = jsonObject.getString("validity");
                                    alacartePackage.setValidityDays(jsonObject.getString("validity_days"));
                                    alacartePackage.setChannelName(jsonObject.getString("channel_name"));
                                    alacartePackage.setChannelLanguage(jsonObject.getString("channel_language"));
                                    alacartePackage.setChannelLogo(jsonObject.getString("channel_logo"));
                                    alacartePackage.setChannelPrice(jsonObject.getString("channel_price"));
                                    alacartePackage.setAlacarte(jsonObject.getString("alacarte"));
                                    alacartePackage.setIsBasePackage(jsonObject.getString("is_base_package"));
                                    alacartePackage.setBillPeriodEndDate(jsonObject.getString("bill_period_end_date"));
                                    alacarteSelected[i]="1";
                                    // Built from this row's name, validity, price and period, in
                                    // the same format as the add-on labels.
                                    String label = lastPackageName+"(Validity:"+validity+")"+'\n'+" Rs."+basePrice+"/-"+monthlyOrYearly;

                                    alacarteLabels[i] = label;
                                    alacartePackageList.add(alacartePackage);

                                }
                                alacarteAdapter = new PackageSelectionAdapter(requireContext(),itp.com.ezybill_selfcare.R.layout.row_packs_select,alacartePackageList,0);
                                alacarteList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                alacarteList.setAdapter(alacarteAdapter);

                                // FTA

                                ftaPackagesJson = object.getString("FTA_packages");


                                // FTA rows come from FTA_packages with an upper-case key, unlike
                                // the other four categories, so the key must match the server
                                // exactly.
                                JSONArray fta = new JSONArray(ftaPackagesJson);


                                ftaPackageList = new ArrayList<ChannelInfo>();
                                ftaLabels = new String[fta.length()];
                                ftaProductIds = new String[fta.length()];
                                ftaPackageNames = new String[fta.length()];
                                ftaSdChannels = new String[fta.length()];
                                ftaHdChannels = new String[fta.length()];
                                ftaPrices = new String[fta.length()];
                                ftaSelected = new String[fta.length()];

                                for (int i = 0; i < fta.length(); i++) {
                                    ftaPackage = new ChannelInfo();
                                    JSONObject jsonObject = fta.getJSONObject(i);
                                    ftaPackage.setProductId(jsonObject.getString("product_id"));
                                    ftaProductIds[i] = jsonObject.getString("product_id");
                                    // Here the id is appended before setPackageId rather than
                                    // after. This doesn't change the result, since both read the
                                    // same product_id.
                                    selectedProductIdsText = selectedProductIdsText+jsonObject.getString("product_id")+",";
                                    ftaPackage.setPackageId(jsonObject.getString("product_id"));
                                    ftaPackage.setPackageName(jsonObject.getString("pname"));

                                    lastPackageName = jsonObject.getString("pname");

                                    ftaPackageNames[i] = jsonObject.getString("pname");
                                    ftaPackage.setBasePrice(jsonObject.getString("base_price"));
                                    ftaPrices[i]=jsonObject.getString("base_price");
                                    basePrice = jsonObject.getString("base_price");
                                    ftaPackage.setSdChannelsCount(jsonObject.getString("sd_channels_count"));
                                    ftaSdChannels[i] = jsonObject.getString("sd_channels_count");
                                    ftaPackage.setHdChannelsCount(jsonObject.getString("hd_channels_count"));
                                    ftaHdChannels[i] = jsonObject.getString("hd_channels_count");
                                    ftaPackage.setMonthlyOrYearly(jsonObject.getString("monthly_or_yearly"));
                                    monthlyOrYearly = jsonObject.getString("monthly_or_yearly");
                                    ftaPackage.setValidity(jsonObject.getString("validity"));
                                    validity = jsonObject.getString("validity");
                                    ftaPackage.setValidityDays(jsonObject.getString("validity_days"));
                                    ftaPackage.setChannelName(jsonObject.getString("channel_name"));
                                    ftaPackage.setChannelLanguage(jsonObject.getString("channel_language"));
                                    ftaPackage.setChannelLogo(jsonObject.getString("channel_logo"));
                                    ftaPackage.setChannelPrice(jsonObject.getString("channel_price"));
                                    ftaPackage.setAlacarte(jsonObject.getString("alacarte"));
                                    ftaPackage.setIsBasePackage(jsonObject.getString("is_base_package"));
                                    ftaPackage.setBillPeriodEndDate(jsonObject.getString("bill_period_end_date"));
                                    ftaSelected[i]="1";
                                    // Uses the same label format as the other categories, and
                                    // fills ftaLabels at index i.
                                    String label = lastPackageName+"(Validity:"+validity+")"+'\n'+" Rs."+basePrice+"/-"+monthlyOrYearly;

                                    ftaLabels[i] = label;
                                    ftaPackageList.add(ftaPackage);

                                }
                                ftaAdapter = new PackageSelectionAdapter(requireContext(),itp.com.ezybill_selfcare.R.layout.row_packs_select,ftaPackageList,0);
                                ftaList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                ftaList.setAdapter(ftaAdapter);

                                // Broadcasters

                                broadPackagesJson = object.getString("broad_packages");


                                // Broadcaster rows are parsed last, so after a load the scratch
                                // fields hold the last broadcaster row's values whenever that
                                // category is non-empty.
                                JSONArray broad = new JSONArray(broadPackagesJson);


                                broadPackageList = new ArrayList<ChannelInfo>();
                                broadLabels = new String[broad.length()];
                                broadProductIds = new String[broad.length()];
                                broadPackageNames = new String[broad.length()];
                                broadSdChannels = new String[broad.length()];
                                broadHdChannels = new String[broad.length()];
                                broadPrices = new String[broad.length()];
                                broadSelected = new String[broad.length()];

                                for (int i = 0; i < broad.length(); i++) {
                                    broadPackage = new ChannelInfo();
                                    JSONObject jsonObject = broad.getJSONObject(i);
                                    broadPackage.setProductId(jsonObject.getString("product_id"));
                                    broadProductIds[i] = jsonObject.getString("product_id");
                                    broadPackage.setPackageId(jsonObject.getString("product_id"));
                                    selectedProductIdsText = selectedProductIdsText+jsonObject.getString("product_id")+",";
                                    broadPackage.setPackageName(jsonObject.getString("pname"));

                                    lastPackageName = jsonObject.getString("pname");

                                    broadPackageNames[i] = jsonObject.getString("pname");
                                    broadPackage.setBasePrice(jsonObject.getString("base_price"));
                                    broadPrices[i]=jsonObject.getString("base_price");
                                    basePrice = jsonObject.getString("base_price");
                                    broadPackage.setSdChannelsCount(jsonObject.getString("sd_channels_count"));
                                    broadSdChannels[i] = jsonObject.getString("sd_channels_count");
                                    broadPackage.setHdChannelsCount(jsonObject.getString("hd_channels_count"));
                                    broadHdChannels[i] = jsonObject.getString("hd_channels_count");
                                    broadPackage.setMonthlyOrYearly(jsonObject.getString("monthly_or_yearly"));
                                    monthlyOrYearly = jsonObject.getString("monthly_or_yearly");
                                    broadPackage.setValidity(jsonObject.getString("validity"));
                                    validity = jsonObject.getString("validity");
                                    broadPackage.setValidityDays(jsonObject.getString("validity_days"));
                                    broadPackage.setChannelName(jsonObject.getString("channel_name"));
                                    broadPackage.setChannelLanguage(jsonObject.getString("channel_language"));
                                    broadPackage.setChannelLogo(jsonObject.getString("channel_logo"));
                                    broadPackage.setChannelPrice(jsonObject.getString("channel_price"));
                                    broadPackage.setAlacarte(jsonObject.getString("alacarte"));
                                    broadPackage.setIsBasePackage(jsonObject.getString("is_base_package"));
                                    broadPackage.setBillPeriodEndDate(jsonObject.getString("bill_period_end_date"));
                                    broadSelected[i]="1";
                                    // Built from this row's scratch values, in the same format as
                                    // the other labels.
                                    String label = lastPackageName+"(Validity:"+validity+")"+'\n'+" Rs."+basePrice+"/-"+monthlyOrYearly;

                                    broadLabels[i] = label;
                                    broadPackageList.add(broadPackage);

                                }
                                broadAdapter = new PackageSelectionAdapter(requireContext(),itp.com.ezybill_selfcare.R.layout.row_packs_select,broadPackageList,0);
                                broadList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                                // The trailing-comma trim follows once all five adapters are set.
                                // If every category was empty the text is still "", substring(0,
                                // -1) throws StringIndexOutOfBoundsException, and the catch prints
                                // it after the lists are already set.
                                broadList.setAdapter(broadAdapter);
                                // drop the trailing comma
                                selectedProductIdsText=selectedProductIdsText.substring(0,selectedProductIdsText.length()-1);

                            }

                            /*
                             * If no data to receive show json_response error_msg
                             */
                            if (statusCode == 1) {
                                // Status 1 on load only shows the server message as title. The
                                // lists and the id text keep whatever an earlier load left in
                                // them.
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("No  Details Found").setTitle(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                            /*
                             * Else connectivity error
                             */
                            if (statusCode > 1) {
                                // Codes above 1 show the connectivity message and also leave the
                                // screen and its lists unchanged.
                                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                                builder.setMessage("Connectivity Error ").setTitle(statusMessage + "!");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        progressDialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        } catch (Exception e) {

                            // Any parse error ends the load here. Adapters set before the failure
                            // stay in place, and later categories keep their earlier adapters, or
                            // none on the first load.
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the handler logs and shows an error dialog, and the
                // lists are not touched. A later onCreateView is what would call loadPackages
                // again.
                VolleyLog.e("Error: ", error.getMessage());

                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setMessage("").setTitle("Error :getassigned" +"renewal  !");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });
                builder.create().show();
                progressDialog.dismiss();

            }
        });

        // Returns right after queuing. On the first load the lists have no adapter, and show
        // nothing, until the reply arrives.
        Ezybill_selfcare.getInstance().addToRequestQueue(jsonObjReq);

    }

    View rootView;
    Activity activity;

    /**
     * Reads each label's text from string resources through requireContext(), so it picks up
     * whatever locale LocaleHelper set just before. onCreateView calls it only when the saved
     * language is one of the seven it checks.
     */
    public void applyTextLabels() {
        headerLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.planrenew));
        selectBasePackageLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.base));
        alacarteTabLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.ala));
        addonTabLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.addon));
        broadcasterTabLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.broad));
        payChannelsLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.pay));
        ftaChannelsLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.fta));



        // The confirm button's text comes from the cnfplan string, looked up the same way as the
        // labels above.
        confirmButton.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.cnfplan));



    }

    /**
     * Binds views, starts the package load, installs the tab and confirm handlers, sets the
     * starting tab, and then applies the language. Order matters: loadPackages only queues a
     * request, and its listener later uses baseList and the other list fields, which are assigned
     * above the call.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(itp.com.ezybill_selfcare.R.layout.fragment_planrenewfragment, container, false);
        // The ids list to list4 map to the base, add-on, alacarte, FTA and broadcaster lists, in
        // that order.
        baseList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.list);
        addonList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.list1);
        alacarteList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.list2);
        ftaList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.list3);
        broadList = (ListView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.list4);
        selectBasePackageLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_selectbasepackage);
        headerLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_header);

        broadcasterTabLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_broadcaster);
        addonTabLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_addon);
        payFtaLayout = (LinearLayout) rootView.findViewById(itp.com.ezybill_selfcare.R.id.ll_payfta);
        ftaPayLayout = (LinearLayout) rootView.findViewById(itp.com.ezybill_selfcare.R.id.ll_ftapay);
        tabBaseView = rootView.findViewById(itp.com.ezybill_selfcare.R.id.v1);
        tabAddonView = rootView.findViewById(itp.com.ezybill_selfcare.R.id.v2);
        tabAlacarteView  = rootView.findViewById(itp.com.ezybill_selfcare.R.id.v3);
        tabBroadView = rootView.findViewById(itp.com.ezybill_selfcare.R.id.v4);
        payChannelsLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_paychannels);
        ftaChannelsLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_ftachannels);
        // The host activity is kept both as a plain Activity and as MainActivity.
        activity = this.getActivity();
        mainActivity = (MainActivity) activity;

        confirmButton = (Button) rootView.findViewById(itp.com.ezybill_selfcare.R.id.testbutton);




        alacarteTabLabel = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.tv_alacarte);

        // Runs every time the view is created, so coming back to this fragment reloads and
        // rebuilds all five lists.
        loadPackages();







        // Base tab handler. It gives its own label the #ed3939 colour and the other three #000204,
        // and shows only baseList and indicator v1.
        selectBasePackageLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alacarteTabLabel.setTextColor(Color.parseColor("#000204"));
                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                selectBasePackageLabel.setTextColor(Color.parseColor("#ed3939"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));

                baseList.setVisibility(View.VISIBLE);
                addonList.setVisibility(View.GONE);
                alacarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadList.setVisibility(View.GONE);

                tabBaseView.setVisibility(View.VISIBLE);
                tabAddonView.setVisibility(View.GONE);
                tabAlacarteView.setVisibility(View.GONE);
                tabBroadView.setVisibility(View.GONE);
            }
        });



        // Alacarte tab handler. It shows the pay/FTA switch with pay selected and alacarteList
        // visible. Each tap installs new pay and FTA label listeners, and each replaces the one
        // set before.
        alacarteTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alacarteTabLabel.setTextColor(Color.parseColor("#ed3939"));
                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                selectBasePackageLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));
                baseList.setVisibility(View.GONE);
                addonList.setVisibility(View.GONE);
                broadList.setVisibility(View.GONE);
                payFtaLayout.setVisibility(View.VISIBLE);
                ftaPayLayout.setVisibility(View.VISIBLE);
                payChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                ftaChannelsLabel.setTextColor(Color.parseColor("#000204"));
                ftaList.setVisibility(View.GONE);
                alacarteList.setVisibility(View.VISIBLE);
                // Swaps alacarteList for ftaList inside the alacarte area. The tab label colours
                // and indicators stay as the alacarte tab left them.
                ftaChannelsLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ftaChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                        payChannelsLabel.setTextColor(Color.parseColor("#000204"));

                        alacarteList.setVisibility(View.GONE);
                        ftaList.setVisibility(View.VISIBLE);

                    }
                });
                // Switches back to alacarteList and marks pay as selected, undoing the FTA label's
                // change.
                payChannelsLabel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payChannelsLabel.setTextColor(Color.parseColor("#ed3939"));
                        ftaChannelsLabel.setTextColor(Color.parseColor("#000204"));

                        ftaList.setVisibility(View.GONE);
                        alacarteList.setVisibility(View.VISIBLE);

                    }
                });
                tabAlacarteView.setVisibility(View.VISIBLE);
                tabBaseView.setVisibility(View.GONE);
                tabAddonView.setVisibility(View.GONE);
                tabBroadView.setVisibility(View.GONE);
            }
        });

        // Add-on tab handler. It shows only addonList and indicator v2, with its own label in
        // #ed3939.
        addonTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addonTabLabel.setTextColor(Color.parseColor("#ed3939"));
                alacarteTabLabel.setTextColor(Color.parseColor("#000204"));
                selectBasePackageLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));

                baseList.setVisibility(View.GONE);
                addonList.setVisibility(View.VISIBLE);
                alacarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadList.setVisibility(View.GONE);

                tabBroadView.setVisibility(View.GONE);
                tabAlacarteView.setVisibility(View.GONE);
                tabAddonView.setVisibility(View.VISIBLE);
                tabBaseView.setVisibility(View.GONE);
            }
        });

        // Broadcaster tab handler. It shows only broadList and indicator v4, and it is the only
        // handler that hides both pay/FTA layouts.
        broadcasterTabLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addonTabLabel.setTextColor(Color.parseColor("#000204"));
                alacarteTabLabel.setTextColor(Color.parseColor("#000204"));
                selectBasePackageLabel.setTextColor(Color.parseColor("#000204"));
                broadcasterTabLabel.setTextColor(Color.parseColor("#ed3939"));

                baseList.setVisibility(View.GONE);
                addonList.setVisibility(View.GONE);
                alacarteList.setVisibility(View.GONE);
                ftaList.setVisibility(View.GONE);
                broadList.setVisibility(View.VISIBLE);

                payFtaLayout.setVisibility(View.GONE);
                ftaPayLayout.setVisibility(View.GONE);
                tabAlacarteView.setVisibility(View.GONE);
                tabBroadView.setVisibility(View.VISIBLE);
                tabAddonView.setVisibility(View.GONE);
                tabBaseView.setVisibility(View.GONE);

            }
        });


        // The screen starts on the base tab, in the same state a base-tab click produces, so the
        // two blocks need to change together.
        alacarteTabLabel.setTextColor(Color.parseColor("#000204"));
        addonTabLabel.setTextColor(Color.parseColor("#000204"));
        selectBasePackageLabel.setTextColor(Color.parseColor("#ed3939"));
        broadcasterTabLabel.setTextColor(Color.parseColor("#000204"));

        baseList.setVisibility(View.VISIBLE);
        addonList.setVisibility(View.GONE);
        alacarteList.setVisibility(View.GONE);
        ftaList.setVisibility(View.GONE);
        broadList.setVisibility(View.GONE);

        tabBaseView.setVisibility(View.VISIBLE);
        tabAddonView.setVisibility(View.GONE);
        tabAlacarteView.setVisibility(View.GONE);
        tabBroadView.setVisibility(View.GONE);



        // Asks for confirmation first. Only the Renewal button calls submitRenewal, and Cancel
        // just closes the dialog. If this is tapped before a load has succeeded, the product_id
        // sent is the empty string.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage("Are you sure, You want to Renew existing plan ?");
              builder.setPositiveButton("Renewal",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0,int arg1) {
                // The confirm dialog is closed before submitRenewal opens its progress dialog.
                arg0.dismiss();
                    submitRenewal();
                }
              });
                builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0,int arg1) {
                        arg0.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
            }
        });




        /***
         * setting selected language
         */

        if (MainActivity.language.equalsIgnoreCase("English")) {
            // MainActivity.language is matched case-insensitively against seven names, each mapped
            // to its standard language code, here English to en. The static field must be non-null
            // by this point, or equalsIgnoreCase throws.
            LocaleHelper.setLocale(requireContext(), "en");

        }
        else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(), "te");

        }
        else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(), "hi");

        }
        else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(), "kn");

        }
        else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");

        }
        else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");

        }
        else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");

        }
        else {
            // Any other language value returns here and skips applyTextLabels. The labels keep the
            // text the layout was inflated with, and the handlers above stay installed.
            return  rootView;
        }

        // Runs after setLocale, so the resource lookups in applyTextLabels use the chosen
        // language.
        applyTextLabels();

        return rootView;

    }
}
