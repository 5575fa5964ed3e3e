/*
 * Callback for removing visitor tokens that logs the outcome and, on a zero result, records a zero
 * uid as the stored delete uid.
 */
package sg.bigo.sdk.push.token;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;

final class RemoveVisitorCallback implements RemoveResultCallback {

    final TokenManagerImpl manager;
    final UidWrapper uid;

    RemoveVisitorCallback(TokenManagerImpl tokenManager, UidWrapper wrapper) {
        manager = tokenManager;
        uid = wrapper;
    }

    @Override
    public final void onRemoveSuccess(int res) {
        PushManager2.logInfo("bigo-push", "remove visitor tokens success, uid=" + uid + ", res=" + res);
        // res is 0, mean success.
        if (res == 0) {
            // Any non-zero result leaves the stored delete uid unchanged.
            TokenPrefs.saveDeleteUid(UidWrapper.newZeroUid());
        }
    }

    @Override
    public final void onRemoveError(int error) {
        PushManager2.logError("bigo-push", "remove visitor tokens fail, error=" + error);
    }
}
