/*
 * Client-side wrapper around a remote PushBinder that setBinder can replace at any time.
 * Connection-state listeners are kept in a local list so they outlive a binder replacement and are
 * registered again on each new binder. Token upload and removal first check that the binder is
 * alive, then forward through registerTokens or updateToken, wrapped in UploadTokenCallback or
 * RemoveTokenCallback. A dead binder or a RemoteException becomes a -1 result for the caller's
 * callback. The listener methods, setBinder and isAvailable are synchronized on this instance.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.ConnStatListener;
import sg.bigo.sdk.push.PushBinder;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.IntCallback;
import sg.bigo.sdk.push.token.RemoveResultCallback;
import sg.bigo.sdk.push.token.TokenUploadCallback;
import sg.bigo.sdk.push.token.TokenUploadService;
import sg.bigo.sdk.push.token.UploadResultCallback;

public final class ClientBinderProxy extends PushBinder.Stub implements TokenUploadService {
    private PushBinder binder;
    /**
     * Holds listeners even while no binder is attached. Adding the same listener twice keeps two
     * entries, and remove drops only one of them.
     */
    private List<ConnStatListener> pendingListeners = new ArrayList();

    @Override
    public final synchronized boolean isAvailable() {
        if (!isBinderAlive()) {
            return false;
        }
        try {
            return this.binder.isAvailable();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public final synchronized void registerConnStatListener(ConnStatListener callback) {
        // The listener is stored first, so a later setBinder registers it again even if no binder
        // is alive now or the remote call fails.
        this.pendingListeners.add(callback);
        if (isBinderAlive()) {
            try {
                this.binder.registerConnStatListener(callback);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public final synchronized void unregisterConnStatListener(ConnStatListener callback) {
        // It is removed locally even if the remote call fails, so it is not registered on the next
        // binder.
        this.pendingListeners.remove(callback);
        if (isBinderAlive()) {
            try {
                this.binder.unregisterConnStatListener(callback);
            } catch (RemoteException e) {
            }
        }
    }

    // Re-registers all listeners collected so far on the newly attached binder.
    public final synchronized void setBinder(PushBinder binder) {
        this.binder = binder;
        // Passing null detaches the binder but keeps the listener list for the next one.
        if (binder != null) {
            for (ConnStatListener l : this.pendingListeners) {
                try {
                    this.binder.registerConnStatListener(l);
                } catch (RemoteException e) {
                }
            }
        }
    }

    @Override
    public final boolean isBinderAlive() {
        // Asks the remote side through asBinder, so a binder whose process has died counts as dead
        // even while it is still set.
        return this.binder != null && this.binder.asBinder().isBinderAlive();
    }

    @Override
    public final void registerTokens(UidWrapper uidWrapper, int os, int appId, int core, List<ClientToken> multiTokens, TokenUploadCallback callback) {
        // If the forwarded call throws RemoteException, the callback gets -1.
        if (isBinderAlive()) {
            try {
                this.binder.registerTokens(uidWrapper, os, appId, core, multiTokens, callback);
            } catch (RemoteException e) {
                try {
                    callback.onUploadComplete(-1);
                } catch (RemoteException unused) {
                }
            }
        } else {
            try {
                callback.onUploadComplete(-1);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public final void updateToken(UidWrapper uidWrapper, IntCallback callback) {
        if (isBinderAlive()) {
            try {
                this.binder.updateToken(uidWrapper, callback);
            } catch (RemoteException e) {
                try {
                    callback.onError(-1);
                } catch (RemoteException unused) {
                }
            }
        } else {
            try {
                callback.onError(-1);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public final void uploadTokens(UidWrapper uidWrapper, int os, int appId, int core, List<ClientToken> multiTokens, UploadResultCallback callback) {
        // A dead binder or an unconnected link is only logged, and the caller's callback is not
        // called in either case.
        if (!isBinderAlive()) {
            PushManager2.logError("bigo-push", "uploadTokenToServer but binder is dead");
        } else if (isAvailable()) {
            PushManager2.logInfo("bigo-push", "upload token to server");
            registerTokens(uidWrapper, os, appId, core, multiTokens, new UploadTokenCallback(this, callback));
        } else {
            PushManager2.logError("bigo-push", "uploadTokenToServer but linkd not connected");
        }
    }

    @Override
    public final void removeVisitorTokens(UidWrapper uidWrapper, RemoveResultCallback callback) {
        if (isBinderAlive()) {
            PushManager2.logInfo("bigo-push", "remove token from server " + uidWrapper);
            updateToken(uidWrapper, new RemoveTokenCallback(this, callback));
            return;
        }
        // With a dead binder this is only logged, and the callback is not notified.
        PushManager2.logError("bigo-push", "removeTokenFromServer but binder is dead!");
    }
}
