/*
 * Binder callback that ClientBinderProxy hands to registerTokens. It logs each upload response and
 * passes partial results and the final code to an optional UploadResultCallback; a null callback
 * means results are only logged.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import java.util.List;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.token.ClientToken;
import sg.bigo.sdk.push.token.TokenUploadCallback;
import sg.bigo.sdk.push.token.UploadResultCallback;

final class UploadTokenCallback extends TokenUploadCallback.Stub {
    final ClientBinderProxy owner;
    final UploadResultCallback callback;

    UploadTokenCallback(ClientBinderProxy owner, UploadResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onUploadPartial(int resCode, List<ClientToken> partial) {
        PushManager2.logInfo("bigo-push", "uploadMultiTokenToServer, onResponse:" + resCode);
        if (this.callback != null) {
            this.callback.onUploadPartial(resCode, partial);
        }
    }

    @Override
    public final void onUploadComplete(int errCode) throws RemoteException {
        // Every final code is logged at error level, including the -1 that ClientBinderProxy
        // reports when the forwarded call throws.
        PushManager2.logError("bigo-push", "uploadMultiTokenToServer, onError:" + errCode);
        if (this.callback != null) {
            this.callback.onUploadComplete(errCode);
        }
    }
}
