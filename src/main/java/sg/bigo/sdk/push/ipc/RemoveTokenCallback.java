/*
 * Binder callback that logs the result of a token removal and passes it to an optional
 * RemoveResultCallback: onSuccess goes to onRemoveSuccess and onError goes to onRemoveError.
 */
package sg.bigo.sdk.push.ipc;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.token.IntCallback;
import sg.bigo.sdk.push.token.RemoveResultCallback;

final class RemoveTokenCallback extends IntCallback.Stub {
    final ClientBinderProxy owner;
    final RemoveResultCallback callback;

    RemoveTokenCallback(ClientBinderProxy owner, RemoveResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(int resCode) {
        PushManager2.logInfo("bigo-push", "remove multi tokens resCode=" + resCode);
        // A null callback is allowed; the result is then only logged.
        if (this.callback != null) {
            this.callback.onRemoveSuccess(resCode);
        }
    }

    @Override
    public final void onError(int resCode) {
        PushManager2.logError("bigo-push", "remove multi tokens onError:" + resCode);
        if (this.callback != null) {
            this.callback.onRemoveError(resCode);
        }
    }
}
