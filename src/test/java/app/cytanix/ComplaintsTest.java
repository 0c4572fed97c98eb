/*
 * Drives the complaint screens through a signed-in MainActivity for both account kinds: filing a
 * complaint, then reading it back in the history list. Each test edits server.data() to shape what
 * the screens receive, clicks views, and calls waitForVolley so queued requests finish before it
 * asserts. server.lastCall(name) exposes the payload the app sent, and shown(main) tells which
 * fragment is on top. The lastRow and labels helpers read rendered rows, so they check what the
 * user sees rather than adapter data.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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

import java.util.ArrayList;
import java.util.List;

/** Complaints: filing one (ComplaintCreationFragment) and the history that shows it (CytaNixFragment). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest extends SignedInTestBase {

    @Test
    public void anMsoComplaintIsFiledUnderItsSubCategoryAndShowsInTheHistory() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        // This is the history count before filing, so afterwards the list must show exactly one
        // more row.
        int before = server.data().getJSONObject("complaints").getJSONArray(customer.getString("customer_id")).length();
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_createcomplaint).performClick();
        waitForVolley();
        View form = shown(main).getView();
        Spinner categories = form.findViewById(R.id.newcomplint_spin_compCat);
        Spinner subCategories = form.findViewById(R.id.newcomplint_spin_subcompCat);
        assertEquals(List.of("No Signal", "Billing", "Set-top Box"), labels(categories));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_subcategory).getVisibility());
        assertEquals(List.of("All Channels", "Some Channels"), labels(subCategories));

        // Picking the second category, sent as "12", fetches its sub-categories; none come back,
        // so the sub-category row hides and a toast reports it.
        categories.setSelection(1);
        waitForVolley();
        assertEquals("12", server.lastCall("gcsc").payload().getString("complaintcategory"));
        assertEquals(View.GONE, form.findViewById(R.id.ll_subcategory).getVisibility());
        assertEquals("No sub categories found", ShadowToast.getTextOfLatestToast());
        // Going back to the first category restores its sub-categories before one of them is
        // chosen.
        categories.setSelection(0);
        waitForVolley();
        subCategories.setSelection(1);
        // Idling the main looper lets the spinner's selection callback run before the form is
        // submitted.
        shadowOf(getMainLooper()).idle();

        EditText description = form.findViewById(R.id.ed_comaplint);
        // An empty description is refused with a field error, and no comcre request goes out.
        form.findViewById(R.id.btn_createcomaplint).performClick();
        assertEquals("Please share more details of your complaints", description.getError().toString());
        assertNull(server.lastCall("comcre"));

        description.setText("No picture on the news channels since morning");
        form.findViewById(R.id.btn_createcomaplint).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("comcre").payload();
        assertEquals("112", request.getString("comp_type"));
        assertEquals(customer.getString("mobile"), request.getString("phone"));
        assertEquals("No picture on the news channels since morning", request.getString("description"));
        AlertDialog created = ShadowAlertDialog.getLatestAlertDialog();
        // The ticket issued is one below next_ticket as it reads after filing; for example, if
        // next_ticket reads 7, the expected ticket is TKT6.
        String ticket = "TKT" + (server.data().getInt("next_ticket") - 1);
        assertEquals("Complaint registered, ticket number " + ticket, shadowOf(created).getTitle().toString());
        assertEquals("Complaint Created Successfully ", shadowOf(created).getMessage().toString());
        // Confirming the success dialog returns to the dashboard, BillAmounts.
        created.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVolley();
        assertSame(BillAmounts.class, shown(main).getClass());

        main.findViewById(R.id.card_complainthist).performClick();
        waitForVolley();
        List<String> row = lastRow(main, before + 1);
        // The category column joins category and sub-category with " - ", and a new complaint
        // shows as Open.
        assertEquals(List.of(ticket, "No picture on the news channels since morning", "No Signal - Some Channels", "Open"), row);
    }

    @Test
    public void eachComplaintShowsItsOwnDetailsAndARecycledRowStartsCollapsed() throws Exception {
        JSONArray complaints = server.data().getJSONObject("complaints").getJSONArray(customer(MSO_ACCOUNT).getString("customer_id"));
        // Appending a copy of the first complaint with a different tkt_number guarantees at least
        // two rows, which the recycled-row check needs.
        complaints.put(new JSONObject(complaints.getJSONObject(0).toString()).put("tkt_number", "TKT5002"));
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_complainthist).performClick();
        waitForVolley();
        DetailRows.assertEachRowTogglesItsOwnDetails(shown(main).getView().findViewById(R.id.cytanix_rec_services),
                R.id.ll_morenhide, R.id.ll_inv);
    }

    /**
     * Checks that non-ASCII description text reaches the server unaltered, which depends on how
     * the request body is encoded.
     */
    @Test
    public void aComplaintInHindiReachesTheServerAsWritten() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_createcomplaint).performClick();
        waitForVolley();
        View form = shown(main).getView();
        // Idling lets the category spinners finish loading before the description is typed.
        shadowOf(getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.ed_comaplint)).setText("\u091F\u0940\u0935\u0940 \u092C\u0902\u0926 \u0939\u0948");
        form.findViewById(R.id.btn_createcomaplint).performClick();
        waitForVolley();
        assertEquals("\u091F\u0940\u0935\u0940 \u092C\u0902\u0926 \u0939\u0948", server.lastCall("comcre").payload().getString("description"));
        assertEquals("Complaint Created Successfully ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Dealer accounts file through crecomp instead of comcre, using the fields complaint_category,
     * message and customer_id. They show no sub-category row, and their success text sits in the
     * dialog title with no ticket number.
     */
    @Test
    public void aDealerComplaintIsFiledAndShowsInTheList() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT);
        int before = server.data().getJSONObject("complaints").getJSONArray(customer.getString("customer_id")).length();
        MainActivity main = signIn(DEALER_ACCOUNT);
        main.findViewById(R.id.card_createcomplaint).performClick();
        waitForVolley();
        View form = shown(main).getView();
        Spinner categories = form.findViewById(R.id.newcomplint_spin_compCat);
        assertEquals(List.of("No Signal", "Billing", "Set-top Box"), labels(categories));
        assertEquals(View.GONE, form.findViewById(R.id.ll_subcategory).getVisibility());
        categories.setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.ed_comaplint)).setText("Box restarts every hour");
        form.findViewById(R.id.btn_createcomaplint).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("crecomp").payload();
        // The third category is sent as "13".
        assertEquals("13", request.getString("complaint_category"));
        assertEquals("Box restarts every hour", request.getString("message"));
        assertEquals(customer.getString("customer_id"), request.getString("customer_id"));
        AlertDialog created = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Complaint Created Successfully ", shadowOf(created).getTitle().toString());
        created.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVolley();

        main.findViewById(R.id.card_complainthist).performClick();
        waitForVolley();
        // The dealer history request is keyed by customer_id.
        assertEquals(customer.getString("customer_id"), server.lastCall("complist").payload().getString("customer_id"));
        List<String> row = lastRow(main, before + 1);
        // The ticket column is skipped because the dealer success dialog gives no number to
        // compare it against.
        assertEquals(List.of("Box restarts every hour", "Set-top Box", "Open"), row.subList(1, 4));
    }

    @Test
    public void complaintFailuresAreReported() throws Exception {
        // With no complaints for the account, the history opens a dialog instead of the list, and
        // the dialog's button returns to the dashboard.
        MainActivity main = signIn(msoWithout("complaints"));
        main.findViewById(R.id.card_complainthist).performClick();
        waitForVolley();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Complaints History Details Found", shadowOf(none).getTitle().toString());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVolley();
        assertSame(BillAmounts.class, shown(main).getClass());

        // With an outage value set on comcre, filing ends in the connectivity dialog and the form
        // stays on top.
        server.data().getJSONObject("outages").put("comcre", 2);
        main.findViewById(R.id.card_createcomplaint).performClick();
        waitForVolley();
        View form = shown(main).getView();
        ((EditText) form.findViewById(R.id.ed_comaplint)).setText("Remote does not work");
        form.findViewById(R.id.btn_createcomaplint).performClick();
        waitForVolley();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity Error ", shadowOf(failed).getTitle().toString());
        assertEquals("Service Unavailable!", shadowOf(failed).getMessage().toString());
        assertSame(ComplaintCreationFragment.class, shown(main).getClass());

        // With an outage set on ets, clicking the complaint toolbar logo ends in the Failed
        // dialog.
        server.data().getJSONObject("outages").put("ets", 1);
        main.findViewById(R.id.toolbar_logo_complaint).performClick();
        waitForVolley();
        AlertDialog noCategories = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Failed ", shadowOf(noCategories).getTitle().toString());
    }

    /** The history's count and its last row (ticket, complaint, category, status). */
    private static List<String> lastRow(MainActivity main, int count) {
        View history = shown(main).getView();
        assertSame(CytaNixFragment.class, shown(main).getClass());
        assertEquals("Total Complaints - " + count, text(history, R.id.Complaint_total_counts));
        RecyclerView list = history.findViewById(R.id.cytanix_rec_services);
        assertEquals(count, list.getAdapter().getItemCount());
        View last = row(list, count - 1);
        List<String> row = new ArrayList<>();
        for (int id : new int[]{R.id.cytanix_row_tickt, R.id.cytanix_row_Complaint, R.id.cytanix_row_category, R.id.cytanix_row_Status}) {
            row.add(text(last, id));
        }
        return row;
    }

    /**
     * Renders every adapter position through row and collects its sp_list_item text, giving the
     * labels in spinner order.
     */
    private static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            out.add(text(row(spinner, i), R.id.sp_list_item));
        }
        return out;
    }
}
