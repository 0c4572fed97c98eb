/*
 * Answers three independent yes/no questions about the device and app from a Context: rooted,
 * debugged, tampered. Each check returns true at its first positive sign and returns false only
 * when every sign is absent. Callers decide how to react to the answers.
 */
package security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;

import java.io.File;

/**
 * Checks of the device the app runs on: root, an attached debugger, a modified app.
 */
public class SecurityChecker {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
            "/sbin/su", "/su/bin/su"};
    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
            "com.koushikdutta.superuser", "com.thirdparty.superuser", "com.yellowes.su"};

    private final Context context;

    public SecurityChecker(Context context) {
        this.context = context;
    }

    /** A su binary, a superuser app or a build signed with test keys. */
    public boolean isRooted() {
        // Build.TAGS can be null, hence the guard before the substring test.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            // Only existence is tested, not whether the file can run.
            if (new File(path).exists()) {
                return true;
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : ROOT_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the return means the package is installed.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }

    /** A debugger is attached or awaited. */
    public boolean isDebugged() {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /** The installed app was rebuilt as debuggable, or a hooking framework is loaded. */
    public boolean isTampered() {
        // FLAG_DEBUGGABLE is one bit of the flags mask, so it is tested with a bitwise AND rather
        // than with equality.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        try {
            // Loading succeeds only when that class is reachable from this app's class loader, and
            // that is taken as the framework being loaded.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
