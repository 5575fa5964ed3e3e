/*
 * Reads and writes the SharedPreferences file jni_crash_sdk. It holds a crash-when-dump switch
 * that defaults to false, and one pending report message that is saved, read, and then removed
 * only if it still matches.
 */
package sg.bigo.crashreporter.base;

import sg.bigo.common.PrefsUtils;

public final class CrashPrefs {
    public static boolean shouldCrashWhenDump() {
        return PrefsUtils.getSharedPreferences2("jni_crash_sdk").getBoolean("crash_when_dump", false);
    }

    public static boolean saveReportMessage(String message) {
        try {
            // commit() writes synchronously and returns whether it succeeded; any exception is
            // turned into false.
            return PrefsUtils.getSharedPreferences2("jni_crash_sdk").edit().putString("crash_statis_report_msg", message).commit();
        } catch (Exception unused) {
            return false;
        }
    }

    public static String getReportMessage() {
        // Returns null when no message is stored.
        return PrefsUtils.getSharedPreferences2("jni_crash_sdk").getString("crash_statis_report_msg", null);
    }

    /**
     * Clears the saved message once it has been uploaded, unless a newer one replaced it.
     */
    public static void clearReportMessage(String message) {
        if (message.equals(getReportMessage())) {
            PrefsUtils.getSharedPreferences2("jni_crash_sdk").edit().remove("crash_statis_report_msg").commit();
        }
    }
}
