/*
 * Passes one base event and its flush flag to the SDK's base-stat manager.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;

final class StatSendTask implements Runnable {
    @Override
    public final void run() {
        sdk.baseStatManager.reportEvent(info, flush);
    }

    final BaseStaticsInfo info;

    final boolean flush;

    StatSendTask(BLiveStatisSDK sdk, BaseStaticsInfo info, boolean flush) {
        this.sdk = sdk;
        this.info = info;
        this.flush = flush;
    }

    final BLiveStatisSDK sdk;
}
