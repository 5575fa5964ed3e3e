/*
 * Delayed step of RetryCallback.retry. When run, it resends the request through the owner's sender
 * with retryTimes minus one, reusing the owner's sendType and event list with the given callback.
 */
package sg.bigo.sdk.blivestat.http;

import okhttp3.Request;

final class RetryTask implements Runnable {
    final HttpSender.ResponseCallback callback;
    final Request request;
    final int retryTimes;
    final RetryCallback owner;

    RetryTask(RetryCallback retryCallback, int i, Request request, HttpSender.ResponseCallback responseCallback) {
        this.owner = retryCallback;
        this.retryTimes = i;
        this.request = request;
        this.callback = responseCallback;
    }

    @Override
    public final void run() {
        this.owner.sender.sendEvent(this.retryTimes - 1, this.owner.sendType, this.request, this.owner.events, this.callback);
    }
}
