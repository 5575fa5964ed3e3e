/*
 * Captures a service and an upstream result so that, when run, it writes one debug log line per
 * upstream listener registered on that service, pairing the listener with the result.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.upstream.UpstreamMarker;
import sg.bigo.sdk.push.upstream.UpstreamResult;

final class AckDispatchRunnable implements Runnable {
    final PushServiceBase owner;
    final UpstreamResult ack;

    AckDispatchRunnable(PushServiceBase pushServiceBase, UpstreamResult result) {
        this.owner = pushServiceBase;
        this.ack = result;
    }

    public final void run() {
        for (Object next : this.owner.upstreamListeners) {
            // Each listener element is cast to UpstreamMarker, so an element of any other type
            // throws ClassCastException here.
            PushManager2.logDebug("bigo-push", new StringBuilder("[ack] >> dispatchAck: callback=").append((UpstreamMarker) next).append(", ack=").append(this.ack).toString());
        }
    }
}
