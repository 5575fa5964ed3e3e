/*
 * OkHttp callback for one event request. A 200 or 400 response counts as success. An I/O failure
 * or any other code either schedules another attempt through HttpSender.sendEvent, at once or
 * through a delayed RetryTask, or reports final failure to the ResponseCallback. It shares
 * eventListener, networkAvailable and sendCount with its HttpSender.
 */
package sg.bigo.sdk.blivestat.http;

import android.os.SystemClock;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import sg.bigo.sdk.blivestat.config.StatisGlobalConfig;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

final class RetryCallback implements Callback {
    final HttpSender.ResponseCallback callback;
    final List events;
    final Request request;
    final int requestType;
    final int retryTimes;
    final int sendType;
    final long startTime;
    final HttpSender sender;

    RetryCallback(HttpSender httpSender, int sendKind, List eventList, int retries, Request request, int reqType, HttpSender.ResponseCallback responseCallback, long startedAt) {
        this.sender = httpSender;
        this.sendType = sendKind;
        this.events = eventList;
        this.retryTimes = retries;
        this.request = request;
        this.requestType = reqType;
        this.callback = responseCallback;
        this.startTime = startedAt;
    }

    /**
     * retriesLeft is the remaining retry count: 2 resends at once, 1 waits retryDelayFirst, 0 waits
     * retryDelaySecond. The next attempt carries retriesLeft - 1, so after 0 it gets -1 and stops retrying.
     */
    private void retry(int retriesLeft, Request request, HttpSender.ResponseCallback responseCallback) {
        // Outside debug mode the request goes through HttpSender.rewriteRequest on every retry
        // before it is sent again.
        if (!StatisGlobalConfig.isDebug2()) {
            request = HttpSender.rewriteRequest(request);
        }
        // the first retry goes out at once, the later ones after a delay
        if (retriesLeft == 2) {
            this.sender.sendEvent(retriesLeft - 1, this.sendType, request, this.events, responseCallback);
        } else if (retriesLeft >= 0) {
            // Worked chain for a request sent with 2: a failure resends at once with 1; a failure
            // waits retryDelayFirst and sends with 0; a failure waits retryDelaySecond and sends
            // with -1; a failure then skips retry and calls onFailure.
            TaskExecutor.postDelayed(new RetryTask(this, retriesLeft, request, responseCallback), retriesLeft == 1 ? HttpSender.retryDelayFirst : HttpSender.retryDelaySecond);
        }
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        BLiveStatLog.warn("BLiveStatisSDK", "Failed:" + e + ",retry time:" + this.retryTimes + ",url:" + this.request.url());
        // The condition reduces to eventListener non-null and networkAvailable, so failed attempts
        // are only reported while the network is up.
        if (!(this.sender.eventListener == null || !this.sender.networkAvailable || this.sender.eventListener == null)) {
            this.sender.eventListener.onEventSendFailed(this.requestType, this.events);
        }
        // With no network, retrying stops at once and the failure goes straight to the callback.
        if (this.sender.networkAvailable && this.retryTimes >= 0) {
            retry(this.retryTimes, this.request, this.callback);
        } else if (this.callback != null) {
            this.callback.onFailure();
        }
        // Counts failed attempts; SendFailureTask stops calling sendPending once this reaches 20.
        this.sender.sendCount++;
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        BLiveStatLog.debug("BLiveStatisSDK", "report http common event res:" + response.message() + ", rescode:" + response.code());
        // Closing releases the connection; code and message stay readable because they are not
        // part of the body.
        response.close();
        if (this.sender.eventListener != null) {
            this.sender.eventListener.onEventSendSuccess(this.requestType, this.events, response.code(), (int) (SystemClock.elapsedRealtime() - this.startTime), this.sendType);
        }
        // 400 is taken as delivered, so a rejected payload is not retried; the callback still gets
        // onSuccess and only a warning is logged.
        if (response.code() == 200 || response.code() == 400) {
            if (this.callback != null) {
                this.callback.onSuccess();
            }
            if (response.code() == 400) {
                BLiveStatLog.warn("BLiveStatisSDK", "HTTP Response Code = 400");
            }
            HttpSender.onSendSuccess(this.sender);
            return;
        }
        BLiveStatLog.error("BLiveStatisSDK", "Response:code=" + response.code() + ",url=" + this.request.url());
        if (this.sender.networkAvailable && this.retryTimes >= 0) {
            retry(this.retryTimes, this.request, this.callback);
        } else if (this.callback != null) {
            this.callback.onFailure();
        }
        this.sender.sendCount++;
    }
}
