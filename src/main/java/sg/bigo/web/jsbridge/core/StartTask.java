/*
 * Marks the owner enabled and starts it if callbacks are already registered; with none, the start
 * waits until a RegisterTask adds one.
 */
package sg.bigo.web.jsbridge.core;

final class StartTask implements Runnable {

    final BridgeObservable owner;

    StartTask(final BridgeObservable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.enabled = true;
        if (!this.owner.running) {
            if (this.owner.enabled && !this.owner.handlersByName.isEmpty()) {
                this.owner.running = true;
                this.owner.start();
            }
        }
    }
}
