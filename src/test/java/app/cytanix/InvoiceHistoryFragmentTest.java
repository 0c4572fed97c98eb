/*
 * Drives the invoice card of the main screen after sign-in and checks what the invoice fragment
 * shows against the server's data. It covers the count, the first box's serial and VC numbers, the
 * first row's fields, the empty list, the two failure dialogs and the per-row details toggle. Each
 * test signs in, clicks the invoice card and waits for Volley before reading the shown fragment.
 * The MSO and dealer accounts differ only in the server call key they are expected to use.
 */
package app.cytanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The invoices of the customer (InvoiceHistoryFragment) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceHistoryFragmentTest extends SignedInTestBase {

    @Test
    public void theInvoicesOfAnMsoCustomerAreListedWithTheirBox() throws Exception {
        // MSO accounts are expected to load their invoices through the invser key, dealer accounts
        // below through invlist.
        assertInvoicesListed(MSO_ACCOUNT, "invser");
    }

    @Test
    public void theInvoicesOfADealerCustomerAreListedWithTheirBox() throws Exception {
        assertInvoicesListed(DEALER_ACCOUNT, "invlist");
    }

    @Test
    public void eachInvoiceShowsItsOwnDetailsAndARecycledRowStartsCollapsed() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_invoice).performClick();
        waitForVolley();
        DetailRows.assertEachRowTogglesItsOwnDetails(shown(main).getView().findViewById(R.id.invoice_rec_services),
                R.id.ll_morenhide, R.id.ll_inv);
    }

    @Test
    public void noInvoicesShowTheNoRecordsViewAndServerFailuresADialog() throws Exception {
        // msoWithout is given the data key to leave out, so this account has no invoices and the
        // screen falls back to the no-records view with both box rows hidden.
        MainActivity main = signIn(msoWithout("invoices"));
        main.findViewById(R.id.card_invoice).performClick();
        waitForVolley();
        View screen = shown(main).getView();
        assertEquals("No records found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.invoice_norecords_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.invoice_serialnum_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.invoice_vcnum_ll).getVisibility());

        // The outage value is set per call key: 2 here is asserted to give the Connectivity Error
        // dialog with a Service Unavailable message, and 1 below the No Invoice Details Found
        // dialog. The toolbar logo goes back to the home cards so the invoice card can be clicked
        // again.
        server.data().getJSONObject("outages").put("invser", 2);
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        main.findViewById(R.id.card_invoice).performClick();
        waitForVolley();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity Error ", shadowOf(failed).getTitle().toString());
        assertEquals("Service Unavailable!", shadowOf(failed).getMessage().toString());

        server.data().getJSONObject("outages").put("invser", 1);
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        main.findViewById(R.id.card_invoice).performClick();
        waitForVolley();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Invoice Details Found", shadowOf(none).getTitle().toString());
        // Confirming the no-invoices dialog must leave the BillAmounts screen shown.
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVolley();
        assertSame(BillAmounts.class, shown(main).getClass());
    }

    private void assertInvoicesListed(String account, String key) throws Exception {
        JSONObject customer = customer(account);
        // Expected values come from the same server data the app reads: invoices are keyed by the
        // customer's customer_id, and the box is the customer's first.
        JSONArray bills = server.data().getJSONObject("invoices").getJSONArray(customer.getString("customer_id"));
        JSONObject box = customer.getJSONArray("boxes").getJSONObject(0);
        MainActivity main = signIn(account);
        main.findViewById(R.id.card_invoice).performClick();
        waitForVolley();
        // Exactly one call under the account's key shows the list was loaded once and not
        // repeated.
        assertEquals(1, server.calls(key).size());
        View screen = shown(main).getView();
        assertEquals("Total Invoices : " + bills.length(), text(screen, R.id.invoice_total_counts));
        assertEquals(View.GONE, screen.findViewById(R.id.invoice_norecords_ll).getVisibility());
        assertEquals(box.getString("serial_number"), text(screen, R.id.invoice_serial_num));
        assertEquals(box.getString("vc_number"), text(screen, R.id.invoice_vc_num));

        RecyclerView list = screen.findViewById(R.id.invoice_rec_services);
        assertEquals(bills.length(), list.getAdapter().getItemCount());
        // Only row 0 is compared field by field; the adapter count above covers the rest.
        View first = row(list, 0);
        JSONObject bill = bills.getJSONObject(0);
        assertEquals(bill.getString("bill_no"), text(first, R.id.invoice_itemlist_invoicenumber));
        assertEquals(box.getString("serial_number"), text(first, R.id.invoice_itemlist_serial));
        // bill_date is stored year first, and the row shows it reversed, so parts a-b-c are
        // expected as c-b-a.
        String[] date = bill.getString("bill_date").split("-");
        assertEquals(date[2] + "-" + date[1] + "-" + date[0], text(first, R.id.invoice_itemlist_invoicedate));
    }
}
