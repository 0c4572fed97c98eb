/*
 * Tests MultipleCustomers, the chooser shown when one mobile number has several accounts. It is
 * reached by requesting and entering an OTP on RegistrationNewActivity. One test signs in to
 * DC2001004 end to end and checks the validate request, the comma-separated registration.txt and
 * HomeScreen's statics. The other test drives the list row, the serial/VC dialog and back
 * directly.
 */
package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The choice among a mobile's accounts (MultipleCustomers), reached from RegistrationNewActivity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MultipleCustomersTest extends AppTestBase {

    /**
     * Mobile number shared by the listed accounts. It ends up as field 4 of registration.txt.
     */
    private static final String MOBILE = "9876500004";

    @Test
    public void theChosenAccountIsConfirmedByItsBoxSavedAndLogsIn() throws Exception {
        JSONObject customer = customer("DC2001004");
        signIn("DC2001004");

        JSONObject check = server.lastCall("validatecustomerforselfcare").payload();
        assertEquals("DC2001004", check.getString("account_number"));
        // The serial sent for validation is the serial_number of the chosen account's first box.
        assertEquals(customer.getJSONArray("boxes").getJSONObject(0).getString("serial_number"), check.getString("serial"));
        String[] fields = readAppFile("registration.txt").split(",");
        // Field 3 is skipped, so its content is not pinned here. Field 0 is the test server's base
        // URL.
        assertEquals(Arrays.asList("http://" + server.hostPort(), "Prasad", "DC2001004", MOBILE, "301", "7004"),
                Arrays.asList(fields[0], fields[1], fields[2], fields[4], fields[5], fields[6]));
        // HomeScreen's static fields show the login ran with fromReg "1" and customer id 20004.
        assertEquals("1", HomeScreen.fromReg);
        assertEquals("20004", HomeScreen.customerId);
    }

    @Test
    public void rowsShowTheAccountsAndAWrongOrEmptyBoxIsRefused() throws Exception {
        RegistrationNewActivity registration = registrationScreen();
        requestOtp(registration, MOBILE);
        enterOtp(registration, sentOtp(MOBILE));
        MultipleCustomers chooser = Robolectric.buildActivity(MultipleCustomers.class,
                shadowOf(registration).getNextStartedActivity()).setup().get();
        ListView list = chooser.findViewById(R.id.rc_multiplecustomers);
        // getView with a null convertView inflates a fresh row for position 1, which holds the
        // DC2001004 account.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Prasad", ((TextView) row.findViewById(R.id.tv_mc_name)).getText().toString());
        assertEquals("DC2001004", ((TextView) row.findViewById(R.id.tv_mc_accno)).getText().toString());

        list.performItemClick(row, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_submit_vcserial).performClick();
        // An empty box number is refused by a toast, and no validatecustomerforselfcare call is
        // made.
        assertEquals("Please enter serial/Vc number", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCall("validatecustomerforselfcare"));

        ((EditText) dialog.findViewById(R.id.edit_vcnumber)).setText(customer("SC1001004").getJSONArray("boxes").getJSONObject(0).getString("vc_number"));
        dialog.findViewById(R.id.btn_submit_vcserial).performClick();
        waitForVolley();
        assertEquals(Arrays.asList("Serial/VC Number does not match the account!", "Invalid  Details", "OK"), dialogTexts());
        // After a refused pairing, registration.txt is never written.
        assertFalse(appFile("registration.txt").exists());

        chooser.onBackPressed();
        Intent back = shadowOf(chooser).getNextStartedActivity();
        assertEquals(First_statescountries.class.getName(), back.getComponent().getClassName());
        // Back goes to First_statescountries with EXIT set to true.
        assertTrue(back.getBooleanExtra("EXIT", false));
    }
}
