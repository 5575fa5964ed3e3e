/*
 * Main-thread task queued by BroadcastHub.broadcast that sends a fresh map with keys "uri" and
 * "data" to each listener holding an open event sink. It returns Unit to meet the Kotlin Function0
 * contract.
 */
package sg.bigo.kyiv;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class BroadcastTask implements Function0 {
    final BroadcastHub hub;
    final String uri;
    final Object data;

    BroadcastTask(BroadcastHub hub, String uri, Object data) {
        this.hub = hub;
        this.uri = uri;
        this.data = data;
    }

    @Override
    public final Object invoke() {
        for(int idx = 0; idx < this.hub.listeners.size(); ++idx) {
            KyivPlugin plugin = this.hub.listeners.get(idx);
            if (plugin.eventSink != null) {
                Map event = new HashMap();
                event.put("uri", this.uri);
                event.put("data", this.data);
                plugin.eventSink.success(event);
            }
        }

        return Unit.INSTANCE;
    }
}
