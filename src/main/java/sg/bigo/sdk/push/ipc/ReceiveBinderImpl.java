/*
 * Binder stub that another process calls to register interest in push keys and to deliver messages
 * into this process. notifyStatus adds a (type, subType) key, notifyError removes it, and
 * isRegistered checks a message against that set. deliverMessage wraps its arguments in a Message
 * and forwards it to the ReceiveCallback hub. registerListener stores the remote listener and
 * tells the BinderCallback, so keys can be replayed to it.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.ReceiveMessageBinder;
import sg.bigo.sdk.push.ReceiveMessageListener;
import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;

final class ReceiveBinderImpl extends ReceiveMessageBinder.Stub {
    private ReceiveMessageListener listener;

    /**
     * The set is guarded by this object's monitor. Binder calls arrive on binder threads, and all
     * three methods that touch the set are synchronized.
     */
    private Set<PushKey> registeredKeys = new HashSet<>();
    private final ReceiveCallback hub;
    private final BinderCallback binderCallback;

    ReceiveBinderImpl(ReceiveCallback callbackHub, BinderCallback binderCallback) {
        this.hub = callbackHub;
        this.binderCallback = binderCallback;
    }

    final synchronized boolean isRegistered(BaseMessage msg) {
        return PushKey.matchesAny(registeredKeys, msg);
    }

    final ReceiveMessageListener getListener() {
        return listener;
    }

    @Override
    public final void deliverMessage(long pushId, int version, int pushType, int subtype, long timestamp,
                               String content, Bundle extras, byte[] rawData, String title, String body) throws RemoteException {
        // Without a hub the message is dropped silently.
        if (hub != null) {
            Message msg = Message.create(pushId, version, pushType, subtype, timestamp,
                    content, extras, rawData, title, body);
            PushKey key = new PushKey(pushType, subtype);
            hub.onMessage(key, msg);
        }
    }

    @Override
    public final synchronized void notifyStatus(int type, int subType) throws RemoteException {
        PushManager2.logDebug(TAG, "IReceiveMessageBinder#registerMessageCallback, type="
                + type + ", subType=" + subType);
        PushKey key = new PushKey(type, subType);
        PushManager2.logDebug(TAG, "registerOtherProcessCallback: key=" + key);
        // Because this is a HashSet, repeating the same key keeps one entry. A single notifyError
        // then removes that key no matter how often it was added.
        registeredKeys.add(key);
    }

    @Override
    public final synchronized void notifyError(int type, int subType) throws RemoteException {
        PushManager2.logDebug(TAG, "IReceiveMessageBinder#unregisterMessageCallback, type="
                + type + ", subType=" + subType);
        PushKey key = new PushKey(type, subType);
        boolean removed = registeredKeys.remove(key);
        if (removed) {
            PushManager2.logInfo(TAG, "unregisterOtherProcessCallback: key=" + key);
        }
    }


    @Override
    public final void registerListener(ReceiveMessageListener listener) throws RemoteException {
        this.listener = listener;
        // ServiceClient implements BinderCallback and, when given a listener, replays its stored
        // keys to it.
        if(binderCallback != null) {
            binderCallback.onListenerBind(listener);
        }
    }

    interface BinderCallback {
        void onListenerBind(ReceiveMessageListener l);
    }
    private static final String TAG = "bigo-push";
}
