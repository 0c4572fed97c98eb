/*
 * Fills a payment screen from static account and bill values on HomeScreen and BillAmounts,
 * pre-fills the amount to pay, and on tap checks the entered amount against the due amount before
 * opening a web payment fragment. onCreateView does all the setup in order: it binds the views,
 * picks the due figure, wires the gateway spinner and the pay button, then sets the locale and
 * relabels the fixed captions. The click handler reads payAmount, fixed when the view is created,
 * and HomeScreen.payExtraBalance. It hands the amount under the argument key "gzs" to
 * PaymentWebViewFragment when HomeScreen.dealerIdNumber is zero, or to PaymentWebViewFragment2
 * otherwise.
 */
package app.cytanix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.net.LocaleHelper;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import java.util.ArrayList;

/**
 * Shows account and due amounts, checks the amount entered, and opens the payment fragment
 * selected by HomeScreen.dealerIdNumber.
 */
public class PaymentFragment extends Fragment {
    public static String defaultLanguage;
    Activity activity;
    MainActivity mainActivity;

    TextView accountNumberView, nameView, balanceView, dueAmountView, mobileView, estimatedLabel, dueEstimatedView;
    TextView accountNumberLabel, dueAmountLabel, balanceLabel, mobileLabel, payAmountLabel, payDetailsLabel, payOptionsLabel;

    EditText payAmountEdit;
    Button payNowButton;
    Spinner gatewaySpinner;
    ArrayList<String> gateways;
    View rootView;
    /**
     * payAmount holds the due figure chosen in onCreateView as a string; it is both the pre-filled
     * text and the minimum the entered amount is checked against. selectedGateway is written by
     * the spinner listener.
     */
    String payAmount,selectedGateway;
    LinearLayout estimatedLayout;

