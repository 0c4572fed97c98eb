/*
 * Exercises the customer's payment history screen and the gateway transaction report against the
 * payments and pg_transactions seeded on the test server. The tests open screens from a dashboard
 * card or from the drawer. They read the server's last recorded call to check what the app asked
 * for. They also change server data (payment_server_online, the customer's payments, the
 * pg_transactions array) to reach the error dialogs, which are accepted with ok.
 */
package app.cytanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The customer's payments (PaymentHistoryFragment) and the gateway's transactions (PgTransactionFragment). */
@RunWith(RobolectricTestRunner.class)
public class PaymentHistoryTest extends PaymentTestBase {

    /**
     * Returns the latest AlertDialog once its title and message match, so the caller can press it
     * with ok. String.valueOf turns a null title into "null" instead of throwing.
     */
    private static AlertDialog answer(String title, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals(message, String.valueOf(shadowOf(dialog).getMessage()));
        return dialog;
    }

    @Test
    public void msoHistoryListsThePaymentsWithTheirCount() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        View history = tap(main, R.id.card_paymenthist).getView();
        // The seed holds two payments for the MSO account; row 0 is the newest.
        assertEquals("Total Payments : 2", text(history, R.id.Payment_total_counts));
        RecyclerView rows = history.findViewById(R.id.paymenthistory_rec_services);
        assertEquals(2, rows.getAdapter().getItemCount());
        View newest = row(rows, 0);
        assertEquals("2025-02-05", text(newest, R.id.history_row_invoicedate));
        assertEquals("Online", text(newest, R.id.history_row__paymentmode));
        assertEquals("R9001", text(newest, R.id.history_row_receiptno));
        assertEquals(HomeScreen.currencySymbol + "250.00", text(newest, R.id.history_row_amount));
        assertEquals("NA", text(row(rows, 1), R.id.history_row_remarks));
        // ll_morenhide toggles the row's details: ll_inv becomes visible and the label changes to
        // "Hide Details".
        newest.findViewById(R.id.ll_morenhide).performClick();
        assertEquals(View.VISIBLE, newest.findViewById(R.id.ll_inv).getVisibility());
        assertEquals("Hide Details", text(newest, R.id.tv_morenhide));

        // With the server offline, reopening from the drawer shows the connectivity dialog (whose
        // title ends in a space) but stays on PaymentHistoryFragment.
        server.data().put("payment_server_online", false);
        openFromDrawer(main, R.id.nav_paymentHistory);
        ok(answer("Connectivity Error ", "Billing server not reachable!"));
        assertTrue(shown(main) instanceof PaymentHistoryFragment);

        server.data().put("payment_server_online", true);
        // The customer's key is removed from payments, so the next load finds none.
        server.data().getJSONObject("payments").remove(customer(MSO_ACCOUNT).getString("customer_id"));
        // Two Back presses undo both history screens opened above, leaving the dashboard so the
        // card can be tapped again.
        main.onBackPressed();
        main.onBackPressed();
        tap(main, R.id.card_paymenthist);
        ok(answer("No Payment History Details Found", "No Payments Found!"));
        // Once the empty-history dialog is accepted, the app is back on BillAmounts.
        assertTrue(shown(main) instanceof BillAmounts);
    }

    @Test
    public void eachPaymentShowsItsOwnDetailsAndARecycledRowStartsCollapsed() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        View history = tap(main, R.id.card_paymenthist).getView();
        // The helper is given the list plus the ids of the toggle and of the details it shows.
        DetailRows.assertEachRowTogglesItsOwnDetails(history.findViewById(R.id.paymenthistory_rec_services),
                R.id.ll_morenhide, R.id.ll_inv);
    }

    @Test
    public void dealerHistoryComesFromTheDealersServer() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT);
        MainActivity main = signIn(DEALER_ACCOUNT);
        View history = tap(main, R.id.card_paymenthist).getView();
        // A dealer's history goes through "payhis" with the customer, dealer and digi ids as
        // strings, and never through "payhist".
        JSONObject asked = server.lastCall("payhis").payload();
        assertEquals(customer.getString("customer_id"), asked.getString("customer_id"));
        assertEquals(customer.getString("dealer_id"), asked.getString("dealer_id"));
        assertEquals(String.valueOf(customer.getInt("digi_customer_id")), asked.getString("digi_customer_id"));
        assertNull(server.lastCall("payhist"));
        assertEquals("Total Payments : 1", text(history, R.id.Payment_total_counts));
        RecyclerView rows = history.findViewById(R.id.paymenthistory_rec_services);
        assertEquals("₹399.00", text(row(rows, 0), R.id.history_row_amount));
        assertEquals("Paid at the office", text(row(rows, 0), R.id.history_row_remarks));
    }

    @Test
    public void theGatewayReportFiltersAllSuccessfulAndFailedPayments() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        openFromDrawer(main, R.id.nav_pgtrans);
        ListView report = main.findViewById(R.id.pg_rec_services);
        // The first load asks for payment_status "-1"; spinner positions 1 and 2 ask for "1" and
        // "2".
        assertEquals("-1", server.lastCall("pgtrans").payload().getString("payment_status"));
        assertEquals("Total Count: 2", text(main.getWindow().getDecorView(), R.id.pg_total_counts));
        assertEquals(2, report.getAdapter().getCount());

        Spinner filter = main.findViewById(R.id.pg_spinner);
        // Selecting a filter sends a new request; waitForVolley is needed before lastCall and the
        // adapter show its result.
        filter.setSelection(1);
        waitForVolley();
        assertEquals("1", server.lastCall("pgtrans").payload().getString("payment_status"));
        View paid = row(report, 0);
        assertEquals(1, report.getAdapter().getCount());
        assertEquals("TXN9001", text(paid, R.id.pg_trans_transactionno));
        assertEquals("GW9001", text(paid, R.id.pg_trans_transactionid));

        filter.setSelection(2);
        waitForVolley();
        assertEquals("2", server.lastCall("pgtrans").payload().getString("payment_status"));
        View failed = row(report, 0);
        assertEquals("TXN9002", text(failed, R.id.pg_trans_transactionno));
        // A failed transaction has no gateway id, so "NA" is shown.
        assertEquals("NA", text(failed, R.id.pg_trans_transactionid));
        assertEquals("TXN_FAILURE", text(failed, R.id.pg_trans_status));

        JSONArray all = server.data().getJSONArray("pg_transactions");
        // The server's own array is emptied in place, so every later filter request finds no
        // transactions.
        while (all.length() > 0) {
            all.remove(0);
        }
        // Going back to position 0 requests again. The empty reply shows the dialog, hides the
        // list and returns to BillAmounts.
        filter.setSelection(0);
        waitForVolley();
        ok(answer("No Pg Transaction Reports Found", "No Transactions Found!"));
        assertEquals(View.GONE, report.getVisibility());
        assertTrue(shown(main) instanceof BillAmounts);
    }
}
