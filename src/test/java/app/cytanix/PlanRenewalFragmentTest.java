/*
 * Walks through plan renewal for the MSO test account. The first screen shows the account and its
 * single box. The select-package button opens the second fragment listing the box's current packs,
 * and the renew button sends all their product ids for that box. It also checks the packs load
 * again when the user comes back through the back stack. Confirming the success dialog returns to
 * the first screen.
 */
package app.cytanix;

import static app.cytanix.PlanScreens.column;
import static app.cytanix.PlanScreens.dialog;
import static app.cytanix.PlanScreens.message;
import static app.cytanix.PlanScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Plan renewal (PlanRenewalFragment, PlanRenewalFragment2): a box's current packs and their renewal. */
@RunWith(RobolectricTestRunner.class)
public class PlanRenewalFragmentTest extends AppTestBase {

    @Test
    public void theChosenBoxsPacksAreRenewedAfterTheConfirmationEvenAfterLeavingTheScreenAndComingBack() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        openFromDrawer(main, R.id.nav_planrenewal);
        assertEquals(MSO_ACCOUNT, text(main.getWindow().getDecorView(), R.id.planactivation_accountNum));
        assertEquals("Ravi", text(main.getWindow().getDecorView(), R.id.planactivation_custname));
        Spinner boxes = main.findViewById(R.id.planactivation_devices_sp);
        assertEquals(Arrays.asList("SN10010001"), column(boxes, R.id.sp_list_item));

        main.findViewById(R.id.btn_selectpackage).performClick();
        waitForVolley();
        assertTrue(shown(main) instanceof PlanRenewalFragment2);
        // The stock id in the gcpas request ties the pack list to the chosen box.
        assertEquals("3101", server.lastCall("gcpas").json().getString("stock_id"));
        // The base pack is listed in R.id.list and the bouquets in R.id.list4; each row text adds
        // the pack's duration in brackets.
        assertEquals(Arrays.asList("Family Basic(30 Days)"), column(main.findViewById(R.id.list), R.id.row_list_checkedtextview));
        assertEquals(Arrays.asList("Broadcaster Bouquet(30 Days)", "Cinema Bouquet(30 Days)"),
                column(main.findViewById(R.id.list4), R.id.row_list_checkedtextview));

        // to another screen and back: the packs load again
        openFromDrawer(main, R.id.nav_aboutus);
        // Popping the about screen recreates the renewal fragment's view, whose packs load again;
        // waitForVolley lets that load finish before the check.
        main.getSupportFragmentManager().popBackStack();
        waitForVolley();
        assertTrue(shown(main) instanceof PlanRenewalFragment2);

        main.findViewById(R.id.testbutton).performClick();
        assertEquals("Are you sure, You want to Renew existing plan ?", message(dialog()));
        ok(dialog());
        waitForVolley();

        JSONObject request = server.lastCall("asas").json();
        // The product ids of all packs on the box, comma-joined without spaces: five here, across
        // the base pack and both bouquets.
        assertEquals("101,202,301,501,502", request.getString("product_id"));
        assertEquals("SN10010001", request.getString("serial_number"));
        assertEquals("Request Sent Successfully!", title(dialog()));
        JSONArray requests = server.data().getJSONArray("pack_requests");
        // The server model appends one record per request to pack_requests; the newest must be of
        // type renewal.
        assertEquals("renewal", requests.getJSONObject(requests.length() - 1).getString("type"));
        ok(dialog());
        waitForVolley();
        assertTrue(shown(main) instanceof PlanRenewalFragment);
    }
}