    /**
     * Hides the soft keyboard for the window holding the given view; with HIDE_NOT_ALWAYS a
     * keyboard that was shown with SHOW_FORCED stays up.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
     /**
      * Sets each caption and the button text from string resources through requireContext, so the
      * fragment must be attached; onCreateView calls it only after LocaleHelper.setLocale has run
      * for a recognised language.
      */
     public void applyLabels(){
        accountNumberLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.accnumber));
        dueAmountLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.dueamt));
        balanceLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.accbalance));
        mobileLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.mobile));
        payAmountLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.payamt));
        payDetailsLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.paydetails));
        payOptionsLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.payoptions));
        payNowButton.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.paynow));
        estimatedLabel.setText(requireContext().getResources().getString(itp.com.ezybill_selfcare.R.string.estimated));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself.
        rootView = inflater.inflate(itp.com.ezybill_selfcare.R.layout.pay_frag, container, false);

        accountNumberView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.payments_accountNum);
        nameView = (TextView) rootView.findViewById(itp.com.ezybill_selfcare.R.id.payments_name);
        balanceView = (TextView) rootView.findViewById(R.id.payments_ac_bal);
        dueAmountView = (TextView) rootView.findViewById(R.id.payments_dueamount);
        mobileView = (TextView) rootView.findViewById(R.id.payments_mobileno);
        payAmountEdit = (EditText) rootView.findViewById(R.id.payments_payamt_et);
        payNowButton = (Button) rootView.findViewById(R.id.payments_paybtn);
        gatewaySpinner = (Spinner) rootView.findViewById(R.id.payments_gateways_sp);

        accountNumberLabel = (TextView) rootView.findViewById(R.id.payments_accountNum1);
        dueAmountLabel = (TextView) rootView.findViewById(R.id.payments_dueamount1);
        mobileLabel = (TextView) rootView.findViewById(R.id.payments_mobileno1);
        balanceLabel = (TextView) rootView.findViewById(R.id.payments_ac_bal1);
        payAmountLabel = (TextView) rootView.findViewById(R.id.payments_payamt_et1);
        payOptionsLabel = (TextView)rootView.findViewById(R.id.tv_paymentoptions);
        payDetailsLabel = (TextView)rootView.findViewById(R.id.tv_paydetails);

        estimatedLayout = (LinearLayout)rootView.findViewById(R.id.ll_estimated);
        estimatedLabel = (TextView)rootView.findViewById(R.id.payments_estimated);
        dueEstimatedView = (TextView)rootView.findViewById(R.id.payments_estimateddue);

        // Account, name and mobile come from static HomeScreen fields, so these must be filled
        // before this fragment is created; a null first or last name shows as the text null
        // through string concatenation.
        accountNumberView.setText(HomeScreen.accountNumber);
        nameView.setText(HomeScreen.firstName + " " + HomeScreen.lastName);

        // With unpaidCustomers at zero, the plain dueAmount is both pre-filled and enforced;
        // otherwise customerDueAmount is used, and the estimated row is made visible with
        // formattedBalance.
        if (BillAmounts.unpaidCustomers == 0)
        {
            payAmount = BillAmounts.dueAmount;
        }
        else {
            payAmount = BillAmounts.customerDueAmount;
            estimatedLayout.setVisibility(View.VISIBLE);
            dueEstimatedView.setText(HomeScreen.currencySymbol + BillAmounts.formattedBalance);
        }

        // Dealer id 0 shows amounts with HomeScreen.currencySymbol, and any other dealer id uses a
        // fixed rupee sign. The due label always shows BillAmounts.dueAmount, even when payAmount
        // came from customerDueAmount.
        if (HomeScreen.dealerIdNumber == 0) {
            balanceView.setText(HomeScreen.currencySymbol + BillAmounts.creditBalance + " /-");
            dueAmountView.setText(HomeScreen.currencySymbol + BillAmounts.dueAmount);
        }
        else {
            balanceView.setText("₹" + BillAmounts.creditBalance + " /-");
            dueAmountView.setText("₹" + BillAmounts.dueAmount);
        }
        payAmountEdit.setText(payAmount);
        mobileView.setText(HomeScreen.mobileNo);

        // The cast requires the host activity to be a MainActivity; the click handler uses it for
        // showFragment.
        activity = getActivity();
        mainActivity = (MainActivity) activity;

        // The spinner offers a single entry, and the listener stores the text of whichever entry
        // is selected in selectedGateway.
        gateways = new ArrayList<String>();
        gateways.add("Billdesk");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                gateways);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gatewaySpinner.setAdapter(dataAdapter);
        gatewaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                selectedGateway = String.valueOf(parent.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // payAmount must parse as a number here. A zero or negative due hides the button; for
        // example "0.00" hides it. The payExtraBalance check below runs afterwards and shows the
        // button again when the flag is "1", so the order of these two checks matters.
        if (Float.valueOf(payAmount) <= 0) {
            payNowButton.setVisibility(View.GONE);
        }
        // A payExtraBalance of "1" makes the amount field editable and forces the button on, so it
        // can be used even when the due is zero.
        if (HomeScreen.payExtraBalance.equals("1")){
            payAmountEdit.setEnabled(true);
            payAmountEdit.setCursorVisible(true);
            payNowButton.setVisibility(View.VISIBLE);
        }

        payNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                hideKeyboard(v);
                // The minimum is parsed from payAmount, not from what is typed in the field.
                double dueAmount = Double.parseDouble(payAmount);

                // Both tests catch the same empty text; whitespace-only text falls through to the
                // parse, which rejects it with the invalid-amount message.
                if (payAmountEdit.getText().toString().length() == 0 || payAmountEdit.getText().toString().equals("")) {
                    //payment amount field is empty
                    Toast.makeText(requireContext(), "Amount field should not be empty, please enter amount", Toast.LENGTH_SHORT).show();
                }
                else {
                    double enteredAmount;
                    try {
                        // Only a rupee sign is stripped, so "₹500" parses to 500.0; any other
                        // non-numeric text fails the parse, and the handler returns after a toast.
                        enteredAmount = Double.parseDouble((payAmountEdit.getText()).toString().replace("₹", ""));
                    } catch (NumberFormatException e) {
                        Toast.makeText(requireContext(), "Please enter a valid amount", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Worked cases with a due of 500: entering 0 or 450 hits the short-paid
                    // branch, and entering 500 or 600 goes on to payment. The first branch matters
                    // only when the due is itself 0, because then an entered 0 is not less than
                    // the due.
                    if (enteredAmount == 0 && dueAmount == 0)
                    {
                        //nothing to pay
                        Toast.makeText(requireContext(), "Amount should be greater than 0", Toast.LENGTH_SHORT).show();
                    }
                    else if (enteredAmount < dueAmount)
                    {
                        //short paid
                        Toast.makeText(requireContext(), "Entered amount should not be less than due amount", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        //success
                        if (HomeScreen.dealerIdNumber == 0) {
                            Bundle arguments = new Bundle();

                            Fragment paymentWebViewFragment = new PaymentWebViewFragment();

                            // The typed value is sent only when payExtraBalance is "1"; for
                            // example, typing 600 sends "600.0". Otherwise the original payAmount
                            // string is sent, so typing 600 against a due of 500 still sends
                            // "500".
                            arguments.putString("gzs", HomeScreen.payExtraBalance.equals("1") ? String.valueOf(enteredAmount) : payAmount);
                            // A frompay of 0 makes PaymentWebViewFragment build its basic
                            // parameter set.
                            arguments.putInt("frompay", 0);

                            mainActivity.showFragment(paymentWebViewFragment, true);
                            paymentWebViewFragment.setArguments(arguments);
                        }
                        else {
                            Bundle arguments = new Bundle();

                            // Non-zero dealer ids use PaymentWebViewFragment2 with its own keys;
                            // the token and activation values are passed empty and "from" is 0.
                            Fragment paymentWebViewFragment = new PaymentWebViewFragment2();

                            arguments.putString("gzs", HomeScreen.payExtraBalance.equals("1") ? String.valueOf(enteredAmount) : payAmount);
                            arguments.putString("passtoken", "");
                            arguments.putString("activedata", "");
                            arguments.putInt("from", 0);

                            mainActivity.showFragment(paymentWebViewFragment, true);
                            paymentWebViewFragment.setArguments(arguments);
                        }

                    }
                }
        }
       });

        // Maps the stored language name, ignoring case, to a locale code before relabelling. An
        // unrecognised name returns early, so applyLabels is skipped and the captions keep the
        // layout's text.
        if (MainActivity.language.equalsIgnoreCase("English")) {
            LocaleHelper.setLocale(requireContext(), "en");
        } else if (MainActivity.language.equalsIgnoreCase("Telugu")) {
            LocaleHelper.setLocale(requireContext(), "te");
        } else if (MainActivity.language.equalsIgnoreCase("Hindi")) {
            LocaleHelper.setLocale(requireContext(), "hi");
        } else if (MainActivity.language.equalsIgnoreCase("Kannada")) {
            LocaleHelper.setLocale(requireContext(), "kn");
        } else if (MainActivity.language.equalsIgnoreCase("Tamil")) {
            LocaleHelper.setLocale(requireContext(), "ta");
        } else if (MainActivity.language.equalsIgnoreCase("Malayalam")) {
            LocaleHelper.setLocale(requireContext(), "ml");
        } else if (MainActivity.language.equalsIgnoreCase("Odia")) {
            LocaleHelper.setLocale(requireContext(), "or");
        }else{
            return rootView;
        }

        applyLabels();
        return rootView;
    }


}
