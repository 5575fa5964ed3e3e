/*
 * Handles offline push: it reacts to the result of an offline pull, shows or reports the pulled
 * records, and acknowledges messages through a PushAckListener while marking them acked in
 * PushMessageStore. startAckTimers arms two delayed tasks, a 30-second sweep that acks the stored
 * un-acked messages and a 2-second pull request, and cancelAckTimers removes both. The ack
 * listener starts as a NoopPushListener and is replaced through setAckListener.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Handler;
import android.os.SystemClock;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushReporter;
import sg.bigo.sdk.push.PushSettings;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.notify.PushMessageInfo;
import sg.bigo.sdk.push.notify.PushPayload;
import sg.bigo.sdk.push.token.PushTokenRouter;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class OfflinePusher extends PushDownstreamManager.AbstractPushSender {

    /**
     * Reused on each arm; its ackCode is set just before posting, and run forwards it to
     * pullOfflineMessages.
     */
    final AckTimeoutTask retryTask = new AckTimeoutTask();
    private Runnable timeoutTask = new OfflineTaskRunnable(this);
    PushAckListener ackListener = new NoopPushListener(this);

    final void setAckListener(PushAckListener listener) {
        ackListener = listener;
    }

    /**
     * On failure it reports event 6 and schedules a FinishMessage flagged true 500 ms later. On
     * success the payloads go to an OfflinePushTask posted on the work handler under a wake lock,
     * together with the elapsed-realtime start and the current uid.
     */
    final void handleOfflineRequest(boolean success, List<PushPayload> payloads, final int
            pushType) {
        UidWrapper userId = PushHelper.getCurrentUid();
        if (!success) {
            PushReporter.reportEvent(6, userId, 101, -1);

            scheduleAckMessage(true);
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        PushReporter.postWithWakeLock(PushManager2.getAppContext(), PushHelper.getWorkHandler(),
                new OfflinePushTask(this, payloads, startTime, userId, pushType),
                "sg.bigo.sdk.push.wakeLock:offline");
    }

    void scheduleAckMessage(boolean success) {
        FinishMessage finishMessage = FinishMessage.create(System.currentTimeMillis(), 101, success);
        TaskExecutor.schedule(new FinishMessageTask(this, finishMessage), 500L);
    }

    /**
     * Sends acks in batches of at most ten, keeping set order, so 23 records become calls of 10,
     * 10 and 3. The records are marked acked in the store only after every batch has been handed
     * to the listener.
     */
    void sendAcks(UidWrapper userId, LinkedHashSet<MessageRecord> records) {
        if (records == null || records.isEmpty()) {
            PushManager2.logInfo("bigo-push", "do ack task, messages is empty.");
            return;
        }
        LinkedHashSet<PushMessageInfo> msgInfos = new LinkedHashSet<PushMessageInfo>();
        for (MessageRecord record : records) {
            msgInfos.add(new PushMessageInfo(record.origin, record.receiveTime, record.seq));
            if (msgInfos.size() == 10) { // 每次≤10条
                ackListener.ackPushMessages(msgInfos);
                msgInfos = new LinkedHashSet<PushMessageInfo>();
            }
        }
        // ≤9条
        if (!msgInfos.isEmpty()) {
            ackListener.ackPushMessages(msgInfos);
        }
        PushMessageStore.markPushMsgAck(PushManager2.getAppContext(), userId, records);
    }

    /**
     * Removing each task before posting it restarts the countdown, so repeated calls reset the
     * timers instead of queuing duplicates. A null handler skips its timer.
     */
    final void startAckTimers() {
        // 拉取offline消息超时
        Handler workHandler = PushHelper.getWorkHandler();
        if (workHandler != null) {
            workHandler.removeCallbacks(timeoutTask);
            workHandler.postDelayed(timeoutTask, TimeUnit.SECONDS.toMillis(30));
        }

        Handler btHandler = PushHelper.getMainHandler();
        if (btHandler != null) {
            btHandler.removeCallbacks(retryTask);
            retryTask.ackCode = 1;
            btHandler.postDelayed(retryTask, 2000L);
        }
    }

    final void cancelAckTimers() {
        Handler workHandler = PushHelper.getWorkHandler();
        if (workHandler != null) {
            workHandler.removeCallbacks(timeoutTask);
        }

        Handler mainHandler = PushHelper.getMainHandler();
        if (mainHandler != null) {
            mainHandler.removeCallbacks(retryTask);
        }
    }

    /**
     * Acks one online message by seq, reason, status and receive time, then marks that record
     * acked by its type, subtype and seq.
     */
    void ackMessage(UidWrapper userId, MessageRecord record, int status, int reason) {
        ackListener.ackOnlinePushMessage(new PushMessageInfo(record.seq, reason, status,
                record.receiveTime));
        PushMessageStore.markPushMsgAckBySeq(PushManager2.getAppContext(), userId, record.type,
                record.subType, record.seq);
    }

    /**
     * records must be non-null, and an empty list only logs. With select type 2 and offline
     * notifications disabled, each record is reported as event 112 and nothing is shown. Otherwise
     * contents and seqs fill parallel arrays, and one MessageCollection goes to the delegate as
     * offline and selected, with the current time as push id, push type 101, type 0 and subtype
     * -1.
     */
    static void showOfflineMessages(UidWrapper userId, List<MessageRecord> records, int pushType) {
        if (records.isEmpty()) {
            PushManager2.logInfo("bigo-push", "send offline push, error, messages is empty.");
            return;
        }
        // 小米推送时不展示offline通知，只上报
        if (PushTokenRouter.getInstance().getSelectType() == 2 && !PushSettings.isOfflineNotifyEnabled()) {
            PushManager2.logInfo("bigo-push", "use mi push, do not show offline notification message");
            for (MessageRecord record : records) {
                PushReporter.reportPayloadEvent(112, userId, record);
            }
            return;
        }
        int size = records.size();
        long[] seqIds;
        String[] payloads;
        if (size > 0) {
            payloads = new String[size];
            seqIds = new long[size];
            int index = 0;
            for (MessageRecord record : records) {
                payloads[index] = record.content;
                seqIds[index] = record.seq;
                index++;
            }
        } else {
            seqIds = null;
            payloads = null;
        }
        MessageCollection collection = MessageCollection.create(System.currentTimeMillis(), 101, 0,
                -1, seqIds, payloads, pushType);
        PushManager2.getInstance().getDelegate().onDispatchResult(collection, true, true);
    }

    final class AckTimeoutTask implements Runnable {

        int ackCode;

        @Override
        public final void run() {
            ackListener.pullOfflineMessages(ackCode);
        }
    }
}
