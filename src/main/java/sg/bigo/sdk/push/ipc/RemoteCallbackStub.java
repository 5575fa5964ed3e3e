/*
 * Binder stub, built only in the UI process, that receives downstream data from the other process
 * and records which push keys that process wants. Incoming single messages, batches and finish
 * flags are rebuilt into message objects and handed to the ReceiveCallback given at construction.
 * reportCode and reportStatus add and remove entries in callbackKeys, and hasKey checks them when
 * deciding whether a message is sent across.
 */
package sg.bigo.sdk.push.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.ReceiveMessageListener;
import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.FinishMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCollection;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;

final class RemoteCallbackStub extends ReceiveMessageListener.Stub {
    private final ReceiveCallback listener;
    /**
     * hasKey, reportCode and reportStatus are synchronized on this instance. The set ignores
     * duplicates, so a key reported twice is cleared by a single removal.
     */
    private Set<PushKey> callbackKeys = new HashSet<>();

    RemoteCallbackStub(ReceiveCallback listener) {
        this.listener = listener;
    }

    final synchronized boolean hasKey(BaseMessage msg) {
        return PushKey.matchesAny(this.callbackKeys, msg);
    }

    @Override
    public final void deliverMessage(long pushId, int pushType, int pushType2, int type, long seqId, String title, Bundle extras,
            byte[] payload, String gzipDict, String content) throws RemoteException {
        if (this.listener != null) {
            Message msg = Message.create(pushId, pushType, pushType2, type, seqId, title, extras, payload, gzipDict, content);
            // The key is built from pushType2 and type, not from pushType.
            PushKey key = new PushKey(pushType2, type);
            ReceiveCallback receiveCallback = this.listener;
            PushManager2.isPushSupported();
            receiveCallback.onMessage(key, msg);
        }
    }

    @Override
    public final void deliverBatch(long pushId, int pushType, int pushType2, int type, long[] seqIds, String[] payloads, int page) throws RemoteException {
        if (this.listener != null) {
            MessageCollection msgs = MessageCollection.create(pushId, pushType, pushType2, type, seqIds, payloads, page);
            ReceiveCallback receiveCallback = this.listener;
            PushManager2.isPushSupported();
            // Batches, like finish flags below, are reported under PushKey.TYPE_ZERO rather than a
            // key built from their own fields.
            receiveCallback.onMessageCollection(PushKey.TYPE_ZERO, msgs);
        }
    }

    @Override
    public final void deliverFlag(long pushId, int pushType, boolean isFinish) throws RemoteException {
        if (this.listener != null) {
            FinishMessage finishMsg = FinishMessage.create(pushId, pushType, isFinish);
            ReceiveCallback receiveCallback = this.listener;
            PushManager2.isPushSupported();
            receiveCallback.onAck(PushKey.TYPE_ZERO, finishMsg);
        }
    }

    @Override
    public final synchronized void reportCode(int pushType, int subType) throws RemoteException {
        PushManager2.logDebug("bigo-push", "IReceiveMessageListener#registerMessageCallback, type=" + pushType + ", subType=" + subType);
        PushKey key = new PushKey(pushType, subType);
        PushManager2.logDebug("bigo-push", "registerOtherProcessCallback: key=" + key);
        this.callbackKeys.add(key);
    }

    @Override
    public final synchronized void reportStatus(int pushType, int subType) throws RemoteException {
        PushManager2.logDebug("bigo-push", "IReceiveMessageListener#unregisterMessageCallback, type=" + pushType + ", subType=" + subType);
        PushKey key = new PushKey(pushType, subType);
        // Removing a key that is absent changes nothing and logs nothing.
        if (this.callbackKeys.remove(key)) {
            PushManager2.logInfo("bigo-push", "unregisterRemoteMsgCallback: key=" + key);
        }
    }
}
