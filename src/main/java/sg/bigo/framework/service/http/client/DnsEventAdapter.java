/*
 * Holds an HttpEventListener for BigoHttp's DNS listener slot; it overrides no methods.
 */
package sg.bigo.framework.service.http.client;

import sg.bigo.bigohttp.dns.HttpDnsListener;

public final class DnsEventAdapter implements HttpDnsListener {
    
    private final HttpEventListener listener;
    
    public DnsEventAdapter(HttpEventListener listener) {
        this.listener = listener;
    }
    
}
