/*
 * Signs in MSO and dealer accounts and checks the dashboard, BillAmounts: the amounts it derives
 * from the due request, the cards that open each screen, toll-free dialling, the exit prompt and
 * failure reporting. Tests adjust customer or outage records in server.data() before a refresh.
 * They then read BillAmounts' static fields or the latest dialog, toast or started intent. Because
 * HomeScreen.directActDeact is static, the test that sets it to "1" resets it in finally.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import itp.com.ezybill_selfcare.Activities.First_statescountries;
import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dashboard (BillAmounts) against the stand-in: dues, cards, toll-free numbers, exit. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends SignedInTestBase {

    @Test
    public void msoDueAndCreditComeFromTheServer() throws Exception {
        // A negative due becomes a credit: dueAmount shows 0.00, and creditBalance shows the
        // parsed value with its trailing zero dropped, so -120.00 becomes -120.0.
        JSONObject customer = customer(MSO_ACCOUNT).put("due", "-120.00");
        customer.remove("unpaid_customer");
        MainActivity main = signIn(MSO_ACCOUNT);
        // The MSO due request carries "emptydata" as its data field.
        assertEquals("emptydata", server.lastCall("gcda").payload().getString("data"));
        assertEquals("0.00", BillAmounts.dueAmount);
        assertEquals("-120.0", BillAmounts.creditBalance);
        assertEquals(0, BillAmounts.unpaidCustomers);

        // With due 750.50 and normal_due 500, dueAmount takes normal_due and customerDueAmount
        // takes the parsed due, 750.5. formattedBalance is the difference to two places: 750.50 -
        // 500 = 250.50.
        customer.put("due", "750.50").put("unpaid_customer", 1).put("normal_due", "500");
        // The toolbar logo refreshes the dashboard, hence the second gcda call.
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        assertEquals(2, server.calls("gcda").size());
        assertEquals(1, BillAmounts.unpaidCustomers);
        assertEquals("500", BillAmounts.dueAmount);
        assertEquals("0.00", BillAmounts.creditBalance);
        assertEquals("750.5", BillAmounts.customerDueAmount);
        assertEquals("250.50", BillAmounts.formattedBalance);
    }

    @Test
    public void dealerPendingAmountComesFromTheBillingServer() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT).put("due", "350.00");
        MainActivity main = signIn(DEALER_ACCOUNT);
        // Dealers ask gcpa instead of gcda, forwarding their dealer, customer and employee ids;
        // digi_customer_id is stored as an int and is compared in its string form.
        JSONObject request = server.lastCall("gcpa").payload();
        assertEquals(customer.getString("dealer_id"), request.getString("dealer_id"));
        assertEquals(customer.getString("customer_id"), request.getString("customer_id"));
        assertEquals(customer.getString("employee_id"), request.getString("employee_id"));
        assertEquals(String.valueOf(customer.getInt("digi_customer_id")), request.getString("digi_customer_id"));
        assertNull(server.lastCall("gcda"));
        assertEquals("350.00", BillAmounts.dueAmount);
        assertEquals("0.00", BillAmounts.creditBalance);
        // The nav_pgtrans menu item stays hidden for dealers.
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_pgtrans).isVisible());
    }

    @Test
    public void everyCardOpensItsScreen() throws Exception {
        // "0" makes the act/deact card visible so the loop below can click it.
        actDeactFlag(MSO_ACCOUNT, "0");
        MainActivity main = signIn(MSO_ACCOUNT);
        assertEquals(View.VISIBLE, main.findViewById(R.id.card_actdeact).getVisibility());
        // cards and screens are parallel arrays in which cards[i] must open screens[i], so a new
        // card needs its screen at the same index.
        int[] cards = {R.id.card_edit, R.id.card_profile, R.id.card_payments, R.id.card_invoice, R.id.card_paymenthist,
                R.id.card_planactivation, R.id.card_planrenewal, R.id.card_createcomplaint, R.id.card_complainthist,
                R.id.card_actdeact};
        Class<?>[] screens = {EditCustomerFragment.class, ProfileFragment.class, PaymentFragment.class,
                InvoiceHistoryFragment.class, PaymentHistoryFragment.class, PlanActivationFragment.class,
                PlanRenewalFragment.class, ComplaintCreationFragment.class, CytaNixFragment.class, DateSearchFragment.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            waitForVolley();
            assertSame(screens[i], shown(main).getClass());
            // Going back after each card returns to the dashboard, so every click starts from the
            // same screen.
            main.onBackPressed();
            waitForVolley();
            assertSame(BillAmounts.class, shown(main).getClass());
        }
    }

    @Test
    public void actDeactCardIsHiddenWhenTheServerDoesNotAllowIt() throws Exception {
        actDeactFlag(MSO_ACCOUNT, "1");
        try {
            MainActivity main = signIn(MSO_ACCOUNT);
            assertEquals(View.INVISIBLE, main.findViewById(R.id.card_actdeact).getVisibility());
        } finally {
            // directActDeact is static and outlives the test, so it is reset even when the
            // assertion fails.
            HomeScreen.directActDeact = "0";
        }
    }

    @Test
    public void aTollFreeNumberIsDialledAfterConfirmation() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_toll).performClick();
        waitForVolley();
        // The toll-free request is sent without a payload.
        assertFalse(server.lastCall("tfnas").json().has("payload"));
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Toll Free Number", shadowOf(list).getTitle().toString());
        JSONArray numbers = server.data().getJSONArray("toll_free_numbers");
        assertEquals(numbers.length(), list.getListView().getAdapter().getCount());
        assertEquals(numbers.getString(1), list.getListView().getAdapter().getItem(1));

        // Choosing the second number asks for confirmation and shows that number; confirming
        // starts an ACTION_DIAL intent for tel: plus the number rather than placing a call.
        shadowOf(list).clickOnItem(1);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure,You want to make a call?", shadowOf(confirm).getTitle().toString());
        assertEquals(numbers.getString(1), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + numbers.getString(1), dial.getDataString());
    }

    @Test
    public void backAsksBeforeLeavingForTheRegistrationScreen() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(exit).getTitle().toString());
        // Cancelling closes the prompt and leaves the activity running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Confirming opens First_statescountries with EXIT set to true and finishes MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(First_statescountries.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("EXIT", false));
        assertTrue(main.isFinishing());
    }

    @Test
    public void dashboardFailuresAreReported() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        JSONObject outages = server.data().getJSONObject("outages");

        // Outage value 2 on gcda leads to the connectivity dialog.
        outages.put("gcda", 2);
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity Error ", shadowOf(failed).getTitle().toString());
        assertEquals("Service Unavailable!", shadowOf(failed).getMessage().toString());

        outages.put("gcda", 500);
        // With value 500, counting from before shows three gcda attempts for a single click,
        // followed by the failure toast.
        int before = server.calls("gcda").size();
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        assertEquals("the first try and two retries", before + 3, server.calls("gcda").size());
        assertEquals("Failed to get dashboard details due to Server fail", ShadowToast.getTextOfLatestToast());

        outages.remove("gcda");
        // Once env_key is removed from the customer, the next refresh ends in Authentication
        // Failed.
        customer(MSO_ACCOUNT).remove("env_key");
        main.findViewById(R.id.toolbar_logo).performClick();
        waitForVolley();
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
    }
}
