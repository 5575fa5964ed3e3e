/*
 * Does the background part of DnsCache.setExpired: it persists the zeroed fetch time and empties
 * the platform cache and the conflict report times.
 */
package sg.bigo.bigohttp.dns;

final class ExpireTask implements Runnable {

    final DnsCache dnsCache;

    ExpireTask(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    @Override
    public final void run() {
        HttpDnsCacheUtils.setFetchedTime(HttpDnsCacheUtils.getCachePreferences(), this.dnsCache.fetchedTime);
        this.dnsCache.sysDnsCache.evictAll();
        this.dnsCache.conflictReportTimes.clear();
    }
}
