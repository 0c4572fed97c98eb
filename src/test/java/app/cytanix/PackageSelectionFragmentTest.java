/*
 * Exercises the package selection screen reached from plan activation: the tabs of packs a box can
 * take, a pack's channel grid, ticking and proceeding, the bill screen and the final activation or
 * request. Each step is checked against the server's recorded calls and its box packs. open signs
 * in and waits for the pack lists; proceedAndActivate must follow the ticks and reads the chosen
 * names before Activate replaces the dialog. MSO accounts reach BillDetailsFragment through
 * gbppvcas and finish through asas, while dealer accounts reach BillAmountDigiFragment through
 * selfser; direct_act_deact_from_selfcare decides between Activate and Request.
 */
package app.cytanix;

import static app.cytanix.PlanScreens.billInfo;
import static app.cytanix.PlanScreens.billRows;
import static app.cytanix.PlanScreens.chosen;
import static app.cytanix.PlanScreens.column;
import static app.cytanix.PlanScreens.dialog;
import static app.cytanix.PlanScreens.message;
import static app.cytanix.PlanScreens.packsOn;
import static app.cytanix.PlanScreens.tick;
import static app.cytanix.PlanScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubs.Call;
import stubs.Reply;

/** Package selection (PackageSelectionFragment): the packs a box can take, choosing them, their bill and activation. */
@RunWith(RobolectricTestRunner.class)
public class PackageSelectionFragmentTest extends AppTestBase {

    /** Signs in, opens plan activation from the drawer and Select Package for the first box. */
    private MainActivity open(String account) throws Exception {
        MainActivity main = signIn(account);
        openFromDrawer(main, R.id.nav_planact);
        main.findViewById(R.id.btn_selectpackage).performClick();
        waitForVolley();
        // Failing here if the button led elsewhere keeps later lookups on the selection screen.
        assertTrue(shown(main) instanceof PackageSelectionFragment);
        return main;
    }

    /** Proceed, then Activate in the dialog of the chosen packs; returns the chosen names it showed. */
    private List<String> proceedAndActivate(MainActivity main) {
        main.findViewById(R.id.testbutton).performClick();
        // The chosen names are read from the confirmation dialog before Activate replaces it.
        List<String> out = chosen();
        dialog().findViewById(R.id.packactivation_btn_act).performClick();
        waitForVolley();
        return out;
    }

