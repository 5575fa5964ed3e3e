/*
 * Runnable, posted to the main thread by dispatch, that passes one payload object to onSuccess of
 * every callback in the owner's name map.
 */
package sg.bigo.web.jsbridge.core;

import org.json.JSONObject;

final class BroadcastTask implements Runnable {

    final BridgeObservable owner;
    final JSONObject payload;

    BroadcastTask(final BridgeObservable owner, final JSONObject payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void run() {
        for (BridgeCallback callback : this.owner.handlersByName.values()) {
            callback.onSuccess(this.payload);
        }
    }

}
