/*
 * Holds a reference to a DnsCache in a single final field.
 */
package sg.bigo.bigohttp.dns;

final class CacheRef {

    final DnsCache dnsCache;

    CacheRef(DnsCache dnsCache) {
        this.dnsCache = dnsCache;
    }
}
