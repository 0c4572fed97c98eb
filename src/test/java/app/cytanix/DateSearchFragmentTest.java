/*
 * Checks the act/deact report: the date rules on the search screen, the request the search sends,
 * and the report rows for MSO and dealer accounts. logged appends entries to act_deact_log in
 * server.data(). pick sets dates through the real DatePickerDialog, and reportRow reads rows back.
 * today is fixed once per test instance, so every date in a test is relative to the same day.
 */
package app.cytanix;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** The act/deact report: the date search (DateSearchFragment) and its report (ActDeactReportFragment). */
@RunWith(RobolectricTestRunner.class)
public class DateSearchFragmentTest extends SignedInTestBase {

    /**
     * The report pads day and month to two digits, while the search screen shows them unpadded
     * with a trailing space; a one-digit day such as the ninth tells the two formats apart.
     */
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private final LocalDate today = LocalDate.now();
    /** The latest 9th before today: a single-digit day within the code's 60-day limit. */
    private final LocalDate ninth = today.getDayOfMonth() > 9 ? today.withDayOfMonth(9) : today.minusMonths(1).withDayOfMonth(9);

    @Test
    public void theReportListsTheRequestsOfTheChosenDays() throws Exception {
        String customer = customer(MSO_ACCOUNT).getString("customer_id");
        // Only two of the four entries fall in the chosen range for this customer:
        // ninth.minusDays(1) precedes the start, and the last entry belongs to another customer.
        // Hence Total Count: 2.
        logged(customer, ninth, "Sports Addon", "Activation", "");
        logged(customer, ninth.minusDays(1), "Kids Addon", "Activation", "Success");
        logged(customer, today, "News Channel", "Deactivation", "Success<br>");
        logged("another customer", today, "Family Plus", "Activation", "Success");
        actDeactFlag(MSO_ACCOUNT, "0");
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_actdeact).performClick();
        waitForVolley();
        View search = shown(main).getView();
        // Before any pick, the end date shows today unpadded and followed by a space.
        assertEquals(today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear() + " ",
                text(search, R.id.enddatetv));

        pick(search, R.id.dailycoll_btn_stdate, ninth);
        search.findViewById(R.id.dailycoll_btn_search).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("gpackadr").payload();
        // Dates reach the server in ISO yyyy-MM-dd form with a trailing space.
        assertEquals(ninth + " ", request.getString("start_date"));
        assertEquals(today + " ", request.getString("end_date"));
        View report = shown(main).getView();
        assertSame(ActDeactReportFragment.class, shown(main).getClass());
        assertEquals(ninth.format(SHOWN), text(report, R.id.invoice_serial_num));
        assertEquals(today.format(SHOWN), text(report, R.id.invoice_vc_num));
        assertEquals("Total Count: 2", text(report, R.id.actdeact_total_counts));
        RecyclerView rows = report.findViewById(R.id.actdeact_rec_services);
        // An empty status shows as "Request is in Process", and "Success<br>" shows as plain
        // Success.
        assertArrayEquals(new String[]{"Sports Addon", "Request is in Process", "Activation", ninth.format(SHOWN)}, reportRow(rows, 0));
        assertArrayEquals(new String[]{"News Channel", "Success", "Deactivation", today.format(SHOWN)}, reportRow(rows, 1));

