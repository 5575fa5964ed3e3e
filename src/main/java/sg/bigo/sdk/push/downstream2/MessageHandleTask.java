/*
 * Handles one third-party message on the work thread. It builds a MessageRecord, reports the
 * delay, skips the message if the store already holds an equal record, and otherwise inserts it.
 * The message is dispatched to the delegate only when that insert succeeds, so the store check is
 * what keeps a repeated message from being dispatched twice.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.SystemClock;

import java.util.LinkedHashSet;

import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushReporter;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;

final class MessageHandleTask implements Runnable {
    final PushDownstreamManager.ThirdPartyDispatcher dispatcher;
    final Message message;

    MessageHandleTask(PushDownstreamManager.ThirdPartyDispatcher thirdPartyDispatcher, Message msg) {
        this.dispatcher = thirdPartyDispatcher;
        this.message = msg;
    }

    @Override
    public final void run() {
        // The delay is measured from the dispatcher's creation time, not from this message's
        // arrival. It uses elapsedRealtime, so wall-clock changes do not affect it, and abs keeps
        // it non-negative.
        long interval = Math.abs(SystemClock.elapsedRealtime() - this.dispatcher.createdTime);
        // Epoch seconds, used for both time fields of the record.
        int timeS = (int) (System.currentTimeMillis() / 1000);
        MessageRecord msg = new MessageRecord(this.message.getPushType(), this.message.getType(), this.message.getSubType(), this.message.getSeqId(), timeS, timeS, this.message.getContent());
        UidWrapper uid = PushHelper.getCurrentUid();
        PushReporter.reportDelay(uid, msg, interval);
        LinkedHashSet<MessageRecord> messageRecords = new LinkedHashSet<>();
        messageRecords.add(msg);
        MessageRecord existMsg = null;
        // queryExistMsgs gets a one-element set, so the loop only looks for a stored record equal
        // to msg.
        for (MessageRecord messageRecord : PushMessageStore.queryExistMsgs(PushManager2.getAppContext(), uid, messageRecords)) {
            if (messageRecord.equals(msg)) {
                existMsg = messageRecord;
                break;
            }
        }
        if (existMsg != null) {
            PushManager2.logInfo("bigo-push", "[receive] >> PushDownstreamManager#handleMessage, " + msg + " exist, return.");
            return;
        }
        // A failed insert dispatches nothing and logs nothing.
        if (PushMessageStore.insertPushMsg(PushManager2.getAppContext(), uid, msg)) {
            PushManager2.getInstance().getDelegate().onDispatchResult(this.message, true, false);
        }
    }
}
