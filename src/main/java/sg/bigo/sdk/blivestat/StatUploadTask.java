/*
 * Passes one base event to the SDK's base-stat manager with flush fixed to false.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;

final class StatUploadTask implements Runnable {
    final BaseStaticsInfo info;

    StatUploadTask(BLiveStatisSDK sdk, BaseStaticsInfo info) {
        this.sdk = sdk;
        this.info = info;
    }

    @Override
    public final void run() {
        sdk.baseStatManager.reportEvent(info, false);
    }

    final BLiveStatisSDK sdk;
}
