package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

final class SdkInitTask2 implements Runnable {
    final BLiveStatisSDK sdk;

    SdkInitTask2(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * Order matters here. The TCP channel is initialised before it connects, and it connects
     * before cached data is sent. The HTTP sender is capped at 5 concurrent requests before
     * everything is flushed.
     */
    @Override
    public final void run() {
        sdk.getHttpSenderConfig(AppContext.getContext()).setMaxRequests(5);
        sdk.tcpChannel.init();
        sdk.tcpChannel.connect();
        sdk.tcpChannel.sendCachedData();
        SenderRouter.flushAll(AppContext.getContext());
    }
}
