package itp.com.ezybill_selfcare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import itp.com.ezybill_selfcare.Utils.Ezybill_selfcare;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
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

    protected StandInServer server;
    private final AtomicInteger inFlight = new AtomicInteger();

    @Before
    public void startStandIn() throws IOException {
        server = StandInServer.start(0);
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
        System.clearProperty(Ezybill_selfcare.SERVER_PROPERTY);
        server.stop();
    }

    /** Runs the main looper until every queued Volley request has been answered and delivered. */
    protected void waitForVolley() {
        waitUntil("the Volley requests", () -> inFlight.get() == 0);
    }

    /** Runs the main looper (10 ms steps) until {@code done} holds on three steps in a row; at most 20 s. */
    protected void waitUntil(String what, BooleanSupplier done) {
        long deadline = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            quiet = done.getAsBoolean() ? quiet + 1 : 0;
            if (System.nanoTime() > deadline) {
                fail("waited 20 s for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A file in the app's private files directory. */
    protected static File appFile(String name) {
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
        assertTrue("window not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File png = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return png;
    }
}
