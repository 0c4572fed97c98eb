/*
 * Exercises SecurityChecker's root, debugger and tamper checks by altering the emulated device:
 * the build tags through ShadowBuild, an installed package through the shadow package manager, and
 * the application's debuggable flag.
 */
package security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

/** The device checks: an ordinary device passes, a rooted or modified one does not. */
@RunWith(RobolectricTestRunner.class)
public class SecurityCheckerTest {

    /**
     * Robolectric gives each test a fresh application and resets shadow state, so a flag or
     * package set in one test does not carry into another.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOrdinaryDevicePasses() {
        SecurityChecker checker = new SecurityChecker(app);
        assertFalse(checker.isRooted());
        assertFalse(checker.isDebugged());
        assertFalse(checker.isTampered());
    }

    @Test
    public void aBuildWithTestKeysIsRooted() {
        ShadowBuild.setTags("test-keys");
        assertTrue(new SecurityChecker(app).isRooted());
    }

    @Test
    public void aSuperuserAppMeansRooted() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.topjohnwu.magisk";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Installing through the shadow makes the package visible to this application's package
        // manager for this test only.
        shadowOf(app.getPackageManager()).installPackage(info);
        assertTrue(new SecurityChecker(app).isRooted());
    }

    @Test
    public void aDebuggableBuildIsTampered() {
        // The flag is set before the checker is built, so the assertion holds whether the checker
        // reads it at construction or on each call.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(new SecurityChecker(app).isTampered());
    }
}
