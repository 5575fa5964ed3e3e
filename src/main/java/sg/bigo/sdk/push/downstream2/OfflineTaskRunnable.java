/*
 * Timeout task that loads the current user's un-acked stored push messages and passes them to
 * OfflinePusher.sendAcks.
 */
package sg.bigo.sdk.push.downstream2;

import java.util.LinkedHashSet;
import java.util.List;

import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.PushMessageStore;
import sg.bigo.sdk.push.database.model.MessageRecord;

final class OfflineTaskRunnable implements Runnable {

    final OfflinePusher owner;

    OfflineTaskRunnable(OfflinePusher offlinePusher) {owner = offlinePusher;}

    @Override
    public final void run() {
        UidWrapper uid = PushHelper.getCurrentUid();
        List<MessageRecord> unAcks =
                PushMessageStore.queryUnAckPushMsgs(PushManager2.getAppContext(), uid);

        // The set drops duplicate records while keeping query order. A null query result stays
        // null, which sendAcks logs and ignores.
        LinkedHashSet<MessageRecord> records = unAcks == null ? null :
                new LinkedHashSet<MessageRecord>(unAcks);
        owner.sendAcks(uid, records);
    }
}
