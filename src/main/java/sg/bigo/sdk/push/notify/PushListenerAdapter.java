/*
 * Bridges connection events to the app's PushCallback: onPacket stores the callback, and each
 * other method forwards to it. Events that arrive before onPacket, or after it was given null, are
 * silently dropped.
 */
package sg.bigo.sdk.push.notify;

import java.util.List;

import sg.bigo.sdk.push.PushManager2;

public final class PushListenerAdapter implements PushManager2.ConnectionCallback {
    private PushCallback callback;

    /**
     * @param cb
     *            接收消息回调
     */
    @Override
    public void onPacket(PushCallback cb) {
        this.callback = cb;
    }

    @Override
    public void onState(boolean success, PushNotifyInfo msg) {
        // get push notify callback
        PushCallback cb = callback;
        // The field is read once into cb, so a concurrent onPacket cannot make it null between
        // this check and the call.
        if (cb != null) {
            cb.onOnlinePushResult(success, msg);
        }
    }

    @Override
    public void onSync(boolean success, List<PushPayload> msgs, int src) {
        // get push notify callback
        PushCallback cb = callback;
        if (cb != null) {
            cb.onOfflinePushResult(success, msgs, src);
        }
    }

    @Override
    public void onConnected() {
        // get push notify callback
        PushCallback cb = callback;
        if (cb != null) {
            cb.onConnected();
        }
    }

    @Override
    public void onDisconnected() {
        // get push notify callback
        PushCallback cb = callback;
        if (cb != null) {
            cb.onDisconnected();
        }
    }
}
