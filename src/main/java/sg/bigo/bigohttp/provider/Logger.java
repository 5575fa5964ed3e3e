package sg.bigo.bigohttp.provider;

/**
 * Receives the SDK's log lines; set through ClientConfigBuilder.setLogger and called by BigoLog.
 */
public interface Logger {
    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);
}
