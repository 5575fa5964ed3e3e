/*
 * Flushes every sender through SenderRouter with the application context when run.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

final class ConfigLoadTask implements Runnable {
    ConfigLoadTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        SenderRouter.flushAll(AppContext.getContext());
    }

    final BLiveStatisSDK sdk;
}
