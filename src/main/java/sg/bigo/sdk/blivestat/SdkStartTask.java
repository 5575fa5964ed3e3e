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
        // Allows one HTTP request at a time before the TCP channel prepares, loads its cache and
        // starts. Senders are flushed last.
        sdk.getHttpSenderConfig(AppContext.getContext()).setMaxRequests(1);

        sdk.tcpChannel.prepare();
        sdk.tcpChannel.loadCache();
        sdk.tcpChannel.start();

        SenderRouter.flushAll(AppContext.getContext());
    }
}
