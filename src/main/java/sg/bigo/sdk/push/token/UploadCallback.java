/*
 * Receives the result of one token upload, reports it, and applies its effects on the token
 * manager, depending on the result code.
 */
package sg.bigo.sdk.push.token;

import android.util.Log;

import java.util.List;

import sg.bigo.sdk.push.UidWrapper;

final class UploadCallback implements UploadResultCallback {

    final TokenManagerImpl manager;
    final UploadTokens.UploadRequest request;
    final int selectType;
    final UidWrapper uid;

    UploadCallback(TokenManagerImpl tokenManager, UploadTokens.UploadRequest uploadRequest, int type, UidWrapper wrapper) {
        manager = tokenManager;
        request = uploadRequest;
        selectType = type;
        uid = wrapper;
    }

    @Override
    public final void onUploadPartial(int resCode, List<ClientToken> invalidTokens) {
        // build() stamps the snapshot with the current time, so each call yields a fresh upload
        // time for the same tokens.
        UploadTokens tokens = request.build();
        TokenReporter.report(resCode, request.selectType, selectType, tokens);
        // success
        if (resCode == 0) {
            // Only a zero code hands the snapshot to the manager as the accepted upload.
            manager.handleUploadResult(uid, selectType, tokens);
            synchronized (manager.lock) {
                // The retry counter is reset while holding manager.lock, the same lock that guards
                // it inside the manager.
                TokenManagerImpl.resetRetryTimes(manager);
            }
            Log.d("bigo-push", "reset retryTimes= " + manager.retryTimes);
        }
        else if (resCode == 203) {
            // Code 203 means some tokens were rejected; the server's list of them is passed on.
            TokenManagerImpl.reportInvalidTokens(manager, invalidTokens);
        }
        else if (resCode == 500
                || resCode == 501) {
            // Codes 500 and 501 schedule another attempt; any other non-zero code is only
            // reported.
            TokenManagerImpl.scheduleRetryUpload(manager);
        }
    }

    @Override
    public final void onUploadComplete(int resCode) {
        // Used for timeouts (code 13), which are reported but schedule no retry and change no
        // state.
        UploadTokens tokens = request.build();
        TokenReporter.report(resCode, request.selectType, selectType, tokens);
    }
}
