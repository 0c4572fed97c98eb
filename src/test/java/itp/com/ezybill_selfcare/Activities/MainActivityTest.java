/*
 * Exercises MainActivity after sign-in: the first fragment, the drawer header's version text and
 * operator logos, every drawer item and toolbar shortcut, the floating button, back handling,
 * switching to Telugu, and logout for each fromreg value. Each test builds its own MainActivity
 * through signIn or logIn. Results are judged by the class of the fragment shown(main) returns, by
 * intents taken from the Robolectric shadow, and by files in app storage. The Telugu test changes
 * the static MainActivity.language and the JVM default locale, so it restores both in a finally
 * block to keep later tests in English.
 */
package itp.com.ezybill_selfcare.Activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.cytanix.AboutFragment;
import app.cytanix.BillAmounts;
import app.cytanix.ComplaintCreationFragment;
import app.cytanix.CytaNixFragment;
import app.cytanix.InvoiceHistoryFragment;
import app.cytanix.PaymentFragment;
import app.cytanix.PaymentHistoryFragment;
import app.cytanix.PgTransactionFragment;
import app.cytanix.PlanActivationFragment;
import app.cytanix.PlanRenewalFragment;
import app.cytanix.PrivacyPolicyFragment;
import app.cytanix.ProfileFragment;
import app.cytanix.SignedInTestBase;

