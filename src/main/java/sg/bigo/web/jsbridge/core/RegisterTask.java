/*
 * Records a callback under both its payload and its name, then starts the owner if it is enabled
 * and not yet running. A repeated name or payload replaces the earlier callback in that map.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

final class RegisterTask implements Runnable {

    final BridgeObservable owner;
    final JSONObject payload;
    final BridgeCallback handler;
    final String handlerName;

    RegisterTask(final BridgeObservable owner, final JSONObject payload, final BridgeCallback handler, final String handlerName) {
        this.owner = owner;
        this.payload = payload;
        this.handler = handler;
        this.handlerName = handlerName;
    }

    @Override
    public final void run() {
        this.owner.handlersByPayload.put(this.payload, this.handler);
        this.owner.handlersByName.put(this.handlerName, this.handler);

        // The running flag keeps start from being called twice when several callbacks register.
        if (!this.owner.running) {
            if (this.owner.enabled && !this.owner.handlersByName.isEmpty()) {
                this.owner.running = true;
                this.owner.start();
            }
        }
    }
}
