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
 * Not part of the test run (no *Test name): {@code mvn -B test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        First_statescountries activity = Robolectric.buildActivity(First_statescountries.class).setup().get();
        waitForVolley();
        View root = activity.getWindow().getDecorView();
        System.out.println("=== First_statescountries (stand-in at " + server.origin() + ") ===");
        for (String text : visibleTexts(root)) {
            System.out.println("  " + text);
        }
        File png = saveScreenshot(root, "first_statescountries.png");
        System.out.println("=== screenshot: " + png.getAbsolutePath() + " ===");
    }
}
