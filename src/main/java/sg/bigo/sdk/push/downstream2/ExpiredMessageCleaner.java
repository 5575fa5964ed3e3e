/*
 * Deletes the current user's stored push messages that are older than
 * PushDownstreamManager.EXPIRE_SECONDS. The manager posts it on the work handler two minutes after
 * each connect.
 */
package sg.bigo.sdk.push.downstream2;

import android.content.Context;

import sg.bigo.sdk.push.PushContext;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.database.PushMessageStore;

final class ExpiredMessageCleaner implements Runnable {
    final PushDownstreamManager manager;

    ExpiredMessageCleaner(PushDownstreamManager pushDownstreamManager) {
        this.manager = pushDownstreamManager;
    }

    @Override
    public final void run() {
        // The cut-off is in epoch seconds: now minus 2,592,000. For example, at 1,700,000,000 s
        // the cut-off is 1,697,408,000.
        int expireTime = (int) ((System.currentTimeMillis() / 1000) - PushDownstreamManager.EXPIRE_SECONDS);
        Context context = PushManager2.getAppContext();
        PushContext pushContext = PushManager.getInstance().getCallback();
        PushManager2.getAppContext();
        PushMessageStore.deleteExpirePushMessages(context, pushContext.getUid(), expireTime);
    }
}
