/*
 * Reports each BigoHttp host replacement to the HttpEventListener as onEvent(host, replacement),
 * and does nothing when no listener was configured.
 */
package sg.bigo.framework.service.http.client;

import sg.bigo.bigohttp.replace.HostReplaceListener;

public final class HttpEventForwarder implements HostReplaceListener {

    private final HttpEventListener listener;

    public HttpEventForwarder(HttpEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onHostReplaced(String host, String replacement) {
        if (listener != null) {
            listener.onEvent(host, replacement);
        }
    }
}
