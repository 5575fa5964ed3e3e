/*
 * Reads DNS settings from the client registered in ClientHolder. getHostNames returns the
 * resolver's host set, or a new empty set when no client or resolver is registered.
 */
package sg.bigo.bigohttp.dns;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.ClientHolder;

final class HttpDnsHelper {

    static void clearService() {
        // look up config holder
        final ClientConfig config = ClientHolder.getClient();
        if (config == null) {
            return;
        }
        config.getDnsConfig();
    }

    /*package private*/static Set<String> getHostNames() {
        final ClientConfig config = ClientHolder.getClient();
        if (config == null) {
            return new HashSet<>();
        }
        final HttpDnsConfig dnsService = config.getDnsResolver();
        if (dnsService == null) {
            return new HashSet<>();
        }
        return dnsService.getHostNames();
    }

}
