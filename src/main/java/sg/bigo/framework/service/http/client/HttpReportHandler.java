/*
 * Carries an HttpEventListener into BigoHttp's host map as its HostMapTag; it defines no methods.
 */
package sg.bigo.framework.service.http.client;

import sg.bigo.bigohttp.hostmap.HostMapTag;

public final class HttpReportHandler implements HostMapTag {

    private final HttpEventListener listener;

    public HttpReportHandler(HttpEventListener listener) {
        this.listener = listener;
    }

}
