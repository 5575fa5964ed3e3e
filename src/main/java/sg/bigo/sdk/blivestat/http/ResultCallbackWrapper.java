/*
 * Forwards onFailed and onSuccess unchanged to the wrapped ResultCallback, catching and logging
 * any Exception it throws so a failing listener does not break the sender's code path.
 */
package sg.bigo.sdk.blivestat.http;

import android.util.Pair;

import java.util.List;

import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.sender.ResultCallback;

final class ResultCallbackWrapper implements ResultCallback {
    final ResultCallback callback;
    final HttpSender sender;

    ResultCallbackWrapper(HttpSender httpSender, ResultCallback resultCallback) {
        this.sender = httpSender;
        this.callback = resultCallback;
    }

    @Override
    public final void onFailed(int route, byte[] data, int count, List<Pair<String, Long>> infoList) {
        try {
            // Only Exception is caught; an Error thrown by the wrapped callback still propagates
            // to the caller.
            this.callback.onFailed(route, data, count, infoList);
        } catch (Exception e) {
            BLiveStatLog.warn("BLiveStatisSDK", "ISenderResultCallback onFailed e:" + e.getLocalizedMessage());
        }
    }

    @Override
    public final void onSuccess(String key) {
        try {
            this.callback.onSuccess(key);
        } catch (Exception e) {
            BLiveStatLog.warn("BLiveStatisSDK", "ISenderResultCallback onSuccess e:" + e.getLocalizedMessage());
        }
    }
}
