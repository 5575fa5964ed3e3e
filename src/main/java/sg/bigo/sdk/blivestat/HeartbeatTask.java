/*
 * Reschedules the delayed flush, stamps the SDK's last-active time in milliseconds and then saves
 * the use time.
 */
package sg.bigo.sdk.blivestat;

final class HeartbeatTask implements Runnable {
    HeartbeatTask(BLiveStatisSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        if (sdk.deferredFlush != null) {
            sdk.deferredFlush.scheduleFlush();
        }

        sdk.lastActiveTime = System.currentTimeMillis();
        BLiveStatisSDK.saveUseTime(sdk);
    }

    final BLiveStatisSDK sdk;
}
