/*
 * Defers passing an upstream result to the owning service's onAck until the runnable is run on
 * whichever thread executes it.
 */
package sg.bigo.sdk.push;

import sg.bigo.sdk.push.upstream.UpstreamResult;

final class DispatchRunnable implements Runnable {
    final PushServiceBase owner;
    final UpstreamResult ack;

    DispatchRunnable(PushServiceBase pushServiceBase, UpstreamResult result) {
        this.owner = pushServiceBase;
        this.ack = result;
    }

    public final void run() {
        this.owner.onAck(this.ack);
    }
}
