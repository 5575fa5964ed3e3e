/*
 * Runs the SDK's simulated quit for the SDK that owns the given delayed flush.
 */
package sg.bigo.sdk.blivestat;

final class SdkCallbackTask implements Runnable {
    @Override
    public final void run() {
        BLiveStatisSDK.simulateQuit(owner.getSdk());
    }

    final BLiveStatisSDK.DelayedFlush owner;

    SdkCallbackTask(BLiveStatisSDK.DelayedFlush owner) {
        this.owner = owner;
    }
}
