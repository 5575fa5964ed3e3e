/*
 * Wraps an HttpEventListener as BigoHttp's HostResolver; DnsConfigAdapter creates one per
 * getStatus call.
 */
package sg.bigo.framework.service.http.client;

import sg.bigo.bigohttp.dns.HostResolver;

public final class DnsResolverAdapter implements HostResolver {
    
    private final HttpEventListener listener;
    
    public DnsResolverAdapter(HttpEventListener listener) {
        this.listener = listener;
    }

}
