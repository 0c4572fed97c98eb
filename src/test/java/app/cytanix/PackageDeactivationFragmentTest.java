/*
 * Exercises the existing-packages screen reached from plan activation: the tabs list the first
 * box's active packs, ticked packs go through a remarks dialog, and the resulting server call and
 * the box's remaining packs are checked. Whether the choice goes straight through deser, as a
 * request through asas, or for the dealer account through selfser depends on the account and on
 * the direct_act_deact_from_selfcare setting. open signs in, opens plan activation from the drawer
 * and then existing packages, and waits for the packs to load. deactivate must follow the ticks,
 * and it reads the chosen names before the dialog is acted on.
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
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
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

import stubs.Reply;

/** Existing packages (PackageDeactivationFragment): the box's packs, choosing some and deactivating them. */
@RunWith(RobolectricTestRunner.class)
public class PackageDeactivationFragmentTest extends AppTestBase {

    /** Plan activation's Existing Packages for the first box. */
    private static void openExisting(MainActivity main) {
        main.findViewById(R.id.btn_existingpackage).performClick();
    }

    private MainActivity open(String account) throws Exception {
        MainActivity main = signIn(account);
        openFromDrawer(main, R.id.nav_planact);
        openExisting(main);
        // Waiting for Volley lets the pack lists fill before callers read or tick their rows.
        waitForVolley();
        return main;
    }

    /** Deactivate, then the dialog's Deactivate with these remarks; returns the chosen names it showed. */
    private List<String> deactivate(MainActivity main, String remarks) {
        main.findViewById(R.id.btn_proceed).performClick();
        // The chosen names are read while the confirmation dialog is up, before Deactivate can
        // replace it with a result dialog.
        List<String> out = chosen();
        ((EditText) dialog().findViewById(R.id.payments_ed_desc)).setText(remarks);
        dialog().findViewById(R.id.packactivation_btn_deact).performClick();
        waitForVolley();
        return out;
    }

    @Test
    public void anMsoCustomerDeactivatesChosenPacksDirectly() throws Exception {
        // The setting is changed in the server data before the screen is opened, which makes the
        // MSO deactivation go straight through deser instead of as a request.
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", "1");
        MainActivity main = open(MSO_ACCOUNT);
        assertTrue(shown(main) instanceof PackageDeactivationFragment);
        // In the list, names carry the pack's duration in brackets; the chosen names returned by
        // deactivate have no duration.
        assertEquals(Arrays.asList("Family Basic(30 Days)"), column(main.findViewById(R.id.list), R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Kids Addon(30 Days)"), column(main.findViewById(R.id.list1), R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Broadcaster Bouquet(30 Days)", "Cinema Bouquet(30 Days)"),
                column(main.findViewById(R.id.list4), R.id.row_list_checkedtextview));

        tick(main, R.id.list1, 0);
        tick(main, R.id.list4, 1);
        // no remarks: the dialog asks for them and stays
        assertEquals(Arrays.asList("Kids Addon", "Cinema Bouquet"), deactivate(main, ""));
        assertEquals("Enter Any Reason", String.valueOf(((EditText) dialog().findViewById(R.id.payments_ed_desc)).getError()));
        assertTrue(dialog().isShowing());

        ((EditText) dialog().findViewById(R.id.payments_ed_desc)).setText("Not watched");
        // The same dialog is still showing, so filling the remarks and clicking Deactivate again
        // sends the call without reopening it.
        dialog().findViewById(R.id.packactivation_btn_deact).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("deser").payload();
        // service_id joins the two ticked services' ids with a comma.
        assertEquals("7002,7005", request.getString("service_id"));
        // The app appends " from selfcare app" to the typed remarks.
        assertEquals("Not watched from selfcare app", request.getString("remarks"));
        assertEquals("Success", title(dialog()));
        // packsOn reads the box's packs from the server data: the ticked packs are gone and three
        // remain.
        assertEquals(Arrays.asList("101", "301", "501"), packsOn(server, "3101"));
        ok(dialog());
        waitForVolley();
        // Confirming the success dialog returns to plan activation.
        assertTrue(shown(main) instanceof PlanActivationFragment);
    }

    @Test
    public void remarksInHindiReachTheServerAsWritten() throws Exception {
        server.data().getJSONObject("selfcare_settings").put("direct_act_deact_from_selfcare", "1");
        MainActivity main = open(MSO_ACCOUNT);
        tick(main, R.id.list1, 0);
        deactivate(main, "\u092C\u0902\u0926");
        // The remarks must arrive with the same characters as typed, followed by the suffix.
        assertEquals("\u092C\u0902\u0926 from selfcare app", server.lastCall("deser").payload().getString("remarks"));
    }

