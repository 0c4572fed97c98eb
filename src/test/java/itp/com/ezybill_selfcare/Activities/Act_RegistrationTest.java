/*
 * Drives Act_Registration under Robolectric against the stub server held by AppTestBase, so each
 * test sees the requests the activity sent and the files it wrote. Every test starts through
 * launch() and then follows one path with the base-class helpers requestOtp, enterOtp and sentOtp:
 * a new user, a dealer account, a user with several accounts or a failing server. The assertions
 * read msodetails.txt and registration.txt and the intent started next. Files written before
 * launch steer the activity into its returning-user path, which first refreshes the operator's
 * details through dpoinf.
 */
package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.Call;
import stubs.Reply;

/** The ACT start (Act_Registration): the operator's details and logo, OTP registration, the returning user. */
@RunWith(RobolectricTestRunner.class)
public class Act_RegistrationTest extends AppTestBase {

    /**
     * Shared start for every test: setup() runs the activity from create through resume, so its
     * startup dpoinf request has already been sent when waitForVolley is called.
     */
    private Act_Registration launch() {
        Act_Registration activity = Robolectric.buildActivity(Act_Registration.class).setup().get();
        waitForVolley();
        return activity;
    }

    @Test
    public void newUserSeesTheOperatorRegistersAndLogsIn() throws Exception {
        Act_Registration activity = launch();
        // With no saved files, the startup lookup names a fixed operator, dealer 8101, together
        // with its business name.
        JSONObject request = server.lastCall("dpoinf").json();
        assertEquals(Arrays.asList("8101", "ACT Production"), Arrays.asList(request.getString("int_dealer_id"), request.getString("str_business_name")));
        ImageView logo = activity.findViewById(R.id.igv_logo);
        // The logo arrives after setup returns, so the test waits until the ImageView holds a
        // bitmap instead of asserting at once.
        waitUntil("the operator's logo", () -> logo.getDrawable() instanceof BitmapDrawable);
        // msodetails.txt holds five comma-separated fields: host:port, scheme, logo path, dealer
        // id and business name. The host is the running test server, not a fixed address.
        assertEquals(server.hostPort() + ",http://,documents/logos/8101.png,8101,ACT Production", readAppFile("msodetails.txt"));

        JSONObject customer = customer(MSO_ACCOUNT);
        requestOtp(activity, customer.getString("mobile"));
        assertEquals("Otp sent successfully", ShadowToast.getTextOfLatestToast());
        // Entering the OTP that was sent to this mobile completes registration, which writes
        // registration.txt.
        enterOtp(activity, sentOtp(customer.getString("mobile")));
        String[] fields = readAppFile("registration.txt").split(",");
        // registration.txt has eight comma-separated fields. Field 0 is the scheme plus the server
        // host, field 2 the account number, and field 5 is 0 for this customer but 301 for the
        // dealer account in the next test.
        assertEquals(Arrays.asList("http://" + server.hostPort(), MSO_ACCOUNT, "0"), Arrays.asList(fields[0], fields[2], fields[5]));
        assertEquals(8, fields.length);
        Intent home = shadowOf(activity).getNextStartedActivity();
        // fromreg "0" marks this registration flow; HomeScreenTest shows that HomeScreen maps it
        // back to Act_Registration on exit.
        assertEquals("0", home.getStringExtra("fromreg"));
        logIn(home);
    }

