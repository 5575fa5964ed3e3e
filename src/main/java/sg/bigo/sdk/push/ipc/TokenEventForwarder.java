/*
 * Forwards token removal results to a binder IntCallback, dropping RemoteException when the remote
 * side is gone.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import sg.bigo.sdk.push.token.IntCallback;
import sg.bigo.sdk.push.token.RemoveResultCallback;

final class TokenEventForwarder implements RemoveResultCallback {
    final BinderServiceBase owner;
    final IntCallback callback;

    TokenEventForwarder(BinderServiceBase owner, IntCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onRemoveSuccess(int token) {
        // callback must be non-null here, because only RemoteException is caught. Success passes
        // the token value, and onRemoveError passes the result code.
        try {
            callback.onSuccess(token);
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onRemoveError(int resCode) {
        try {
            callback.onError(resCode);
        } catch (RemoteException e) {
        }
    }
}
