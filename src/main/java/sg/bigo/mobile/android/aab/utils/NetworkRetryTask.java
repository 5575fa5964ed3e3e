/*
 * Task posted one second after a connectivity broadcast; it returns early unless the receiver
 * holds install info and the network is still disconnected.
 */
package sg.bigo.mobile.android.aab.utils;

import sg.bigo.mobile.android.aab.w.ModuleInfo;

final class NetworkRetryTask implements Runnable {
    /**
     * installInfo is read when the task runs, not when it is built, so later changes to the
     * receiver are seen.
     */
    final NetworkManager.NetworkBroadcastReceiver receiver;

    NetworkRetryTask(NetworkManager.NetworkBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (this.receiver.installInfo == null || NetworkManager.isConnected()) {
            return;
        }
        ModuleInfo info = this.receiver.installInfo;
    }
}