    @Test
    public void aDealerAccountHasNoAccessHereButOneOfSeveralAccountsLogsIn() throws Exception {
        Act_Registration activity = launch();
        requestOtp(activity, customer(DEALER_ACCOUNT).getString("mobile"));
        enterOtp(activity, sentOtp(customer(DEALER_ACCOUNT).getString("mobile")));
        // The dealer account's OTP is accepted, but registration is refused with a No Access
        // dialog. Its OK button restarts this activity, and no registration record is left behind.
        assertEquals(Arrays.asList("You dont have access to registration!", "No Access", "OK"), dialogTexts());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Act_Registration.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(appFile("registration.txt").exists());

        Act_Registration again = launch();
        // This mobile belongs to more than one account, so verifying it starts an account choice
        // instead of going straight on.
        requestOtp(again, "9876500004");
        enterOtp(again, sentOtp("9876500004"));
        Intent choice = shadowOf(again).getNextStartedActivity();
        assertEquals("0", choice.getStringExtra("fromreg"));
        Intent home = chooseAccount(choice, customer("DC2001004"));
        String[] fields = readAppFile("registration.txt").split(",");
        // For the chosen account, fields 5 and 6 carry 301 and 7004 from that account's data.
        assertEquals(Arrays.asList("http://" + server.hostPort(), "DC2001004", "301", "7004"), Arrays.asList(fields[0], fields[2], fields[5], fields[6]));
        logIn(home);
        // HomeScreen.customerId is static, so after logIn it still holds the chosen account's
        // customer id for the test to read.
        assertEquals("20004", HomeScreen.customerId);
    }

    @Test
    public void returningUserGoesStraightToHomeScreen() throws Exception {
        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/8101.png,8101,ACT Production");
        // Both saved files point at an old host, yet the launch must use the current server.
        writeAppFile("registration.txt", "http://old.example:80,Ravi,SC1001001,123456,9876500001,0,0,http://billing.example");
        Act_Registration activity = launch();
        assertEquals("8101", server.lastCall("dpoinf").json().getString("int_dealer_id"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://" + server.hostPort() + ",Ravi,SC1001001,123456,9876500001,0,0,http://billing.example", home.getStringExtra("stredata"));
        assertEquals("0", home.getStringExtra("fromreg"));
    }

    @Test
    public void aFailedFetchIsRetriedForTheSavedOperator() throws Exception {
        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/860.png,860,fishing");
        writeAppFile("registration.txt", "http://old.example:80,Ravi,SC1001001,123456,9876500001,0,0,http://billing.example");
        // Every dpoinf call answers HTTP 500, so the startup lookup keeps failing.
        server.handle("dpoinf", call -> Reply.error(500, "down"));
        launch();
        // Three calls in all, each naming the operator read from the saved file (860), not the
        // default 8101 used on a first run.
        assertEquals(3, server.calls("dpoinf").size());
        for (Call call : server.calls("dpoinf")) {
            assertEquals(Arrays.asList("860", "fishing"), Arrays.asList(call.json().getString("int_dealer_id"), call.json().getString("str_business_name")));
        }
        assertEquals("Failed to fetch details due to Server fail", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturningUserWhoCannotGoOnIsToldAndTheScreenCloses() throws Exception {
        writeAppFile("registration.txt", "http://old.example:80,Ravi,SC1001001,123456,9876500001,0,0,http://billing.example");
        // With only two fields, the record lacks a dealer id and name, so reading it fails and the
        // activity finishes.
        writeAppFile("msodetails.txt", "old.example:80,http://");
        Act_Registration activity = launch();
        assertEquals("Failed to fetch details due to parse Error", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/8101.png,8101,ACT Production");
        // With no active network the returning user is told to check the connection, and the
        // screen closes.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = launch();
        assertEquals("Check Your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachableServerIsRetriedThenReported() throws Exception {
        Act_Registration activity = launch();
        // Setting the property after launch affects only later requests, so the OTP request goes
        // to an address that does not answer and ends in the timeout toast.
        System.setProperty(Ezybill_selfcare.SERVER_PROPERTY, "http://127.0.0.1:9");
        requestOtp(activity, customer(MSO_ACCOUNT).getString("mobile"));
        assertEquals("Registration failed due to server timeout", ShadowToast.getTextOfLatestToast());
        // A five-digit number is refused by the field check and reported as an error on the mobile
        // EditText.
        requestOtp(activity, "12345");
        assertEquals("Please Enter 10 digit mobile number", ((EditText) activity.findViewById(R.id.ed_mobilenumber)).getError().toString());
    }
}
