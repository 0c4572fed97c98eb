/*
 * Drives LiveChatActivity under Robolectric. Each test opens the activity from a registered
 * customer's home screen or from a signed-in dashboard, fills its four fields, and presses submit,
 * cancel or back. It then checks two things: the chat_log array the test server recorded, and the
 * screen the activity starts next. Order matters in every test. A submit click only sends the
 * request, so server data is read after waitForVolley. A dialog button's handler runs on the main
 * looper, so the looper is idled before the next started activity is inspected.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** LiveChatActivity (leave a message), opened from HomeScreen and from the dashboard, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveChatActivityTest extends AppTestBase {

    /**
     * Registers the MSO_ACCOUNT customer, builds HomeScreen from that registration and taps its
     * chat card. The returned LiveChatActivity is the one that tap started.
     */
    private LiveChatActivity openFromHome() throws Exception {
        return tapToOpen(homeScreen(register(customer(MSO_ACCOUNT))), R.id.card_chat, LiveChatActivity.class);
    }

    /**
     * Sets all four fields on every call, so an empty argument clears whatever a previous fill
     * left behind and each call fully defines the form.
     */
    private static void fill(LiveChatActivity chat, String name, String mobile, String email, String comment) {
        ((EditText) chat.findViewById(R.id.edit_name)).setText(name);
        ((EditText) chat.findViewById(R.id.edit_mobno)).setText(mobile);
        ((EditText) chat.findViewById(R.id.edit_email)).setText(email);
        ((EditText) chat.findViewById(R.id.edit_description)).setText(comment);
    }

    @Test
    public void aMessageFromHomeIsKeptAndOkGoesBackHome() throws Exception {
        LiveChatActivity chat = openFromHome();
        fill(chat, "Ravi Kumar", "9876500001", "ravi@example.com", "No signal on channel 101");
        chat.findViewById(R.id.btn_submit_chat).performClick();
        waitForVolley();

        // Exactly one chat_log entry shows the submit sent one message. The stored keys name,
        // mobile_no, email and comment each map back to one of the four EditTexts.
        JSONArray log = server.data().getJSONArray("chat_log");
        assertEquals(1, log.length());
        JSONObject message = log.getJSONObject(0);
        assertEquals("Ravi Kumar", message.getString("name"));
        assertEquals("9876500001", message.getString("mobile_no"));
        assertEquals("ravi@example.com", message.getString("email"));
        assertEquals("No signal on channel 101", message.getString("comment"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message and the title differ only by the trailing exclamation mark, so both are
        // compared exactly.
        assertEquals("Thank you, we will contact you soon", text(dialog.getWindow().getDecorView(), android.R.id.message));
        assertEquals("Thank you, we will contact you soon!", text(dialog.getWindow().getDecorView(), R.id.alertTitle));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK click queued on the main thread, so the intent it starts is
        // recorded before it is read.
        shadowOf(getMainLooper()).idle();
        assertBackHome(shadowOf(chat).getNextStartedActivity());
        // OK starts the home screen, but the chat activity is not finishing, so it does not close
        // itself.
        assertFalse(chat.isFinishing());
    }

    @Test
    public void anEmptyNameOrAShortMobileIsRefusedAndCancelOrBackGoHome() throws Exception {
        LiveChatActivity chat = openFromHome();
        EditText name = chat.findViewById(R.id.edit_name);
        EditText mobile = chat.findViewById(R.id.edit_mobno);
        // Empty name with a valid ten-digit mobile: only the name field gets an error, so the name
        // check fires while the mobile passes.
        fill(chat, "", "9876500001", "", "");
        chat.findViewById(R.id.btn_submit_chat).performClick();
        assertEquals("Please enter your name", String.valueOf(name.getError()));
        assertNull(mobile.getError());

        // Nine digits, 987650000, break the ten-digit rule and put the error on the mobile field.
        fill(chat, "Ravi", "987650000", "", "");
        chat.findViewById(R.id.btn_submit_chat).performClick();
        assertEquals("Please enter valid mobile number(10 digits)", String.valueOf(mobile.getError()));
        waitForVolley();
        // No iclas call even after waiting shows that neither refused submit reached the server.
        assertTrue(server.calls("iclas").isEmpty());

        chat.findViewById(R.id.btn_cancel_chat).performClick();
        assertBackHome(shadowOf(chat).getNextStartedActivity());
        // Each getNextStartedActivity call takes one recorded intent, so this check sees the
        // intent started by back, not the one from cancel.
        chat.onBackPressed();
        assertBackHome(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void fromTheDashboardOkCancelAndBackReturnToTheDashboard() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        LiveChatActivity chat = tapToOpen(main, R.id.card_chat, LiveChatActivity.class);
        chat.findViewById(R.id.btn_cancel_chat).performClick();
        assertDashboard(shadowOf(chat).getNextStartedActivity());
        chat.onBackPressed();
        assertDashboard(shadowOf(chat).getNextStartedActivity());

        // a comment in Hindi reaches the server as written
        fill(chat, "Ravi Kumar", "9876500001", "", "\u0915\u0943\u092A\u092F\u093E \u092B\u094B\u0928 \u0915\u0930\u0947\u0902");
        chat.findViewById(R.id.btn_submit_chat).performClick();
        waitForVolley();
        assertEquals(1, server.data().getJSONArray("chat_log").length());
        assertEquals("\u0915\u0943\u092A\u092F\u093E \u092B\u094B\u0928 \u0915\u0930\u0947\u0902", server.data().getJSONArray("chat_log").getJSONObject(0).getString("comment"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertDashboard(shadowOf(chat).getNextStartedActivity());
    }
}
