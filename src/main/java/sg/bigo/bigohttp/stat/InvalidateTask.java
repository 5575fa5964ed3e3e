/*
 * Runnable that tells the receiver's StatInvalidator, when one is set, to mark every tracked stat
 * invalid.
 */
package sg.bigo.bigohttp.stat;

final class InvalidateTask implements Runnable {

    final NetworkReceiver receiver;

    InvalidateTask(NetworkReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (this.receiver.listener != null) {
            StatInvalidator statInvalidator = this.receiver.listener;
            statInvalidator.markAllInvalid();
        }
    }
}
