/*
 * Clears DnsCache's fetching flag and stamps lastFetchTime. When a client with a host resolver
 * exists, it then reads all stored host names and constructs a DnsServiceHolder for that client.
 */
package sg.bigo.bigohttp.dns;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

final class RefreshTask implements Runnable {

    final DnsCache dnsCache;

    RefreshTask(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }

    @Override
    public final void run() {
        // A task that finds no refresh pending does nothing.
        if (this.dnsCache.fetching) {
            this.dnsCache.fetching = false;
            this.dnsCache.lastFetchTime = Long.valueOf(System.currentTimeMillis());
            ClientConfig client = ClientHolder.getClient();
            if (client != null) {
                if (client.getHostResolver() != null) {
                    HttpDnsCacheUtils.getAllHostNames(HttpDnsCacheUtils.getCachePreferences());
                    new DnsServiceHolder(client);
                }
            }
        }
    }
}
