/*
 * Links one cached report to HttpSender's response handling: on success the report goes to
 * HttpSender.onReportSent, then its key goes to the report listener if one is set.
 */
package sg.bigo.sdk.blivestat.http;

import sg.bigo.sdk.blivestat.cache.CacheEntry;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

final class HttpSendCallback implements HttpSender.ResponseCallback {
    final CacheEntry report;
    final HttpSender sender;

    HttpSendCallback(HttpSender httpSender, CacheEntry cacheEntry) {
        this.sender = httpSender;
        this.report = cacheEntry;
    }

    @Override
    public final void onFailure() {
        // Failure work moves to TaskExecutor through a SendFailureTask instead of running on this
        // thread.
        TaskExecutor.post(new SendFailureTask(this));
    }

    @Override
    public final void onSuccess() {
        HttpSender.onReportSent(this.sender, this.report);
        if (this.sender.reportListener != null) {
            this.sender.reportListener.onSuccess(this.report.getKey());
        }
    }
}
