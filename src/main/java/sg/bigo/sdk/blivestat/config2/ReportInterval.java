/*
 * Holds one process-wide reporting interval in seconds: 60 until setInterval replaces it.
 */
package sg.bigo.sdk.blivestat.config2;

public final class ReportInterval {
    private static int intervalSeconds = 60;

    public static int getInterval() {
        return intervalSeconds;
    }

    public static void setInterval(int interval) {
        intervalSeconds = interval;
    }
}
