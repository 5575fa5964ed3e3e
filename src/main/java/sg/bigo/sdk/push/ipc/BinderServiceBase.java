/*
 * Server side of the push binder: it holds a RemoteCallbackList of connection-state listeners from
 * other processes and sends token registration and removal to a TokenUploadService supplied
 * through attach. Until attach has set that service, registerTokens and updateToken answer their
 * callback at once with -1 and do not forward. Results from the service come back through
 * TokenResultForwarder and TokenEventForwarder, which wrap the caller's callback.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.List;

import sg.bigo.sdk.push.ConnStatListener;
import sg.bigo.sdk.push.PushBinder;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.IntCallback;
import sg.bigo.sdk.push.token.TokenUploadCallback;
import sg.bigo.sdk.push.token.TokenUploadService;

public abstract class BinderServiceBase extends PushBinder.Stub {
    /**
     * RemoteCallbackList keeps binder listeners across processes and drops a listener once its
     * hosting process dies.
     */
    private final RemoteCallbackList<ConnStatListener> callbacks = new RemoteCallbackList();
    private TokenUploadService tokenManager;
    protected PushAckListener tokenConfig;

    /**
     * Token calls depend on this: until it runs, tokenManager is null and every token request
     * fails with -1.
     */
    protected final void attach(TokenUploadService manager, PushAckListener config) {
        this.tokenManager = manager;
        this.tokenConfig = config;
    }

    @Override
    public final void registerConnStatListener(ConnStatListener callback) {
        this.callbacks.register(callback);
    }

    @Override
    public final void unregisterConnStatListener(ConnStatListener callback) {
        this.callbacks.unregister(callback);
    }

    @Override
    public final void registerTokens(UidWrapper uidWrapper, int os, int appId, int core, List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException {
        if (this.tokenManager == null) {
            callback.onUploadComplete(-1);
        } else {
            this.tokenManager.uploadTokens(uidWrapper, os, appId, core, tokens, new TokenResultForwarder(this, callback));
        }
    }

    @Override
    public final void updateToken(UidWrapper uidWrapper, IntCallback callback) throws RemoteException {
        if (this.tokenManager == null) {
            callback.onError(-1);
        } else {
            this.tokenManager.removeVisitorTokens(uidWrapper, new TokenEventForwarder(this, callback));
        }
    }

    public final PushAckListener getTokenConfig() {
        return this.tokenConfig;
    }
}
