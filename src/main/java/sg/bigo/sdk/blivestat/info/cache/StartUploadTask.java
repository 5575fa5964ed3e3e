/*
 * Cancels only the send timer, leaving the cache timer running, then flushes all event types
 * unconditionally.
 */
package sg.bigo.sdk.blivestat.info.cache;

final class StartUploadTask implements Runnable {
    final GeneralEventReporter owner;

    StartUploadTask(GeneralEventReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.cancelSendTimer();
        owner.sendAllTypes();
    }
}
