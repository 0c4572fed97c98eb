/*
 * Checks PaymentWebViewFragment's web view client and key handling. It tests which URLs the client
 * lets load, which it turns into a chooser of UPI apps, and which start PaymentResponseActivity.
 * It also checks that Back is refused both at the fragment's view and by the web view's own key
 * listener.
 */
package app.cytanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.PaymentResponseActivity;
import itp.com.ezybill_selfcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The payment page's web view (PaymentWebViewFragment): where its navigations lead, and Back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentWebViewTest extends PaymentTestBase {

    @Test
    public void thePageLeadsToUpiAppsOrToThePaymentResultAndBackIsBlocked() throws Exception {
        customer(MSO_ACCOUNT).put("due", "350.00");
        MainActivity main = signIn(MSO_ACCOUNT);
        tap(main, R.id.card_payments);
        PaymentWebViewFragment page = (PaymentWebViewFragment) tap(main, R.id.payments_paybtn);
        String back = HomeScreen.registrationFields[0] + "/index.php/paymentgateway/mobile_paymentsend";

        // The return URL with a query string added starts nothing, and neither does the payment
        // page's own URL; only the bare return URL does.
        assertNull(returnTo(main, page.webView, back + "?status=1"));
        assertNull(returnTo(main, page.webView, HomeScreen.registrationFields[0] + "/index.php/paymentgateway/mobile_payment_view"));

        // A upi: URL becomes a chooser titled "Pay with..." around a VIEW Intent with
        // CATEGORY_BROWSABLE and no component, so the user picks the app.
        Intent chooser = returnTo(main, page.webView, "upi://pay?pa=coastline@upi&am=350.0");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Pay with...", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent upi = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals("upi://pay?pa=coastline@upi&am=350.0", upi.getDataString());
        assertTrue(upi.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(upi.getComponent());

        assertEquals(PaymentResponseActivity.class.getName(), returnTo(main, page.webView, back).getComponent().getClassName());

        // A Back key sent to the fragment's view is answered with a toast, and the page stays.
        page.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("Cannot go back  !", ShadowToast.getTextOfLatestToast());
        // the page's own key listener, once the page has a history
        shadowOf(page.webView).setCanGoBack(true);
        // View has no getter for its key listener, so it is read by reflection from the
        // mListenerInfo field.
        View.OnKeyListener pageKeys = ReflectionHelpers.getField(ReflectionHelpers.getField(page.webView, "mListenerInfo"), "mOnKeyListener");
        // onKey returning true means Back was consumed. Even with a history it shows "Access
        // Denied" and the fragment stays shown.
        assertTrue(pageKeys.onKey(page.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Access Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof PaymentWebViewFragment);
    }
}
