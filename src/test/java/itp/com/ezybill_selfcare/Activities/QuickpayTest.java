package itp.com.ezybill_selfcare.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.net.UpiIntentBridge;

import itp.com.ezybill_selfcare.AppTestBase;
import itp.com.ezybill_selfcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;

/** Quick pay before registration (Quickpay, from the three registration screens) and after it (Quickpayhome, from HomeScreen). */
@RunWith(RobolectricTestRunner.class)
public class QuickpayTest extends AppTestBase {

    /**
     * UPI link fed to the WebView client. assertChooser expects the chooser's inner VIEW intent to
     * carry exactly this string.
     */
    private static final String UPI = "upi://pay?pa=coastline@upi&pn=Coastline%20Cable&am=250.00&cu=INR";

    @Test
    public void eachRegistrationScreenOpensTheOperatorsPaymentPage() throws Exception {
        Class<?>[] starts = {RegistrationNewActivity.class, Act_Registration.class, Subhodaya_registration.class};
        // RegistrationNewActivity comes from registrationScreen, and the other two are built
        // directly. All three must point Quickpay at the same URL.
        for (Class<?> start : starts) {
            Activity registration = start == RegistrationNewActivity.class ? registrationScreen()
                    : (Activity) Robolectric.buildActivity(start.asSubclass(Activity.class)).setup().get();
            waitForVolley();
            Quickpay quickpay = tapToOpen(registration, R.id.tv_quickpay, Quickpay.class);
            WebView web = quickpay.findViewById(R.id.webview);
            // The class name is the assertion message, so a failure names the screen that produced
            // it.
            assertEquals(start.getSimpleName(), "http://" + server.hostPort() + "/index.php/customerpay/", shadowOf(web).getLastLoadedUrl());
            // msodetails.txt is removed between rounds, so no screen starts with one left over
            // from the previous round.
            appFile("msodetails.txt").delete();
        }
    }

    @Test
    public void upiLinksGoToAPayWithChooserAndTheEndPageReturnsToRegistration() throws Exception {
        RegistrationNewActivity registration = registrationScreen();
        registration.findViewById(R.id.tv_quickpay).performClick();
        Intent opened = shadowOf(registration).getNextStartedActivity();
        Quickpay quickpay = Robolectric.buildActivity(Quickpay.class, opened).setup().get();
        WebView web = quickpay.findViewById(R.id.webview);

        // A true return means the WebView does not load the upi link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UPI));
        ShadowActivity.IntentForResult chooser = shadowOf(quickpay).getNextStartedActivityForResult();
        assertChooser(chooser);

        shadowOf(web).setCanGoBack(true);
        // WebView has no getter for its OnKeyListener, so the listener is read from View's
        // ListenerInfo through reflection.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        // Back is consumed here (true) and an Access Denied toast shows.
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());

        // The customerpay URL without a trailing slash acts as the end page. It starts
        // RegistrationNewActivity and passes the msodetails extra through unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + server.hostPort() + "/index.php/customerpay");
        Intent back = shadowOf(quickpay).getNextStartedActivity();
        assertEquals(RegistrationNewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(opened.getStringExtra("msodetails"), back.getStringExtra("msodetails"));
    }

    @Test
    public void backOnThePaymentPageIsNotDeniedAndOpensRegistration() throws Exception {
        RegistrationNewActivity registration = registrationScreen();
        registration.findViewById(R.id.tv_quickpay).performClick();
        Quickpay quickpay = Robolectric.buildActivity(Quickpay.class, shadowOf(registration).getNextStartedActivity()).setup().get();
        WebView web = quickpay.findViewById(R.id.webview);
        // After the page URL with the trailing slash, back is not consumed (false) and opens
        // registration instead of showing Access Denied.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://" + server.hostPort() + "/index.php/customerpay/");
        shadowOf(web).setCanGoBack(true);
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.callInstanceMethod(web, "getListenerInfo"), "mOnKeyListener");
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(RegistrationNewActivity.class.getName(), shadowOf(quickpay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeQuickPayLoadsTheRegisteredOperatorsPageWhichAnswersAnAccountsDue() throws Exception {
        // The due is set before opening so the page's answer quotes 250.00.
        customer(MSO_ACCOUNT).put("due", "250.00");
        Quickpayhome quickpay = tapToOpen(homeScreen(register(customer(MSO_ACCOUNT))), R.id.ll_dass1, Quickpayhome.class);
        WebView web = quickpay.findViewById(R.id.webview);
        String base = "http://" + server.hostPort();
        assertEquals(base + "/index.php/customerpay/", shadowOf(web).getLastLoadedUrl());
        // Only the path of the loaded URL is reused. http gets that path plus a form body, or null
        // for none.
        String page = new URL(shadowOf(web).getLastLoadedUrl()).getPath();
        assertTrue(http(page, null).contains("name=\"account_number\""));
        String due = http(page, "account_number=" + MSO_ACCOUNT);
        assertTrue(due.contains("Ravi Kumar, your due is 250.00."));
        // In the page the ampersands are HTML-escaped, and the payee name differs from the one in
        // the UPI constant used below.
        assertTrue(due.contains("\"upi://pay?pa=coastline@upi&amp;pn=Coastline+Cable+Network&amp;am=250.00&amp;cu=INR\""));
        assertTrue(http(page, "account_number=SC0000000").contains("No customer has that account number."));
        // The page's script reaches the app through the checkoutUpiIntent interface, whose
        // enableUpiIntentPureWebView returns true.
        assertTrue(((UpiIntentBridge) shadowOf(web).getJavascriptInterface("checkoutUpiIntent")).enableUpiIntentPureWebView());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, UPI);
        assertChooser(shadowOf(quickpay).getNextStartedActivityForResult());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/index.php/customerpay");
        Intent back = shadowOf(quickpay).getNextStartedActivity();
        // From home, the end page leads to Act_Registration, whereas Quickpay returns to
        // RegistrationNewActivity.
        assertEquals(Act_Registration.class.getName(), back.getComponent().getClassName());
    }

    /**
     * Checks for a chooser titled "Pay with..." that wraps a VIEW intent on UPI and was started
     * for result with request code 1.
     */
    private static void assertChooser(ShadowActivity.IntentForResult started) {
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("Pay with...", started.intent.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent pay = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(UPI, pay.getDataString());
        assertEquals(1, started.requestCode);
    }
}
