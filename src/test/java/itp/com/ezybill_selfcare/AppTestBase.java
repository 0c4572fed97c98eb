/*
 * Shared base for the app's Robolectric tests. Before each test it starts StandInServer and points
 * Ezybill_selfcare.SERVER_PROPERTY at it. It also hooks the app's Volley queue so that queued
 * minus finished requests are counted. waitForVolley runs the main looper until that count is back
 * to zero. Helpers drive the real screens in the user's order: registrationScreen, requestOtp,
 * enterOtp, chooseAccount when a mobile has several accounts, then homeScreen and logIn. Other
 * helpers read back dialogs, list rows and files in the app's files directory. After each test the
 * queue is stopped, the property cleared and the server stopped.
 */
package itp.com.ezybill_selfcare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;

import itp.com.ezybill_selfcare.Activities.HomeScreen;
import itp.com.ezybill_selfcare.Activities.MainActivity;
import itp.com.ezybill_selfcare.Activities.MultipleCustomers;
import itp.com.ezybill_selfcare.Activities.RegistrationNewActivity;
import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubs.StandInServer;

/**
 * Base of the app's Robolectric tests: starts the server stand-in (stubs/) on a free port, points
 * the app's setting (selfcare.server) at it, and waits for Volley. Subclasses use {@link #server}
 * for the stand-in's model and the calls it received.
 */
public abstract class AppTestBase {