import itp.com.ezybill_selfcare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/** The signed-in host screen (MainActivity): toolbar, drawer, language and logout, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends SignedInTestBase {

    @Test
    public void drawerItemsAndToolbarShortcutsOpenTheirScreens() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        // Right after sign-in the dashboard fragment BillAmounts is the one on show.
        assertSame(BillAmounts.class, shown(main).getClass());
        NavigationView nav = main.findViewById(R.id.nav_view);
        TextView version = nav.getHeaderView(0).findViewById(R.id.android_vrsion);
        // The expected header text is built from the installed package's versionName, with no
        // space after the colon.
        assertEquals("App Version :" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName,
                version.getText().toString());
        ImageView logo = main.findViewById(R.id.toolbar_logo);
        ImageView headerLogo = nav.getHeaderView(0).findViewById(R.id.imageView);
        // The logos arrive after an asynchronous load, so the test polls until both ImageViews
        // hold a BitmapDrawable. It then expects exactly two operator-logo requests for the two
        // images.
        waitUntil("the operator's logo", () -> logo.getDrawable() instanceof BitmapDrawable && headerLogo.getDrawable() instanceof BitmapDrawable);
        assertEquals(2, server.calls("operator-logo").size());
        assertEquals(120, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        // LinkedHashMap keeps insertion order, so items are tapped in this sequence and
        // nav_dashboard comes last. nav_invoice and nav_support both lead to
        // InvoiceHistoryFragment.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.id.nav_profile, ProfileFragment.class);
        screens.put(R.id.nav_payments, PaymentFragment.class);
        screens.put(R.id.nav_invoice, InvoiceHistoryFragment.class);
        screens.put(R.id.nav_support, InvoiceHistoryFragment.class);
        screens.put(R.id.nav_privacypolicy, PrivacyPolicyFragment.class);
        screens.put(R.id.nav_aboutus, AboutFragment.class);
        screens.put(R.id.nav_planact, PlanActivationFragment.class);
        screens.put(R.id.nav_planrenewal, PlanRenewalFragment.class);
        screens.put(R.id.nav_paymentHistory, PaymentHistoryFragment.class);
        screens.put(R.id.nav_createcomplaint, ComplaintCreationFragment.class);
        screens.put(R.id.nav_compalintHistory, CytaNixFragment.class);
        screens.put(R.id.nav_pgtrans, PgTransactionFragment.class);
        screens.put(R.id.nav_dashboard, BillAmounts.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Menu menu = nav.getMenu();
        // The PG transactions item's visibility depends on the customer, and MSO_ACCOUNT is
        // expected to show it.
        assertTrue("the PG item shows for an MSO customer", menu.findItem(R.id.nav_pgtrans).isVisible());
        for (Map.Entry<Integer, Class<?>> screen : screens.entrySet()) {
            // The drawer is reopened on each round because selecting an item closes it, as the
            // assertion below checks.
            drawer.openDrawer(GravityCompat.START);
            menu.performIdentifierAction(screen.getKey(), 0);
            waitForVolley();
            assertSame(screen.getValue(), shown(main).getClass());
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            // Two screens get content checks: About must show the company text, and the privacy
            // WebView must have loaded the policy URL.
            if (screen.getValue() == AboutFragment.class) {
                assertTrue(visibleTexts(shown(main).getView()).contains("Sample Corporation"));
            } else if (screen.getValue() == PrivacyPolicyFragment.class) {
                assertEquals("https://www.vendor.example/news/company-privacy-policy",
                        shadowOf((android.webkit.WebView) shown(main).getView().findViewById(R.id.webview)).getLastLoadedUrl());
            }
        }

        // shortcuts and targets are parallel arrays matched by index. The plain toolbar_logo
        // returns to BillAmounts.
        int[] shortcuts = {R.id.toolbar_logo_plan, R.id.toolbar_logo_payments, R.id.toolbar_logo_complaint, R.id.toolbar_logo};
        Class<?>[] targets = {PlanActivationFragment.class, PaymentFragment.class, ComplaintCreationFragment.class, BillAmounts.class};
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            waitForVolley();
            assertSame(targets[i], shown(main).getClass());
        }

        // The floating button shows a Snackbar. Idling the looper lets it appear before its text
        // view is looked up.
        main.findViewById(R.id.fab).performClick();
        shadowOf(getMainLooper()).idle();
        TextView snack = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Replace with your own action", snack.getText().toString());

        // With the drawer open, back only closes the drawer and the activity keeps running.
        drawer.openDrawer(GravityCompat.START);
        main.onBackPressed();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void backOnTheFirstDashboardLeaves() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        // With nothing to close or pop on the first dashboard, back finishes the activity.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void choosingTeluguRestartsWithTheDrawerInTelugu() throws Exception {
        // Saved so the finally block can restore the process-wide default locale even if an
        // assertion in chooseTelugu throws.
        Locale before = Locale.getDefault();
        try {
            chooseTelugu();
        } finally {
            MainActivity.language = "English";
            Locale.setDefault(before);
        }
    }

    private void chooseTelugu() throws Exception {
        MainActivity main = signIn(MSO_ACCOUNT);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        assertEquals("My Profile", menu.findItem(R.id.nav_profile).getTitle().toString());
        // The chosen language is kept in mylanguagefile.txt, which reads English before the
        // change.
        assertEquals("English", readAppFile("mylanguagefile.txt"));

        menu.performIdentifierAction(R.id.nav_selectlanguage, 0);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = languages.getListView();
        assertEquals("Telugu", list.getAdapter().getItem(1));
        // Clicks position 1, which the line above confirmed is Telugu.
        list.performItemClick(list.getChildAt(1), 1, 1);

        assertEquals("Telugu", readAppFile("mylanguagefile.txt"));
        // Choosing a language writes the file and restarts MainActivity with frgToLoad 0. The
        // default of -1 would show the extra was missing.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(0, restart.getIntExtra("frgToLoad", -1));
        // The static is reset to English before the restarted activity is built, so reading Telugu
        // afterwards proves the new instance set it itself.
        MainActivity.language = "English";
        MainActivity telugu = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        waitForVolley();
        assertEquals("Telugu", MainActivity.language);
        Menu drawer = ((NavigationView) telugu.findViewById(R.id.nav_view)).getMenu();
        // items and titles are parallel arrays: each drawer item's title must equal the Telugu
        // string at the same index, for example nav_pgtrans with the PG entry.
        int[] items = {R.id.nav_dashboard, R.id.nav_profile, R.id.nav_planact, R.id.nav_planrenewal, R.id.nav_payments, R.id.nav_compalintHistory,
                R.id.nav_invoice, R.id.nav_paymentHistory, R.id.nav_createcomplaint, R.id.nav_pgtrans,
                R.id.nav_selectlanguage, R.id.nav_privacypolicy, R.id.nav_aboutus};
        String[] titles = {"డాష్‌బోర్డ్", "నా ప్రొఫైల్", "సేవా వివరాలు", "ప్లాన్ పునరుద్ధరణ", "చెల్లింపులు", "ఫిర్యాదుల చరిత్ర", "ఇన్వాయిస్‌లు",
                "చెల్లింపుల చరిత్ర", "ఫిర్యాదు నమోదు చేయి", "PG లావాదేవీలు", "భాషను ఎంచుకోండి", "గోప్యతా విధానం", "మా గురించి"};
        for (int i = 0; i < items.length; i++) {
            assertEquals(titles[i], drawer.findItem(items[i]).getTitle().toString());
        }
        // The shown fragment contains the same string as the nav_profile title, so its content is
        // translated too, not just the drawer.
        assertTrue(visibleTexts(shown(telugu).getView()).contains("నా ప్రొఫైల్"));
    }

    @Test
    public void logoutGoesBackToTheRegistrationScreenOfFromregWhichRemovesTheSavedFiles() throws Exception {
        // fromreg and screens are parallel arrays. The fromreg extra given at login decides which
        // registration activity logout starts; for example, "1" leads to First_statescountries.
        String[] fromreg = {"1", "0", "2"};
        Class<?>[] screens = {First_statescountries.class, Act_Registration.class, Subhodaya_registration.class};
        for (int i = 0; i < fromreg.length; i++) {
            MainActivity main = logIn(register(customer(MSO_ACCOUNT)).putExtra("fromreg", fromreg[i]));
            // All four SAVED files exist after login, so their absence at the end proves the
            // registration screen removed them.
            for (String file : SAVED) {
                assertTrue(file, appFile(file).exists());
            }
            shadowOf(main).clickMenuItem(R.id.action_logout);
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Click 'Yes' to Logout !", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
            // Only the first round tests No: the dialog closes, nothing starts and the activity
            // stays. The test then opens the logout dialog again so Yes can be tested.
            if (i == 0) {
                confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                shadowOf(getMainLooper()).idle();
                assertFalse(confirm.isShowing());
                assertFalse(main.isFinishing());
                assertEquals(null, shadowOf(main).getNextStartedActivity());
                shadowOf(main).clickMenuItem(R.id.action_logout);
                confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertTrue(main.isFinishing());
            Intent logout = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), logout.getComponent().getClassName());
            assertTrue(logout.getBooleanExtra("Logout", false));
            // Exact equality means no flag other than NEW_TASK and CLEAR_TASK may be set on the
            // logout intent.
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, logout.getFlags());

            // Building the target screen from the logout intent, which carries Logout true, makes
            // it finish immediately and delete the saved files, as the loop below checks.
            android.app.Activity registration = Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), logout).setup().get();
            assertTrue(registration.isFinishing());
            for (String file : SAVED) {
                assertFalse(fromreg[i] + ": " + file, appFile(file).exists());
            }
        }
    }

    /**
     * Files present after login and expected gone once logout reaches the registration screen.
     */
    private static final String[] SAVED = {"msodetails.txt", "registration.txt", "custenv.txt", "mylanguagefile.txt"};
}
