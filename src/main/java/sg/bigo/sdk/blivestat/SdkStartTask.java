package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

final class SdkStartTask implements Runnable {
    final BLiveStatisSDK sdk;

    SdkStartTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        // Allows one HTTP request at a time, then flushes the senders.
        sdk.getHttpSenderConfig(AppContext.getContext()).setMaxRequests(1);


        SenderRouter.flushAll(AppContext.getContext());
    }
}
