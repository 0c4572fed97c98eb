/*
 * Drives the mobile-and-OTP registration screen end to end against StandInServer. Each test builds
 * RegistrationNewActivity with AppTestBase helpers, types into its fields and taps its buttons,
 * then checks what followed. It checks the calls the server received (cvwm asks for an OTP, coval
 * checks it), the dialogs and toasts, the registration.txt it wrote and the activity it started
 * next. The stored OTP and its expiry live in server.data(), so a test can edit them there to
 * force a wrong or expired code. Time for the OTP countdown is moved on by idling the main looper,
 * not by waiting.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/** Registration by mobile and OTP (RegistrationNewActivity, opened from First_statescountries) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationNewActivityTest extends AppTestBase {

    @Test
    public void oneAccountIsSavedAndHomeScreenOpens() throws Exception {
        // register() returns the HomeScreen intent and asserts it got there, so the rest of this
        // test only inspects what that flow left behind.
        JSONObject customer = customer(MSO_ACCOUNT);
        Intent home = register(customer);

        String mobile = customer.getString("mobile");
        // The cvwm call carries the typed mobile, and the coval call carries the very OTP the
        // server stored for it.
        assertEquals(mobile, server.lastCall("cvwm").payload().getString("mobile"));
        assertEquals(sentOtp(mobile), server.lastCall("coval").payload().getString("otp"));
        // registration.txt is one comma-separated line of eight fields. The first seven are base
        // URL, first name, account number, OTP, mobile, "0" and "0". The eighth is only counted,
        // not compared.
        String saved = readAppFile("registration.txt");
        String[] fields = saved.split(",");
        assertEquals(8, fields.length);
        assertEquals(Arrays.asList("http://" + server.hostPort(), customer.getString("first_name"), MSO_ACCOUNT, sentOtp(mobile), mobile, "0", "0"),
                Arrays.asList(fields).subList(0, 7));
        // HomeScreen receives the whole saved line as stredata and fromreg "1";
        // Subhodaya_registration passes "2" instead.
        assertEquals(saved, home.getStringExtra("stredata"));
        assertEquals("1", home.getStringExtra("fromreg"));
    }

    @Test
    public void shortMobileAndShortOtpAreRefused() throws Exception {
        RegistrationNewActivity activity = registrationScreen();
        // A five-digit mobile is refused on the screen, with an error on the field and no cvwm
        // request.
        requestOtp(activity, "98765");
        assertEquals("Please Enter 10 digit mobile number", ((EditText) activity.findViewById(R.id.ed_mobilenumber)).getError().toString());
        assertNull(server.lastCall("cvwm"));

        requestOtp(activity, customer(MSO_ACCOUNT).getString("mobile"));
        // A valid mobile first gets an OTP, so the OTP check is reached; a two-digit code is
        // refused locally, before any coval call.
        enterOtp(activity, "12");
        assertEquals("Enter valid Otp", ((EditText) activity.findViewById(R.id.ed_otp)).getError().toString());
        assertNull(server.lastCall("coval"));
    }

    @Test
    public void wrongOrExpiredOtpFailsValidation() throws Exception {
        String mobile = customer(MSO_ACCOUNT).getString("mobile");
        RegistrationNewActivity activity = registrationScreen();
        requestOtp(activity, mobile);
        // Picks whichever of two six-digit codes differs from the one the server sent, so the
        // entered code is wrong whatever the server generated.
        enterOtp(activity, sentOtp(mobile).equals("111111") ? "222222" : "111111");
        assertEquals(Arrays.asList("Validation Failed!", "Invalid OTP", "OK"), dialogTexts());

        // Moving the stored expiry one millisecond into the past makes the right OTP fail on the
        // server as expired, without running the on-screen timer.
        server.data().getJSONObject("otps").getJSONObject(mobile).put("expires", System.currentTimeMillis() - 1);
        enterOtp(activity, sentOtp(mobile));
        assertEquals(Arrays.asList("Validation Failed!", "OTP Expired", "OK"), dialogTexts());
        // Neither failed validation writes registration.txt or starts another screen.
        assertFalse(appFile("registration.txt").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void otpTimerExpiresAndResendSendsANewOtp() throws Exception {
        JSONObject customer = customer(MSO_ACCOUNT);
        String mobile = customer.getString("mobile");
        RegistrationNewActivity activity = registrationScreen();
        requestOtp(activity, mobile);
        TextView timer = activity.findViewById(R.id.tv_timer);
        // A successful cvwm call shows this toast and starts the countdown text.
        assertEquals("Otp sent successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(timer.getText().toString().startsWith("OTP Valid For : "));
        String first = sentOtp(mobile);

        // Idling the looper's simulated clock by 301 s runs the countdown to its end at once. The
        // timer text then asks for a resend and Register is disabled.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("OTP has been expired ,click on Resend OTP to get new OTP", timer.getText().toString());
        assertFalse(activity.findViewById(R.id.tv_registration).isEnabled());

        // Resend makes a second cvwm call and re-enables Register. The server stores a fresh OTP,
        // which sentOtp now returns and which registers successfully.
        activity.findViewById(R.id.tv_resend).performClick();
        waitForVolley();
        assertTrue(activity.findViewById(R.id.tv_registration).isEnabled());
        assertEquals(2, server.calls("cvwm").size());
        assertNotEquals(first, sentOtp(mobile));
        enterOtp(activity, sentOtp(mobile));
        assertEquals(HomeScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * NATIVE graphics mode gives text layout real font metrics, which the line-count check on the
     * submit button needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void unknownMobileIsAskedForTheSerialOrVcOfABox() throws Exception {
        JSONObject owner = customer("SC1001002");
        // A mobile that belongs to no customer makes cvwm answer by asking, in a dialog, for the
        // serial or VC number of a box.
        String mobile = "9876509999";
        RegistrationNewActivity activity = registrationScreen();
        requestOtp(activity, mobile);
        Dialog boxDialog = ShadowDialog.getLatestDialog();
        assertEquals("   Please enter Serial/Vc Number", ((TextView) boxDialog.findViewById(R.id.tv_mul)).getText().toString());
        // the dialog is wide enough for its buttons' words (real text measures)
        shadowOf(getMainLooper()).idle();
        Button submit = boxDialog.findViewById(R.id.btn_submit_vcserial);
        // One line whose end equals the text length means the whole label fits on the first line,
        // not wrapped or cut.
        assertEquals(1, submit.getLineCount());
        assertEquals(submit.getText().length(), submit.getLayout().getLineEnd(0));
        // With both the serial and VC fields empty, submit is refused locally with a toast.
        boxDialog.findViewById(R.id.btn_submit_vcserial).performClick();
        assertEquals("Please enter serial/Vc number", ShadowToast.getTextOfLatestToast());

        ((EditText) boxDialog.findViewById(R.id.edit_serialnumber)).setText("SN00000000");
        // An unknown serial is still sent as vc_serial_number, and the server's refusal shows as a
        // Failed! dialog.
        boxDialog.findViewById(R.id.btn_submit_vcserial).performClick();
        waitForVolley();
        assertEquals("SN00000000", server.lastCall("cvwm").payload().getString("vc_serial_number"));
        assertEquals(Arrays.asList("Failed!", "Invalid Serial/VC Number", "OK"), dialogTexts());

        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // After OK, asking again reopens the box dialog. This time the VC of the owner's second
        // box is accepted, so an OTP is sent, and coval repeats the same vc_serial_number.
        requestOtp(activity, mobile);
        boxDialog = ShadowDialog.getLatestDialog();
        String vc = owner.getJSONArray("boxes").getJSONObject(1).getString("vc_number");
        ((EditText) boxDialog.findViewById(R.id.edit_vcnumber)).setText(vc);
        boxDialog.findViewById(R.id.btn_submit_vcserial).performClick();
        waitForVolley();
        assertEquals(vc, server.lastCall("cvwm").payload().getString("vc_serial_number"));
        enterOtp(activity, sentOtp(mobile));
        assertEquals(vc, server.lastCall("coval").payload().getString("vc_serial_number"));
        String[] fields = readAppFile("registration.txt").split(",");
        // The saved account is the box owner's, while the mobile field holds the mobile that was
        // typed.
        assertEquals("SC1001002", fields[2]);
        assertEquals(mobile, fields[4]);
    }

    @Test
    public void barredAccountHasNoAccess() throws Exception {
        RegistrationNewActivity activity = registrationScreen();
        requestOtp(activity, customer("SC1001005").getString("mobile"));
        // For this account the No Access dialog comes at the OTP request itself; OK then starts
        // First_statescountries.
        assertEquals(Arrays.asList("No Access!", "You dont have Access to use the Application ", "OK"), dialogTexts());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(First_statescountries.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverUnreachableShowsTheRegistrationError() throws Exception {
        RegistrationNewActivity activity = registrationScreen();
        // Set after registrationScreen() so that building the screen still used the test server;
        // only the OTP request goes to the new address, and it fails.
        System.setProperty(Ezybill_selfcare.SERVER_PROPERTY, "http://127.0.0.1:9");
        requestOtp(activity, customer(MSO_ACCOUNT).getString("mobile"));
        assertEquals(Arrays.asList(" Error :Registration", "OK"), dialogTexts());
    }

    @Test
    public void backGoesToTheOperatorChoiceAndAReturningUserGoesHome() throws Exception {
        RegistrationNewActivity activity = registrationScreen();
        // Back starts First_statescountries with EXIT true and finishes this screen.
        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(First_statescountries.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("EXIT", false));
        assertTrue(activity.isFinishing());

        Intent home = register(customer(DEALER_ACCOUNT));
        // Once registration.txt exists, a fresh screen with the saved msodetails forwards straight
        // to HomeScreen, with the same stredata and no input.
        RegistrationNewActivity again = Robolectric.buildActivity(RegistrationNewActivity.class,
                new Intent(activity, RegistrationNewActivity.class).putExtra("msodetails", readAppFile("msodetails.txt"))).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals(home.getStringExtra("stredata"), next.getStringExtra("stredata"));
        assertEquals("1", next.getStringExtra("fromreg"));
    }
}
