package sg.bigo.alive.awake.core;

/**
 * Receives the awake SDK's events (AwakeSdk.setReporter).
 */
public interface EventListener {
    void onReport(AwakeEvent event);
}
