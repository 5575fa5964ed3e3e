/*
 * Cancels only the cache timer, then flushes all event types without checking whether the cache is
 * empty.
 */
package sg.bigo.sdk.blivestat.info.cache;

final class SendCacheTask implements Runnable {
    final GeneralEventReporter owner;

    SendCacheTask(GeneralEventReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.cancelCacheTimer();
        owner.sendAllTypes();
    }
}
