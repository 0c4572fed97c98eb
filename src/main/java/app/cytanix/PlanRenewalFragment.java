/*
 * Builds the plan renewal screen. onCreateView binds the views and fills the summary. It then
 * starts an asynchronous device request and wires the device, package and gateway spinners along
 * with the button that moves on to PlanRenewalFragment2. Last, it applies the selected language.
 * The request's response fills the devices list and then gives the device spinner an adapter over
 * that same list. The spinner's selection listener indexes the list by position, so positions in
 * the spinner and the list always match. statusCode, statusMessage and currentDevice are fields
 * written by the response callback, not by the screen's own code.
 */
package app.cytanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import adapters2.SpinnerAdapter;

import app.net.LocaleHelper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import invoicemodel.CustomerDevice;
import invoicemodel.PackageItem;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the account summary held in HomeScreen and BillAmounts static fields and loads the
 * customer's devices into a spinner. The chosen device is kept in public static fields, so other
 * classes can read it without a reference to this fragment.
 */
public class PlanRenewalFragment extends Fragment {
    View rootView;
    TextView titleView,
            accountNumLabel,
            dueAmountLabel,
            mobileLabel,
            balanceLabel,
            selectDeviceLabel;

    TextView accountNumView,
            custNameView,
            mobileView,
            balanceView,
            dueAmountView,
            currentPackageView;

    Button selectPackageButton, getBillAmountButton;
    Activity activity;
    MainActivity mainActivity;
    Spinner devicesSpinner, packagesSpinner, gatewaySpinner;
    LinearLayout packageDetailsLayout;
    ArrayList<CustomerDevice> devices;
    ArrayList<PackageItem> packages;
    ArrayList<String> gatewayNames;

    /**
     * Field initializers run when the fragment is constructed. devicesUrl and balance keep the
     * values of HomeScreen.registrationFields[0] and BillAmounts.dueAmount from that moment,
     * and later changes to those statics are not picked up.
     */
    String devicesUrl = HomeScreen.registrationFields[0] + "/index.php/selfcare_rest_mobileapp/get_customer_devices",
            customerDevicesDetails,
            balance = BillAmounts.dueAmount,
            defaultBalance = "0.0",
            selectedPackageId,
            selectedGateway;

    int statusCode;
    String statusMessage;

    CustomerDevice currentDevice;
    EditText payAmountEdit;

    public static String lastStockId, selectedSerial, selectedVcNumber, selectedStockId;

    /**
     * Shows a progress dialog and sends dealer_id, customer_id and auth_key as a JSON body to
     * devicesUrl through the app-wide request queue. Volley sends a POST when the body is not null
     * and delivers the callbacks on the main thread. A status_code of 0 fills the device spinner,
     * 1 shows a "No Details Found" alert, and anything above 1 shows a connectivity alert. A
     * negative code only dismisses the progress dialog.
     */
    public void loadCustomerDevices() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...Please wait...");
        progressDialog.show();

