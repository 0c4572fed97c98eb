/*
 * Drives the plan activation screen in a signed-in MainActivity against the server model from
 * AppTestBase. It checks the account header, the box spinner, and the dialogs or fragments reached
 * from the package-selection and renewal buttons. Each test first edits the server's data
 * (settings, the customer's due, box packs), then opens the screen. It clicks through, waits for
 * Volley requests, and checks both the UI and the recorded calls or changed model data. Two tests
 * hold a server handler on a latch so a failing reply arrives after the user has backed out, and
 * check the failure is still reported.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static app.cytanix.PlanScreens.billRows;
import static app.cytanix.PlanScreens.column;
import static app.cytanix.PlanScreens.dialog;
import static app.cytanix.PlanScreens.message;
import static app.cytanix.PlanScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;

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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.Reply;

/** Plan activation (PlanActivationFragment): the account summary, the boxes and the ways on from them. */
@RunWith(RobolectricTestRunner.class)
public class PlanActivationFragmentTest extends AppTestBase {

    /**
     * Signs in and opens the screen from the drawer. A test that must change the model between
     * sign-in and the screen's load calls the two steps itself instead.
     */
    private MainActivity open(String account) throws Exception {
        MainActivity main = signIn(account);
        openFromDrawer(main, R.id.nav_planact);
        return main;
    }

    @Test
    public void showsTheAccountAndItsBoxesAndOpensPackageSelectionForAnActiveBox() throws Exception {
        // Set before opening, so the screen's requests already see the restriction on for
        // deactivated boxes.
        server.data().getJSONObject("selfcare_settings").put("selfcare_restriction_for_deactive_box", "1");
        MainActivity main = open("SC1001002");

        assertEquals("SC1001002", text(main.getWindow().getDecorView(), R.id.planactivation_accountNum));
        assertEquals("LakshmiDevi", text(main.getWindow().getDecorView(), R.id.planactivation_custname));
        Spinner boxes = main.findViewById(R.id.planactivation_devices_sp);
        assertEquals(Arrays.asList("SN10020001", "SN10020002"), column(boxes, R.id.sp_list_item));

        // the second box is deactivated, and the operator restricts activation on such boxes
        boxes.setSelection(1);
        // Lets any request started by the new selection finish before the click, so the button is
        // judged against the box now selected.
        waitForVolley();
        main.findViewById(R.id.btn_selectpackage).performClick();
        assertEquals("Access Denied", title(dialog()));
        assertEquals("Box is in Deactivate state and Restricted for activating the packages", message(dialog()));

        boxes.setSelection(0);
        waitForVolley();
        main.findViewById(R.id.btn_selectpackage).performClick();
        waitForVolley();
        assertTrue(shown(main) instanceof PackageSelectionFragment);
        // The gcpas payload carries the first box's stock id, showing package selection was
        // requested for the active box and not the deactivated one.
        assertEquals("3102", server.lastCall("gcpas").payload().getString("stock_id"));
    }

    @Test
    public void anUnpaidCustomerCannotSelectPackages() throws Exception {
        // Marks the customer unpaid with a due of 300 before sign-in; the block shows only when
        // the select-package button is clicked.
        customer("SC1001001").put("due", "300").put("unpaid_customer", 1).put("normal_due", "300");
        MainActivity main = open("SC1001001");

        main.findViewById(R.id.btn_selectpackage).performClick();
        waitForVolley();

        assertEquals("Access Denied", title(dialog()));
        assertEquals("As you are unpaid customer, clear your dues and come back again for activation", message(dialog()));
        // The denial only shows a dialog and does not leave the activation fragment.
        assertTrue(shown(main) instanceof PlanActivationFragment);
    }

