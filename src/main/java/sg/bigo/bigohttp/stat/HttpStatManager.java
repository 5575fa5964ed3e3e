/*
 * Tracks one HttpStat per request on the calling thread. onStart creates it, and hooks such as
 * onPreConnect, onRetry and the token callbacks flag it. onResponse or onFailure then finalizes
 * it, sends it to HttpStatCollector once and drops it. A ThreadLocal holds the active stat, so
 * each hook must run on the thread that called onStart. A shared map keyed by the query-free URL
 * lets markAllInvalid flag in-flight stats from any thread.
 */
package sg.bigo.bigohttp.stat;

import android.os.SystemClock;
import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;

import sg.bigo.bigohttp.BigoLog;
import sg.bigo.bigohttp.net.NetworkUtils;

public final class HttpStatManager implements StatInvalidator {

    private String logTag = "HttpStatManager";

    private final ThreadLocal<HttpStat> currentStat = new ThreadLocal();
    /**
     * Holds the latest stat per query-free URL; a newer request to the same URL replaces the
     * entry.
     */
    private final ConcurrentHashMap<String, HttpStat> statsByUrl = new ConcurrentHashMap();

    static final class InstanceHolder {
        static HttpStatManager INSTANCE = new HttpStatManager();
    }

    public static HttpStatManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private HttpStatManager() {

    }

    private void clearCurrent() {
        HttpStat currentStat = this.currentStat.get();
        if (!(currentStat == null || TextUtils.isEmpty(currentStat.statType))) {
            // The two-argument remove drops the entry only if it still maps to this stat, so a
            // concurrent request to the same URL that replaced it stays reachable by
            // markAllInvalid.
            this.statsByUrl.remove(currentStat.statType, currentStat);
        }
        this.currentStat.remove();
    }

    /**
     * A null URL leaves the thread's current stat as it was.
     */
    final void onStart(HttpUrl httpUrl) {

        if (httpUrl == null) {

        } else {
            HttpStat httpStat;
            final String urlIdentifer = httpUrl.toString();

            String baseUrl = null;
            if (!TextUtils.isEmpty(urlIdentifer)) {
                // strip the query part
                int queryStart = urlIdentifer.indexOf('?');
                String withoutQuery = urlIdentifer;
                if (queryStart >= 0) {
                    withoutQuery = urlIdentifer.substring(0, queryStart);
                }
                baseUrl = withoutQuery;
            }
            if (!TextUtils.isEmpty(baseUrl)) {
                httpStat = new HttpStat();
                httpStat.statType = baseUrl;
                httpStat.startTimeMs = System.currentTimeMillis();
                httpStat.startRealtime = SystemClock.elapsedRealtime();
                // Any stat still current on this thread from an unfinished request is replaced
                // here without being reported.
                this.statsByUrl.put(baseUrl, httpStat);
                this.currentStat.set(httpStat);
            } else {
                httpStat = null;
            }

            // A newly created stat is never started, so this runs for every non-empty URL and
            // restamps startRealtime, which the duration is measured from.
            if (httpStat != null && !httpStat.started) {
                BigoLog.logDebug(this.logTag, "mark->onStart->statType:" + httpStat.statType);
                httpStat.startRealtime = SystemClock.elapsedRealtime();
                httpStat.started = true;
                httpStat.hostName = httpUrl.host();
            }
        }
    }

    final void onPreConnect(HttpUrl httpUrl) {
        if (httpUrl == null) {
            return;
        }
        // Only flags the current stat; the URL serves just for the null check.
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            BigoLog.logDebug(this.logTag, "mark->OnPreConnect");
            currentStat.preConnect = true;
        }
    }

    public final void onRetry() {
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            BigoLog.logDebug(this.logTag, "mark->onRetry->statType:" + currentStat.statType);
            currentStat.retried = true;
        }
    }

    /**
     * Null before onStart on this thread and after onResponse or onFailure.
     */
    public final HttpStat getCurrent() {
        return this.currentStat.get();
    }

    public final void onUpdateToken() {
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            BigoLog.logDebug(this.logTag, "mark->onUpdateToken->statType:" + currentStat.statType);
            currentStat.tokenUpdated = true;
        }
    }

    public final void onUpdateTokenResponse() {
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            BigoLog.logDebug(this.logTag, "mark->onUpdateTokenResponse->statType:" + currentStat.statType);
            currentStat.tokenResponded = true;
        }
    }

    final void onResponse(int statusCode) {
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            // Being offline marks the stat invalid, so it is cleared below without being reported.
            if (!NetworkUtils.isNetworkOnline()) {
                currentStat.invalid = true;
            }
            if (currentStat.started) {
                if (currentStat.isValid() && !currentStat.reported) {
                    currentStat.bodyReadFinished = true;
                    currentStat.statusCode = statusCode;
                    currentStat.duration = SystemClock.elapsedRealtime() - currentStat.startRealtime;
                    BigoLog.logDebug(this.logTag, "mark->onRespone->statType:" + currentStat.statType + ", statusCode:" + currentStat.statusCode + ", hostName:" + currentStat.hostName + ", vaild:" + currentStat.isValid());
                    if (currentStat.started && currentStat.isValid() && !currentStat.reported) {
                        currentStat.reported = true;
                        HttpStatCollector.getInstance().addStat(currentStat);
                    }
                }
            }
            // Runs whether or not the stat was reported, so later hooks on this thread see no
            // current stat.
            clearCurrent();
        }
    }

    final void onFailure(Throwable error) {
        HttpStat currentStat = getCurrent();
        if (currentStat != null) {
            if (!NetworkUtils.isNetworkOnline()) {
                currentStat.invalid = true;
            }
            if (currentStat.started) {
                if (currentStat.isValid() && !currentStat.reported) {
                    currentStat.bodyReadFinished = false;
                    try {
                        // The simple name, for example ConnectException, is what AddStatTask
                        // records through addNoReplyOtherCode when the code is 1000.
                        currentStat.exceptionClassName = error.getClass().getSimpleName();
                    } catch (Exception e) {
                    }
                    String exceptionName;
                    // AddStatTask picks its counter from this code: 1001 counts as a DNS error,
                    // 1002 as a connect error, 1003 as an SSL error and 1000 as another error.
                    if (error instanceof UnknownHostException) {
                        currentStat.statusCode = 1001;
                        exceptionName = "UnknownHostException";
                    } else if (error instanceof SocketTimeoutException) {
                        currentStat.statusCode = 1002;
                        exceptionName = "SocketTimeoutException";
                    } else if (error instanceof SSLException) {
                        currentStat.statusCode = 1003;
                        exceptionName = "SSLException";
                    } else {
                        currentStat.statusCode = 1000;
                        exceptionName = "UnknownException";
                    }
                    // Failures are timed too, but AddStatTask buckets durations only for stats
                    // whose body was read.
                    currentStat.duration = SystemClock.elapsedRealtime() - currentStat.startRealtime;
                    BigoLog.logWarn(this.logTag, "mark->onFailure->statType:" + currentStat.statType + ", exception:" + exceptionName + ", vaild:" + currentStat.isValid());
                    currentStat.reported = true;
                    HttpStatCollector.getInstance().addStat(currentStat);
                }
            }
            clearCurrent();
        }
    }

    @Override
    public final void markAllInvalid() {
        // Reaches stats that are current on other threads as well; each of them is dropped
        // unreported when its onResponse or onFailure runs.
        for (HttpStat httpStat : this.statsByUrl.values()) {
            httpStat.invalid = true;
        }
    }
}
