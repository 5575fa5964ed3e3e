/*
 * Hands one base event, with a context and the flush flag, to EventReporter's rollout path.
 */
package sg.bigo.sdk.blivestat;

import android.content.Context;

import sg.bigo.sdk.blivestat.cache2.EventReporter;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;

final class StatPersistTask implements Runnable {
    @Override
    public final void run() {
        EventReporter.reportBaseEventRollout(context, info, flush);
    }

    final BLiveStatisSDK sdk;

    final Context context;

    final BaseStaticsInfo info;

    final boolean flush;

    StatPersistTask(BLiveStatisSDK sdk, Context context, BaseStaticsInfo info, boolean flush) {
        this.sdk = sdk;
        this.context = context;
        this.info = info;
        this.flush = flush;
    }
}
