/*
 * Sends token upload and visitor-token removal requests over the linkd connection. Both calls go
 * ahead only when the link is in the connected state and a login session exposes an app id and
 * uid. Otherwise they log and return without calling the callback. Replies are handled by
 * UploadResponseHandler and RemoveResponseHandler.
 */
package sg.bigo.sdk.push.token;

import android.util.Pair;

import java.util.List;

import sg.bigo.bigowebsocket.linkdwrapper.LinkdConnectionApi;
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo;
import sg.bigo.bigowebsocket.linkdwrapper.LoginSession;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.VersionProvider;
import sg.bigo.sdk.push.notify.UpdateMultiTokenReq;

public final class WebSocketTokenSync implements TokenUploadService {
    private final LinkdConnectionApi session;
    private final VersionProvider config;

    public WebSocketTokenSync(LinkdConnectionApi connectionApi, VersionProvider versionProvider) {
        session = connectionApi;
        config = versionProvider;
    }

    /**
     * Returns the logged-in app id and uid, or null when the link is not connected or no login
     * info exists.
     */
    private Pair<Integer, Long> getConnection() {
        // state 2 means the link is connected
        if (session.getStateTracker().getState() != 2) {
            return null;
        }

        LoginSession loginSession = session.getLoginSession();
        LoginInfo loginInfo = loginSession == null ? null : loginSession.getLoginInfo();
        return loginInfo == null ? null : new Pair<>(loginInfo.appId, loginInfo.uid);
    }

    @Override
    public final void uploadTokens(UidWrapper uid, int selectType, int clientVersion, int brandValue,
                                   List<ClientToken> tokens, UploadResultCallback callback) {
        Pair<Integer, Long> connection = getConnection();
        if (connection == null) {
            PushManager2.logError("bigo-push", "uploadTokenToServer not connected.");
            return;
        }

        // An empty token list also returns early without calling the callback.
        if (tokens == null || tokens.size() == 0) {
            PushManager2.logError("bigo-push", "uploadMultiTokenToServer, tokens is empty");
            return;
        }

        // A select type that normalizes to -1 aborts the whole upload.
        int type = ClientToken2.normalizeType(selectType);
        if (type == -1) {
            PushManager2.logError("bigo-push", "uploadMultiTokenToServer, token type is -1, selectType=" +
                    selectType);
            return;
        }

        // The login uid identifies the sender, while the given uid goes into delUid. The country
        // field is filled from config.getVersion().
        UpdateMultiTokenReq.Builder req = new UpdateMultiTokenReq.Builder(
                connection.first, connection.second)
                .delUid(uid.uid64())
                .selectType(type)
                .version(clientVersion)
                .brand(brandValue)
                .country(config.getVersion());

        for (ClientToken token : tokens) {
            int clientType = ClientToken2.normalizeType(token.tokenType());
            // Tokens whose type normalizes to -1 are dropped, so the request may carry fewer
            // tokens than were passed in.
            if (-1 != clientType) {
                req.addToken(clientType, token.updateTime(), token.token());
            }
        }

        UpdateMultiTokenReq request = req.build();
        PushManager2.logInfo("bigo-push", "uploadMultiTokenToServer, " + request.describe());

        // The handler gets the raw selectType so it can store it on success.
        session.sendRequest(new UploadResponseHandler(this, request, callback, selectType));
    }

    @Override
    public final void removeVisitorTokens(UidWrapper uid, RemoveResultCallback callback) {
        Pair<Integer, Long> connectionState = getConnection();
        if (connectionState == null) {
            PushManager2.logError("bigo-push", "removeTokenFromServer not connected.");
            return;
        }

        // Unlike uploads, the builder gets the given visitor uid instead of the login uid, and no
        // tokens are added.
        UpdateMultiTokenReq request = new UpdateMultiTokenReq
                .Builder(connectionState.first, uid.uid64())
                .build();

        PushManager2.logInfo("bigo-push", "removeMultiToken, uid=" + uid.uid64());
        session.sendRequest(new RemoveResponseHandler(this, request, callback));
    }
}
