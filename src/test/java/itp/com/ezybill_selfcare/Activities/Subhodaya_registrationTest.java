/*
 * Drives Subhodaya_registration, a start screen that asks the server for the operator's details
 * (dpoinf) as soon as it opens. It shows the operator's logo, saves msodetails.txt, then registers
 * by mobile and OTP, sending on fromreg "2". The tests cover a new user through to login, a dealer
 * account being refused, and a mobile with several accounts going through MultipleCustomers. They
 * also cover a returning user with saved files, who is sent straight on when online and shown a
 * toast, with the screen closing, when offline.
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
import android.widget.ImageView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The Subhodaya start (Subhodaya_registration): the operator's details and logo, OTP registration, the returning user. */
@RunWith(RobolectricTestRunner.class)
public class Subhodaya_registrationTest extends AppTestBase {

    private Subhodaya_registration launch() {
        // Built without an intent, so any dealer details it sends come from the screen itself;
        // waiting for Volley lets the dpoinf call and its answer finish.
        Subhodaya_registration activity = Robolectric.buildActivity(Subhodaya_registration.class).setup().get();
        waitForVolley();
        return activity;
    }

    @Test
    public void newUserSeesTheOperatorRegistersAndLogsIn() throws Exception {
        Subhodaya_registration activity = launch();
        JSONObject request = server.lastCall("dpoinf").json();
        assertEquals(Arrays.asList("860", "fishing"), Arrays.asList(request.getString("int_dealer_id"), request.getString("str_business_name")));
        ImageView logo = activity.findViewById(R.id.igv_logo);
        waitUntil("the operator's logo", () -> logo.getDrawable() instanceof BitmapDrawable);
        // msodetails.txt takes the same five-field shape AppTestBase.msodetails builds: host:port,
        // scheme, logo path, dealer id, business name.
        assertEquals(server.hostPort() + ",http://,documents/logos/860.png,860,fishing", readAppFile("msodetails.txt"));

        JSONObject customer = customer(MSO_ACCOUNT);
        String mobile = customer.getString("mobile");
        requestOtp(activity, mobile);
        enterOtp(activity, sentOtp(mobile));
        String saved = "http://" + server.hostPort() + "," + customer.getString("first_name") + "," + MSO_ACCOUNT + "," + sentOtp(mobile)
                + "," + mobile + ",0,0";
        // This screen writes the seven fields without the eighth that RegistrationNewActivity's
        // file has.
        assertEquals(saved, readAppFile("registration.txt"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        // fromreg "2" marks this screen as the origin; RegistrationNewActivity sends "1".
        assertEquals("2", home.getStringExtra("fromreg"));
        logIn(home);
        // logIn goes through HomeScreen's Login to MainActivity, after which the static
        // HomeScreen.customerId holds this customer's id.
        assertEquals(customer.getString("customer_id"), HomeScreen.customerId);
        // HomeScreen completes the seven fields with the dealer-login base
        assertEquals(8, readAppFile("registration.txt").split(",").length);
    }

    @Test
    public void aDealerAccountHasNoAccessHereButOneOfSeveralAccountsLogsIn() throws Exception {
        Subhodaya_registration activity = launch();
        requestOtp(activity, customer(DEALER_ACCOUNT).getString("mobile"));
        enterOtp(activity, sentOtp(customer(DEALER_ACCOUNT).getString("mobile")));
        // The dealer account is refused only after the OTP is entered, unlike the barred account,
        // which is stopped at the OTP request.
        assertEquals(Arrays.asList("No Access", "You dont have access to registration!", "OK"), dialogTexts());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // OK restarts this same screen, and nothing is saved.
        assertEquals(Subhodaya_registration.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(appFile("registration.txt").exists());

        Subhodaya_registration again = launch();
        // This mobile has several accounts, so the next intent opens the account chooser, still
        // carrying fromreg "2".
        requestOtp(again, "9876500004");
        enterOtp(again, sentOtp("9876500004"));
        Intent choice = shadowOf(again).getNextStartedActivity();
        assertEquals("2", choice.getStringExtra("fromreg"));
        Intent home = chooseAccount(choice, customer("SC1001004"));
        // Only the base URL, name and account prefix of the saved line are compared; the rest is
        // not pinned here.
        assertEquals("http://" + server.hostPort() + ",Prasad,SC1001004", readAppFile("registration.txt").substring(0, ("http://" + server.hostPort() + ",Prasad,SC1001004").length()));
        logIn(home);
        assertEquals("10004", HomeScreen.customerId);
    }

    @Test
    public void returningUserGoesStraightToHomeScreen() throws Exception {
        // Both saved files point at an old host. The screen still calls dpoinf for dealer 860,
        // then forwards the saved registration line unchanged.
        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/860.png,860,fishing");
        String saved = "http://old.example:80,Ravi,SC1001001,123456,9876500001,0,0";
        writeAppFile("registration.txt", saved);
        Subhodaya_registration activity = launch();
        assertEquals("860", server.lastCall("dpoinf").json().getString("int_dealer_id"));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(saved, home.getStringExtra("stredata"));
        assertEquals("2", home.getStringExtra("fromreg"));
    }

    @Test
    public void aReturningUserOfflineIsToldAndTheScreenCloses() throws Exception {
        writeAppFile("msodetails.txt", "old.example:80,http://,documents/logos/860.png,860,fishing");
        writeAppFile("registration.txt", "http://old.example:80,Ravi,SC1001001,123456,9876500001,0,0");
        // With no active network, the screen finds itself offline, shows a toast and finishes.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Subhodaya_registration activity = launch();
        assertEquals("Check Your internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
