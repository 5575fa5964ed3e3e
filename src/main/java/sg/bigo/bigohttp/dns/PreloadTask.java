/*
 * Fills the platform DNS cache for each given host with blocking lookups, one after another;
 * DnsCache posts it to a handler while it is being constructed.
 */
package sg.bigo.bigohttp.dns;

import java.util.Set;

final class PreloadTask implements Runnable {

    final Set hostNames;

    final DnsCache dnsCache;

    PreloadTask(DnsCache dnsCache, Set hostNames) {
        this.dnsCache = dnsCache;
        this.hostNames = hostNames;
    }

    @Override
    public final void run() {
        for (String hostName : (Set<String>) this.hostNames) {
            this.dnsCache.getHostFromSysCache(hostName, true);
        }
    }
}
