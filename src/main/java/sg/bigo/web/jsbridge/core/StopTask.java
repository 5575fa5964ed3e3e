/*
 * Marks the owner disabled and, since enabled is now false, stops it whenever it is running.
 * Registered callbacks are kept, so a later StartTask restarts it.
 */
package sg.bigo.web.jsbridge.core;

final class StopTask implements Runnable {

    final BridgeObservable owner;

    StopTask(final BridgeObservable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.enabled = false;
        if (this.owner.running) {
            if (!this.owner.enabled || this.owner.handlersByName.isEmpty()) {
                this.owner.running = false;
                this.owner.stop();
            }
        }
    }
}
