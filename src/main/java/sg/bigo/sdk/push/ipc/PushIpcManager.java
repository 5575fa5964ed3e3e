/*
 * Process-wide singleton that passes push dispatch between the UI process and the non-UI process.
 * Only the stubs for the process kind given to the first getInstance call are built. In the UI
 * process, RemoteCallbackStub receives data and UiClient sends keys, messages and acks across. In
 * the non-UI process, ReceiveBinderImpl is exposed as the binder and ServiceClient delivers to its
 * listener. Calls meant for the other kind throw IllegalStateException or do nothing.
 */
package sg.bigo.sdk.push.ipc;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushServiceBase;
import sg.bigo.sdk.push.SendMessageListener;
import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.FinishMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCollection;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;
import sg.bigo.sdk.push.upstream.UpstreamMessage;
import sg.bigo.sdk.push.upstream.UpstreamResult;

public class PushIpcManager extends PushServiceBase implements ReceiveCallback {
    private final RemoteCallbackStub callbackStub;
    private final ServiceClient localDispatcher;
    private final ReceiveBinderImpl remoteProxy;
    private final SendBinderImpl tokenStub;
    private final UiClient uiDispatcher;
    private final boolean uiProcess;
    private final UpstreamSenderStub upstreamStub;
    private static volatile PushIpcManager instance;

    /**
     * Double-checked locking on the volatile field. The uiProcess argument only counts on the call
     * that creates the instance; later values are ignored.
     */
    public static PushIpcManager getInstance(boolean uiProcess) {
        if (instance == null) {
            synchronized (PushIpcManager.class) {
                if (instance == null) {
                    instance = new PushIpcManager(uiProcess);
                }
            }
        }
        return instance;
    }

    // Only the parts matching the current process kind are created; the others stay null.
    private PushIpcManager(boolean uiProcess) {
        this.uiProcess = uiProcess;
        if (uiProcess) {
            this.callbackStub = new RemoteCallbackStub(this);
            this.upstreamStub = new UpstreamSenderStub();
            this.uiDispatcher = new UiClient();
            this.remoteProxy = null;
            this.tokenStub = null;
            this.localDispatcher = null;
            return;
        }
        this.callbackStub = null;
        this.upstreamStub = null;
        this.uiDispatcher = null;
        this.localDispatcher = new ServiceClient();
        this.remoteProxy = new ReceiveBinderImpl(this, this.localDispatcher);
        this.tokenStub = new SendBinderImpl();
    }

    public final void onReceiveBind(IBinder binder) {
        if (binder == null) {
            PushManager2.logError("bigo-push", "onReceiveBind binder=null");
        } else if (this.uiProcess) {
            this.uiDispatcher.onReceiveBind(binder, this.callbackStub);
        } else {
            // Only the UI process accepts a binder here; the non-UI process hands out its own
            // through getBinder.
            throw new IllegalStateException("non-ui process no need binder");
        }
    }

    public final void isInitialized() {
        if (this.uiProcess) {
            this.uiDispatcher.clearReceiveBinder();
        }
    }

    public final void unregister() {
        if (this.uiProcess) {
            this.uiDispatcher.clearSendBinder();
        }
    }

    public final IBinder getBinder() {
        if (this.uiProcess) {
            throw new IllegalStateException("ui process does not have binder");
        }
        return this.remoteProxy.asBinder();
    }

    @Override
    public final void onMessage(UpstreamMessage up) {
        if (this.uiProcess) {
            super.onMessage(up);
        } else if (sendOrCache(up)) {
            SendMessageListener sendCallback = this.tokenStub.getUpstreamCallback();
            if (sendCallback == null || !sendCallback.asBinder().isBinderAlive()) {
                PushManager2.logError("bigo-push", "sendUpstream binder is not alive.");
                return;
            }
            try {
                sendCallback.onMessageResult(up.getPushType(), up.getType(), up.getSubType(), up.getMsgId(), up.getContent(), up.getFlag(), up.getExtra());
            } catch (RemoteException e) {
                PushManager2.logError("bigo-push", "send upstream message via aidl exception. isUiProcess=" + PushManager2.isPushSupported());
            }
        }
    }

    @Override
    public final void onAck(UpstreamResult result) {
        // In the UI process, a result not flagged as coming from the UI process is sent across
        // through UiClient instead of going to the base class.
        if (!this.uiProcess || result.isUiProcess()) {
            super.onAck(result);
        } else {
            this.uiDispatcher.ackUpstream(result);
        }
    }

    @Override
    public final synchronized void onDispatch(PushKey key, ReceiveCallback callback) {
        super.onDispatch(key, callback);
        // The key is registered with the base class first, then the other side is told about it:
        // UiClient in the UI process, the remote listener in the non-UI process. A RemoteException
        // there is swallowed, leaving only the local registration.
        try {
            if (this.uiProcess) {
                this.uiDispatcher.registerMessageCallback(key);
            } else {
                this.localDispatcher.registerListener(key, this.remoteProxy.getListener());
            }
        } catch (RemoteException e) {
        }
    }

    // In the UI process, messages of type 0 or 1 are always handled locally as well.
    @Override
    public final void onDispatchResult(BaseMessage msg, boolean forceLocal, boolean applyLocal) {
        // Example: in the UI process, a type-2 message with forceLocal false skips local handling
        // here.
        if (forceLocal || (this.uiProcess && (msg.getType() == 0 || msg.getType() == 1))) {
            Log.v("bigo-push", "dispatchMessage local, msg=" + msg);
            super.onDispatchResult(msg, true, applyLocal);
        }
        // With applyLocal set, the message is also sent to the other process. The UI process sends
        // only Message instances whose key RemoteCallbackStub holds. The non-UI process always
        // sends types 0 and 1, and other types only if ReceiveBinderImpl has them registered.
        if (applyLocal) {
            if (this.uiProcess) {
                if ((msg instanceof Message) && this.callbackStub.hasKey(msg)) {
                    Log.v("bigo-push", "dispatchMessage remote, msg=" + msg);
                    this.uiDispatcher.sendMessageOtherProcess((Message) msg);
                    return;
                }
            } else if (msg.getType() == 0 || msg.getType() == 1 || this.remoteProxy.isRegistered(msg)) {
                PushManager2.logInfo("bigo-push", "dispatchMessage remote, msg=" + msg);
                ServiceClient.receiveMessage(msg, this.remoteProxy.getListener());
            }
        }
    }

    @Override
    public final synchronized void onMessage(PushKey key, Message msg) {
        // Messages from the other process are handled locally with applyLocal false, so they are
        // not sent back; the batch and finish handlers below do the same.
        super.onDispatchResult(msg, true, false);
    }

    @Override
    public final void onMessageCollection(PushKey key, MessageCollection msgs) {
        super.onDispatchResult(msgs, true, false);
    }

    @Override
    public final void onAck(PushKey key, FinishMessage msg) {
        super.onDispatchResult(msg, true, false);
    }
}
