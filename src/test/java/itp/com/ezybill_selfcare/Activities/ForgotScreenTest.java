/*
 * Exercises ForgotScreen after HomeScreen has been brought up for the MSO customer, because its
 * Home button leads back to that registered HomeScreen. The tests cover the hint labels that
 * follow focus, the Clear button, the toasts raised by btn_getmy's input checks and the Home
 * navigation.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** ForgotScreen (declared, started by nothing): its hints, Clear, input checks and Home, once HomeScreen has run. */
@RunWith(RobolectricTestRunner.class)
public class ForgotScreenTest extends AppTestBase {

    /**
     * homeScreen runs first, so HomeScreen's static registration fields hold this customer when
     * ForgotScreen's Home button later reopens it.
     */
    private ForgotScreen open() throws Exception {
        homeScreen(register(customer(MSO_ACCOUNT)));
        return Robolectric.buildActivity(ForgotScreen.class).setup().get();
    }

    @Test
    public void hintsFollowFocusAndClearEmptiesTheFields() throws Exception {
        ForgotScreen screen = open();
        EditText vc = screen.findViewById(R.id.login_et_vcnum);
        EditText serial = screen.findViewById(R.id.login_et_srnum);
        View vcHint = screen.findViewById(R.id.text_dummy_hint_vcnum);
        vc.requestFocus();
        // The main looper is advanced 100 ms, so work posted on the focus change has run before
        // the hint is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, vcHint.getVisibility());
        serial.requestFocus();
        assertEquals(View.INVISIBLE, vcHint.getVisibility());
        // With text in the VC field, its hint stays visible after focus moves away. Left empty, it
        // hides again.
        vc.setText("VC10010001");
        vc.requestFocus();
        serial.requestFocus();
        assertEquals(View.VISIBLE, vcHint.getVisibility());

        serial.setText("SN10010001");
        screen.findViewById(R.id.btn_clr).performClick();
        // Joining all three fields gives an empty string only when every one of them was cleared.
        assertEquals("", vc.getText().toString() + serial.getText() + ((EditText) screen.findViewById(R.id.login_et_mbnum)).getText());
    }

    @Test
    public void inputChecksAndHomeReturnsToTheRegisteredHomeScreen() throws Exception {
        ForgotScreen screen = open();
        screen.findViewById(R.id.btn_getmy).performClick();
        // With neither the VC nor the serial number filled in, the first check fails.
        assertEquals("Please enter vs or serial number ", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.login_et_vcnum)).setText("VC10010001");
        ((EditText) screen.findViewById(R.id.login_et_srnum)).setText("SN10010001");
        ((EditText) screen.findViewById(R.id.login_et_mbnum)).setText("98765");
        // A five-digit mobile passes the first check but fails the mobile check.
        screen.findViewById(R.id.btn_getmy).performClick();
        assertEquals("Please enter valid mobile ", ShadowToast.getTextOfLatestToast());
        // Clearing earlier toasts lets the null check below show that valid input raises no toast
        // at all.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.login_et_mbnum)).setText("9876500001");
        screen.findViewById(R.id.btn_getmy).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), home.getComponent().getClassName());
        // Building the HomeScreen that Home started keeps field 2 as the registered MSO account.
        Robolectric.buildActivity(HomeScreen.class, home).setup();
        assertEquals(MSO_ACCOUNT, HomeScreen.registrationFields[2]);
    }
}
