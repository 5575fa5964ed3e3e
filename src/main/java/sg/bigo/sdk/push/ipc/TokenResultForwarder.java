/*
 * Forwards token upload progress to a remote TokenUploadCallback. It first passes each partial
 * batch of succeeded tokens, then completion, both keyed by the request serial.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import java.util.List;

import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.TokenUploadCallback;
import sg.bigo.sdk.push.token.UploadResultCallback;

final class TokenResultForwarder implements UploadResultCallback {
    final BinderServiceBase owner;
    final TokenUploadCallback callback;

    TokenResultForwarder(BinderServiceBase owner, TokenUploadCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onUploadPartial(int requestSerial, List<ClientToken> succeed) {
        try {
            // A null callback makes both methods no-ops. A RemoteException from a dead remote
            // process is swallowed, so upload handling here continues.
            if (callback != null) {
                callback.onUploadPartial(requestSerial, succeed);
            }
        } catch (RemoteException e) {
        }
    }

    @Override
    public final void onUploadComplete(int requestSerial) {
        try {
            if (callback != null) {
                callback.onUploadComplete(requestSerial);
            }
        } catch (RemoteException e) {
        }
    }
}
