/*
 * Binder stub that receives upstream send requests from another process, rebuilds each one as a
 * PushRemoteMsg and passes it to the upstream callback of the PushManager2 singleton.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.SendMessageListener;
import sg.bigo.sdk.push.upstream.PushRemoteMsg;

final class UpstreamSenderStub extends SendMessageListener.Stub {
    @Override
    public final void onMessageResult(int pushType, int type, int subType, long timeOut, String msgId, int resCode, String resMsg) throws RemoteException {
        // Whenever isPushSupported returns false, the request is refused with
        // UnsupportedOperationException, thrown inside the binder call.
        if (!PushManager2.isPushSupported()) {
            throw new UnsupportedOperationException("can not send upstream on non-ui process.");
        }
        PushRemoteMsg upstreamRequest = PushRemoteMsg.create(pushType, type, subType, timeOut, msgId, resCode, resMsg);
        PushManager2.logDebug("bigo-push", "ISendMessageListener#sendUpstream binder, " + upstreamRequest);
        PushManager2.getInstance().getUpstreamCallback().onMessage(upstreamRequest);
    }
}
