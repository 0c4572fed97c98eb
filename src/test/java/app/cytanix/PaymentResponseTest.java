/*
 * Covers PaymentResponseActivity, started from the Intent the payment page's web view client
 * produces, and what follows it. payAndReturn runs the MSO payment page, marks the transaction
 * paid only when asked, and builds the result activity. next follows the activity's start of
 * MainActivity and checks its frgToLoad extra. A success is checked on the result screen and then
 * through its effects on the due, the history and the gateway report; a failure leads back to the
 * payment screen. The remaining tests start the activity with no Intent and override server
 * handlers or data to reach its error dialogs.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.PaymentResponseActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Reply;
import stubs.Wire;

/** The payment's result (PaymentResponseActivity) after the payment page, and what a paid payment changes. */
@RunWith(RobolectricTestRunner.class)
public class PaymentResponseTest extends PaymentTestBase {

    /** Signs in, pays the due on the payment page and returns there, as the page does; the result screen, loaded. */
    private PaymentResponseActivity payAndReturn(MainActivity main, boolean paid, String customerId) throws Exception {
        tap(main, R.id.card_payments);
        PaymentWebViewFragment page = (PaymentWebViewFragment) tap(main, R.id.payments_paybtn);
        post(page.paymentUrl, page.postData);
        // Without payLatest the transaction stays unpaid, which the result screen shows as Fail.
        if (paid) {
            payLatest(customerId);
        }
        // For an MSO account the return URL is built from registrationFields[0] plus the index.php
        // path.
        Intent response = returnTo(main, page.webView, HomeScreen.registrationFields[0] + "/index.php/paymentgateway/mobile_paymentsend");
        PaymentResponseActivity result = Robolectric.buildActivity(PaymentResponseActivity.class, response).setup().get();
        // The result screen asks the server on start; the wait lets its reply fill the screen
        // before the caller reads it.
        waitForVolley();
        return result;
    }

    private MainActivity next(PaymentResponseActivity from, int frgToLoad) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing frgToLoad extra fail the check.
        assertEquals(frgToLoad, intent.getIntExtra("frgToLoad", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitForVolley();
        return main;
    }

    @Test
    public void aPaidPaymentShowsSuccessAndThenInTheHistoryAndReportAndLowersTheDue() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT).put("due", "350.00");
        PaymentResponseActivity result = payAndReturn(signIn(MSO_ACCOUNT), true, customer.getString("customer_id"));
        JSONObject payment = latestTransaction(customer.getString("customer_id"));
        View screen = result.getWindow().getDecorView();
        assertEquals("Success", text(screen, R.id.tv_status));
        assertEquals(R.drawable.transacsuccess, shadowOf(((ImageView) result.findViewById(R.id.igv_sf)).getDrawable()).getCreatedFromResId());
        assertEquals("350.00", text(screen, R.id.tv_paidamount));
        assertEquals(payment.getString("transactionno"), text(screen, R.id.tv_transacid));
        // The name on this screen has no space between first and last name, unlike the payments
        // screen.
        assertEquals(customer.getString("first_name") + customer.getString("last_name"), text(screen, R.id.tv_names));
        // contains is used because tv_refid holds more text around the reference number.
        assertTrue(text(screen, R.id.tv_refid).contains("Reference No. - " + payment.getString("transactionno")));

        result.findViewById(R.id.btn_backtodash).performClick();
        // frgToLoad 0 is what follows a success; the dashboard is built from that Intent.
        MainActivity main = next(result, 0);
        View pay = tap(main, R.id.card_payments).getView();
        assertEquals(HomeScreen.currencySymbol + "0.0", text(pay, R.id.payments_dueamount));
        // Once the due is 0.0 and customer_pay_extra_balance is not set, the pay button is hidden.
        assertEquals(View.GONE, pay.findViewById(R.id.payments_paybtn).getVisibility());

        main.onBackPressed();
        View history = tap(main, R.id.card_paymenthist).getView();
        RecyclerView rows = history.findViewById(R.id.paymenthistory_rec_services);
        // Two seeded payments plus this one make 3. The receipt number is "R" followed by the
        // payment's paymentid.
        assertEquals("Total Payments : 3", text(history, R.id.Payment_total_counts));
        assertEquals("R" + payment.getString("paymentid"), text(row(rows, 0), R.id.history_row_receiptno));