    @Test
    public void anMsoCustomerActivatesChosenPacksFromTheirBill() throws Exception {
        // Direct activation lets the bill offer Activate; the due of -1000 is a credit taken off
        // the bill total.
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", "1");
        customer(MSO_ACCOUNT).put("due", "-1000");
        MainActivity main = open(MSO_ACCOUNT);

        // the packs box 3101 can take, in their tabs
        ListView base = main.findViewById(R.id.list);
        // Box 3101 already carries 101, 202, 301, 501 and 502 (see packsOn below), and none of
        // those is offered here.
        assertEquals(Arrays.asList("Family Plus(30 Days)"), column(base, R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Sports Addon(30 Days)"), column(main.findViewById(R.id.list1), R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Movies Channel(30 Days)", "Devotional Channel(30 Days)"),
                column(main.findViewById(R.id.list2), R.id.row_list_checkedtextview));
        // The add-on tab shows list1 and hides the base list.
        main.findViewById(R.id.tv_addon).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.list1).getVisibility());
        assertEquals(View.GONE, base.getVisibility());

        // a pack's channels
        row(base, 0).findViewById(R.id.row_list_channel).performClick();
        waitForVolley();
        // The channel call gci carries the pack's id; Family Plus is 102.
        assertEquals("102", server.lastCall("gci").payload().getString("product_id"));
        GridView channels = dialog().findViewById(R.id.gridView);
        assertEquals(2, channels.getAdapter().getCount());
        dialog().dismiss();
        // Devotional Channel, row 1 of list2, is expected to fail its channel call with a Failed
        // dialog in this data.
        row((ListView) main.findViewById(R.id.list2), 1).findViewById(R.id.row_list_channel).performClick();
        waitForVolley();
        assertEquals("Failed ", title(dialog()));
        ok(dialog());

        tick(main, R.id.list, 0);
        tick(main, R.id.list1, 0);
        assertEquals(Arrays.asList("Family Plus", "Sports Addon"), proceedAndActivate(main));
        // The bill call sends the ticked packs' ids joined by a comma.
        assertEquals("102,201", server.lastCall("gbppvcas").payload().getString("package"));

        // the bill: 399 + 49, 9% + 9% tax, less the credit of 1000
        assertTrue(shown(main) instanceof BillDetailsFragment);
        assertEquals(Arrays.asList("Family Plus", "Sports Addon"), billRows(main));
        assertEquals(Arrays.asList("Family Plus", "180", "25"), billInfo(main, 0));
        View screen = main.getWindow().getDecorView();
        // 448.0 is 399 + 49 before tax; the regex strips the currency sign and any other text
        // around the number.
        assertEquals("448.0", text(screen, R.id.paydetails_tv_crf).replaceAll("[^0-9.-]", ""));
        // 448 plus 9% + 9% tax (80.64) gives 528.64, and less the credit of 1000 that gives
        // -471.36.
        assertEquals("-471.36", text(screen, R.id.paydetails_totamt).replaceAll("[^0-9.-]", ""));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_actpack).getVisibility());

        main.findViewById(R.id.btn_actpack).performClick();
        ok(dialog());
        waitForVolley();
        assertEquals("Activate", server.lastCall("asas").payload().getString("operation_type"));
        assertEquals("Success!", title(dialog()));
        // The new packs 102 and 201 are appended after the five the box already had.
        assertEquals(Arrays.asList("101", "202", "301", "501", "502", "102", "201"), packsOn(server, "3101"));
        // charged with the bill; the new services run from today for their packs' 30 days
        assertEquals("-471.36", customer(MSO_ACCOUNT).getString("due"));
        // Index 5 is the first appended service, the one for pack 102.
        JSONObject added = server.data().getJSONObject("box_packs").getJSONArray("3101").getJSONObject(5);
        assertEquals(LocalDate.now().toString(), added.getString("start_date"));
        assertEquals(LocalDate.now().plusDays(30).toString(), added.getString("end_date"));
    }

    @Test
    public void aPackWhoseChannelCountsAreNotGivenIsListed() throws Exception {
        // Pack 302's sd and hd counts are blanked; its row must still be listed with its name and
        // days.
        JSONArray packs = server.data().getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("id").equals("302")) {
                packs.getJSONObject(i).put("sd", "").put("hd", "");
            }
        }
        MainActivity main = open(MSO_ACCOUNT);
        assertEquals(Arrays.asList("Movies Channel(30 Days)", "Devotional Channel(30 Days)"),
                column(main.findViewById(R.id.list2), R.id.row_list_checkedtextview));
    }

    @Test
    public void aTickInARowReusedFromATickedOneShowsThePackChosen() throws Exception {
        MainActivity main = open(MSO_ACCOUNT);
        ListView alaCarte = main.findViewById(R.id.list2);
        View cell = row(alaCarte, 0);
        ImageView box = cell.findViewById(R.id.row_list_checkbox_image);
        box.performClick();
        // The adapter hands row 0's ticked cell back for row 1, so the same view and checkbox now
        // belong to row 1.
        assertSame(cell, alaCarte.getAdapter().getView(1, cell, alaCarte));
        box.performClick();
        // A click on the reused box must tick row 1 and show the success drawable instead of
        // unticking the state left from row 0.
        assertEquals(R.drawable.success, shadowOf(box.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.testbutton).performClick();
        // Both packs end up chosen: the first tick stayed with row 0's pack and the second went to
        // row 1's.
        assertEquals(Arrays.asList("Movies Channel", "Devotional Channel"), chosen());
    }

    @Test
    public void theBillShowsUnderALocaleWithADecimalComma() throws Exception {
        // The default locale is saved and restored in finally so that other tests run under their
        // own.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity main = open(MSO_ACCOUNT);
            tick(main, R.id.list, 0);
            main.findViewById(R.id.testbutton).performClick();
            // Proceed set the app's language; the device's own locale comes back (as on a configuration change)
            Locale.setDefault(Locale.GERMANY);
            dialog().findViewById(R.id.packactivation_btn_act).performClick();
            waitForVolley();
            assertTrue(shown(main) instanceof BillDetailsFragment);
            // Under a decimal-comma locale the amount must still read 399.0 with a point.
            assertEquals("399.0", text(main.getWindow().getDecorView(), R.id.paydetails_tv_crf).replaceAll("[^0-9.-]", ""));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void choosingNothingOrAnActivePackIsRefusedAndWithoutDirectActivationTheBillSendsARequest() throws Exception {
        // The direct setting is left unchanged for this account, so its bill offers Request
        // instead of Activate.
        MainActivity main = open("SC1001002");

        // The latest dialog before Proceed must still be the latest afterwards, showing that an
        // empty choice opens no dialog.
        AlertDialog before = dialog();
        main.findViewById(R.id.testbutton).performClick();
        assertEquals("No Packages selected", ShadowToast.getTextOfLatestToast());
        assertSame(before, dialog());

        tick(main, R.id.list, 0);
        // the box gets pack 101 meanwhile
        JSONArray box = new JSONArray().put(service("7901", "101"));
        server.data().getJSONObject("box_packs").put("3102", box);
        proceedAndActivate(main);
        assertEquals("Request Failed!", title(dialog()));
        assertEquals("Package 101 Already Active\nError Code: E101", message(dialog()));
        ok(dialog());

        // Removing the box's entry leaves it with no packs, so the same tick now passes.
        server.data().getJSONObject("box_packs").remove("3102");
        proceedAndActivate(main);
        assertTrue(shown(main) instanceof BillDetailsFragment);
        // Without direct activation, Activate stays hidden and Request is the way on.
        assertEquals(View.GONE, main.findViewById(R.id.btn_actpack).getVisibility());
        main.findViewById(R.id.btn_request).performClick();
        ok(dialog());
        waitForVolley();

        JSONObject request = server.lastCall("asas").payload();
        assertEquals("Request", request.getString("operation_type"));
        assertEquals("SN10020001", request.getString("serial_number"));
        assertEquals("Success!", title(dialog()));
        // A request changes no packs on the box; the pack ids are stored under pack_requests
        // instead.
        assertEquals(Arrays.asList(), packsOn(server, "3102"));
        JSONArray requests = server.data().getJSONArray("pack_requests");
        assertEquals("101", requests.getJSONObject(requests.length() - 1).getString("ids"));
    }

    @Test
    public void proceedingAfterThePacksFailedToLoadSelectsNothing() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        openFromDrawer(main, R.id.nav_planact);
        server.handle("gcpas", call -> Reply.error(500, "down"));
        main.findViewById(R.id.btn_selectpackage).performClick();
        waitForVolley();
        main.findViewById(R.id.testbutton).performClick();
        assertEquals("No Packages selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRequestThatTheServerFailsIsSentAgainAsARequest() throws Exception {
        MainActivity main = open("SC1001002");
        tick(main, R.id.list, 0);
        proceedAndActivate(main);
        // Only asas is made to fail, and only after the bill screen was reached.
        server.handle("asas", call -> Reply.error(500, "down"));
        main.findViewById(R.id.btn_request).performClick();
        ok(dialog());
        waitForVolley();

        List<Call> calls = server.calls("asas");
        // One click yields three asas calls, all of them Request, so the failed request is sent
        // again as a Request each time.
        assertEquals(3, calls.size());
        for (Call call : calls) {
            assertEquals("Request", call.payload().getString("operation_type"));
        }
    }

    @Test
    public void aDealerCustomerGetsTheBillOfChosenPacksAndActivatesAFreeOne() throws Exception {
        MainActivity main = open(DEALER_ACCOUNT);
        ListView alaCarte = main.findViewById(R.id.list2);
        assertEquals(Arrays.asList("News Channel", "Movies Channel", "Devotional Channel"),
                column(alaCarte, R.id.row_list_checkedtextview));

        tick(main, R.id.list2, 2);
        assertEquals(Arrays.asList("Devotional Channel"), proceedAndActivate(main));

        JSONObject request = server.lastCall("selfser").payload();
        assertEquals("2", request.getString("service_type"));
        // On selfser, service_type 2 is the selection's bill call; it carries the pack's id and
        // its sms_pack_id.
        assertEquals("303", request.getString("pck_id"));
        assertEquals("9303", request.getString("sms_pack_id"));
        assertTrue(shown(main) instanceof BillAmountDigiFragment);
        assertEquals(Arrays.asList("Devotional Channel"), billRows(main));
        // Devotional Channel costs nothing here, so the total is zero after the rupee sign.
        assertEquals("\u20B90.0", text(main.getWindow().getDecorView(), R.id.paydetails_totamt));
        View activate = main.findViewById(R.id.btn_activate);
        assertEquals(View.VISIBLE, activate.getVisibility());

        activate.performClick();
        waitForVolley();
        // With a zero total, Activate sends zero_pay 1, and pack 303 is then added to box 4101.
        assertEquals("1", server.lastCall("selfser").payload().getString("zero_pay"));
        assertEquals("Activation Successful", message(dialog()));
        assertEquals(Arrays.asList("101", "201", "303"), packsOn(server, "4101"));
    }
}
