/*
 * Records one connection attempt: start stamps the wall-clock second, the url and a monotonic
 * start time, and finish stores the error code and elapsed time, which the getters and toString
 * then read.
 */
package sg.bigo.bigowebsocket.stat;

import android.os.SystemClock;

public final class ConnectionStat {
    private int timestamp;
    private long timeCost;
    private int errCode;
    private String url;
    private long startTimeMs;

    public final void start(String url) {
        // Wall-clock seconds for reporting; the duration uses elapsedRealtime instead, which clock
        // changes do not move.
        timestamp = (int) (System.currentTimeMillis() / 1000L);
        startTimeMs = SystemClock.elapsedRealtime();
        this.url = url;
    }

    public final void finish(int errCode) {
        this.errCode = errCode;
        // Elapsed time in tens of milliseconds, narrowed to short: 1234 ms gives 123.
        timeCost = (short) (int) ((SystemClock.elapsedRealtime() - startTimeMs) / 10L);
    }

    public final int getTimestamp() {
        return timestamp;
    }

    public final long getTimeCost() {
        return timeCost;
    }

    public final int getErrCode() {
        return errCode;
    }

    public final String getUrl() {
        return url;
    }

    public final String toString() {
        return "LongLinkConnectionStat{ts=" + timestamp + ", timeCost=" + timeCost + ", errCode=" + errCode + ", url='" + url + "', timeMillies=" + startTimeMs + '}';
    }
}
