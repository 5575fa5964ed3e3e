/*
 * Completion callback for the batch acknowledgement of offline pushes, created and sent by
 * PushProtocolHandler.ackPushMessages; success and timeout are only logged, and nothing is
 * retried.
 */
package sg.bigo.sdk.push.notify;

import sg.bigo.bigowebsocket.linkdwrapper.v.Response;
import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.svcapi.IProtocol;

final class AckPushCallback extends RequestTask {

    final PushProtocolHandler handler;
    final GetPushNotifyAck ack;

    AckPushCallback(PushProtocolHandler handler, IProtocol request, GetPushNotifyAck ack) {
        super(request);
        this.handler = handler;
        this.ack = ack;
    }

    @Override
    public void onSuccess(IProtocol response) {
        PushManager2.logDebug("bigo-push", "ackPushMessages success, seqId=" + (ack.seqId & 0xFFFFFFFFL));
    }

    @Override
    public void onTaskEnd(int errorType, Response response) {
    }

    @Override
    public void onTimeout() {
        // The seqId is printed unsigned, so a negative int such as -2 shows as 4294967294.
        PushManager2.logError("bigo-push", "ackPushMessages timeout, seqId=" + (ack.seqId & 0xFFFFFFFFL));
    }
}