    @Test
    public void aCustomerWithoutBoxesIsToldSoAndAFailingServerIsAskedTwiceMore() throws Exception {
        // Boxes are emptied between sign-in and opening the screen, so only the screen's own box
        // load sees the empty list.
        MainActivity main = signIn(MSO_ACCOUNT);
        customer(MSO_ACCOUNT).put("boxes", new JSONArray());
        openFromDrawer(main, R.id.nav_planact);
        assertEquals("No  Details Found", title(dialog()));
        assertEquals("No Devices!", message(dialog()));

        // a box the server cannot read: it answers 500
        customer(MSO_ACCOUNT).put("boxes", new JSONArray().put(new JSONObject().put("serial_number", "SN10010001")));
        // Counts gcd calls before reopening, so only this load's calls are measured.
        int before = server.calls("gcd").size();
        openFromDrawer(main, R.id.nav_planact);
        // Three calls are the first request plus two more after the 500 answers; only after the
        // last does the toast report the failure.
        assertEquals(3, server.calls("gcd").size() - before);
        assertEquals("Failed to get Box details due to Server fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renewalIsOfferedForTheChosenBox() throws Exception {
        // Gives stock 4108 one service before the screen opens; the renew button then follows the
        // selected box, shown for the first and gone for the second.
        server.data().getJSONObject("box_packs").put("4108", new JSONArray().put(service("7108", "101")));
        MainActivity main = open("DC2001008");
        Spinner boxes = main.findViewById(R.id.planactivation_devices_sp);
        assertEquals(Arrays.asList("SN20080001", "SN20080002"), column(boxes, R.id.sp_list_item));
        View renew = main.findViewById(R.id.btn_renewalpackage);
        assertEquals(View.VISIBLE, renew.getVisibility());
        boxes.setSelection(1);
        // Runs the spinner's selection callback queued on the main looper, so the visibility is
        // read after the second box took effect.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, renew.getVisibility());
    }

    @Test
    public void aDealerCustomerRenewsTheBoxsPacksOnAZeroBill() throws Exception {
        // A due of -299.00 makes the bill total 0.0 and is expected to end at 0.00 once the
        // renewal is charged.
        customer(DEALER_ACCOUNT).put("due", "-299.00");
        JSONArray services = server.data().getJSONObject("box_packs").getJSONArray("4101");
        // Read before renewing, so the check below can compare it with the end date the model
        // holds afterwards.
        LocalDate end = LocalDate.parse(services.getJSONObject(0).getString("end_date"));
        MainActivity main = open(DEALER_ACCOUNT);
        Spinner boxes = main.findViewById(R.id.planactivation_devices_sp);
        assertEquals(Arrays.asList("SN20010001"), column(boxes, R.id.sp_list_item));
        View renew = main.findViewById(R.id.btn_renewalpackage);
        assertEquals(View.VISIBLE, renew.getVisibility());

        renew.performClick();
        AlertDialog confirm = dialog();
        assertEquals("Are you sure you want to renew for SN20010001", message(confirm));
        // Confirming is what sends the selfser request; cancelling would leave the screen as it
        // is.
        ok(confirm);
        waitForVolley();

        JSONObject request = server.lastCall("selfser").payload();
        // The renewal request is expected to carry service type 4 and the box's id, not its serial
        // number.
        assertEquals("4", request.getString("service_type"));
        assertEquals("2101", request.getString("box_id"));
        assertTrue(shown(main) instanceof BillAmountDigiFragment);
        assertEquals(Arrays.asList("Family Basic", "Sports Addon"), billRows(main));
        assertEquals("\u20B90.0", text(main.getWindow().getDecorView(), R.id.paydetails_totamt));

        main.findViewById(R.id.btn_activate).performClick();
        waitForVolley();
        assertEquals("Activation Successful", message(dialog()));
        // Activation moves the first service on by exactly 30 days, e.g. an end of D becomes D
        // plus 30, and clears the due.
        assertEquals(end.plusDays(30).toString(), services.getJSONObject(0).getString("end_date"));
        assertEquals("0.00", customer(DEALER_ACCOUNT).getString("due"));
    }

    @Test
    public void anActivationThatFailsAfterLeavingTheBillIsReported() throws Exception {
        customer(DEALER_ACCOUNT).put("due", "-299.00");
        MainActivity main = open(DEALER_ACCOUNT);
        main.findViewById(R.id.btn_renewalpackage).performClick();
        ok(dialog());
        waitForVolley();
        assertTrue(shown(main) instanceof BillAmountDigiFragment);
        // The latch keeps the third selfser reply back until the test has left the bill screen.
        CountDownLatch left = new CountDownLatch(1);
        AtomicInteger attempts = new AtomicInteger();
        server.handle("selfser", call -> {
            // Only the third attempt waits, so the first two 500s return at once and the last
            // retry fails after back was pressed.
            if (attempts.incrementAndGet() == 3) {
                left.await(10, TimeUnit.SECONDS);
            }
            return Reply.error(500, "down");
        });
        main.findViewById(R.id.btn_activate).performClick();
        // The counter is bumped on the server's thread, so the test polls it until the third
        // attempt has actually started.
        waitUntil("the third attempt", () -> attempts.get() == 3);
        // Back is pressed and the looper idled before the latch is released, so the failure
        // reaches a fragment that is no longer shown.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        left.countDown();
        waitForVolley();
        // The toast still appears although the bill screen was left.
        assertEquals("Failed to get Package Activation  due to Server fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRenewalThatFailsAfterLeavingTheScreenIsReported() throws Exception {
        MainActivity main = open(DEALER_ACCOUNT);
        CountDownLatch left = new CountDownLatch(1);
        // Every selfser reply waits on the latch, so the renewal request is still pending when the
        // screen is left.
        server.handle("selfser", call -> {
            left.await(10, TimeUnit.SECONDS);
            return Reply.error(500, "down");
        });
        main.findViewById(R.id.btn_renewalpackage).performClick();
        ok(dialog());
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        left.countDown();
        waitForVolley();
        // The late failure is still shown, as a dialog titled with the validation error.
        assertEquals("Error :packagevalidations  !", title(dialog()));
    }
}
