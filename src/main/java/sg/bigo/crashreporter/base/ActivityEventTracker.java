/*
 * Keeps a rolling history of the last 30 lifecycle tokens and a once-set reported flag, both
 * written by ReportingCallbacks after init() registers it.
 */
package sg.bigo.crashreporter.base;

public final class ActivityEventTracker {
    static BoundedLinkedList<String> recentEvents;
    static volatile boolean reported;

    public static boolean isReported() {
        return reported;
    }

    public static void init() {
        recentEvents = new BoundedLinkedList<>(30);
        // The list is created before registering because every ReportingCallbacks hook appends to
        // it; if ActivityState has no application, registration does nothing.
        ActivityState.registerCallback(new ReportingCallbacks());
    }
}
