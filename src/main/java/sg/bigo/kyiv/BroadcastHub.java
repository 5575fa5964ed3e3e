/*
 * Single shared hub: plugins join listeners on listen, and broadcast posts a task to the main
 * thread that hands the uri and data to them.
 */
package sg.bigo.kyiv;

import java.util.ArrayList;
import java.util.List;

public final class BroadcastHub {
    List<UriFilter> filters;
    List<KyivPlugin> listeners;
    static BroadcastHub instance = new BroadcastHub();

    private BroadcastHub() {
        this.filters = new ArrayList<>();
        this.listeners = new ArrayList<>();
    }

    public final void broadcast(String uri, Object data) {
        MainThread.runOnMain(new BroadcastTask(this, uri, data));
    }
}
