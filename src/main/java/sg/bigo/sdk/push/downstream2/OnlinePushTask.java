/*
 * Handles a single online push notification on the work thread, following the offline path for one
 * message. The payload is turned into a MessageRecord by sign type, the delay since startTime is
 * reported, and the store is checked. A stored record is only acknowledged again. A new one is
 * inserted and then dispatched, unsigned messages as a Message to the delegate and signed ones
 * through sendSignMessage with push type 100, before ackMessage is called with the notification's
 * message type and send time.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.SystemClock;

import java.util.LinkedHashSet;
import java.util.Set;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushReporter;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;
import sg.bigo.sdk.push.database.model.SignMessage;
import sg.bigo.sdk.push.notify.PushNotifyInfo;

final class OnlinePushTask implements Runnable {
    final OfflinePusher pusher;
    final PushNotifyInfo info;
    final UidWrapper uid;
    final long startTime;

    OnlinePushTask(OfflinePusher offlinePusher, PushNotifyInfo pushNotifyInfo, UidWrapper wrapper, long startedAt) {
        this.pusher = offlinePusher;
        this.info = pushNotifyInfo;
        this.uid = wrapper;
        this.startTime = startedAt;
    }

    @Override
    public final void run() {
        // A missing payload is reported as event 6 with the protocol version and sign type.
        // Nothing is stored or acknowledged.
        if (this.info.payload == null) {
            PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify notify.content is null.");
            PushReporter.reportEvent(6, this.uid, this.info.protocolVersion, this.info.signType);
            return;
        }
        // For example, a task started at 10,000 ms and running at 10,250 ms of elapsedRealtime
        // reports 250.
        long interval = Math.abs(SystemClock.elapsedRealtime() - this.startTime);
        int timeS = (int) (System.currentTimeMillis() / 1000);
        MessageRecord existMsg = null;
        SignMessage signMessage;
        MessageRecord msg;
        if (this.info.signType == (byte) 0) {
            String content = new String(this.info.payload);
            PushPayload payload = PushPayload.parse(content);
            if (payload == null) {
                PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify error, payload is null.");
                return;
            }
            long seqId = payload.getSeqId();
            // Unsigned record: the protocol version is the push type and both time fields are the
            // local receive time. The offline path instead uses the payload's sendTime.
            msg = new MessageRecord(this.info.protocolVersion, 0, payload.pushId, seqId, timeS, timeS, content);
            signMessage = null;
        } else if (this.info.signType == (byte) 1) {
            signMessage = SignMessage.unmarshall(this.info.payload);
            if (signMessage == null) {
                PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify error, signMessage is null.");
                return;
            }
            // Signed record: it holds no content, and the body stays in signMessage for dispatch
            // after insertion.
            msg = new MessageRecord(this.info.protocolVersion, signMessage.type, signMessage.msgId, timeS, timeS);
        } else {
            // Unknown sign types are logged and reported as event 9, and no ack is sent.
            PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify error, unknown sign type:" + this.info.signType);
            PushReporter.reportEvent(9, this.uid, this.info.protocolVersion, this.info.signType);
            return;
        }
        PushReporter.reportDelay(this.uid, msg, interval);
        LinkedHashSet<MessageRecord> messageRecords = new LinkedHashSet<>();
        messageRecords.add(msg);
        // A one-element query, so the loop only picks the stored record equal to msg, if there is
        // one.
        Set<MessageRecord> existMsgs = PushMessageStore.queryExistMsgs(PushManager2.getAppContext(), this.uid, messageRecords);
        for (MessageRecord messageRecord : existMsgs) {
            if (messageRecord.equals(msg)) {
                existMsg = messageRecord;
                break;
            }
        }
        if (existMsg != null) {
            // already stored: only acknowledge it again
            LinkedHashSet<MessageRecord> set = new LinkedHashSet<>();
            set.add(existMsg);
            this.pusher.sendAcks(this.uid, set);
            PushManager2.logInfo("bigo-push", "handleCommonOnlinePushNotify seqId exist, return. seqId=" + existMsg.seq);
            return;
        }
        // On a successful insert, the message is dispatched first and acknowledged afterwards.
        if (PushMessageStore.insertPushMsg(PushManager2.getAppContext(), this.uid, msg)) {
            if (this.info.signType == 0) {
                // Uses the record's origin as push type and type 0, reuses the record's seq, and
                // passes the content in both content arguments.
                Message message = Message.create(System.currentTimeMillis(), msg.origin, 0, msg.subType, msg.seq, msg.content, msg.content);
                PushManager2.getInstance().getDelegate().onDispatchResult(message, true, true);
            } else {
                PushReporter.reportPayloadEvent(109, this.uid, msg);
                OfflinePusher.sendSignMessage(100, signMessage);
            }
            this.pusher.ackMessage(this.uid, msg, this.info.msgType, this.info.sendTime);
            return;
        }
        PushManager2.logError("bigo-push", "handleCommonOnlinePushNotify insertPushMsg error. ");
        // When storing fails, a signed message is still passed to sendSignMessage and
        // ackMessage. An unsigned one is dropped.
        if (this.info.signType == 1) {
            OfflinePusher.sendSignMessage(100, signMessage);
            this.pusher.ackMessage(this.uid, msg, this.info.msgType, this.info.sendTime);
        }
    }
}
