/*
 * Drives the payment screen from sign-in to the web page it opens, and checks the form that page
 * would post. An MSO account lands on PaymentWebViewFragment, whose form carries amount and the
 * account ids. A dealer account lands on PaymentWebViewFragment2, which posts total_price, rtpe,
 * passtoken and postActiveData. Several tests then post that form to the test server, mark the
 * customer's latest transaction paid with payLatest, and check either the result screen or what
 * changed on the server (packs switched on, due cleared). Tests change the shared server records
 * before signing in; one changes them mid-test and reopens the card so the screen loads again.
 */
package app.cytanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.Wire.form;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.PaymentResponseActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Arrays;
import java.util.Map;

/** PaymentFragment and the payment pages it opens (PaymentWebViewFragment, PaymentWebViewFragment2), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFragmentTest extends PaymentTestBase {

    /** Signs in and gets the bill of one pack (row i of a pack list) for the first box, as plan activation does. */
    private MainActivity billOf(String account, int listId, int i) throws Exception {
        // Follows plan activation step by step: the drawer item, the package selector, ticking row
        // i of listId, testbutton, and then the activation button of the confirmation dialog.
        MainActivity main = signIn(account);
        openFromDrawer(main, R.id.nav_planact);
        tap(main, R.id.btn_selectpackage);
        PlanScreens.tick(main, listId, i);
        main.findViewById(R.id.testbutton).performClick();
        // The dialog is taken as the latest AlertDialog, so no other dialog may open between the
        // click on testbutton and this line.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.packactivation_btn_act).performClick();
        // Lets the activation requests answer, so that shown(main) in the callers is already the
        // bill screen.
        waitForVolley();
        return main;
    }

    @Test
    public void msoCustomerPaysTheDueOnThePaymentPage() throws Exception {
        // customer(...) is the server's live record: the due put here is what signIn loads, and
        // the same object gives the expected values below.
        JSONObject customer = customer(MSO_ACCOUNT).put("due", "350.00");
        MainActivity main = signIn(MSO_ACCOUNT);
        View pay = tap(main, R.id.card_payments).getView();
        assertEquals(customer.getString("account_number"), text(pay, R.id.payments_accountNum));
        assertEquals(customer.getString("first_name") + " " + customer.getString("last_name"), text(pay, R.id.payments_name));
        // The stored due "350.00" shows as "350.0", the form a parsed double prints in. The dealer
        // screen below keeps "120.00" as given.
        assertEquals(HomeScreen.currencySymbol + "350.0", text(pay, R.id.payments_dueamount));
        assertEquals(HomeScreen.currencySymbol + "0.00 /-", text(pay, R.id.payments_ac_bal));
        assertEquals("350.0", text(pay, R.id.payments_payamt_et));
        // customer_pay_extra_balance, which later tests set to "1", is not set here, so the amount
        // is fixed at the due and the field is locked.
        assertFalse(pay.findViewById(R.id.payments_payamt_et).isEnabled());

        PaymentWebViewFragment page = (PaymentWebViewFragment) tap(main, R.id.payments_paybtn);
        // Only the path is compared, so the check holds whatever host the page URL is built on.
        assertTrue(new URL(page.paymentUrl).getPath().endsWith("/index.php/paymentgateway/mobile_payment_view"));
        Map<String, String> form = form(page.postData);
        assertEquals("350.0", form.get("amount"));
        assertEquals(customer.getString("customer_id"), form.get("customer_id"));
        assertEquals(customer.getString("dealer_id"), form.get("dealer_id"));
        assertEquals(customer.getString("employee_id"), form.get("employee_id"));
        assertEquals("YOUR_AUTH_KEY", form.get("auth_key"));
        // product_ids is expected only when a package bill is paid, as
        // aPackagesBillIsPaidOnThePaymentPageWithThePackage checks; a plain due payment must not
        // carry it.
        assertFalse(form.containsKey("product_ids"));
    }

    @Test
    public void dealerCustomerPaysOnTheDealerPaymentPage() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT).put("due", "120.00");
        MainActivity main = signIn(DEALER_ACCOUNT);
        View pay = tap(main, R.id.card_payments).getView();
        // The dealer screen shows the ₹ sign directly and keeps two decimals, unlike the MSO
        // screen's currencySymbol + "350.0".
        assertEquals("₹120.00", text(pay, R.id.payments_dueamount));

        PaymentWebViewFragment2 page = (PaymentWebViewFragment2) tap(main, R.id.payments_paybtn);
        assertTrue(new URL(page.paymentUrl).getPath().endsWith("/paymentgateway/mobile_payment"));
        Map<String, String> form = form(page.postData);
        assertEquals("120.00", form.get("total_price"));
        assertEquals(customer.getString("customer_id"), form.get("customer_id"));
        assertEquals(customer.getString("dealer_id"), form.get("dealer_id"));
        assertEquals("Digi Customer Mobile", form.get("rtpe"));
        // For a plain due payment passtoken and postActiveData are sent empty. The dealer
        // package-bill test expects both filled from the bill screen.
        assertEquals("", form.get("passtoken"));
        assertEquals("", form.get("postActiveData"));

        // post creates the transaction that payLatest then marks paid, so the two calls must stay
        // in this order.
        post(page.paymentUrl, page.postData);
        JSONObject payment = payLatest(customer.getString("customer_id"));
        // The return URL is built from registrationFields[7] plus the dealer path. The web view's
        // client answers it with the Intent that is used to build PaymentResponseActivity.
        Intent response = returnTo(main, page.webView, HomeScreen.registrationFields[7] + "/selfcare_rest_mobileapp/mobile_paymentsend");
        PaymentResponseActivity result = Robolectric.buildActivity(PaymentResponseActivity.class, response).setup().get();
        // The result screen calls "gctn" on start; waiting lets that call and its reply finish
        // before its payload and the screen's texts are read.
        waitForVolley();
        JSONObject asked = server.lastCall("gctn").payload();
        assertEquals(customer.getString("customer_id"), asked.getString("customer_id"));
        // digi_customer_id is stored as an int but sent as a string, hence String.valueOf(getInt).
        assertEquals(String.valueOf(customer.getInt("digi_customer_id")), asked.getString("digi_customer_id"));
        View screen = result.getWindow().getDecorView();
        assertEquals("Success", text(screen, R.id.tv_status));
        assertEquals("120.00", text(screen, R.id.tv_paidamount));
        assertEquals(payment.getString("transactionno"), text(screen, R.id.tv_transacid));
    }

    @Test
    public void theDealerPaymentPageWithoutANetworkClosesItsProgress() throws Exception {
        customer(DEALER_ACCOUNT).put("due", "120.00");
        MainActivity main = signIn(DEALER_ACCOUNT);
        tap(main, R.id.card_payments);
        // The network is removed after the payments card has opened but before pay is tapped, so
        // only the dealer page's own connectivity check meets it.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PaymentWebViewFragment2 page = (PaymentWebViewFragment2) tap(main, R.id.payments_paybtn);
        assertEquals("Check Your internet connection", ShadowToast.getTextOfLatestToast());
        // The toast alone is not enough: the page's progress dialog must also be closed.
        assertFalse(page.progressDialog.isShowing());
    }

    @Test
    public void theAmountIsCheckedBeforeThePaymentPage() throws Exception {
        // Set before signIn; with it the amount field is editable.
        server.data().getJSONObject("selfcare_settings").put("customer_pay_extra_balance", "1");
        // Example: due 350.00 and normal_due 200.00 give an estimated part of 350 − 200 = 150.00.
        // The field is still prefilled with the whole 350.0.
        JSONObject customer = customer(MSO_ACCOUNT).put("due", "350.00").put("unpaid_customer", 1).put("normal_due", "200.00");
        MainActivity main = signIn(MSO_ACCOUNT);
        View pay = tap(main, R.id.card_payments).getView();
        // with unpaid bills the whole due is asked, the part beyond the bills shown as estimated
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_estimated).getVisibility());
        assertEquals(HomeScreen.currencySymbol + "150.00", text(pay, R.id.payments_estimateddue));
        EditText amount = pay.findViewById(R.id.payments_payamt_et);
        assertEquals("350.0", amount.getText().toString());
        assertTrue(amount.isEnabled());

        // tap returns the fragment then shown; still being PaymentFragment means no payment page
        // opened.
        amount.setText("");
        assertTrue(tap(main, R.id.payments_paybtn) instanceof PaymentFragment);
        assertEquals("Amount field should not be empty, please enter amount", ShadowToast.getTextOfLatestToast());
        // 300 is below the due of 350, so it is refused.
        amount.setText("300");
        assertTrue(tap(main, R.id.payments_paybtn) instanceof PaymentFragment);
        assertEquals("Entered amount should not be less than due amount", ShadowToast.getTextOfLatestToast());
        // "₹400" is accepted and posted as "400.0", so the ₹ sign is dropped before the amount is
        // parsed.
        amount.setText("₹400");
        PaymentWebViewFragment page = (PaymentWebViewFragment) tap(main, R.id.payments_paybtn);
        assertEquals("400.0", form(page.postData).get("amount"));

        // nothing due: an editable amount of 0 is refused
        customer.put("due", "0").put("unpaid_customer", 0);
        // Back to the dashboard, so the payments card reloads with the changed due.
        tap(main, R.id.toolbar_logo);
        pay = tap(main, R.id.card_payments).getView();
        // With customer_pay_extra_balance on, the pay button stays visible at a zero due. In
        // PaymentResponseTest a zero due without that setting hides it.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.payments_paybtn).getVisibility());
        ((EditText) pay.findViewById(R.id.payments_payamt_et)).setText("0");
        assertTrue(tap(main, R.id.payments_paybtn) instanceof PaymentFragment);
        assertEquals("Amount should be greater than 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEditableAmountThatIsNotANumberIsRefused() throws Exception {
        server.data().getJSONObject("selfcare_settings").put("customer_pay_extra_balance", "1");
        customer(MSO_ACCOUNT).put("due", "350.00");
        MainActivity main = signIn(MSO_ACCOUNT);
        View pay = tap(main, R.id.card_payments).getView();
        ((EditText) pay.findViewById(R.id.payments_payamt_et)).setText(".");
        assertTrue(tap(main, R.id.payments_paybtn) instanceof PaymentFragment);
        assertEquals("Please enter a valid amount", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPackagesBillIsPaidOnThePaymentPageWithThePackage() throws Exception {
        // With this setting the MSO plan flow ends on BillDetailsFragment, which has its own pay
        // button.
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", "1");
        // With no due, the posted amount can only come from the bill screen's total.
        customer(MSO_ACCOUNT).put("due", "0.00");
        MainActivity main = billOf(MSO_ACCOUNT, R.id.list, 0);
        assertTrue(shown(main) instanceof BillDetailsFragment);
        // The currency symbol is cut from the front of the shown total; for example currencySymbol
        // + "199.00" leaves "199.00", which must equal the posted amount.
        String payable = text(main.getWindow().getDecorView(), R.id.paydetails_totamt).substring(HomeScreen.currencySymbol.length());

        PaymentWebViewFragment page = (PaymentWebViewFragment) tap(main, R.id.btn_paybilll);
        Map<String, String> form = form(page.postData);
        assertEquals(payable, form.get("amount"));
        assertEquals("1", form.get("from_mobile_customer_pay_activate"));
        // The CSV is the static field PackageSelectionFragment fills from the rows ticked in
        // billOf.
        assertEquals(PackageSelectionFragment.selectedPackageIdsCsv, form.get("product_ids"));
        assertEquals(customer(MSO_ACCOUNT).getJSONArray("boxes").getJSONObject(0).getString("stock_id"), form.get("stock_id"));

        // once paid, the pack is activated and charged with the bill that was paid
        post(page.paymentUrl, page.postData);
        payLatest(customer(MSO_ACCOUNT).getString("customer_id"));
        // After payment, packsOn lists the packs on the posted stock_id; "102" must be among them.
        assertTrue(PlanScreens.packsOn(server, form.get("stock_id")).contains("102"));
        // The due is stored as a string, so it is parsed and compared with a 0.005 tolerance.
        assertEquals(0, Double.parseDouble(customer(MSO_ACCOUNT).getString("due")), 0.005);
    }

    @Test
    public void aDealersPackageBillIsPaidOnTheDealerPaymentPage() throws Exception {
        // Row 1 of list2 for the dealer; the bill screen is BillAmountDigiFragment, whose fields
        // hold the values the form must carry.
        MainActivity main = billOf(DEALER_ACCOUNT, R.id.list2, 1);
        BillAmountDigiFragment bill = (BillAmountDigiFragment) shown(main);

        PaymentWebViewFragment2 page = (PaymentWebViewFragment2) tap(main, R.id.btn_paybilll);
        Map<String, String> form = form(page.postData);
        assertEquals(bill.totalPrice, form.get("total_price"));
        assertTrue(Double.parseDouble(form.get("total_price")) > 0);
        // rtpe is "Customer Mobile Act" here, not the value a plain due payment sends.
        assertEquals("Customer Mobile Act", form.get("rtpe"));
        assertEquals(bill.passToken, form.get("passtoken"));
        assertFalse(form.get("passtoken").isEmpty());
        assertEquals(bill.activePostData, form.get("postActiveData"));
        // Parsing it proves postActiveData is a JSON object and not just a non-empty string.
        assertTrue(new JSONObject(form.get("postActiveData")).length() > 0);

        post(page.paymentUrl, page.postData);
        payLatest(customer(DEALER_ACCOUNT).getString("customer_id"));
        // The packs on stock "4101" must be exactly these three, in this order.
        assertEquals(Arrays.asList("101", "201", "302"), PlanScreens.packsOn(server, "4101"));
        assertEquals(0, Double.parseDouble(customer(DEALER_ACCOUNT).getString("due")), 0.005);
    }
}
