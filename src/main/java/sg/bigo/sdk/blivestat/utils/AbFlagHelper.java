package sg.bigo.sdk.blivestat.utils;

import java.util.Collections;
import java.util.Map;

/**
 * Real-time AB flags for the log extras of general events. Nothing in the app hands the SDK such
 * flags, so the feature is off and the map is empty.
 */
public final class AbFlagHelper {
    private AbFlagHelper() {
    }

    public static boolean isRealTimeEnabled() {
        return false;
    }

    public static Map<String, String> getCurWorkABFlagsMap() {
        return Collections.emptyMap();
    }
}
