/*
 * Runnable that calls onLogout on the SDK's TCP channel and then, when the SDK has a lifecycle
 * timer, flushes that timer at once.
 */
package sg.bigo.sdk.blivestat;

final class FlushTask implements Runnable {
    final BLiveStatisSDK sdk;

    FlushTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        this.sdk.tcpChannel.onLogout();
        if (this.sdk.lifecycleTimer != null) {
            this.sdk.lifecycleTimer.flushNow();
        }
    }
}
