/*
 * Processes one page of offline push payloads on the work thread. Each payload becomes a
 * MessageRecord: parsed content for sign type 0, or an unmarshalled SignMessage for sign type 1.
 * The records are then checked against the store. New records are inserted; signed ones are
 * dispatched one by one through sendSignMessage, and unsigned ones are shown together through
 * showOfflineMessages. Stored duplicates and handled records are acknowledged in one sendAcks
 * call, and a page of 10 or more payloads posts the pusher's retryTask with the next attempt
 * number.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushPayload;
import sg.bigo.sdk.push.PushReporter;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;
import sg.bigo.sdk.push.database.model.SignMessage;

final class OfflinePushTask implements Runnable {
    final OfflinePusher pusher;
    final List<sg.bigo.sdk.push.notify.PushPayload> payloads;
    final long startTime;
    final UidWrapper uid;
    final int attempt;

    OfflinePushTask(OfflinePusher offlinePusher, List<sg.bigo.sdk.push.notify.PushPayload> payloadList, long startedAt, UidWrapper wrapper, int attemptNum) {
        this.pusher = offlinePusher;
        this.payloads = payloadList;
        this.startTime = startedAt;
        this.uid = wrapper;
        this.attempt = attemptNum;
    }

    @Override
    public final void run() {
        // A null or empty page has nothing to store, so it ends with scheduleAckMessage(true),
        // just like a short page.
        if (this.payloads == null || this.payloads.isEmpty()) {
            PushManager2.logInfo("bigo-push", "handleOfflinePush, response.pushNotify is empty.");
            this.pusher.scheduleAckMessage(true);
            return;
        }
        // One delay value, measured from startTime, is reported for every record in this page.
        long interval = Math.abs(SystemClock.elapsedRealtime() - this.startTime);
        LinkedHashSet<MessageRecord> records = new LinkedHashSet<>();
        // Keyed by the SignMessage msgId and looked up after insertion by record.seq, to tell
        // signed records from unsigned ones.
        Map notifyMap = new HashMap();
        for (sg.bigo.sdk.push.notify.PushPayload pushNotify : this.payloads) {
            MessageRecord msg;
            int timeS = (int) (System.currentTimeMillis() / 1000);
            byte sign = pushNotify.signType;
            if (pushNotify.signType == (byte) 0) {
                if (pushNotify.payload == null) {
                    PushManager2.logError("bigo-push", "handleOfflinePush error, pushNotify.content is null, continue.");
                    continue;
                }
                String content = new String(pushNotify.payload);
                PushPayload payload = PushPayload.parse(content);
                if (payload == null) {
                    PushManager2.logError("bigo-push", "handleOfflinePush error, payload is null, continue.");
                    continue;
                }
                long seqId = payload.getSeqId();
                // Unsigned record: push type 101, type 0, the parsed pushId as subtype and seqId
                // as sequence. The time fields are pushNotify.sendTime and the local timeS.
                msg = new MessageRecord(101, 0, payload.pushId, seqId, pushNotify.sendTime, timeS, content);
            } else if (pushNotify.signType == (byte) 1) {
                SignMessage signMessage = SignMessage.unmarshall(pushNotify.payload);
                if (signMessage == null) {
                    PushManager2.logError("bigo-push", "handleOfflinePush error, signMessage is null, continue.");
                    continue;
                }
                // Signed record: this constructor takes no content, so the body travels only in
                // the SignMessage kept in notifyMap.
                msg = new MessageRecord(101, signMessage.type, signMessage.msgId, pushNotify.sendTime, timeS);
                notifyMap.put(signMessage.msgId, signMessage);
            } else {
                // Any sign type other than 0 or 1 is logged, reported as event 9 with the sign
                // value, and skipped without an ack.
                PushManager2.logError("bigo-push", "handleOfflinePush error, unknown sign type:" + sign + ", continue.");
                PushReporter.reportEvent(9, this.uid, 101, sign);
                continue;
            }
            PushReporter.reportDelay(this.uid, msg, interval);
            // The LinkedHashSet keeps page order and collapses records that MessageRecord treats
            // as equal, so a repeat within one page is handled once.
            records.add(msg);
        }
        if (records.isEmpty()) {
            // Every payload was skipped, so this is treated like an empty page.
            PushManager2.logError("bigo-push", "handleOfflinePush error, messages is empty.");
            this.pusher.scheduleAckMessage(true);
            return;
        }
        // Records already stored seed ackRecords, so they are acknowledged again without being
        // stored or shown.
        Set<MessageRecord> existMsgs = PushMessageStore.queryExistMsgs(PushManager2.getAppContext(), this.uid, records);
        LinkedHashSet<MessageRecord> ackRecords = new LinkedHashSet<>(existMsgs);
        LinkedHashSet<MessageRecord> newRecords = new LinkedHashSet<>();
        for (MessageRecord record : records) {
            if (existMsgs.contains(record)) {
                PushManager2.logInfo("bigo-push", "handleOfflinePush, type=" + record.type + ", subType=" + record.subType + " seqId=" + record.seq + " is exist, continue.");
            } else {
                newRecords.add(record);
            }
        }
        // Filled in page order, because newRecords is a LinkedHashSet.
        List<MessageRecord> unsignedRecords = new ArrayList<>();
        if (newRecords.size() > 0) {
            for (MessageRecord record : newRecords) {
                // Signed records go straight to sendSignMessage. Unsigned ones are collected into
                // one batch for showOfflineMessages.
                if (PushMessageStore.insertPushMsg(PushManager2.getAppContext(), this.uid, record)) {
                    SignMessage customSignMessage = (SignMessage) notifyMap.get(record.seq);
                    if (customSignMessage != null) {
                        PushReporter.reportPayloadEvent(109, this.uid, record);
                        OfflinePusher.sendSignMessage(101, customSignMessage);
                    } else {
                        unsignedRecords.add(record);
                    }
                    // Every record that was inserted successfully is acknowledged, whether signed
                    // or not.
                    ackRecords.add(record);
                } else {
                    // When the insert fails, a signed record is still dispatched and acknowledged,
                    // while an unsigned one is neither shown nor acknowledged.
                    PushManager2.logError("bigo-push", "handleOfflinePush insertPushMsgs error. msg=" + record);
                    SignMessage customSignMessage = (SignMessage) notifyMap.get(record.seq);
                    if (customSignMessage != null) {
                        OfflinePusher.sendSignMessage(101, customSignMessage);
                        ackRecords.add(record);
                    }
                }
            }
        }
        // scheduleAckMessage(false) runs only when there is nothing to show. Otherwise
        // showOfflineMessages also receives the attempt number.
        if (unsignedRecords.isEmpty()) {
            this.pusher.scheduleAckMessage(false);
        } else {
            OfflinePusher.showOfflineMessages(this.uid, unsignedRecords, this.attempt);
        }
        // One batched ack covers both stored duplicates and newly handled records.
        if (!ackRecords.isEmpty()) {
            this.pusher.sendAcks(this.uid, ackRecords);
        }
        // Fewer than 10 payloads marks the last page. For example, 7 payloads end here with
        // scheduleAckMessage(true), while exactly 10 fall through.
        if (this.payloads.size() < 10) {
            this.pusher.scheduleAckMessage(true);
            return;
        }
        // a full page was received, so request the next one
        Handler mainHandler = PushHelper.getMainHandler();
        // removeCallbacks first leaves at most one pending retryTask. Its ackCode is set to
        // attempt + 1 (attempt 2 posts 3) before it is posted. With no main handler, no further
        // page is requested.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(this.pusher.retryTask);
            this.pusher.retryTask.ackCode = this.attempt + 1;
            mainHandler.post(this.pusher.retryTask);
        }
    }
}
