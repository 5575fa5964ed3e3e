/*
 * Background thread that resolves the host of a URL and hands the addresses to a callback. Each
 * address is appended to the shared StringBuilder followed by a comma, so two addresses give
 * "a,b,". Lookup errors are swallowed, and the callback still fires in finally with whatever was
 * gathered.
 */
package sg.bigo.web.report;

import android.net.Uri;

import java.net.InetAddress;

import sg.bigo.common.function.Consumer;
import sg.bigo.web.jsbridge.JsBridgeManager;

final class DnsResolver extends Thread {
    final WebLoadReporter owner;
    final String host;
    final StringBuilder result;
    final Consumer callback;

    DnsResolver(WebLoadReporter webLoadReporter, String url, StringBuilder stringBuilder, Consumer consumer) {
        this.owner = webLoadReporter;
        this.host = url;
        this.result = stringBuilder;
        this.callback = consumer;
    }

    @Override
    public final void run() {
        try {
            // When the URL has no host, getHost returns null, and getAllByName(null) returns the
            // loopback address.
            InetAddress[] addresses = InetAddress.getAllByName(Uri.parse(this.host).getHost());
            if (addresses != null) {
                for (InetAddress address : addresses) {
                    this.result.append(address.getHostAddress()).append(",");
                }
            }
        } catch (Exception e) {
            boolean debug = JsBridgeManager.debug;
        } finally {
            // Called exactly once per run, on this thread, even when resolution throws.
            this.callback.accept(this.result.toString());
        }
    }
}
