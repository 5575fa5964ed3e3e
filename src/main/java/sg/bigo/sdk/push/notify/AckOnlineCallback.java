/*
 * Completion callback for the request that acknowledges one online push, created and sent by
 * PushProtocolHandler.ackOnlinePushMessage; success and timeout are only logged, and nothing is
 * retried.
 */
package sg.bigo.sdk.push.notify;

import sg.bigo.bigowebsocket.linkdwrapper.v.Response;
import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.svcapi.IProtocol;

final class AckOnlineCallback extends RequestTask {

    final PushProtocolHandler handler;
    final CommonOnlinePushNotifyAck ack;
    
    AckOnlineCallback(PushProtocolHandler handler, IProtocol request, CommonOnlinePushNotifyAck ack) {
        super(request);
        this.handler = handler;
        this.ack = ack;
    }
    
    @Override
    public void onSuccess(IProtocol response) {
        // seqId is masked to an unsigned 32-bit value, so an int of -1 is logged as 4294967295.
        PushManager2.logDebug("bigo-push", "ackOnlinePushMessage success, seqId=" + (ack.seqId & 0xFFFFFFFFL));
    }
    
    @Override
    public void onTaskEnd(int errorType, Response response) {
    }
    
    @Override
    public void onTimeout() {
        PushManager2.logError("bigo-push", "ackOnlinePushMessage timeout, seqId=" + (ack.seqId & 0xFFFFFFFFL));
    }
    
 }
