/*
 * Adds one host to the list of hosts to fetch kept in preferences; DnsCache queues it when neither
 * front nor back list holds addresses.
 */
package sg.bigo.bigohttp.dns;

final class LoadHostTask implements Runnable {

    final String hostName;

    final DnsCache dnsCache;

    LoadHostTask(DnsCache dnsCache, String hostName) {
        this.dnsCache = dnsCache;
        this.hostName = hostName;
    }

    @Override
    public final void run() {
        HttpDnsCacheUtils.addHostToFetch(HttpDnsCacheUtils.getCachePreferences(), this.hostName);
    }
}
