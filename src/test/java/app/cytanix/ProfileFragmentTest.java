/*
 * Checks the profile screen and the edit-customer form against customers picked from the server
 * data model. Tests choose accounts by kind (MSO or dealer, number of boxes) through
 * SignedInTestBase, adjust their data before sign-in, then open the profile card. They compare the
 * header, the box list and each box's service popup with the model. For a dealer, boxes come from
 * gcb and a box's packs from gpi, and closing the popup fetches the boxes again. The edit test
 * covers filling the form, the floating hint and focus, an update that sends nothing, and cancel
 * restoring the values.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Reply;
import stubs.Wire;

/** The profile (ProfileFragment), its set-top boxes and their packs, and the edit form (EditCustomerFragment). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends SignedInTestBase {

    @Test
    public void profileShowsTheAccountAndATappedBoxShowsItsOwnServices() throws Exception {
        // The first MSO customer in the model with at least two boxes.
        String account = account(false, 2);
        JSONObject customer = customer(account).put("due", "200.00");
        // Clears the unpaid flag, leaving a due of 200.00 as this account's only billing change.
        customer.remove("unpaid_customer");
        JSONArray boxes = customer.getJSONArray("boxes");
        // Each box gets exactly one service with its own pack, so a popup showing the other box's
        // service would fail the row checks below.
        servicesOn(boxes.getJSONObject(0), "102");
        servicesOn(boxes.getJSONObject(1), "201");
        // Status 0 on the second box makes its service show as De-Active, while the first stays
        // Active.
        boxes.getJSONObject(1).put("status", "0");
        MainActivity main = signIn(account);
        main.findViewById(R.id.card_profile).performClick();
        waitForVolley();
        View profile = shown(main).getView();
        assertEquals(customer.getString("account_number"), text(profile, R.id.profile_accountNum));
        assertEquals(customer.getString("first_name"), text(profile, R.id.profile_name));
        assertEquals(customer.getString("mobile"), text(profile, R.id.profile_mobileno));
        // An empty email in the model is shown as NA.
        assertEquals(customer.getString("email").isEmpty() ? "NA" : customer.getString("email"), text(profile, R.id.profile_email_id));
        assertEquals(customer.getString("business_name"), text(profile, R.id.profile_lco));
        // The due of 200.00 is shown as 200.0, while the balance keeps two decimals.
        assertEquals("200.0", text(profile, R.id.profile_dueamount));
        assertEquals("0.00", text(profile, R.id.profile_accountbalance));

        // The extra details start hidden; each tap on the toggle flips both their visibility and
        // the toggle's label.
        assertEquals(View.GONE, profile.findViewById(R.id.ll_inv).getVisibility());
        profile.findViewById(R.id.ll_morenhide).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ll_inv).getVisibility());
        assertEquals("Hide Details", text(profile, R.id.tv_morenhide));
        profile.findViewById(R.id.ll_morenhide).performClick();
        assertEquals(View.GONE, profile.findViewById(R.id.ll_inv).getVisibility());
        assertEquals("More Details", text(profile, R.id.tv_morenhide));

        ListView list = profile.findViewById(R.id.ll_myprolist);
        assertEquals(2, list.getAdapter().getCount());
        View box = row(list, 0);
        assertEquals(boxes.getJSONObject(0).getString("serial_number"), text(box, R.id.profile_serial_num));
        assertEquals(boxes.getJSONObject(0).getString("vc_number"), text(box, R.id.profile_vc_num));

        // Package name, type and state expected for each box's single service, in list order, so
        // index i matches box i.
        String[][] expected = {{"Family Plus", "Base", "Active"}, {"Sports Addon", "Addon", "De-Active"}};
        for (int i = 0; i < 2; i++) {
            // Position and id are both i, so the popup opened must belong to box i.
            list.performItemClick(row(list, i), i, i);
            waitForVolley();
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(boxes.getJSONObject(i).getString("serial_number"), text(popup.getWindow().getDecorView(), R.id.tv_stbno_pop));
            RecyclerView services = popup.findViewById(R.id.profile_rec_services);
            assertEquals(1, services.getAdapter().getItemCount());
            View service = row(services, 0);
            assertEquals(expected[i][0], text(service, R.id.profile_service_list_package));
            assertEquals(expected[i][1], text(service, R.id.profile_service_list_type));
            assertEquals(expected[i][2], text(service, R.id.profile_service_active));
            // The close icon must dismiss the popup before the next box is tapped, or the latest
            // dialog could be the old one.
            popup.findViewById(R.id.igv_close).performClick();
            assertFalse(popup.isShowing());
        }
    }

    @Test
    public void eachServiceOfABoxShowsItsOwnDetailsAndARecycledRowStartsCollapsed() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_profile).performClick();
        waitForVolley();
        ListView list = shown(main).getView().findViewById(R.id.ll_myprolist);
        list.performItemClick(row(list, 0), 0, 0);
        waitForVolley();
        // DetailRows checks that each service row's arrow opens only that row's details and that a
        // recycled row starts collapsed.
        DetailRows.assertEachRowTogglesItsOwnDetails(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.profile_rec_services),
                R.id.tv_arrow, R.id.ll_remaining);
    }

    @Test
    public void aDealerBoxShowsItsPackagesAndClosingReloadsTheBoxes() throws Exception {
        String account = account(true, 2);
        JSONObject customer = customer(account);
        MainActivity main = signIn(account);
        main.findViewById(R.id.card_profile).performClick();
        waitForVolley();
        // The gcb request identifies the customer by customer id, not by account number.
        assertEquals(customer.getString("customer_id"), server.lastCall("gcb").payload().getString("customer_id"));
        ListView list = shown(main).getView().findViewById(R.id.ll_myprolist);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(row(list, 0), 0, 0);
        waitForVolley();
        JSONObject request = server.lastCall("gpi").payload();
        JSONObject first = customer.getJSONArray("boxes").getJSONObject(0);
        assertEquals(first.getString("box_id"), request.getString("box_id"));
        // gpi sends the box id and the box's stock id under the name cas_id.
        assertEquals(first.getString("stock_id"), request.getString("cas_id"));
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(first.getString("serial_number"), text(popup.getWindow().getDecorView(), R.id.tv_stbno_pop));
        RecyclerView services = popup.findViewById(R.id.profile_rec_services);
        // The popup has one row per pack the model holds for that box's stock id.
        assertEquals(server.data().getJSONObject("box_packs").getJSONArray(first.getString("stock_id")).length(),
                services.getAdapter().getItemCount());

        int loads = server.calls("gcb").size();
        popup.findViewById(R.id.igv_close).performClick();
        waitForVolley();
        assertFalse(popup.isShowing());
        // Closing the popup makes exactly one more gcb call, which reloads the box list.
        assertEquals(loads + 1, server.calls("gcb").size());
    }

    @Test
    public void aDealerBoxReloadWithoutBoxesEmptiesTheList() throws Exception {
        MainActivity main = signIn(account(true, 2));
        main.findViewById(R.id.card_profile).performClick();
        waitForVolley();
        ListView list = shown(main).getView().findViewById(R.id.ll_myprolist);
        list.performItemClick(row(list, 0), 0, 0);
        waitForVolley();
        // From now on gcb answers success with customer_boxes as the string "[]", so the reload
        // after closing finds no boxes.
        server.handle("gcb", call -> Reply.wrapped(Wire.status(0, "Success").put("customer_boxes", "[]")));
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.igv_close).performClick();
        waitForVolley();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCustomerWithoutBoxesIsToldSo() throws Exception {
        String account = null;
        // The loop stops at the first MSO customer with no boxes; otherwise account is set back to
        // null and the search goes on.
        for (int i = 0; i < server.data().getJSONArray("customers").length() && account == null; i++) {
            JSONObject c = server.data().getJSONArray("customers").getJSONObject(i);
            account = c.getInt("digi_dealer_id") == 0 && c.getJSONArray("boxes").length() == 0 ? c.getString("account_number") : null;
        }
        assertNotNull("stubs/data.json needs an MSO customer without boxes", account);
        MainActivity main = signIn(account);
        main.findViewById(R.id.card_profile).performClick();
        waitForVolley();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        // The title keeps the double space exactly as the screen shows it.
        assertEquals("No  Details Found", shadowOf(none).getTitle().toString());
        assertEquals(0, ((ListView) shown(main).getView().findViewById(R.id.ll_myprolist)).getCount());
    }

    @Test
    public void editFormIsFilledFromTheProfileAndCancelResetsIt() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_edit).performClick();
        waitForVolley();
        View form = shown(main).getView();
        assertSame(EditCustomerFragment.class, shown(main).getClass());
        EditText first = form.findViewById(R.id.edit_firstname);
        assertEquals(customer.getString("first_name"), first.getText().toString());
        assertEquals(customer.getString("last_name"), text(form, R.id.edit_lastname));
        assertEquals(customer.getString("mobile"), text(form, R.id.edit_mobileno));
        assertEquals(customer.getString("email"), text(form, R.id.edit_email));
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_dummy_hint_firstname).getVisibility());

        // Clearing the first name and then moving focus away hides its hint.
        first.setText("");
        first.requestFocus();
        form.findViewById(R.id.edit_email).requestFocus();
        assertEquals(View.INVISIBLE, form.findViewById(R.id.text_dummy_hint_firstname).getVisibility());
        first.requestFocus();
        // The hint comes back only after the main looper has run 150 ms, so its change is delayed
        // and not immediate.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        assertEquals(View.VISIBLE, form.findViewById(R.id.text_dummy_hint_firstname).getVisibility());

        first.setText("Ravindra");
        // Counts every server call so far; the update click must add none.
        int calls = server.calls().size();
        form.findViewById(R.id.btn_updatedetails).performClick();
        waitForVolley();
        assertEquals("Update sends nothing", calls, server.calls().size());
        assertEquals("Ravindra", first.getText().toString());
        form.findViewById(R.id.btn_cancel).performClick();
        // Cancel puts back the first name from the model and drops the edit.
        assertEquals(customer.getString("first_name"), first.getText().toString());
    }

    /**
     * Replaces the pack list for the box's stock id with one service whose id is "9" followed by
     * the box id (box_id 2101 gives 92101) and whose pack is the one given.
     */
    private void servicesOn(JSONObject box, String pack) throws Exception {
        server.data().getJSONObject("box_packs").put(box.getString("stock_id"), new JSONArray()
                .put(service("9" + box.getString("box_id"), pack)));
    }
}