    @Test
    public void deactivatingWhenThePacksFailedToLoadSelectsNothing() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        openFromDrawer(main, R.id.nav_planact);
        // The handler is replaced after plan activation opens but before existing packages, so
        // only the gcpas pack call fails, with a 500.
        server.handle("gcpas", call -> Reply.error(500, "down"));
        openExisting(main);
        waitForVolley();
        main.findViewById(R.id.btn_proceed).performClick();
        // With no lists loaded, Proceed has nothing to collect and shows the toast instead of a
        // dialog.
        assertEquals("No Packages selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoxWithoutPacksGoesBackAndWithoutDirectDeactivationTheChoiceGoesAsARequest() throws Exception {
        // The direct setting is left unchanged here, and this account's box opens with a
        // no-details dialog, so it has no packs to list yet.
        MainActivity main = open("SC1001002");
        assertEquals("No  Details Found", title(dialog()));
        ok(dialog());
        waitForVolley();
        assertTrue(shown(main) instanceof PlanActivationFragment);

        // Two services, for packs 102 and 302, are put on box 3102 in the server data so that
        // reopening existing packages lists them.
        JSONArray box = new JSONArray().put(service("7901", "102"))
                .put(service("7902", "302"));
        server.data().getJSONObject("box_packs").put("3102", box);
        openExisting(main);
        waitForVolley();
        // Row 0 of list2 is Movies Channel, whose service 7902 is the product_id the request must
        // carry.
        tick(main, R.id.list2, 0);
        assertEquals(Arrays.asList("Movies Channel"), deactivate(main, "Too costly"));

        JSONObject request = server.lastCall("asas").payload();
        // Without direct deactivation the choice goes through asas as a Request with
        // selfcarerequestType 2, and the box keeps both packs.
        assertEquals("Request", request.getString("operation_type"));
        assertEquals("2", request.getString("selfcarerequestType"));
        assertEquals("7902", request.getString("product_id"));
        assertEquals("Request Sent Successfully!", title(dialog()));
        assertEquals(Arrays.asList("102", "302"), packsOn(server, "3102"));
        ok(dialog());
        waitForVolley();
        assertTrue(shown(main) instanceof PlanActivationFragment);
    }

    @Test
    public void aDealerCustomerExtendsPacksAndDeactivatesOne() throws Exception {
        // A due of -49.00 is a credit that covers the add-on's extension, so the due is expected
        // to end at 0.00.
        customer(DEALER_ACCOUNT).put("due", "-49.00");
        // The add-on service is the second entry of box 4101; its end date is read before
        // extending so the 30-day shift can be checked.
        JSONObject addOnService = server.data().getJSONObject("box_packs").getJSONArray("4101").getJSONObject(1);
        LocalDate end = LocalDate.parse(addOnService.getString("end_date"));
        MainActivity main = open(DEALER_ACCOUNT);
        ListView base = main.findViewById(R.id.list);
        ListView addOn = main.findViewById(R.id.list1);
        assertEquals(Arrays.asList("Family Basic"), column(base, R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Sports Addon"), column(addOn, R.id.row_list_checkedtextview));
        // The dealer rows show an extension control; the base and add-on lists each have their
        // own, and both are exercised below.
        assertEquals(View.VISIBLE, row(base, 0).findViewById(R.id.row_list_extension).getVisibility());

        // the service extension of the add-on: its bill, zero with the credit, and its activation
        row(addOn, 0).findViewById(R.id.row_list_extension).performClick();
        assertEquals("Are you sure you want to extend service for Sports Addon", message(dialog()));
        ok(dialog());
        waitForVolley();
        JSONObject request = server.lastCall("selfser").payload();
        // On selfser, service_type 1 marks the extension call and 3 the deactivation further down;
        // pck_id is the extended pack, 201.
        assertEquals("1", request.getString("service_type"));
        assertEquals("201", request.getString("pck_id"));
        assertTrue(shown(main) instanceof BillAmountDigiFragment);
        assertEquals(Arrays.asList("Sports Addon"), billRows(main));
        assertEquals(Arrays.asList("Sports Addon", "8", "4"), billInfo(main, 0));
        main.findViewById(R.id.btn_activate).performClick();
        waitForVolley();
        assertEquals("Activation Successful", message(dialog()));
        // The extension moves the end date 30 days on from where it was, not from today.
        assertEquals(end.plusDays(30).toString(), addOnService.getString("end_date"));
        assertEquals("0.00", customer(DEALER_ACCOUNT).getString("due"));
        ok(dialog());
        waitForVolley();

        // and the base pack's, from its own row adapter

        row(base, 0).findViewById(R.id.row_list_extension).performClick();
        ok(dialog());
        waitForVolley();
        assertEquals("101", server.lastCall("selfser").payload().getString("pck_id"));
        assertEquals(Arrays.asList("Family Basic"), billRows(main));

        // Popping the back stack leaves the bill screen and returns to existing packages so the
        // add-on can be ticked.
        main.getSupportFragmentManager().popBackStack();
        waitForVolley();
        tick(main, R.id.list1, 0);
        assertEquals(Arrays.asList("Sports Addon"), deactivate(main, "Season over"));
        request = server.lastCall("selfser").payload();
        assertEquals("3", request.getString("service_type"));
        // deactiveData arrives as a string holding a JSON array, so it is parsed before its first
        // entry's pck_id is read.
        assertEquals("201", new JSONArray(request.getString("deactiveData")).getJSONObject(0).getString("pck_id"));
        assertEquals("Deactivation Successful", message(dialog()));
        // After deactivation only the base pack 101 stays on box 4101.
        assertEquals(Arrays.asList("101"), packsOn(server, "4101"));
        ok(dialog());
        waitForVolley();
        assertTrue(shown(main) instanceof PlanActivationFragment);
    }

    @Test
    public void aDealerPackWithACommaInItsNameIsDeactivated() throws Exception {
        // Renaming pack 201 in the server's pack list puts a comma in the add-on name the dealer
        // sees.
        JSONArray packs = server.data().getJSONArray("packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("id").equals("201")) {
                packs.getJSONObject(i).put("name", "Sports, Addon");
            }
        }
        MainActivity main = open(DEALER_ACCOUNT);
        tick(main, R.id.list1, 0);
        // The comma must split the name neither in the chosen list nor in deactiveData's
        // pack_name.
        assertEquals(Arrays.asList("Sports, Addon"), deactivate(main, "Season over"));
        JSONObject deactivated = new JSONArray(server.lastCall("selfser").payload().getString("deactiveData")).getJSONObject(0);
        assertEquals("Sports, Addon", deactivated.getString("pack_name"));
        assertEquals("Deactivation Successful", message(dialog()));
    }
}
