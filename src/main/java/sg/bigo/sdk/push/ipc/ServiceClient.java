/*
 * Keeps the push keys this process wants and delivers messages to a remote ReceiveMessageListener.
 * Keys registered before a listener exists are replayed when ReceiveBinderImpl reports a bind
 * through onListenerBind. receiveMessage picks the binder method by message subclass. When the
 * binder is dead or the call fails, it may fall back to a broadcast through BroadcastDispatcher.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.ReceiveMessageListener;
import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.FinishMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCollection;
import sg.bigo.sdk.push.downstream2.PushKey;

final class ServiceClient implements ReceiveBinderImpl.BinderCallback {
    private List<PushKey> listeners = new ArrayList<>();

    final synchronized void registerListener(PushKey key, ReceiveMessageListener listener) throws RemoteException {
        // Each key is stored once. The listener is told only if its binder is alive; otherwise the
        // key waits for the next bind.
        if (!listeners.contains(key)) {
            listeners.add(key);
        }
        if (isBinderAlive2(listener)) {
            listener.reportCode(key.getType(), key.getSubType());
        }
    }

    @Override
    public final void onListenerBind(ReceiveMessageListener listener) {
        if (listener == null) {
            return;
        }
        List<PushKey> keys;
        synchronized (this) {
            // The keys are copied under the lock and sent outside it, so the remote calls do not
            // hold the monitor that registerListener needs.
            keys = new ArrayList<>(listeners);
        }
        // A RemoteException stops the replay, so keys after the failing one are not reported to
        // this listener.
        try {
            for (PushKey key : keys) {
                PushManager2.logDebug(TAG, "ServiceClient onListenerBind:" + String.valueOf(key));
                listener.reportCode(key.getType(), key.getSubType());
            }
        } catch (RemoteException e) {
            // no-op
        }
    }

    static void receiveMessage(BaseMessage msg, ReceiveMessageListener listener) {
        if (!isBinderAlive2(listener)) {
            PushManager2.logError(TAG, "receiveMessage binder is not alive. check send broadcast");
            boolean isUiProcess = PushManager2.isPushSupported();
            // The fallback only applies outside the UI process and for messages of type 0. In the
            // UI process, where isPushSupported is true, an undeliverable message is dropped after
            // the log.
            if (canSendBroadcast(isUiProcess, msg)) {
                sendBroadcast(msg);
            }
            return;
        }
        try {
            // Any other BaseMessage subclass is ignored without a log.
            if (msg instanceof Message){
                Message m = (Message) msg;
                listener.deliverMessage(m.getPushId(), m.getPushType(), m.getType(), m.getSubType(), m.getSeqId(),
                        m.getContent(), m.getExtras(), m.getRawData(), m.getTitle(), m.getBody());
            } else if (msg instanceof MessageCollection){
                MessageCollection m = (MessageCollection) msg;
                listener.deliverBatch(m.getPushId(), m.getPushType(), m.getType(), m.getSubType(), m.getSeqIdsCopy(), m.getPayloads(), m.getPushType2());
            } else if (msg instanceof FinishMessage) {
                FinishMessage m = (FinishMessage) msg;
                listener.deliverFlag(m.getPushId(), m.getPushType(),m.isAckRequired());
            }
        } catch (RemoteException e) {
            PushManager2.logError(TAG, "send message via aidl exception. isUiProcess=" + PushManager2.isPushSupported());
            boolean isUiProcess = PushManager2.isPushSupported();
            if (canSendBroadcast(isUiProcess, msg)) {
                sendBroadcast(msg);
            }
        }
    }

    private static boolean isBinderAlive2(ReceiveMessageListener listener) {
        return listener != null && listener.asBinder().isBinderAlive();
    }

    private static boolean canSendBroadcast(boolean isUiProcess, BaseMessage msg) {
        return !isUiProcess && msg.getType() == 0;
    }

    private static void sendBroadcast(BaseMessage msg) {
        Log.v(TAG, "sendBroadcast, msg=" + String.valueOf(msg));
        if (msg instanceof Message) {
            BroadcastDispatcher.broadcastMessage((Message) msg);
        } else if (msg instanceof MessageCollection) {
            BroadcastDispatcher.broadcastMessages((MessageCollection) msg);
        } else if (msg instanceof FinishMessage) {
            BroadcastDispatcher.broadcastFinish((FinishMessage) msg);
        }
    }
    private static final String TAG = "bigo-push";

}