        HashMap<String, String> mappedValues = new HashMap<>();
        mappedValues.put("dealer_id", HomeScreen.dealerId);
        mappedValues.put("customer_id", HomeScreen.customerId);
        mappedValues.put("auth_key", "YOUR_AUTH_KEY");
        JSONObject jso = new JSONObject(mappedValues);
        final JsonObjectRequest req = new JsonObjectRequest(devicesUrl, jso, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The progress dialog is dismissed before any parsing, so a JSON error caught
                    // below does not leave it on screen.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // Rebuilds a separate JSONObject from the response's string form. From then
                    // on, only this copy is read.
                    JSONObject jsonObj = new JSONObject(String.valueOf(response));
                    statusCode = jsonObj.getInt("status_code");
                    statusMessage = jsonObj.getString("status_msg");

                    if (statusCode == 0) {
                        // The details are read as a string and parsed again as an array. The
                        // org.json library on Android turns a nested array into its JSON text with
                        // getString, so this works whether the server sends an array or a string
                        // containing one.
                        customerDevicesDetails = jsonObj.getString("customer_devices_details");

                        JSONArray devicesArray = new JSONArray(customerDevicesDetails);
                        devices = new ArrayList<CustomerDevice>();
                        // Each element must have serial_number, vc_number and stock_id. If a key
                        // is missing, getString throws, the loop ends in the catch below, and the
                        // spinner gets no new adapter. After the loop, lastStockId and
                        // currentDevice hold the values from the last element; with three devices,
                        // they hold the third one. An empty array gives an empty list and an empty
                        // spinner.
                        for (int i = 0; i < devicesArray.length(); i++) {
                            currentDevice = new CustomerDevice();
                            JSONObject devicesObject = devicesArray.getJSONObject(i);
                            String serialNumber = devicesObject.getString("serial_number");
                            String vcNumber = devicesObject.getString("vc_number");
                            lastStockId = devicesObject.getString("stock_id");
                            currentDevice.setSerialNumber(serialNumber);
                            currentDevice.setVcNumber(vcNumber);
                            currentDevice.setStockId(lastStockId);
                            devices.add(currentDevice);
                        }
                        // The adapter is set only after devices holds the full list, so the first
                        // selection event the spinner fires already has a list to index.
                        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getActivity(), R.layout.reaons_sp_items, devices);
                        devicesSpinner.setAdapter(spinnerAdapter);
                    }

