/*
 * Handles the reply to an offline pull started by PushProtocolHandler.pullOfflineMessages. On a
 * reply with resCode 200, it forwards the payloads and the caller's source value to the app
 * through onSync. A null reply or any other resCode is reported as onSync(false, null, 0). A
 * timeout is only logged, so onSync is not called for it.
 */
package sg.bigo.sdk.push.notify;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.svcapi.IProtocol;

final class OfflinePullCallback extends RequestTask<GetPushNotifyRes> {

    final PushProtocolHandler handler;
    final GetPushNotifyReq myReq;
    /**
     * page holds the src value given to pullOfflineMessages and is passed back unchanged, so the
     * app can match the result to its pull.
     */
    final int page;

    OfflinePullCallback(PushProtocolHandler handler, IProtocol request, GetPushNotifyReq myReq, int page) {
        super(request);
        this.handler = handler;
        this.myReq = myReq;
        this.page = page;
    }

    @Override
    public void onSuccess(GetPushNotifyRes response) {
        PushManager2.logDebug("bigo-push", "pullOfflineMessage success, seqId=" + (myReq.seqId & 0xFFFFFFFFL));
        int src = page;
        PushManager2.logInfo("bigo-push", "handleOfflinePush page=" + src + ", res{" + response + "}");

        if (response == null) {
            PushManager2.logError("bigo-push", "handleOfflinePush error, response is null.");
            PushManager2.getConnectCallbacks().onSync(false, null, 0);
            return;
        }
        if (response.resCode != 200) {
            PushManager2.logError("bigo-push",
                    "handleOfflinePush error, resCode=" + response.resCode + ", seqId=" + (0xFFFFFFFFL & response.seqId));
            PushManager2.getConnectCallbacks().onSync(false, null, 0);
            return;
        }

        PushManager2.getConnectCallbacks().onSync(true, response.getPayloads(), src);
    }

    @Override
    public void onTimeout() {
        PushManager2.logError("bigo-push", "pullOfflineMessage timeout, seqId=" + (myReq.seqId & 0xFFFFFFFFL));
    }
}
