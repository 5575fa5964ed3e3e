/*
 * Holds binder proxies to another process's receive and send binders, plus the push keys
 * registered here. Keys are stored locally and sent with notifyStatus whenever a live receive
 * binder exists, and onReceiveBind replays all of them before registering the listener.
 * sendMessageOtherProcess and ackUpstream forward over the binders and only log when the target is
 * missing or dead.
 */
package sg.bigo.sdk.push.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.ReceiveMessageBinder;
import sg.bigo.sdk.push.ReceiveMessageListener;
import sg.bigo.sdk.push.SendMessageBinder;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.upstream.UpstreamResult;

final class UiClient {
    private List<PushKey> registeredKeys = new ArrayList<>();
    private ReceiveMessageBinder receiveBinder;
    private SendMessageBinder sendBinder;

    final synchronized void onReceiveBind(IBinder binder, ReceiveMessageListener mRemoteListener) {
        this.receiveBinder = ReceiveMessageBinder.Stub.asInterface(binder);
        // asInterface returns null for a null binder. The field is still overwritten with null in
        // that case.
        if (receiveBinder == null) {
            return;
        }
        try {
            // Keys are replayed before registerListener, so the remote side already knows them
            // when its listener-bind callback runs. A RemoteException aborts the rest, including
            // the listener registration.
            for (PushKey key : registeredKeys) {
                Log.d(TAG, "UIClient onReceiveBind:" + String.valueOf(key));
                receiveBinder.notifyStatus(key.getType(), key.getSubType());
            }
            receiveBinder.registerListener(mRemoteListener);
        } catch (RemoteException e) {
            // no-op
        }
    }

    final synchronized void clearReceiveBinder() {
        this.receiveBinder  = null;
    }

    final synchronized void clearSendBinder() {
        this.sendBinder = null;
    }

    final synchronized void registerMessageCallback(PushKey key) throws RemoteException {
        // Duplicate keys are skipped. Without a live binder the key is only stored until the next
        // onReceiveBind.
        if (!registeredKeys.contains(key)) {
            registeredKeys.add(key);
        }
        if (isBinderAlive3()) {
            Log.d(TAG, "UIClient registerMessageCallback:" + String.valueOf(key));
            receiveBinder.notifyStatus(key.getType(), key.getSubType());
        }
    }

    final void sendMessageOtherProcess(Message msg){
        // The binder is read once into a local because this method is not synchronized. The null
        // check, the liveness check and the call then all use the same proxy, even if
        // clearReceiveBinder runs on another thread.
        ReceiveMessageBinder binder = this.receiveBinder;
        // Unlike ServiceClient.receiveMessage, there is no broadcast fallback here; the message is
        // simply not sent.
        if(binder == null || !binder.asBinder().isBinderAlive()){
            PushManager2.logError(TAG, "sendMessageOtherProcess binder is not alive. do not send broadcast");
            return;
        }
        PushManager2.logDebug(TAG, "sendMessageOtherProcess ui: msg=" + String.valueOf(msg));
        try {
            binder.deliverMessage(msg.getPushId(), msg.getPushType(), msg.getType(), msg.getSubType(), msg.getSeqId(),
                    msg.getContent(), msg.getExtras(), msg.getRawData(), msg.getTitle(), msg.getBody());
        } catch (RemoteException e) {
            PushManager2.logError(TAG, "sendMessageOtherProcess via aidl exception. isUiProcess=" + PushManager2.isPushSupported());
        }
    }

    final void ackUpstream(UpstreamResult result) {
        SendMessageBinder binder = this.sendBinder;
        if (binder == null || !binder.asBinder().isBinderAlive()) {
            PushManager2.logError(TAG, "ackUpstream binder is not alive.");
            return;
        }
        PushManager2.logDebug(TAG, "ackUpstream ui: ack=" + String.valueOf(result));
        try {
            binder.sendMessage(result.isSuccess(), result.getErrorCode(), result.getTime(), result.getPushType(),
                    result.getType(), result.getSubType(), result.getMsgId(), result.isLocal());
        } catch (RemoteException e) {
            PushManager2.logError(TAG, "ackUpstream via aidl exception. isUiProcess=" + PushManager2.isPushSupported());
        }
    }

    private boolean isBinderAlive3() {
        ReceiveMessageBinder binder = this.receiveBinder;
        return (binder != null) && (binder.asBinder().isBinderAlive());
    }
    private static final String TAG = "bigo-push";

}
