/*
 * Removal callback that only logs the server's answer or error for the given uid, with no other
 * effect.
 */
package sg.bigo.sdk.push.token;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;

final class InvalidTokenCallback implements RemoveResultCallback {
    final TokenManagerImpl manager;
    final UidWrapper uid;

    InvalidTokenCallback(TokenManagerImpl tokenManager, UidWrapper wrapper) {
        manager = tokenManager;
        uid = wrapper;
    }

    @Override
    public final void onRemoveSuccess(int res) {
        PushManager2.logInfo("bigo-push", "invalid token response, uid=" + uid + ", res=" + res);
    }

    @Override
    public final void onRemoveError(int error) {
        PushManager2.logError("bigo-push", "invalid token fail, uid=" + error);
    }
}
