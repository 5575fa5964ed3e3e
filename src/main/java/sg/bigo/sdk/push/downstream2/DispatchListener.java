/*
 * Callbacks for routing a push key to its receiver and reporting dispatched messages.
 */
package sg.bigo.sdk.push.downstream2;

public interface DispatchListener {

    void onDispatch(PushKey pushKey, ReceiveCallback callback);

    void onDispatchResult(BaseMessage message, boolean offline, boolean select);
}
