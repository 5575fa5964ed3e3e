/*
 * Rebuilds push messages from broadcast intents and passes them to
 * PushIpcManager.onDispatchResult. The DATA action carries either a single message or a collection
 * of sequence ids and payloads. The EMPTY_DATA action becomes a FinishMessage, and any other
 * action is only logged.
 */
package sg.bigo.sdk.push.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.FinishMessage;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.MessageCollection;

public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushManager2.logInfo(TAG, "receive push message broadcast intent=" + String.valueOf(intent));
        // A broadcast can start the process before the SDK has set its context, so the receiver's
        // application context is installed first.
        if (PushManager2.getAppContext() == null) {
            Context ctx = context.getApplicationContext();
            PushManager2.setAppContext(ctx);
        }
        String action = intent.getAction();
        if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_DATA".equals(action)) {
            // When extras are missing, the defaults are command -1, type 0, a single message, and
            // the current time as the timestamp.
            int push_cmd = intent.getIntExtra("extra_push_cmd", -1);
            int push_type = intent.getIntExtra("extra_push_type", 0);
            boolean isCollection = intent.getBooleanExtra("extra_msg_is_collection", false);
            Bundle extras = intent.getBundleExtra("extra_msg_extras");
            long timeStamp = intent.getLongExtra("extra_msg_ts", System.currentTimeMillis());
            BaseMessage msg;
            if (!isCollection) {
                long seq_id = intent.getLongExtra("extra_msg_seq_id", 0);
                String payload = intent.getStringExtra("extra_payload");
                int version_flag = 0;
                msg = Message.create(timeStamp, push_type, version_flag, push_cmd, seq_id,
                        payload, extras, null, null, null);
            } else {
                // count comes from extra_page and defaults to 0. Both arrays are null if their
                // extras were not sent.
                int count =  intent.getIntExtra("extra_page", 0);
                long[] seqIdArray = intent.getLongArrayExtra("extra_msg_seq_id_array");
                String[] payloadArray = intent.getStringArrayExtra("extra_payload_array");
                int version_flag = 0;
                msg = MessageCollection.create(timeStamp, push_type, version_flag, -1, seqIdArray,
                        payloadArray, count);
            }
            // The message is dispatched as if the binder were alive. The process role passed along
            // comes from isPushSupported.
            boolean binderAlive = true;
            boolean uiProcess = PushManager2.isPushSupported();
            PushIpcManager.getInstance(uiProcess).onDispatchResult(msg, binderAlive, false);
        } else if ("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_SDK_EMPTY_DATA".equals(action)) {
            int type = intent.getIntExtra("extra_push_type", 0);
            // A missing flag counts as finished.
            boolean  isFinished = intent.getBooleanExtra("extra_is_finished", true);
            FinishMessage msg = FinishMessage.create(System.currentTimeMillis(), type, isFinished);
            boolean binderAlive = true;
            boolean uiProcess = PushManager2.isPushSupported();
            PushIpcManager.getInstance(uiProcess).onDispatchResult(msg, binderAlive, false);
        } else {
            PushManager2.logError(TAG, "unsupported broadcast action=" + action);
        }
    }
    private static final String TAG = "bigo-push";

}
