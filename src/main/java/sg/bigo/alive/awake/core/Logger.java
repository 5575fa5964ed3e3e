package sg.bigo.alive.awake.core;

/**
 * Receives the awake SDK's log lines (AwakeSdk.setLogger); without one they go to Log.
 */
public interface Logger {
    void info(String tag, String message);

    void error(String tag, String message, Throwable tr);
}
