/*
 * Entry point for downstream push messages. V1 messages are refused, so the caller handles them
 * elsewhere. A V2 message whose type and subtype match a registered PushHandler goes straight to
 * that handler on the task executor. Every other message goes, also on the executor, to
 * PackageManager2 for slice reassembly. Reassembled packages come back through onMessage and are
 * passed to the PushManager2 delegate.
 */
package sg.bigo.sdk.push.downstream;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.V1Message;
import sg.bigo.sdk.push.util.TaskExecutor;

/**
 * MessageDispatcher dispatch push messages from handler.
 *
 */
public final class MessageDispatcher implements PackageManager2.Listener {

    private static final String TAG = "bigo-push";

    private List<PushHandler> handlers = new ArrayList<>(4);
    PackageManager2 packageManager;

    public MessageDispatcher() {
        // The package manager reports completed packages back to this dispatcher as its Listener.
        packageManager = new PackageManager2(this);
        // The order of handlers matters: the first handler whose accepts returns true wins.
        handlers.add(new RemoteAckHandler());
        handlers.add(new ResendPkgHandler());
    }

    public boolean onReceiveMessage(DownstreamMessage message) {
        Log.v(TAG, "onReceiveMessage, msg=" + message);
        // Returning false tells the caller this message was not taken over by the dispatcher.
        if (message instanceof V1Message) {
            return false;
        }
        if (message instanceof DownstreamMsgV2) {
            DownstreamMsgV2 msgV2 = (DownstreamMsgV2)message;
            boolean found = false;
            for (PushHandler handler : handlers) {
                if (handler.accepts(msgV2)) {
                    TaskExecutor.execute(new SliceDeliveryTask(this, msgV2, handler));
                    found = true;
                    break;
                }
            }
            if (found) {
                return true;
            }
        }
        // Reached by V2 messages that no handler accepted and by any other non-V1 message type.
        // Both are queued for package reassembly.
        TaskExecutor.execute(new ReceiveTask(this, message));
        return true;
    }

    @Override
    public void onMessage(Message msg) {
        // Called with each non-null message produced by a completed package.
        PushManager2.getInstance().getDelegate().onDispatchResult(msg, true, true);
    }
}
