package sg.bigo.crashreporter.upload;

import sg.bigo.common.AppContext;

/**
 * Global switches of the crash reporter, set by the app before CrashSdk.init.
 */
public final class CrashConfig {
    /** Crash reporting switch from the app's settings; also gates the one-time boot event. */
    public static boolean enabled = true;
    public static int reportType;
    /** True once xCrash is initialised. */
    public static boolean xcrashEnabled;
    public static boolean logcatEnabled = true;
    /** Installs xCrash and the Java uncaught handler in CrashSdk.init. */
    public static boolean nativeCrashEnabled = true;
    public static boolean anrEnabled = true;
    /** Maximum number of ANR logs xCrash keeps. */
    public static int anrConfig = 10;
    /** When false, crashes are passed on without a report. */
    public static boolean customCrashHandling = true;
    /** When true, ANR tombstones stay on disk after reporting. */
    public static boolean isLogKept;

    public static boolean isDebugMode() {
        return AppContext.isDebug();
    }
}
