/*
 * Runs DnsCache.queryAndCache for one host so that getHostFromSysCache can refresh a stale entry
 * without blocking its caller.
 */
package sg.bigo.bigohttp.dns;

final class FetchHostTask implements Runnable {

    final String hostName;

    final DnsCache dnsCache;

    FetchHostTask(DnsCache dnsCache, String hostName) {
        this.dnsCache = dnsCache;
        this.hostName = hostName;
    }

    @Override
    public final void run() {
        this.dnsCache.queryAndCache(this.hostName);
    }
}