                    // Status 1 uses the server's message as the title. The progress dialog was
                    // already dismissed above, so dismissing it again from the OK button has no
                    // further effect.
                    if (statusCode == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("No  Details Found")  //set message
                                .setTitle(statusMessage + "!"); //set title


                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });


                        AlertDialog alert = builder.create();//create the alert dialog with the alert builder
                        alert.show();//show the alert in the gui
                    }


                    // Any code above 1 is reported as a connectivity error, titled with the
                    // server's message.
                    if (statusCode > 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("Connectivity Error ")  //set message
                                .setTitle(statusMessage + "!"); //set title


                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                                progressDialog.dismiss();
                            }
                        });

                        AlertDialog alert = builder.create();//create the alert dialog with the alert builder
                        alert.show();//show the alert in the gui
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a network or HTTP failure, when the response listener never ran. That
                // makes the final dismiss call the one that removes the progress dialog, right
                // after the alert is shown.
                VolleyLog.e("Error: ", error.getMessage());

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("")  //set message
                        .setTitle("Error :getcustomerdevices  !"); //set title


                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                        progressDialog.dismiss();
                    }
                });


                AlertDialog alert = builder.create();//create the alert dialog with the alert builder
                alert.show();//show the alert in the gui
                progressDialog.dismiss();

            }
        });

        Ezybill_selfcare.getInstance().addToRequestQueue(req);
    }

    /**
     * Same relabelling as the edit screen. It needs the views bound and a context, and reads
     * strings from whatever locale is set at that moment.
     */
    public void setLabels() {

        titleView.setText(getContext().getResources().getString(R.string.custdeails));
        balanceLabel.setText(getContext().getResources().getString(R.string.accbalance));
        accountNumLabel.setText(getContext().getResources().getString(R.string.accnumber));
        dueAmountLabel.setText(getContext().getResources().getString(R.string.dueamt));
        mobileLabel.setText(getContext().getResources().getString(R.string.mobile));
        selectDeviceLabel.setText(getContext().getResources().getString(R.string.seldev));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_plan_renewal, container, false);

        titleView = (TextView) rootView.findViewById(R.id.tv_custdetails);
        accountNumLabel = (TextView) rootView.findViewById(R.id.planactivation_accountNum1);
        dueAmountLabel = (TextView) rootView.findViewById(R.id.planactivation_dueamt1);
        mobileLabel = (TextView) rootView.findViewById(R.id.planactivation_mobileno1);
        balanceLabel = (TextView) rootView.findViewById(R.id.planactivation_ac_balance1);
        selectDeviceLabel = (TextView) rootView.findViewById(R.id.planactivation_devices_sp1);

        accountNumView = (TextView) rootView.findViewById(R.id.planactivation_accountNum);
        custNameView = (TextView) rootView.findViewById(R.id.planactivation_custname);
        mobileView = (TextView) rootView.findViewById(R.id.planactivation_mobileno);
        balanceView = (TextView) rootView.findViewById(R.id.planactivation_ac_balance);
        dueAmountView = (TextView) rootView.findViewById(R.id.planactivation_dueamt);
        currentPackageView = (TextView) rootView.findViewById(R.id.planactivation_currentpackage);

        selectPackageButton = (Button) rootView.findViewById(R.id.btn_selectpackage);
        devicesSpinner = (Spinner) rootView.findViewById(R.id.planactivation_devices_sp);
        packagesSpinner = (Spinner) rootView.findViewById(R.id.planactivation_packages_sp);
        gatewaySpinner = (Spinner) rootView.findViewById(R.id.payments_gateways_sp);

        getBillAmountButton = (Button) rootView.findViewById(R.id.planactivation_getbillamt_btn);

        payAmountEdit = (EditText) rootView.findViewById(R.id.payments_payamt_et);

        // The balance view shows BillAmounts.creditBalance, while the due view shows the balance
        // field fixed when the fragment was built. Both get a rupee sign in front by string
        // concatenation, so a creditBalance of "120.50" is shown as "₹120.50".
        accountNumView.setText(HomeScreen.accountNumber);
        custNameView.setText(HomeScreen.firstName);
        balanceView.setText("₹" + BillAmounts.creditBalance);
        dueAmountView.setText("₹" + balance);
        mobileView.setText(HomeScreen.mobileNo);

        // The request is only queued here. Its response arrives on the main thread after
        // onCreateView returns, and by then every listener below is in place.
        loadCustomerDevices();

        // The cast needs the host activity to be a MainActivity; any other host makes it throw.
        activity = getActivity();
        mainActivity = (MainActivity) activity;

        // Each tap creates a new PlanRenewalFragment2 and hands it to the host activity. No
        // arguments are passed to it.
        selectPackageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlanRenewalFragment2 fragment = new PlanRenewalFragment2();
                mainActivity.showFragment(fragment,true);
            }
        });

        devicesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    // Position i indexes the same devices list the adapter was built from. The
                    // three statics are overwritten on every selection and keep the last values
                    // when nothing is selected. Any exception is caught and printed, leaving the
                    // previous values in place.
                    selectedSerial = devices.get(i).getSerialNumber();
                    selectedVcNumber = devices.get(i).getVcNumber();
                    selectedStockId = devices.get(i).getStockId();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        packagesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {

                    // Position 0 hides the details area and sets no package id. Any other position
                    // takes the package id at the same index in packages, so packages must line up
                    // with the spinner's items, including its first entry.
                    if (i == 0) {
                        packageDetailsLayout.setVisibility(View.GONE);
                    } else {
                        selectedPackageId = packages.get(i).getPackageId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Two fixed gateway names, shown in this order in the spinner.
        gatewayNames = new ArrayList<>();
        gatewayNames.add("PayNear");
        gatewayNames.add("Payzen");

        ArrayAdapter gatewayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, gatewayNames);
        gatewayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gatewaySpinner.setAdapter(gatewayAdapter);
        // A spinner with items reports its first selection without a tap, so selectedGateway
        // normally holds the first name before the user chooses. String.valueOf turns the chosen
        // item into its displayed string.
        gatewaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedGateway = String.valueOf(adapterView.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Same mapping from language name to code as the edit screen. An unknown name returns
        // here, after all views and listeners are already set up, so the screen still works but
        // keeps the labels from the layout.
        Context context;
        String languageCode;
        if (MainActivity.language.equalsIgnoreCase("English")) {
            context = getContext();
            languageCode = "en";
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            context = getContext();
            languageCode = "te";
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            context = getContext();
            languageCode = "hi";
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            context = getContext();
            languageCode = "kn";
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            context = getContext();
            languageCode = "ta";
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            context = getContext();
            languageCode = "ml";
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            context = getContext();
            languageCode = "or";
        } else {
            return rootView;
        }

        LocaleHelper.setLocale(context, languageCode);

        setLabels();

        return rootView;
    }

}
