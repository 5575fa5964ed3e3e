/*
 * Binder stub that receives upstream send results from another process. It forwards each result to
 * PushManager2's upstream callback as an UpstreamResult ack.
 */
package sg.bigo.sdk.push.ipc;

import android.os.RemoteException;
import android.util.Log;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.SendMessageBinder;
import sg.bigo.sdk.push.SendMessageListener;
import sg.bigo.sdk.push.upstream.UpstreamResult;

final class SendBinderImpl extends SendMessageBinder.Stub {
    private SendMessageListener upstreamCallback;

    @Override
    public final void sendMessage(boolean success, int errorCode, long time, int pushType,
                                  int cmd, int pushSubType, long msgId, boolean local)
            throws RemoteException {
        // UiClient.ackUpstream fills these parameters in the same order, passing the result's type
        // as cmd and its subtype as pushSubType.
        UpstreamResult ack = UpstreamResult.create(success, errorCode, time, pushType, cmd, pushSubType, msgId, local);
        Log.v(TAG, "ISendMessageBinder#ackUpstream binder. " + String.valueOf(ack));
        PushManager2.getInstance().getUpstreamCallback().onAck(ack);
    }

    @Override
    public final void setListener(SendMessageListener listener) throws RemoteException {
        // A null listener is ignored, which leaves any earlier listener in place and does not
        // signal onConnected.
        if (listener != null) {
            this.upstreamCallback = listener;
            PushManager2.getInstance().getUpstreamCallback().onConnected();
        }
    }

    final SendMessageListener getUpstreamCallback() {
        return upstreamCallback;
    }

    private static final String TAG = "bigo-push";
}
