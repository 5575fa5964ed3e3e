/*
 * Static logging facade that tags every message "Bigo-AAB" and forwards it to a replaceable sink,
 * which is Logcat until setSink is given another.
 */
package sg.bigo.mobile.android.aab.utils;

public final class AabLogger {
    public interface LogSink {

        void info(String tag, String message);

        void debug(String tag, String message);

        void error(String tag, String message, Throwable t);
    }

    private static LogSink sink = new LogcatLogger();

    /**
     * A null argument is ignored, so the previous sink stays in place.
     */
    public static void setSink(LogSink sink) {
        if (sink != null) {
            AabLogger.sink = sink;
        }
    }

    public static void info(String message) {
        sink.info("Bigo-AAB", message);
    }

    public static void debug(String message) {
        sink.debug("Bigo-AAB", message);
    }

    public static void error(String message, Throwable t) {
        sink.error("Bigo-AAB", message, t);
    }
}
