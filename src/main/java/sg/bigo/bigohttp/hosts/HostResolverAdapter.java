/*
 * Resolves a host through DnsHostRewriter.lookupHost, returning the mapped host or the input.
 */
package sg.bigo.bigohttp.hosts;

import sg.bigo.bigohttp.replace.HostResolver;

public final class HostResolverAdapter implements HostResolver {
    @Override
    public final String resolve(String host) {
        return DnsHostRewriter.lookupHost(host);
    }
}
