/*
 * Cancels both the send and cache timers, then flushes every event type, but only if the shared
 * event cache holds something.
 */
package sg.bigo.sdk.blivestat.info.cache;

final class PostUploadTask implements Runnable {
    final GeneralEventReporter owner;

    @Override
    public final void run() {
        owner.cancelSendTimer();
        owner.cancelCacheTimer();
        if (!EventCache.InstanceHolder.INSTANCE.isAllEmpty()) owner.sendAllTypes();
    }

    PostUploadTask(GeneralEventReporter owner) {
        this.owner = owner;
    }
}
