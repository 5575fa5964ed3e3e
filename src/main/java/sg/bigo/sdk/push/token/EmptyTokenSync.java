/*
 * Stands in for a token upload service that does nothing: each call only logs an error. Neither
 * callback is ever invoked, so a caller waiting for a result gets none.
 */
package sg.bigo.sdk.push.token;

import java.util.List;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;

final class EmptyTokenSync implements TokenUploadService {

    final TokenManagerImpl manager;

    EmptyTokenSync(TokenManagerImpl tokenManager) {
        manager = tokenManager;
    }

    @Override
    public final void uploadTokens(UidWrapper uid, int selectType, int version, int brandValue,
                                   List<ClientToken> tokens, UploadResultCallback callback) {
        PushManager2.logError("bigo-push", "TokenSyncDelegate.uploadTokenToServer empty called.");
    }

    @Override
    public final void removeVisitorTokens(UidWrapper uid, RemoveResultCallback callback) {
        PushManager2.logError("bigo-push", "TokenSyncDelegate.removeTokenFromServer empty called.");
    }
}
