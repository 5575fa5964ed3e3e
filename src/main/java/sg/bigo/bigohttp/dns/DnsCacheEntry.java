/*
 * Holds a host's resolved addresses together with the time they were fetched. Both are set once by
 * the constructor and only read afterwards.
 */
package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.List;

/**
 * Cache entry
 */
final class DnsCacheEntry {
    private List<InetAddress> addresses;
    private long fetchedTime;

    DnsCacheEntry(List<InetAddress> ip, long time) {
        addresses = ip;
        fetchedTime = time;
    }

    public final long getFetchedTime() {
        return this.fetchedTime;
    }

    public final List<InetAddress> getAddresses() {
        return this.addresses;
    }
}
