package sg.bigo.sdk.blivestat.log;

/**
 * Logs of the stats SDK that are written only while debug is on (BLiveStatisSDK.setDebug or the
 * provider's isDebug at init). Calls without a tag use "BLiveStatisSDK".
 */
public final class DebugLog {
    private static final String TAG = "BLiveStatisSDK";
    private static volatile boolean enabled;

    private DebugLog() {
    }

    public static void setDebug(boolean debug) {
        enabled = debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            BLiveStatLog.d(tag, msg);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            BLiveStatLog.i(tag, msg);
        }
    }

    public static void logTagged(String tag, String msg) {
        log(tag, msg);
    }

    public static void logError(String msg) {
        if (enabled) {
            BLiveStatLog.e(TAG, msg);
        }
    }
}
