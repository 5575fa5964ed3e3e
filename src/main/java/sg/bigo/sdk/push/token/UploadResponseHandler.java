/*
 * Handles the server's reply to a multi-token upload. On success it stores the chosen select type,
 * then gives the result code and any rejected tokens to the upload callback. A timeout is sent to
 * the callback as code 13 through onUploadComplete.
 */
package sg.bigo.sdk.push.token;

import android.content.Context;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.notify.UpdateMultiTokenRes;
import sg.bigo.svcapi.IProtocol;

final class UploadResponseHandler extends RequestTask<UpdateMultiTokenRes> {

    final WebSocketTokenSync tokenSync;
    final int selectType;
    final UploadResultCallback callback;

    UploadResponseHandler(WebSocketTokenSync webSocketTokenSync,
                          IProtocol req, UploadResultCallback cb, int type) {
        super(req);
        tokenSync = webSocketTokenSync;
        callback = cb;
        selectType = type;
    }

    @Override
    public final void onTimeout() {
        UploadResultCallback cb = callback;
        if (cb == null) return;
        cb.onUploadComplete(13);
    }

    @Override
    public final void onSuccess(UpdateMultiTokenRes res) {
        if (res == null) {
            PushManager2.logError("bigo-push", "recv uploadMultiTokenToServer response= null");
            // With a null response the callback is not called, so no report, retry or state change
            // follows.
            return;
        }

        // The raw selectType is stored, not the normalized one that was sent in the request.
        if (res.getResCode() == 0) {
            int type = selectType;
            PushManager2.getAppContext()
                    .getSharedPreferences("bigosdk_push_service_v2",
                            Context.MODE_PRIVATE)
                    .edit()
                    .putInt("select_type", type)
                    .apply();
        }

        PushManager2.logInfo("bigo-push", "recv uploadMultiTokenToServer res=" + res.describe());

        UploadResultCallback cb = callback;
        if (cb == null) return;
        // onUploadPartial is used for every server answer, including success; the server's
        // invalid-token list is first converted to ClientToken objects.
        cb.onUploadPartial(res.getResCode(), ClientToken2.toClientTokenList(res.getInvalidTokens()));
    }
}
