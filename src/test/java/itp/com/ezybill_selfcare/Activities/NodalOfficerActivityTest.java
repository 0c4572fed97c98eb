package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The nodal officers by state: NodalOfficerActivity (HomeScreen's card) and Nodal2Activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NodalOfficerActivityTest extends AppTestBase {

    private HomeScreen home() throws Exception {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, register(customer(MSO_ACCOUNT))).setup().get();
        waitForVolley();
        return home;
    }

    private NodalOfficerActivity openNodalOfficers() throws Exception {
        HomeScreen home = home();
        home.findViewById(R.id.card_nodalofficer).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NodalOfficerActivity.class.getName(), intent.getComponent().getClassName());
        NodalOfficerActivity activity = Robolectric.buildActivity(NodalOfficerActivity.class, intent).setup().get();
        waitForVolley();
        return activity;
    }

    @Test
    public void theStatesExpandToTheirOfficersAndBackReturnsHome() throws Exception {
        NodalOfficerActivity activity = openNodalOfficers();
        ListView states = activity.findViewById(R.id.lv_nodalofficer);
        assertEquals(Arrays.asList("Andhra Pradesh", "Karnataka"), items(states.getAdapter()));

        View row = states.getAdapter().getView(0, null, states);
        row.findViewById(R.id.tv_arrow).performClick();
        ListView officers = row.findViewById(R.id.rc_nodalofc);
        assertEquals(View.VISIBLE, officers.getVisibility());
        assertEquals(2, officers.getAdapter().getCount());
        View officer = officers.getAdapter().getView(1, null, officers);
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
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noOfficersShowTheServersMessage() throws Exception {
        server.data().put("nodal_officers", new JSONArray());
        openNodalOfficers();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Details Found", shadowOf(dialog).getMessage().toString());
        assertEquals("No Details Found!", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void nodal2ListsEveryOfficerOfAStateInItsGroup() throws Exception {
        home();
        Nodal2Activity activity = Robolectric.buildActivity(Nodal2Activity.class).setup().get();
        waitForVolley();
        assertEquals("AUTH_KEY_PLACEHOLDER", server.lastCall("nodal_officer_data").json().getString("auth_key"));
        ExpandableListView list = activity.findViewById(R.id.lvExp);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Andhra Pradesh", adapter.getGroup(0));
        assertEquals(2, adapter.getChildrenCount(0));
        View child = adapter.getChildView(0, 0, false, null, list);
        assertEquals("K. Srinivas", text(child, R.id.tv_name));
        assertEquals("M. Padma", text(adapter.getChildView(0, 1, true, null, list), R.id.tv_name));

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
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("No Details Found", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }

    /** The back target, RegistrationNewActivity with its msodetails, which opens HomeScreen again. */
    static void assertBackHome(Intent back) {
        assertEquals(RegistrationNewActivity.class.getName(), back.getComponent().getClassName());
        RegistrationNewActivity registration = Robolectric.buildActivity(RegistrationNewActivity.class, back).setup().get();
        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("fromreg"));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<Object> items(ListAdapter adapter) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return out;
    }
}
