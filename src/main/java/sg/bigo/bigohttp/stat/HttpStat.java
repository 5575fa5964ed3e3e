/*
 * Mutable record of one HTTP request's outcome, filled in by HttpStatManager on the request's
 * thread and then handed to HttpStatCollector for aggregation. copy() gives the snapshot that
 * AddStatTask reads, and toString() produces a debug dump.
 */
package sg.bigo.bigohttp.stat;

import android.text.TextUtils;

public final class HttpStat {

    public boolean bodyReadFinished;
    public int channel = 0;
    public int clientIp;
    /**
     * Milliseconds from startRealtime to the response or failure, measured with
     * SystemClock.elapsedRealtime.
     */
    public long duration;
    public String exceptionClassName;
    public String hostName;
    /**
     * Set when the network is offline at completion or by markAllInvalid; invalid stats are not
     * reported.
     */
    public boolean invalid;
    public boolean preConnect;
    /**
     * Keeps the same stat from being added to the collector twice.
     */
    public boolean reported;
    public boolean retried;
    /**
     * IPv4 address packed with the first byte lowest, or 0 when the address is not IPv4 or could
     * not be read.
     */
    public int serverIp;
    public boolean started;
    public long startRealtime;
    public long startTimeMs;
    public String statType;
    /**
     * The HTTP status on response, or 1000 to 1003 for the failure kinds mapped in onFailure.
     */
    public int statusCode;
    public int strategy = 0;
    public boolean tokenResponded;
    public boolean tokenUpdated;

    public final boolean isValid() {
        return !this.invalid;
    }

    public final String toString() {
        // IPs and status are masked so they print as unsigned; #mStartUtcTs shows startRealtime,
        // not startTimeMs.
        return "#mStatType: " + this.statType + "\n" + "#mClientIp: " + (((long) this.clientIp) & 4294967295L) + "\n" + "#mServerIp: " + (((long) this.serverIp) & 4294967295L) + "\n" + "#mStatusCode: " + (4294967295L & ((long) this.statusCode)) + "\n" + "#mHostName: " + this.hostName + "\n" + "#mExceptionClassName: " + this.exceptionClassName + "\n" + "#mStartUtcTs: " + this.startRealtime + "\n" + "#mDuring: " + this.duration + "\n" + "#mHasStarted: " + this.started + "\n" + "#mBodyReadFinish: " + this.bodyReadFinished + "\n" + "#mHasRetry: " + this.retried + "\n" + "#mHasUpdateToken: " + this.tokenUpdated + "\n" + "#mIsInvalid: " + this.invalid + "\n";
    }

    public final HttpStat copy() {
        HttpStat httpStat = new HttpStat();
        httpStat.started = this.started;
        httpStat.bodyReadFinished = this.bodyReadFinished;
        httpStat.retried = this.retried;
        httpStat.tokenUpdated = this.tokenUpdated;
        httpStat.tokenResponded = this.tokenResponded;
        httpStat.invalid = this.invalid;
        httpStat.reported = this.reported;
        httpStat.statType = this.statType;
        httpStat.clientIp = this.clientIp;
        httpStat.serverIp = this.serverIp;
        httpStat.statusCode = this.statusCode;
        // A null or empty hostName or exceptionClassName becomes an empty string in the copy.
        httpStat.hostName = TextUtils.isEmpty(this.hostName) ? "" : this.hostName;
        httpStat.startTimeMs = this.startTimeMs;
        httpStat.startRealtime = this.startRealtime;
        httpStat.duration = this.duration;
        httpStat.exceptionClassName = TextUtils.isEmpty(this.exceptionClassName) ? "" : new String(this.exceptionClassName);
        httpStat.channel = this.channel;
        httpStat.strategy = this.strategy;
        httpStat.preConnect = this.preConnect;
        return httpStat;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so it never throws despite the declared exception.
        return copy();
    }
}
