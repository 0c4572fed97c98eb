/*
 * Covers the two nodal officer screens. NodalOfficerActivity lists states whose rows expand an
 * inner list of officers. Nodal2Activity groups the officers by state in an ExpandableListView.
 * Both read the test server's nodal_officers data. Replacing that data with an empty JSONArray
 * before opening takes the No Details Found dialog path. Both screens need a registered home
 * first, which home() provides.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The nodal officers by state: NodalOfficerActivity (HomeScreen's card) and Nodal2Activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NodalOfficerActivityTest extends AppTestBase {

    /**
     * Registers MSO_ACCOUNT and builds HomeScreen. The Nodal2 tests call it only for that effect
     * and ignore the result.
     */
    private HomeScreen home() throws Exception {
        return homeScreen(register(customer(MSO_ACCOUNT)));
    }

    private NodalOfficerActivity openNodalOfficers() throws Exception {
        return tapToOpen(home(), R.id.card_nodalofficer, NodalOfficerActivity.class);
    }

    @Test
    public void theStatesExpandToTheirOfficersAndBackReturnsHome() throws Exception {
        NodalOfficerActivity activity = openNodalOfficers();
        ListView states = activity.findViewById(R.id.lv_nodalofficer);
        // Two states come back, in this order, from the server data.
        assertEquals(Arrays.asList("Andhra Pradesh", "Karnataka"), items(states));

        View row = row(states, 0);
        // tv_arrow toggles the row's inner officer list: the first click shows it, and the second
        // click below hides it again.
        row.findViewById(R.id.tv_arrow).performClick();
        ListView officers = row.findViewById(R.id.rc_nodalofc);
        assertEquals(View.VISIBLE, officers.getVisibility());
        assertEquals(2, officers.getAdapter().getCount());
        // Position 1 is the second Andhra Pradesh officer, and every field of that row is checked.
        View officer = row(officers, 1);
        assertEquals("M. Padma", text(officer, R.id.tv_name));
        assertEquals("9848000102", text(officer, R.id.tv_mob));
        assertEquals("nodal.vja@krishna.example", text(officer, R.id.tv_email));
        assertEquals("15 Bund Road", text(officer, R.id.tv_address));
        assertEquals("Vijayawada", text(officer, R.id.tv_cityname));
        assertEquals("Andhra Pradesh", text(officer, R.id.tv_statename));
        row.findViewById(R.id.tv_arrow).performClick();
        assertEquals(View.GONE, officers.getVisibility());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back both finishes the activity and starts the home screen.
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void eachStateExpandsOnItsOwnAndAReusedRowStartsCollapsed() throws Exception {
        ListView states = openNodalOfficers().findViewById(R.id.lv_nodalofficer);
        View first = row(states, 0);
        View second = row(states, 1);
        first.findViewById(R.id.tv_arrow).performClick();
        // Both rows are expanded, and each keeps its own state.
        second.findViewById(R.id.tv_arrow).performClick();
        assertEquals(View.VISIBLE, second.findViewById(R.id.rc_nodalofc).getVisibility());

        // Recycling the expanded first row for position 1 returns the same view reset to
        // collapsed, so expansion never carries over into a reused row.
        assertSame(first, states.getAdapter().getView(1, first, states));
        assertEquals(View.GONE, first.findViewById(R.id.rc_nodalofc).getVisibility());
    }

    @Test
    public void noOfficersShowTheServersMessage() throws Exception {
        // With no officers, opening the screen shows the dialog instead of a list.
        server.data().put("nodal_officers", new JSONArray());
        openNodalOfficers();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Message and title differ only by the trailing exclamation mark.
        assertEquals("No Details Found", shadowOf(dialog).getMessage().toString());
        assertEquals("No Details Found!", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void nodal2ListsEveryOfficerOfAStateInItsGroup() throws Exception {
        home();
        // Built directly rather than through a HomeScreen card.
        Nodal2Activity activity = Robolectric.buildActivity(Nodal2Activity.class).setup().get();
        waitForVolley();
        // The nodal_officer_data request sends this auth_key value in its JSON body.
        assertEquals("AUTH_KEY_PLACEHOLDER", server.lastCall("nodal_officer_data").json().getString("auth_key"));
        ExpandableListView list = activity.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Andhra Pradesh", adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        // getChildView with a null convertView inflates fresh rows. Children 0 and 1 of group 0
        // are the officers in data order.
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals("K. Srinivas", text(child, R.id.tv_name));
        assertEquals("M. Padma", text(adapter.getChildView(0, 1, true, null, list), R.id.tv_name));

        // Expanding a group shows a toast with the state name. Clicking a child shows one with the
        // state and the officer, joined by " : ".
        list.expandGroup(0);
        assertEquals("Andhra Pradesh Expanded", ShadowToast.getTextOfLatestToast());
        list.performItemClick(child, 1, list.getExpandableListAdapter().getChildId(0, 0));
        assertEquals("Andhra Pradesh : K. Srinivas", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nodal2sNoDetailsDialogGoesBackHome() throws Exception {
        server.data().put("nodal_officers", new JSONArray());
        home();
        Nodal2Activity activity = Robolectric.buildActivity(Nodal2Activity.class).setup().get();
        waitForVolley();
        // This screen shows the androidx AlertDialog, so it is fetched through ShadowDialog,
        // unlike the android.app dialog read above through ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("No Details Found", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // OK finishes Nodal2Activity and starts the home screen.
        assertTrue(activity.isFinishing());
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }
}
