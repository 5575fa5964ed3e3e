/*
 * Runnable that passes its cached report to HttpSender.saveReport for its sender when the executor
 * runs it.
 */
package sg.bigo.sdk.blivestat.http;

import sg.bigo.sdk.blivestat.cache.CacheEntry;

final class SaveReportTask implements Runnable {
    final CacheEntry report;
    final HttpSender sender;

    SaveReportTask(HttpSender httpSender, CacheEntry cacheEntry) {
        this.sender = httpSender;
        this.report = cacheEntry;
    }

    @Override
    public final void run() {
        HttpSender.saveReport(this.sender, this.report);
    }
}
