/*
 * Drives First_statescountries, where a new user picks a state, a city and an operator, against
 * the server data in stubs/data.json. The pickers chain requests: states load on start, selecting
 * a state calls gc for its cities, and tv_fetchmso calls gds for the operators of the chosen state
 * and city. Proceed sends dpoinf for the chosen dealer, writes msodetails.txt and starts
 * RegistrationNewActivity with the same record. A saved msodetails.txt skips the pickers or, when
 * too short, restarts the screen. The private helpers rebuild the expected spinner contents from
 * the data the server answers with.
 */
package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.Call;

/** The operator choice and device registration (First_statescountries) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class First_statescountriesTest extends AppTestBase {

    /**
     * Same start as elsewhere: a full setup() followed by waitForVolley, so the states reply has
     * arrived before assertions.
     */
    private First_statescountries launch() {
        First_statescountries activity = Robolectric.buildActivity(First_statescountries.class).setup().get();
        waitForVolley();
        return activity;
    }

    @Test
    public void statesLoadAndPickingAStateLoadsItsCitiesAndOperators() throws Exception {
        First_statescountries activity = launch();
        Spinner states = activity.findViewById(R.id.sp_states);
        Spinner cities = activity.findViewById(R.id.sp_city);
        // The states spinner lists every state's name in data order.
        assertEquals(column(server.data().getJSONArray("states"), "name"), items(states));
        // the first state is selected as the list arrives, and its cities load with it
        assertEquals(strings(state(0).getJSONArray("cities")), items(cities));

        // Changing the selection to index 1 triggers a gc request carrying that state's id. The
        // reply refills the city spinner once waitForVolley returns.
        states.setSelection(1);
        waitForVolley();
        assertEquals(state(1).getString("id"), server.lastCall("gc").json().getString("int_state_id"));
        assertEquals(strings(state(1).getJSONArray("cities")), items(cities));

        // Fetch sends the selected state and the city spinner's current item, which is the first
        // city after the reload.
        activity.findViewById(R.id.tv_fetchmso).performClick();
        waitForVolley();
        JSONObject request = server.lastCall("gds").json();
        assertEquals(state(1).getString("id"), request.getString("int_state_id"));
        assertEquals(state(1).getJSONArray("cities").getString(0), request.getString("str_city"));
        // The expected operators are the dealers whose state_id and city both match, listed by
        // business_name.
        assertEquals(dealerNames(state(1).getString("id"), state(1).getJSONArray("cities").getString(0)),
                items(activity.findViewById(R.id.sp_mso)));
    }

    @Test
    public void proceedRegistersTheChosenOperatorAndOpensRegistration() throws Exception {
        // The test registers the second operator of the second city of the first state, so a
        // choice other than the spinner defaults must reach the server. The assertion stops early
        // when the data has fewer than two operators there.
        JSONObject state = state(0);
        String city = state.getJSONArray("cities").getString(1);
        List<String> names = dealerNames(state.getString("id"), city);
        assertTrue("stubs/data.json: " + city + " needs two operators", names.size() >= 2);
        JSONObject dealer = dealerNamed(names.get(1));

        First_statescountries activity = launch();
        Spinner cities = activity.findViewById(R.id.sp_city);
        cities.setSelection(1);
        waitForVolley();
        // The operator row stays hidden until fetch. After the fetch, the fetch button is replaced
        // by proceed.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_mso).getVisibility());
        activity.findViewById(R.id.tv_fetchmso).performClick();
        waitForVolley();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mso).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_proceed).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_fetchmso).getVisibility());
        Spinner operators = activity.findViewById(R.id.sp_mso);
        assertEquals(names, items(operators));

        operators.setSelection(1);
        waitForVolley();
        activity.findViewById(R.id.tv_proceed).performClick();
        waitForVolley();

        // dpoinf carries the dealer's id, its business name and the installed versionName. The
        // server also records the device, so the newest entry of devices must be this dealer.
        Call registration = server.lastCall("dpoinf");
        assertEquals(dealer.getString("dealer_id"), registration.json().getString("int_dealer_id"));
        assertEquals(dealer.getString("business_name"), registration.json().getString("str_business_name"));
        assertEquals(versionName(activity), registration.json().getString("app_version_value"));
        JSONArray devices = server.data().getJSONArray("devices");
        assertEquals(dealer.getString("dealer_id"), devices.getJSONObject(devices.length() - 1).getString("dealer_id"));

        // The file and the msodetails extra must both equal the record built by the base-class
        // helper msodetails(dealer).
        String expected = msodetails(dealer);
        assertEquals(expected, readAppFile("msodetails.txt"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, next.getStringExtra("msodetails"));

        // that extra opens the registration screen, which shows the operator's logo from parent_url
        RegistrationNewActivity registrationScreen = Robolectric.buildActivity(RegistrationNewActivity.class, next).setup().get();
        // The logo is loaded after setup returns, so the test waits for the bitmap, and a logo
        // call on the server shows it was fetched there.
        ImageView logo = registrationScreen.findViewById(R.id.igv_logo);
        waitUntil("the operator's logo", () -> logo.getDrawable() instanceof BitmapDrawable);
        assertNotNull(server.lastCall("logo"));
        assertEquals(View.VISIBLE, registrationScreen.findViewById(R.id.ed_mobilenumber).getVisibility());
    }

    @Test
    public void returningUserIsRegisteredAgainWithTheSavedOperator() throws Exception {
        // The saved record names the last dealer in the data, with a stale host, scheme and logo
        // path.
        JSONObject dealer = server.data().getJSONArray("dealers").getJSONObject(server.data().getJSONArray("dealers").length() - 1);
        writeAppFile("msodetails.txt", "old.example:8080,https://,old/logo.png," + dealer.getString("dealer_id") + ","
                + dealer.getString("business_name"));

        First_statescountries activity = launch();

        // No gs call means the pickers never loaded, and exactly one dpoinf means the saved
        // operator was registered once.
        assertTrue("the pickers are skipped", server.calls("gs").isEmpty());
        assertEquals(1, server.calls("dpoinf").size());
        JSONObject request = server.lastCall("dpoinf").json();
        assertEquals(dealer.getString("dealer_id"), request.getString("int_dealer_id"));
        assertEquals(dealer.getString("business_name"), request.getString("str_business_name"));
        // After launch the stale record has been overwritten, and the same string is passed on in
        // the extra.
        String expected = msodetails(dealer);
        assertEquals(expected, readAppFile("msodetails.txt"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegistrationNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expected, next.getStringExtra("msodetails"));
    }

    @Test
    public void aShortSavedRecordStartsAgainAsANewUser() throws Exception {
        // With only two fields, the record cannot name an operator.
        writeAppFile("msodetails.txt", "old.example:8080,https://");

        First_statescountries activity = launch();

        // The unusable file is deleted, and the activity starts a new copy of itself and finishes.
        // Building that intent then shows a first-run screen loading the states.
        assertFalse(appFile("msodetails.txt").exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(First_statescountries.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        First_statescountries again = Robolectric.buildActivity(First_statescountries.class, next).setup().get();
        waitForVolley();
        assertEquals(column(server.data().getJSONArray("states"), "name"), items(again.findViewById(R.id.sp_states)));
    }

    @Test
    public void aReturningUserOfflineIsToldAndTheScreenCloses() throws Exception {
        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/860.png,860,fishing");
        // With no active network, a returning user gets a toast and the screen closes without
        // going on.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        First_statescountries activity = launch();
        assertEquals("Check Your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anOlderAppIsSentToTheStoreInsteadOfRegistration() throws Exception {
        // The required version 99.0 is above the installed one, so the returning-user path stops
        // at an update dialog.
        server.data().put("selfcare_app_version", "99.0");
        JSONObject dealer = server.data().getJSONArray("dealers").getJSONObject(0);
        writeAppFile("msodetails.txt", "old.example:80,http://,x.png," + dealer.getString("dealer_id") + "," + dealer.getString("business_name"));

        First_statescountries activity = launch();
        assertEquals(java.util.Arrays.asList("Update Application!", "Please update the app to check latest features", "Update"), dialogTexts());
        // The dialog cannot be cancelled, so Back cannot dismiss it and carry on to registration.
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Update opens the store listing for this package, and no registration screen is started
        // after it.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aStateWithNoCitiesShowsNoDetailsFound() throws Exception {
        JSONArray states = server.data().getJSONArray("states");
        // The loop stops at the first state whose cities array is empty. The index must not be 0,
        // because launch already selects the first state, and only a different position changes
        // the selection.
        int empty = -1;
        for (int i = 0; i < states.length() && empty < 0; i++) {
            if (states.getJSONObject(i).getJSONArray("cities").length() == 0) {
                empty = i;
            }
        }
        assertTrue("stubs/data.json needs a state without cities", empty > 0);

        First_statescountries activity = launch();
        ((Spinner) activity.findViewById(R.id.sp_states)).setSelection(empty);
        waitForVolley();

        // The gc request for the empty state is still sent with its id.
        Call call = server.lastCall("gc");
        assertEquals(states.getJSONObject(empty).getString("id"), call.json().getString("int_state_id"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // An empty cities reply shows the No Cities dialog. The screen stays open, so the user can
        // choose another state.
        assertEquals("No  Details Found", shadowOf(dialog).getMessage().toString());
        assertEquals("No Cities!", shadowOf(dialog).getTitle().toString());
        assertFalse(activity.isFinishing());
    }

    /**
     * Reads a state object from the server data by its position in the states array.
     */
    private JSONObject state(int index) throws JSONException {
        return server.data().getJSONArray("states").getJSONObject(index);
    }

    /**
     * Builds the operator spinner's expected contents: the business names of dealers matching both
     * the state id and the city exactly, in data order. The list is empty when no dealer matches.
     */
    private List<String> dealerNames(String stateId, String city) throws JSONException {
        List<String> out = new ArrayList<>();
        JSONArray dealers = server.data().getJSONArray("dealers");
        for (int i = 0; i < dealers.length(); i++) {
            JSONObject dealer = dealers.getJSONObject(i);
            if (dealer.getString("state_id").equals(stateId) && dealer.getString("city").equals(city)) {
                out.add(dealer.getString("business_name"));
            }
        }
        return out;
    }

    /**
     * Returns the first dealer with that business name, so a repeated name resolves to the
     * earliest entry. A missing name fails the test, with the name as the message.
     */
    private JSONObject dealerNamed(String name) throws JSONException {
        JSONArray dealers = server.data().getJSONArray("dealers");
        for (int i = 0; i < dealers.length(); i++) {
            if (dealers.getJSONObject(i).getString("business_name").equals(name)) {
                return dealers.getJSONObject(i);
            }
        }
        throw new AssertionError(name);
    }

    /**
     * The installed versionName from the package manager, which is the value expected in
     * app_version_value.
     */
    private static String versionName(First_statescountries activity) throws Exception {
        return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
    }

    /**
     * Collects one string field from each object in the array, for example the name of every
     * state.
     */
    private static List<String> column(JSONArray array, String name) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getJSONObject(i).getString(name));
        }
        return out;
    }

    /**
     * Copies a JSON array of plain strings, such as a state's cities, into a list for comparison
     * with spinner items.
     */
    private static List<String> strings(JSONArray array) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            out.add(array.getString(i));
        }
        return out;
    }
}
