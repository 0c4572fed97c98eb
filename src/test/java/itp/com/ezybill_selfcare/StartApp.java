/*
 * Builds the launcher activity under Robolectric, prints the texts visible in its window and saves
 * a screenshot of it. When the start.account system property is set, the run continues to a
 * signed-in main screen and prints and saves that screen as well.
 */
package itp.com.ezybill_selfcare;

import android.view.View;

import itp.com.ezybill_selfcare.Activities.First_statescountries;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): starts the server stand-in and the launcher activity under
 * Robolectric, prints the visible texts of its window and saves a PNG of it under target/.
 * Not part of the test run (no *Test name): {@code mvn -B test -Dtest=StartApp}; with
 * {@code -Dstart.account=SC1001001} (an account of stubs/data.json) it then signs that customer in
 * through the registration screens and HomeScreen and prints and saves MainActivity too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    /**
     * This is run as a JUnit test only so that the Robolectric runner supplies the Android
     * environment. It asserts nothing, and it fails only if a step throws.
     */
    @Test
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the window is attached
        // before its views are read or drawn.
        First_statescountries activity = Robolectric.buildActivity(First_statescountries.class).setup().get();
        waitForVolley();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== First_statescountries (stand-in at " + server.origin() + ") ===");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        File png = saveScreenshot(root, "first_statescountries.png");
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
        // When the property is unset, getProperty gives null and the run ends after the first
        // screen. An empty value still passes the null check and goes to signIn.
        String account = System.getProperty("start.account");
        if (account != null) {
            // -Dstart.account=SC1001001 (a customer of stubs/data.json): registration by OTP, HomeScreen's Login
            View main = signIn(account).getWindow().getDecorView();
            System.out.println("=== MainActivity after signing in " + account + " ===");
            for (String text : visibleTexts(main)) {
                System.out.println("  " + text);
            }
            System.out.println("=== screenshot: " + saveScreenshot(main, "main_activity.png").getAbsolutePath() + " ===");
        }
    }
}
