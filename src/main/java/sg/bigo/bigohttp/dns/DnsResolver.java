/*
 * Implements OkHttp's Dns by asking DnsCache first and using the platform resolver when the cache
 * yields nothing. A platform lookup that throws UnknownHostException or SecurityException yields
 * an empty list instead of an exception. Both paths call HttpDnsHelper.clearService before
 * returning.
 */
package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

import sg.bigo.bigohttp.BigoLog;

public final class DnsResolver implements Dns {

    private static final Dns systemDns = Dns.SYSTEM;
    private DnsCache dnsCache = DnsCache.getInstance();

    @Override
    public final List<InetAddress> lookup(String hostName) throws UnknownHostException {
        List<InetAddress> lookupFromCache = this.dnsCache.lookupFromCache(hostName);
        StringBuilder sb = new StringBuilder();
        sb.append("lookup:").append(hostName);
        sb.append(" from my cache:");
        sb.append(lookupFromCache == null ? "null" : lookupFromCache.toString());
        BigoLog.logError("HttpDns", sb.toString());
        // A null or empty cache answer leads to the platform lookup below.
        if (lookupFromCache != null && lookupFromCache.size() > 0) {
            HttpDnsHelper.clearService();
            return lookupFromCache;
        }
        List<InetAddress> list = null;
        try {
            list = systemDns.lookup(hostName);
        } catch (UnknownHostException | SecurityException e) {
            // an empty result is returned below
        }
        if (list == null) {
            list = new ArrayList<>();
            BigoLog.logWarn("bigo-http", "DNS result empty: ".concat(String.valueOf(hostName)));
        }
        HttpDnsHelper.clearService();
        return list;
    }
}
