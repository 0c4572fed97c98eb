/*
 * Checks how Ezybill_selfcare.toServer rewrites a URL depending on the system property named by
 * SERVER_PROPERTY.
 */
package itp.com.ezybill_selfcare.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selfcare.server setting of the application's request queue. */
@RunWith(RobolectricTestRunner.class)
public class Ezybill_selfcareTest {

    /**
     * System properties are shared across the whole JVM, so clearing the property after each test
     * keeps it from leaking into the unset case.
     */
    @After
    public void clearSetting() {
        System.clearProperty(Ezybill_selfcare.SERVER_PROPERTY);
    }

    @Test
    public void unsetTheUrlIsUnchanged() {
        assertEquals("https://example.org:8443/a/b.php?x=1", Ezybill_selfcare.toServer("https://example.org:8443/a/b.php?x=1"));
    }

    @Test
    public void setEveryUrlGoesToThatOriginWithPathAndQueryUnchanged() {
        System.setProperty(Ezybill_selfcare.SERVER_PROPERTY, "http://127.0.0.1:9000/");
        // The trailing slash of the setting is not doubled: the origin is joined to the path with
        // exactly one slash.
        assertEquals("http://127.0.0.1:9000/a/index.php/x?y=1", Ezybill_selfcare.toServer("https://example.org/a/index.php/x?y=1"));
        // User info and port 81 are dropped. With no path, the query follows the origin directly.
        assertEquals("http://127.0.0.1:9000?q", Ezybill_selfcare.toServer("http://user@example.org:81?q"));
        assertEquals("http://127.0.0.1:9000", Ezybill_selfcare.toServer("http://example.org"));
        // A string with no scheme comes back unchanged even while the setting is present.
        assertEquals("nullnull/index.php/x", Ezybill_selfcare.toServer("nullnull/index.php/x"));
    }
}
