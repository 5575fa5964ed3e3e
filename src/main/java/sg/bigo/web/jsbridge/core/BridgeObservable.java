package sg.bigo.web.jsbridge.core;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sg.bigo.common.ThreadUtils;

/**
 * Pushes events to the registered callbacks. It is started while enabled and holding callbacks,
 * and stopped otherwise.
 */
public abstract class BridgeObservable implements Observable {
    boolean running;
    boolean enabled;

    Map<String, BridgeCallback> handlersByName = new HashMap<String, BridgeCallback>();

    protected Map<JSONObject, BridgeCallback> handlersByPayload = new HashMap<JSONObject, BridgeCallback>();

    public final void dispatch(final JSONObject response) {
        ThreadUtils.runOnMainThread(new BroadcastTask(this, response));
    }
}