        openFromDrawer(main, R.id.nav_pgtrans);
        View first = row((ListView) main.findViewById(R.id.pg_rec_services), 0);
        assertEquals(payment.getString("transactionno"), text(first, R.id.pg_trans_transactionno));
        assertEquals("TXN_SUCCESS", text(first, R.id.pg_trans_status));
    }

    @Test
    public void anUnpaidPaymentShowsFailAndLeadsBackToPayment() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT).put("due", "350.00");
        PaymentResponseActivity result = payAndReturn(signIn(MSO_ACCOUNT), false, customer.getString("customer_id"));
        View screen = result.getWindow().getDecorView();
        assertEquals("Fail", text(screen, R.id.tv_status));
        assertEquals(R.drawable.transacfail, shadowOf(((ImageView) result.findViewById(R.id.igv_sf)).getDrawable()).getCreatedFromResId());
        // Matched exactly, including the missing spaces the screen shows.
        assertEquals("Your Transaction is Fail,due toPayment not completed", text(screen, R.id.tv_refid));
        assertEquals("Back to Payment", text(screen, R.id.btn_backtodash));

        result.onBackPressed();
        assertEquals("Click on Back to dashboard button !", ShadowToast.getTextOfLatestToast());
        // Back only shows a toast; the activity keeps running until its button is used.
        assertFalse(result.isFinishing());

        result.findViewById(R.id.btn_backtodash).performClick();
        // After a failure the button leads to frgToLoad 1, the payment screen, with the due still
        // 350.0.
        MainActivity main = next(result, 1);
        assertTrue(shown(main) instanceof PaymentFragment);
        assertEquals(HomeScreen.currencySymbol + "350.0", text(main.getWindow().getDecorView(), R.id.payments_dueamount));
    }

    @Test
    public void aReplyWithoutItsDetailsShowsTheErrorDialog() throws Exception {
        signIn(MSO_ACCOUNT);
        // Both calls now answer with a status-0 wrapper that has none of the details the screen
        // reads.
        server.handle("ctr", call -> Reply.wrapped(Wire.status(0, "Success")));
        server.handle("gctn", call -> Reply.wrapped(Wire.status(0, "Success")));
        for (int dealerIdNumber : new int[] {0, 301}) {
            // dealerIdNumber is a static field on HomeScreen, set before each build; the activity
            // is built with no Intent.
            HomeScreen.dealerIdNumber = dealerIdNumber;
            Robolectric.buildActivity(PaymentResponseActivity.class).setup();
            waitForVolley();
            // This dialog is an androidx AlertDialog, so it is taken from ShadowDialog and its
            // title is read from the alertTitle view.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Error :paymentresponse  !", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
            // Dismissed so it is not left open while the next round shows its own dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void theServersFailureStatusesLeaveAWayOn() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        signIn(MSO_ACCOUNT);
        JSONArray all = server.data().getJSONArray("pg_transactions");
        // Walks backwards, so a removal does not shift entries not yet visited.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("customer_id").equals(customer.getString("customer_id"))) {
                all.remove(i);
            }
        }

        // status 1: no payment to report
        PaymentResponseActivity result = Robolectric.buildActivity(PaymentResponseActivity.class).setup().get();
        waitForVolley();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No Transaction Found!", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // With no transaction found, the details layout is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.ll_lay).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click, which starts MainActivity for
        // next to find.
        shadowOf(getMainLooper()).idle();
        next(result, 0);

        // status 2: the server cannot answer; the button still leads back to the dashboard
        server.data().put("payment_server_online", false);
        result = Robolectric.buildActivity(PaymentResponseActivity.class).setup().get();
        waitForVolley();
        // This error is a platform android.app.AlertDialog, so ShadowAlertDialog gives its title
        // and message.
        android.app.AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity Error ", String.valueOf(shadowOf(error).getTitle()));
        assertEquals("Billing server not reachable!", String.valueOf(shadowOf(error).getMessage()));
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, result.findViewById(R.id.ll_lay).getVisibility());
        // With the details still hidden, the button still starts MainActivity with frgToLoad 0.
        result.findViewById(R.id.btn_backtodash).performClick();
        next(result, 0);
    }
}
