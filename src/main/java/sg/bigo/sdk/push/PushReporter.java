/*
 * Push event statistics and wake-locked posting. The three public report methods all go through
 * doReport, which logs every call but builds and sends data only for PUSH_EVENT_RECEIVED. A sent
 * event takes the next per-uid receive sequence from PushSession. postWithWakeLock holds a partial
 * wake lock of up to 30 s while the runnable is delivered, and WakeLockRunnable releases it
 * afterwards.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;

public final class PushReporter {
    public static final int PUSH_EVENT_RECEIVED = 100;

    /**
     * Passes sequence 0, sub type 0, delay 0 and no stat, so it sends data only when event is
     * PUSH_EVENT_RECEIVED.
     */
    public static void reportEvent(int event, UidWrapper uid, int pushType, int msgType) {
        doReport(event, uid, pushType, 0, msgType, 0, 0, null);
    }

    public static void reportPayloadEvent(int event, UidWrapper uid, MessageRecord message) {
        doReport(event, uid, message.origin, message.seq, message.type, message.subType, 0, message.getStat());
    }

    /**
     * Always uses PUSH_EVENT_RECEIVED, so every call is sent and advances the receive sequence.
     */
    public static void reportDelay(UidWrapper uid, MessageRecord message, long delay) {
        doReport(PUSH_EVENT_RECEIVED, uid, message.origin, message.seq, message.type, message.subType, delay, message.getStat());
    }

    private static void doReport(int event, UidWrapper myUid, int pushOrigin, long seqId, int pushType, int pushSubType, long delay, String stat) {
        PushManager2.logInfo("bigo-push", "report, needReport=false, uid=" + myUid + ", event=" + event + ", push_type=" + pushOrigin + ", msg_seqId=" + seqId + ", push_msg_type=" + pushType + ", push_msg_sub_type=" + pushSubType + ", delay_time=" + delay + ", stat_json=" + stat);
        if (event != PUSH_EVENT_RECEIVED) {
            PushManager2.logInfo("bigo-push", "no need report return, event=" + event);
            return;
        }
        PushSession.getInstance();
        // Reached only for sent events, because the early return comes first, so the sequence
        // counts sent reports only.
        int newSeq = PushSession.incrementReceiveSeq(myUid);
        Map<String, String> data = new HashMap<>(32);
        if (!TextUtils.isEmpty(stat)) {
            data.put("stat", stat);
        }
        // The mask prints the int as unsigned: a sequence of -1 is sent as 4294967295.
        data.put("report_seq", String.valueOf(((long) newSeq) & 4294967295L));
        data.put("push_event", String.valueOf(event));
        data.put("push_type", String.valueOf(pushOrigin));
        data.put("msg_seqid", String.valueOf(seqId));
        data.put("push_msg_type", String.valueOf(pushType));
        data.put("push_msg_sub_type", String.valueOf(pushSubType));
        data.put("real_time", String.valueOf(SystemClock.elapsedRealtime()));
        // Delays of 1000 ms or less are left out of the map; 1500 would be included.
        if (delay > 1000) {
            data.put("delay_time", String.valueOf(delay));
        }
        PushManager2.reportEvent("050101019", data);
    }

    /**
     * A null handler drops the runnable without running it. A null context or a missing
     * PowerManager posts it with no wake lock.
     */
    public static void postWithWakeLock(Context context, Handler handler, Runnable runnable, String tag) {
        if (handler == null) {
            return;
        }
        if (context == null) {
            handler.post(runnable);
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            handler.post(runnable);
            return;
        }
        // Level 1 is PARTIAL_WAKE_LOCK. Because it is not reference counted, a single release
        // frees it, and the 30 s timeout frees it if the runnable never runs.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(1, tag);
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(30 *1000L);
        // The wrapper releases the lock after the task runs, whether it returns or throws.
        PushMessageStore.ensureProviderPost(context, handler, new WakeLockRunnable(runnable, wakeLock));
    }

}
