/*
 * Receives online pushes from the connection; the PushProtocolHandler constructor registers it.
 * Messages with signType 0 or 1 are wrapped in a PushNotifyInfo and passed to the app through
 * onState(true, ...). Any other value, including the -1 used when the byte was absent, is dropped
 * without any app callback.
 */
package sg.bigo.sdk.push.notify;

import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback;
import sg.bigo.sdk.push.PushManager2;

final class OnlinePushHandler extends PushCallback<CommonOnlinePushNotify> {

    final PushProtocolHandler handler;

    OnlinePushHandler(PushProtocolHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPush(CommonOnlinePushNotify msg) {
        // A null message is only logged and does not reach the app callback.
        if (msg == null) {
            PushManager2.logError("bigo-push", "receive PCS_CommonOnlinePushNotify error, response is null.");
            return;
        }

        if (msg.signType == 0 || msg.signType == 1) {
            PushManager2.logInfo("bigo-push", "handleCommonOnlinePushNotify " + msg);

            byte signType = msg != null ? msg.signType : -1;

            if (msg == null) {
                PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify notify is null.");
                PushManager2.getConnectCallbacks().onState(false, null);
                return;
            }
            // wrap payload
            PushNotifyInfo onlineMsg = new PushNotifyInfo(signType, msg.payload, msg.seqId, msg.routeId);

            PushManager2.getConnectCallbacks().onState(true, onlineMsg);
        }
    }

}
