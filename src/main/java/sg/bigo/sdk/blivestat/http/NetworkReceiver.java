/*
 * On each broadcast, refreshes the sender's networkAvailable flag from NetworkUtils.isConnected.
 * When connected it posts the sender's pendingTask to TaskExecutor; otherwise it only logs a
 * warning.
 */
package sg.bigo.sdk.blivestat.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import sg.bigo.common.NetworkUtils;
import sg.bigo.sdk.blivestat.log.BLiveStatLog;
import sg.bigo.sdk.blivestat.utils.TaskExecutor;

final class NetworkReceiver extends BroadcastReceiver {
    final HttpSender sender;

    NetworkReceiver(HttpSender httpSender) {
        this.sender = httpSender;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // RetryCallback reads this flag to decide whether to retry, so it is written before the
        // pending task is posted.
        this.sender.networkAvailable = NetworkUtils.isConnected();
        BLiveStatLog.debug("BLiveStatisSDK", "network changed: " + this.sender.networkAvailable);
        if (this.sender.networkAvailable) {
            TaskExecutor.post(this.sender.pendingTask);
        } else {
            BLiveStatLog.warn("BLiveStatisSDK", "NetWork is unavailable");
        }
    }
}
