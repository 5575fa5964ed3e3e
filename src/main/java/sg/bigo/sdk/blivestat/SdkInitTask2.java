package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

final class SdkInitTask2 implements Runnable {
    final BLiveStatisSDK sdk;

    SdkInitTask2(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * The cached general events are sent, the HTTP sender is capped at 5 concurrent requests,
     * then everything is flushed.
     */
    @Override
    public final void run() {
        sdk.getHttpSenderConfig(AppContext.getContext()).setMaxRequests(5);
        sdk.tcpChannel.trySendCached();
        SenderRouter.flushAll(AppContext.getContext());
    }
}