        main.onBackPressed();
        waitForVolley();
        search = shown(main).getView();
        pick(search, R.id.dailycoll_btn_stdate, ninth);
        // A one-day range on the ninth keeps only the Sports Addon entry, hence Total Count: 1.
        pick(search, R.id.dailycoll_btn_enddate, ninth);
        search.findViewById(R.id.dailycoll_btn_search).performClick();
        waitForVolley();
        assertEquals(ninth + " ", server.lastCall("gpackadr").payload().getString("end_date"));
        assertEquals("Total Count: 1", text(shown(main).getView(), R.id.actdeact_total_counts));
    }

    @Test
    public void eachRequestShowsItsOwnDetailsAndARecycledRowStartsCollapsed() throws Exception {
        String customer = customer(MSO_ACCOUNT).getString("customer_id");
        // Two entries on the same day give two rows for the row-toggle check.
        logged(customer, today, "Sports Addon", "Activation", "Success");
        logged(customer, today, "Kids Addon", "Deactivation", "Success");
        actDeactFlag(MSO_ACCOUNT, "0");
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_actdeact).performClick();
        waitForVolley();
        shown(main).getView().findViewById(R.id.dailycoll_btn_search).performClick();
        waitForVolley();
        DetailRows.assertEachRowTogglesItsOwnDetails(shown(main).getView().findViewById(R.id.actdeact_rec_services),
                R.id.ll_morenhide, R.id.ll_inv);
    }

    @Test
    public void theDateChecksRefuseAnImpossibleRangeAndAnEmptyReportGoesBack() throws Exception {
        actDeactFlag(MSO_ACCOUNT, "0");
        MainActivity main = signIn(MSO_ACCOUNT);
        main.findViewById(R.id.card_actdeact).performClick();
        waitForVolley();
        View search = shown(main).getView();
        String todayShown = today.getDayOfMonth() + "-" + today.getMonthValue() + "-" + today.getYear() + " ";

        // Each refused pick shows a toast and leaves the shown date at today: 61 days back exceeds
        // the 60-day limit, and a start after today is refused.
        pick(search, R.id.dailycoll_btn_stdate, today.minusDays(61));
        assertEquals("Selected date range should not be more than 60 days of current date ", ShadowToast.getTextOfLatestToast());
        assertEquals(todayShown, text(search, R.id.strtdatetv));
        pick(search, R.id.dailycoll_btn_stdate, today.plusDays(1));
        assertEquals("Start date must not be greater than current date ", ShadowToast.getTextOfLatestToast());
        assertEquals(todayShown, text(search, R.id.strtdatetv));
        pick(search, R.id.dailycoll_btn_stdate, today.minusDays(5));
        // The end date before the start is refused, and after it the start text is back at today
        // as well, so the earlier five-days-back start no longer holds.
        pick(search, R.id.dailycoll_btn_enddate, today.minusDays(10));
        assertEquals("End date must not be greater than start date ", ShadowToast.getTextOfLatestToast());
        assertEquals(todayShown, text(search, R.id.strtdatetv));
        pick(search, R.id.dailycoll_btn_enddate, today.plusDays(1));
        assertEquals("End date must not be greater than current date ", ShadowToast.getTextOfLatestToast());
        assertEquals(todayShown, text(search, R.id.enddatetv));

        // The search then covers only today, for which nothing was logged, so a dialog appears,
        // and its button returns to the dashboard.
        search.findViewById(R.id.dailycoll_btn_search).performClick();
        waitForVolley();
        assertEquals(today + " ", server.lastCall("gpackadr").payload().getString("start_date"));
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No ActDeact Reports Found", shadowOf(none).getMessage().toString());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForVolley();
        assertSame(BillAmounts.class, shown(main).getClass());
    }

    /**
     * Dealers query gpadp with their dealer_id, and this test opens the card without calling
     * actDeactFlag first.
     */
    @Test
    public void aDealerReportComesFromTheBillingServer() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT);
        logged(customer.getString("customer_id"), today, "Sports Addon", "Activation", "Success");
        MainActivity main = signIn(DEALER_ACCOUNT);
        main.findViewById(R.id.card_actdeact).performClick();
        waitForVolley();
        shown(main).getView().findViewById(R.id.dailycoll_btn_search).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("gpadp").payload();
        assertEquals(customer.getString("dealer_id"), request.getString("dealer_id"));
        assertEquals(today + " ", request.getString("start_date"));
        RecyclerView rows = shown(main).getView().findViewById(R.id.actdeact_rec_services);
        assertArrayEquals(new String[]{"Sports Addon", "Success", "Activation", today.format(SHOWN)}, reportRow(rows, 0));
    }

    private void logged(String customerId, LocalDate day, String pack, String operation, String status) throws Exception {
        // Appends one log entry timed 10:15:00 on day, with box_number built from the customer id.
        server.data().getJSONArray("act_deact_log").put(new JSONObject().put("customer_id", customerId)
                .put("box_number", "SN-" + customerId).put("pname", pack).put("operation_type", operation)
                .put("status", status).put("created_on", day + " 10:15:00"));
    }

    /** Picks the date in the picker that the button opens. */
    private static void pick(View search, int button, LocalDate date) {
        search.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, hence getMonthValue() - 1.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, so its toast or text change is visible to the next
        // assertion.
        shadowOf(getMainLooper()).idle();
    }

    /** A report row: pack, status, operation, date. */
    private static String[] reportRow(RecyclerView rows, int position) {
        View row = row(rows, position);
        String[] out = new String[4];
        int[] ids = {R.id.actdeact_packname, R.id.actdeact_status, R.id.actdeact_optype, R.id.actdeact_crdate};
        for (int i = 0; i < ids.length; i++) {
            out[i] = text(row, ids[i]);
        }
        return out;
    }
}
