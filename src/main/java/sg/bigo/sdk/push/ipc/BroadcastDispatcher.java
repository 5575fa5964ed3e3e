/*
 * Turns downstream push messages into broadcasts within the app, so its other processes receive
 * them. Single messages and collections share the data action and are told apart by
 * extra_msg_is_collection. Finish notices use a separate empty-data action. sendIntent limits
 * every intent to the app's own package before it is sent.
 */
package sg.bigo.sdk.push.ipc;

import android.content.Context;
import android.content.Intent;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.FinishMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCollection;

final class BroadcastDispatcher {
    BroadcastDispatcher() {
    }

    static void broadcastMessage(Message msg) {
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA");
        intent.putExtra("extra_push_type", msg.getPushType());
        intent.putExtra("extra_push_cmd", msg.getSubType());
        if (msg.getExtras() != null) {
            intent.putExtra("extra_msg_extras", msg.getExtras());
        }
        // By this point the type, command and extras are already set, but null content aborts the
        // whole broadcast. It is reported with error code 4 and nothing is sent.
        if (msg.getContent() == null) {
            PushManager2.logError("bigo-push", "broadcast error, pushPayload is null.");
            PushManager2.reportError(4, "broadcast payload is null");
            return;
        }
        intent.putExtra("extra_payload", msg.getContent());
        // A single message always carries page 0 and is marked as not a collection, so receivers
        // can tell it from a batch.
        intent.putExtra("extra_page", 0);
        intent.putExtra("extra_msg_is_collection", false);
        intent.putExtra("extra_msg_seq_id", msg.getSeqId());
        // Here the timestamp extra holds the message's push id, while collections put the current
        // wall-clock time in it.
        intent.putExtra("extra_msg_ts", msg.getPushId());
        PushManager2.logInfo("bigo-push", "dispatch data message other process. intent=" + intent);
        sendIntent(PushManager2.getAppContext(), intent);
    }

    static void broadcastMessages(MessageCollection msgs) {
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA");
        intent.putExtra("extra_push_type", msgs.getPushType());
        intent.putExtra("extra_push_cmd", msgs.getSubType());
        String[] payloads = msgs.getPayloads();
        long[] msgSeqIds = msgs.getSeqIds();
        // Both arrays must be non-null and non-empty, or the batch is dropped with error code 4.
        // Their lengths are not compared with each other.
        if (payloads == null || payloads.length <= 0 || msgSeqIds == null || msgSeqIds.length <= 0) {
            PushManager2.logError("bigo-push", "broadcast error, pushPayloads or msgSeqIds is empty.");
            PushManager2.reportError(4, "broadcast payload is invalid");
            return;
        }
        intent.putExtra("extra_payload_array", payloads);
        intent.putExtra("extra_msg_seq_id_array", msgSeqIds);
        intent.putExtra("extra_page", msgs.getPushType2());
        intent.putExtra("extra_msg_is_collection", true);
        intent.putExtra("extra_msg_ts", System.currentTimeMillis());
        PushManager2.logInfo("bigo-push", "dispatch data message other process. intent=" + intent);
        sendIntent(PushManager2.getAppContext(), intent);
    }

    static void broadcastFinish(FinishMessage msg) {
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA");
        intent.putExtra("extra_push_type", msg.getPushType());
        // The finished flag is taken from isAckRequired.
        intent.putExtra("extra_is_finished", msg.isAckRequired());
        PushManager2.logInfo("bigo-push", "dispatch finish message other process. intent=" + intent);
        sendIntent(PushManager2.getAppContext(), intent);
    }

    // Limits the broadcast to this app's own package.
    private static void sendIntent(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
