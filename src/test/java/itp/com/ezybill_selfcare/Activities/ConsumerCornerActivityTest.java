/*
 * Opens ConsumerCornerActivity by tapping its card, either on HomeScreen or on the screen that
 * signIn returns. The list is checked against the consumer_corner array in the server data, row by
 * row. Item clicks open a browser intent, and Back returns to whichever screen opened the
 * activity.
 */
package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** ConsumerCornerActivity, opened from HomeScreen and from the dashboard, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConsumerCornerActivityTest extends AppTestBase {

    /**
     * Both entry points use the same card id, so one helper serves both.
     */
    private ConsumerCornerActivity open(Activity from) {
        return tapToOpen(from, R.id.card_consumercorner, ConsumerCornerActivity.class);
    }

    private ConsumerCornerActivity openFromHome() throws Exception {
        // HomeScreen is brought up for the MSO customer first, so HomeScreen.registrationFields is
        // set before the activity builds its links.
        return open(homeScreen(register(customer(MSO_ACCOUNT))));
    }

    @Test
    public void theItemsOpenTheirPagesInTheBrowserAndBackGoesHome() throws Exception {
        ConsumerCornerActivity activity = openFromHome();
        JSONArray items = server.data().getJSONArray("consumer_corner");
        ListView list = activity.findViewById(R.id.rc_consumercorner);
        // There is one row per array element, in the same order, and each row is matched by its
        // display_name.
        assertEquals(items.length(), list.getAdapter().getCount());
        for (int i = 0; i < items.length(); i++) {
            assertEquals(items.getJSONObject(i).getString("display_name"), text(row(list, i), R.id.tv_consumercornername));
        }

        list.performItemClick(row(list, 1), 1, 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(HomeScreen.registrationFields[0] + "/" + items.getJSONObject(1).getString("description"),
                browser.getDataString());
        assertTrue(browser.getDataString().startsWith("http://" + server.hostPort() + "/"));

        activity.onBackPressed();
        assertBackHome(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noItemsShowNoDetailsFound() throws Exception {
        // An empty array makes the activity show a dialog and leave the list with no adapter at
        // all.
        server.data().put("consumer_corner", new JSONArray());
        ConsumerCornerActivity activity = openFromHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The message has two spaces between No and Details while the title does not, and both are
        // matched exactly.
        assertEquals("No  Details Found", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("No Details Found!", text(dialog.getWindow().getDecorView(), R.id.alertTitle));
        assertEquals(null, ((ListView) activity.findViewById(R.id.rc_consumercorner)).getAdapter());
    }

    @Test
    public void fromTheDashboardBackReturnsToTheDashboard() throws Exception {
        // The card on the signed-in screen opens the same activity, and the default data has three
        // items; Back then returns to that screen instead of HomeScreen.
        ConsumerCornerActivity activity = open(signIn(MSO_ACCOUNT));
        assertEquals(3, ((ListView) activity.findViewById(R.id.rc_consumercorner)).getAdapter().getCount());
        activity.onBackPressed();
        assertDashboard(shadowOf(activity).getNextStartedActivity());
    }
}
