/*
 * Drops the callback registered under a name, together with every payload entry pointing at that
 * same callback object. It then stops the owner once it is disabled or has no named callbacks
 * left.
 */
package sg.bigo.web.jsbridge.core;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

final class RemoveTask implements Runnable {

    final BridgeObservable owner;
    final String key;

    RemoveTask(final BridgeObservable owner, final String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        final BridgeCallback callback = this.owner.handlersByName.remove(this.key);

        // Clean up
        final ArrayList<JSONObject> toRemove = new ArrayList<>();
            for (Map.Entry entry : this.owner.handlersByPayload.entrySet()) {
                // The comparison is by identity, and an unknown name yields null, which matches
                // only null-valued entries.
                if (entry.getValue() == callback) {
                    toRemove.add((JSONObject) entry.getKey());
                }
            }
        for (JSONObject key : toRemove) {
            this.owner.handlersByPayload.remove(key);
        }

        if (this.owner.running) {
            if (!this.owner.enabled || this.owner.handlersByName.isEmpty()) {
                this.owner.running = false;
                this.owner.stop();
            }
        }
    }
}
