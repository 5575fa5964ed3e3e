package sg.bigo.log;

/**
 * Called once the log level is set at start: opens the xlog appender and starts its writer
 * thread then, rather than on the first line logged.
 */
public final class LogDefaults {
    private LogDefaults() {
    }

    public static void init() {
        XlogLogger.getInstance();
    }
}
