/*
 * Runs after the delay scheduled by PushDownstreamManager and replays the messages cached before
 * initialization, unless initialize() has already done so. It locks the manager and clears the
 * same flag that initialize() clears, so only the first of the two paths replays.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.PushManager2;

final class CachedMessageTimeoutTask implements Runnable {
    final PushDownstreamManager manager;

    CachedMessageTimeoutTask(PushDownstreamManager pushDownstreamManager) {
        this.manager = pushDownstreamManager;
    }

    @Override
    public final void run() {
        synchronized (this.manager) {
            if (this.manager.initialized.getAndSet(false)) {
                this.manager.processCachedMessages();
                return;
            }
            PushManager2.logInfo("[receive] >> PushDownstreamManager", "process cached message after 5s. Has processed before.");
        }
    }
}
