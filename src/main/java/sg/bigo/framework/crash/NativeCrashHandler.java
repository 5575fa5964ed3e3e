/*
 * Installs xCrash for native crashes and, after it, a chained Java uncaught-exception handler,
 * with both sharing one ReportCallback. It also holds the tombstone key whitelist and the small
 * lookup helpers used by CrashLogCallback and TraceParser.
 */
package sg.bigo.framework.crash;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Map;

import sg.bigo.crashreporter.upload.CrashConfig;
import sg.bigo.crashreporter.upload.CrashConfig2.ReportCallback;
import sg.bigo.framework.anr.AnrManager;
import sg.bigo.log.Logger;

import xcrash.XCrash;

final class NativeCrashHandler {
    /**
     * Only these tombstone fields are kept by CrashLogCallback; matching is exact and
     * case-sensitive.
     */
    static final String[] tombstoneKeys = new String[]{"Abort message", "pname", "tname", "signal", "code", "Crash type", "java stacktrace", "backtrace", "tid", "Rooted", "stack", "registers", "fault addr"};
    static final String TAG = NativeCrashHandler.class.getSimpleName();
    private static long initStartTime;
    private static long initEndTime;

    static void init(Application application, ReportCallback listener) {
        CrashLogCallback crashLogCallback = new CrashLogCallback(listener);
        Logger.info(TAG, "xCrash SDK init: start");
        initStartTime = SystemClock.elapsedRealtime();
        // Java crashes go to UncaughtHandler below, native ones to crashLogCallback.
        XCrash.InitParameters params = new XCrash.InitParameters()
                .disableJavaCrashHandler()
                .enableNativeCrashHandler()
                .setNativeCallback(crashLogCallback);
        // With ANR enabled, AnrManager.install receives params before XCrash.init; otherwise
        // the ANR handler is disabled.
        if (CrashConfig.anrEnabled) {
            AnrManager.install(params, listener);
        } else {
            params.disableAnrCrashHandler();
        }
        // A zero return from XCrash.init is treated as success and stored in
        // CrashConfig.xcrashEnabled.
        CrashConfig.xcrashEnabled = XCrash.init(application, params) == 0;
        initEndTime = SystemClock.elapsedRealtime();
        Logger.info(TAG, "xCrash SDK init: end");
        // Runs after XCrash.init; whatever default handler is in place at this moment becomes the
        // one UncaughtHandler forwards to.
        setDefaultUncaughtExceptionHandler(listener);
    }

    private static void setDefaultUncaughtExceptionHandler(ReportCallback listener) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(listener, handler));
    }

    static String getValue(String key, Map<String, String> map) {
        // Returns an empty string rather than null for a missing key, so callers can trim or parse
        // the result without a null check.
        return !map.isEmpty() && map.containsKey(key) ? map.get(key) : "";
    }

    static boolean contains(String target, String[] array) {
        // A null or empty target returns false before the array is scanned.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        for (String item : array) {
            if (target.equals(item)) {
                return true;
            }
        }
        return false;
    }
}
