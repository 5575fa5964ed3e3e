/*
 * Handles the server's reply to a token removal request and passes the result code to the removal
 * callback.
 */
package sg.bigo.sdk.push.token;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.notify.UpdateMultiTokenRes;
import sg.bigo.svcapi.IProtocol;

final class RemoveResponseHandler extends RequestTask<UpdateMultiTokenRes> {
    final WebSocketTokenSync tokenSync;
    final RemoveResultCallback callback;

    RemoveResponseHandler(WebSocketTokenSync webSocketTokenSync, IProtocol req, RemoveResultCallback cb) {
        super(req);
        tokenSync = webSocketTokenSync;
        callback = cb;
    }

    @Override
    public final void onTimeout() {
        RemoveResultCallback cb = callback;
        if (cb == null) return;
        // A timeout is reported through onRemoveSuccess with code 13, not through onRemoveError,
        // so callbacks must check the code.
        cb.onRemoveSuccess(13);
    }

    @Override
    public final void onSuccess(UpdateMultiTokenRes res) {
        if (res == null) {
            PushManager2.logError("bigo-push", "recv removeMultiToken response= null");
            // With a null response the callback is not called at all.
            return;
        }

        PushManager2.logInfo("bigo-push", "recv removeMultiToken resCode=" + res.getResCode());

        RemoveResultCallback cb = callback;
        if (cb == null) return;
        cb.onRemoveSuccess(res.getResCode());
    }
}
