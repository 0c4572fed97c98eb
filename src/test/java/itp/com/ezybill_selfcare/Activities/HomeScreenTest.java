/*
 * Covers HomeScreen's start-up and login against the stub server. On opening it requests an
 * environment key and stores it encoded in custenv.txt; it later sends that key with the login
 * request. The request is custek, by account number and OTP, for an MSO customer, and cusek, by
 * digi customer id, for a dealer customer; the logins are authser and logi. Login results land in
 * HomeScreen's static fields, which the assertions read directly. Other tests cover the gates that
 * refuse login, the toll-free dialog chain, the More toggle and which screen Back or EXIT leads to
 * according to fromreg.
 */
package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import crypto.CryptoUtil;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.Call;
import stubs.Wire;

/** HomeScreen: the env key on opening, the two logins and their gates, the toll-free list and the cards, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends AppTestBase {

    @Test
    public void msoCustomerGetsAnEnvKeyAndLogsInByAccountNumber() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        MainActivity main = signIn(MSO_ACCOUNT);

        // payload() is the decoded request body. custek carries the account under the key
        // account_nmber, exactly as spelled, together with the OTP sent to the customer's mobile.
        JSONObject envRequest = server.lastCall("custek").payload();
        assertEquals(MSO_ACCOUNT, envRequest.getString("account_nmber"));
        assertEquals(sentOtp(customer.getString("mobile")), envRequest.getString("otp"));
        // The file holds the key in the encoding that CryptoUtil.decrypt reverses, so decrypting
        // it gives back the plain env_key from the data.
        assertEquals(customer.getString("env_key"), CryptoUtil.decrypt(readAppFile("custenv.txt")));
        Call login = server.lastCall("authser");
        // envKey() is the key the login request was sent with, and it must equal the one held in
        // the file.
        assertEquals(customer.getString("env_key"), login.envKey());
        assertEquals(MSO_ACCOUNT, login.payload().getString("account_no"));
        // dealerIdNumber stays 0 for an MSO customer, while the dealer customer below gets 301.
        assertEquals(0, HomeScreen.dealerIdNumber);
        assertEquals(Arrays.asList(customer.getString("customer_id"), customer.getString("dealer_id"), MSO_ACCOUNT,
                        customer.getString("passtoken"), customer.getString("mobile"), customer.getString("balance")),
                Arrays.asList(HomeScreen.customerId, HomeScreen.dealerId, HomeScreen.accountNumber, HomeScreen.passToken,
                        HomeScreen.mobileNo, HomeScreen.balance));
        // A successful login starts the returned MainActivity with frgToLoad set to 0.
        assertEquals(0, main.getIntent().getIntExtra("frgToLoad", -1));
    }

    @Test
    public void dealerCustomerLogsInByDigiCustomerId() throws Exception {
        JSONObject customer = customer(DEALER_ACCOUNT);
        signIn(DEALER_ACCOUNT);

        // Dealer customers use cusek instead, sending the digi customer id, the dealer id and the
        // mobile. The reply also sets patchVersion.
        JSONObject envRequest = server.lastCall("cusek").payload();
        assertEquals("7001", envRequest.getString("digi_customer_id"));
        assertEquals("301", envRequest.getString("dealer_id"));
        assertEquals(customer.getString("mobile"), envRequest.getString("mobile"));
        assertEquals(server.data().getString("patch_version"), HomeScreen.patchVersion);
        Call login = server.lastCall("logi");
        assertEquals(customer.getString("env_key"), login.envKey());
        // The int fields are boxed, so they compare equal to the literals 301 and 7001, while
        // dealerId remains the string "301".
        assertEquals(Arrays.asList(301, 7001, customer.getString("customer_id"), "301", DEALER_ACCOUNT),
                Arrays.asList(HomeScreen.dealerIdNumber, HomeScreen.digiCustomerId, HomeScreen.customerId, HomeScreen.dealerId,
                        HomeScreen.accountNumber));
    }

    @Test
    public void loginGates() throws Exception {
        // With this patch_version, the dealer customer's login is refused with No Access. OK leads
        // to operator choice, and logi is never sent.
        server.data().put("patch_version", "1.4.12.0");
        HomeScreen dealerHome = homeScreen(register(customer(DEALER_ACCOUNT)));
        dealerHome.findViewById(R.id.tv_home_login1).performClick();
        assertEquals(Arrays.asList("No Access!", "You dont have Access to use the Application ", "OK"), dialogTexts());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(First_statescountries.class.getName(), shadowOf(dealerHome).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.lastCall("logi"));

        // Clearing the MSO customer's passtoken makes its login fail with a toast, and nothing is
        // started.
        customer(MSO_ACCOUNT).put("passtoken", "");
        HomeScreen msoHome = homeScreen(register(customer(MSO_ACCOUNT)));
        msoHome.findViewById(R.id.tv_home_login1).performClick();
        waitForVolley();
        assertEquals("Login failed, Please check entered values.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(msoHome).getNextStartedActivity());
    }

    @Test
    public void theKeyHeldIsSentAgainAndAnUnknownKeyIsRefused() throws Exception {
        Intent intent = register(customer(MSO_ACCOUNT));
        homeScreen(intent);
        String key = customer(MSO_ACCOUNT).getString("env_key");
        // The second opening sends the key that the first one stored, as customer_env_key.
        homeScreen(intent);
        assertEquals(key, server.lastCall("custek").payload().getString("customer_env_key"));

        // An unknown key, written in the file's encoding, is sent as it stands and rejected with
        // Invalid Customer. A later login then fails with Authentication Failed.
        writeAppFile("custenv.txt", Wire.encodeResponse("ck0000"));
        HomeScreen home = homeScreen(intent);
        assertEquals("ck0000", server.lastCall("custek").payload().getString("customer_env_key"));
        assertEquals(Arrays.asList("Invalid Customer!", "Invalid  Details", "OK"), dialogTexts());
        home.findViewById(R.id.tv_home_login1).performClick();
        waitForVolley();
        assertEquals("Authentication Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void tollFreeNumberIsDialledAfterConfirmation() throws Exception {
        HomeScreen home = homeScreen(register(customer(MSO_ACCOUNT)));
        // The toll-free request carries the held env key, and the list dialog shows both numbers
        // followed by cancel.
        home.findViewById(R.id.card_toll).performClick();
        waitForVolley();
        assertEquals(customer(MSO_ACCOUNT).getString("env_key"), server.lastCall("tfnas").envKey());
        assertEquals(Arrays.asList("Toll Free Number", "18004250101", "18004250102", "cancel"), dialogTexts());

        // Picking index 1 asks for confirmation showing that number. Call then starts ACTION_DIAL
        // with it, which opens the dialer without placing the call.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(Arrays.asList("Are you sure,You want to make a call?", "18004250102", "Cancel", "Call"), dialogTexts());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18004250102", dial.getDataString());
    }

    @Test
    public void moreHidesAndShowsTheLowerCards() throws Exception {
        HomeScreen home = homeScreen(register(customer(MSO_ACCOUNT)));
        View more = home.findViewById(R.id.ll_inv);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Each click on ll_morenhide flips ll_inv between VISIBLE and GONE, starting from visible.
        home.findViewById(R.id.ll_morenhide).performClick();
        assertEquals(View.GONE, more.getVisibility());
        home.findViewById(R.id.ll_morenhide).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void backAndExitGoToTheRegistrationScreenOfTheFlow() throws Exception {
        Intent intent = register(customer(MSO_ACCOUNT));
        HomeScreen home = homeScreen(intent);
        // For this registered intent, Back sends EXIT to First_statescountries and finishes
        // HomeScreen.
        home.onBackPressed();
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(First_statescountries.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXIT", false));
        assertTrue(home.isFinishing());

        // fromreg picks the target: 0 leads to Act_Registration, 1 to First_statescountries and 2
        // to Subhodaya_registration. An intent already carrying EXIT forwards EXIT there and
        // finishes at once.
        String[][] flows = {{"0", Act_Registration.class.getName()}, {"1", First_statescountries.class.getName()},
                {"2", Subhodaya_registration.class.getName()}};
        for (String[] flow : flows) {
            // Copying the registration intent keeps its extras, so only fromreg and EXIT differ
            // between runs.
            HomeScreen exiting = homeScreen(new Intent(intent).putExtra("fromreg", flow[0]).putExtra("EXIT", true));
            Intent next = shadowOf(exiting).getNextStartedActivity();
            assertEquals(flow[1], next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("EXIT", false));
            assertTrue(exiting.isFinishing());
        }
    }

    @Test
    public void anExitingHomeScreenSendsNoRequest() throws Exception {
        Intent intent = register(customer(MSO_ACCOUNT));
        // Counting every server call before and after shows that an exiting HomeScreen sends
        // nothing, not even the env key request.
        int calls = server.calls().size();
        HomeScreen exiting = homeScreen(new Intent(intent).putExtra("EXIT", true));
        assertTrue(exiting.isFinishing());
        assertEquals(calls, server.calls().size());
    }
}