    /**
     * Set anew before every test; subclasses read and edit its model through data() and inspect
     * its received calls.
     */
    protected StandInServer server;
    /**
     * Goes up on REQUEST_QUEUED and down on REQUEST_FINISHED, so zero means nothing is waiting,
     * running or undelivered.
     */
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startStandIn() throws IOException {
        // Port 0 lets the system pick a free port, which origin() and hostPort() then report.
        server = StandInServer.start(0);
        // Set before any activity is built, so every request the app makes goes to this server.
        System.setProperty(Ezybill_selfcare.SERVER_PROPERTY, server.origin());
        Ezybill_selfcare.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.decrementAndGet();
            }
        });
    }

    @After
    public void stopStandIn() {
        Ezybill_selfcare.getRequestQueue().stop();
        // System properties are shared by the whole JVM, so a test that changed the address, as
        // the unreachable-server test does, would otherwise affect later tests.
        System.clearProperty(Ezybill_selfcare.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until every queued Volley request has been answered and delivered. */
    protected void waitForVolley() {
        waitUntil("the Volley requests", () -> inFlight.get() == 0);
    }

    /** Runs the main looper (10 ms steps) until {@code done} holds on three steps in a row; at most 20 s. */
    protected void waitUntil(String what, BooleanSupplier done) {
        // The deadline uses wall-clock time because the looper's clock is simulated and moves only
        // when idled.
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            // Any false resets the count. For example, true, true, false, true still needs two
            // more true steps, so a brief lull between requests is not taken as done.
            quiet = done.getAsBoolean() ? quiet + 1 : 0;
            if (System.nanoTime() > deadline) {
                fail("waited 20 s for " + what);
            }
            try {
                // A real sleep gives Volley's network threads and background decoding time to
                // progress; idling the looper alone does not run them.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An MSO customer (registration dealer id 0) and a dealer customer (dealer id > 0) of stubs/data.json. */
    protected static final String MSO_ACCOUNT = "SC1001001";
    protected static final String DEALER_ACCOUNT = "DC2001001";

    /**
     * Signs the customer with this account number in through the app's own screens: the operator's
     * registration screen as First_statescountries opens it (msodetails of the first dealer), mobile
     * and the OTP the stand-in sent (the account chosen on MultipleCustomers with its first box's
     * serial when the mobile has several), HomeScreen's Login. Returns the MainActivity it opens.
     */
    protected MainActivity signIn(String accountNumber) throws Exception {
        // The whole chain asserts at each step, so a broken screen fails here rather than in the
        // calling test.
        return logIn(register(customer(accountNumber)));
    }

    /** Opens HomeScreen with this intent (from a registration screen), waits for its env-key call, taps Login; returns MainActivity. */
    protected MainActivity logIn(Intent homeIntent) {
        // Fails at once if registration ended elsewhere, for example on a No Access dialog.
        assertEquals(HomeScreen.class.getName(), homeIntent.getComponent().getClassName());
        HomeScreen home = homeScreen(homeIntent);
        home.findViewById(R.id.tv_home_login1).performClick();
        waitForVolley();
        // The first start recorded after the Login tap must be MainActivity; it is then built and
        // its own requests are awaited.
        Intent main = shadowOf(home).getNextStartedActivity();
        assertTrue("Login opened no screen", main != null);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        waitForVolley();
        return activity;
    }

    /** RegistrationNewActivity as First_statescountries opens it, for the first dealer of stubs/data.json. */
    protected RegistrationNewActivity registrationScreen() throws Exception {
        // Always uses the first dealer of the server model. The file and the extra get the same
        // text, as First_statescountries passes it on.
        String msodetails = msodetails(server.data().getJSONArray("dealers").getJSONObject(0));
        writeAppFile("msodetails.txt", msodetails);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationNewActivity.class).putExtra("msodetails", msodetails);
        return Robolectric.buildActivity(RegistrationNewActivity.class, intent).setup().get();
    }

    /** What First_statescountries saves (msodetails.txt) and passes on for this dealer of stubs/data.json. */
    protected String msodetails(JSONObject dealer) throws JSONException {
        return server.hostPort() + ",http://," + dealer.getString("app_logo_path") + ","
                + dealer.getString("dealer_id") + "," + dealer.getString("business_name");
    }

    /** HomeScreen opened with this intent, its env-key call answered. */
    protected HomeScreen homeScreen(Intent intent) {
        HomeScreen home = Robolectric.buildActivity(HomeScreen.class, intent).setup().get();
        waitForVolley();
        return home;
    }

    /** Taps the view of this id on {@code from}, checks that it starts {@code next} and opens that, its requests answered. */
    protected <T extends Activity> T tapToOpen(Activity from, int viewId, Class<T> next) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so a later call only sees starts
        // made after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(next, intent).setup().get();
        waitForVolley();
        return activity;
    }

    /** Opens the drawer item of this id, as the user does, and waits for its requests. */
    protected void openFromDrawer(MainActivity main, int itemId) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Calls the activity's listener directly with the menu item rather than clicking a drawer
        // view.
        main.onNavigationItemSelected(drawer.getMenu().findItem(itemId));
        waitForVolley();
    }

    /** The back target of the home screen's own screens: RegistrationNewActivity with its msodetails, which opens HomeScreen again. */
    protected static void assertBackHome(Intent back) {
        assertEquals(RegistrationNewActivity.class.getName(), back.getComponent().getClassName());
        // With registration.txt present, the rebuilt registration screen forwards at once to
        // HomeScreen with fromreg "1", which is what counts as being back home.
        RegistrationNewActivity registration = Robolectric.buildActivity(RegistrationNewActivity.class, back).setup().get();
        Intent next = shadowOf(registration).getNextStartedActivity();
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("fromreg"));
    }

    /** The back target of the screens opened from the dashboard: MainActivity showing the dashboard. */
    protected static void assertDashboard(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing frgToLoad extra fail instead of passing as 0.
        assertEquals(0, intent.getIntExtra("frgToLoad", -1));
    }

    /** Types the mobile into a registration screen (ed_mobilenumber) and taps Get OTP (tv_getotp). */
    protected void requestOtp(Activity registration, String mobile) {
        ((EditText) registration.findViewById(R.id.ed_mobilenumber)).setText(mobile);
        // Waits for the cvwm call and its answer, so any dialog or toast it causes is already
        // shown on return.
        registration.findViewById(R.id.tv_getotp).performClick();
        waitForVolley();
    }

    /** Types the OTP into a registration screen (ed_otp) and taps Register (tv_registration). */
    protected void enterOtp(Activity registration, String otp) {
        ((EditText) registration.findViewById(R.id.ed_otp)).setText(otp);
        registration.findViewById(R.id.tv_registration).performClick();
        waitForVolley();
    }

    /** Registers the customer afresh (RegistrationNewActivity, then MultipleCustomers if needed); returns the HomeScreen intent. */
    protected Intent register(JSONObject customer) throws Exception {
        // Deleting the saved files makes the registration screen start as for a new user instead
        // of forwarding at once.
        appFile("registration.txt").delete();
        appFile("custenv.txt").delete();
        RegistrationNewActivity registration = registrationScreen();
        requestOtp(registration, customer.getString("mobile"));
        enterOtp(registration, sentOtp(customer.getString("mobile")));
        Intent next = shadowOf(registration).getNextStartedActivity();
        // MultipleCustomers appears only when the server reports several accounts for the mobile;
        // otherwise the intent goes straight to HomeScreen.
        if (next.getComponent().getClassName().equals(MultipleCustomers.class.getName())) {
            next = chooseAccount(next, customer);
        }
        assertEquals(HomeScreen.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** On MultipleCustomers (opened with this intent) taps the customer's row and confirms it by its first box's serial; returns the next intent. */
    protected Intent chooseAccount(Intent multipleCustomers, JSONObject customer) throws Exception {
        MultipleCustomers chooser = Robolectric.buildActivity(MultipleCustomers.class, multipleCustomers).setup().get();
        ListView list = chooser.findViewById(R.id.rc_multiplecustomers);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            // Every row whose account text contains the number is clicked; each click leads to the
            // serial dialog read next.
            if (((TextView) row.findViewById(R.id.tv_mc_accno)).getText().toString().contains(customer.getString("account_number"))) {
                list.performItemClick(row, i, i);
            }
        }
        // The latest dialog is the serial prompt opened by the row click; the serial of the
        // customer's first box confirms the choice.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_serialnumber))
                .setText(customer.getJSONArray("boxes").getJSONObject(0).getString("serial_number"));
        dialog.findViewById(R.id.btn_submit_vcserial).performClick();
        waitForVolley();
        return shadowOf(chooser).getNextStartedActivity();
    }

    /** The OTP that the stand-in sent to this mobile last. */
    protected String sentOtp(String mobile) throws JSONException {
        // Reads the live model, so after a resend it returns the newest OTP, and it fails if no
        // OTP was ever sent to this mobile.
        return server.data().getJSONObject("otps").getJSONObject(mobile).getString("otp");
    }

    /** The customer (stubs/data.json "customers") with this account number. */
    protected JSONObject customer(String accountNumber) throws JSONException {
        JSONArray customers = server.data().getJSONArray("customers");
        for (int i = 0; i < customers.length(); i++) {
            if (customers.getJSONObject(i).getString("account_number").equals(accountNumber)) {
                return customers.getJSONObject(i);
            }
        }
        // Fails the test rather than returning null, so a typo in an account number shows up at
        // once.
        throw new AssertionError("no customer " + accountNumber + " in stubs/data.json");
    }

    /** A box_packs service of the pack that runs from today for 30 days. */
    protected static JSONObject service(String serviceId, String packId) throws JSONException {
        // For example service("9101", "101") gives a service of pack 101 from today's date to 30
        // days later, both as ISO dates.
        return new JSONObject().put("service_id", serviceId).put("pack", packId)
                .put("start_date", LocalDate.now().toString()).put("end_date", LocalDate.now().plusDays(30).toString());
    }

    /** A plain HTTP call to the stand-in, as a web view makes it: GET without a form, else a form POST. */
    protected String http(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.origin() + path).openConnection();
        // A null form means GET; any form, even an empty one, is sent as a urlencoded POST body.
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Asserting the status first fails the test with the code; getInputStream would otherwise
        // throw an IOException on an error status.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The texts shown by the latest dialog (title, message, list items, buttons). */
    protected static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog was already dismissed, so a stale dialog from an earlier step
        // is not read by mistake.
        assertTrue("no dialog is showing", dialog != null && dialog.isShowing());
        return visibleTexts(dialog.getWindow().getDecorView());
    }

    /** Taps a button (DialogInterface.BUTTON_POSITIVE, ...) of the latest (android or androidx) alert dialog and runs its listener. */
    protected static void clickDialogButton(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The androidx and platform AlertDialog classes are unrelated types, so each needs its own
        // cast to reach getButton.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        // Idling runs any work the button's listener posted, such as starting the next activity.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the positive button (OK) of this (android) alert dialog and runs its listener. */
    public static void ok(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The fragment in MainActivity's container. */
    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row i of a list or spinner, made by its adapter as the list makes it. */
    public static View row(AdapterView<?> list, int i) {
        // A null convertView makes the adapter build a fresh view on every call; tests checking
        // reuse pass a view back themselves.
        return list.getAdapter().getView(i, null, list);
    }

    /** Row i of a recycler view: a new holder, bound by its adapter. */
    public static View row(RecyclerView list, int i) {
        // The holder is new and never attached to the list, so binding shows exactly what the
        // adapter sets for position i.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** The items of a list's or spinner's adapter, as text. */
    public static List<String> items(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** A file in the app's private files directory. */
    protected static File appFile(String name) {
        // Under Robolectric this directory belongs to the test's application and is where the app
        // reads and writes its saved files.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    protected static void writeAppFile(String name, String text) throws IOException {
        Files.write(appFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String readAppFile(String name) throws IOException {
        return new String(Files.readAllBytes(appFile(name).toPath()), StandardCharsets.UTF_8);
    }

    /** The texts (or, when empty, the hints) of the shown TextViews under root, in layout order. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                out.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws root into a PNG (the test class needs @GraphicsMode(NATIVE)). */
    protected static File saveScreenshot(View root, String fileName) throws IOException {
        // A view that has not been laid out has zero size, and createBitmap would fail on it.
        assertTrue("window not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The system property screenshot.dir picks the folder; without it, files go to
        // target/screenshots.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File png = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored; compress returning false fails
            // the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
