/*
 * Scheduled runnable that writes queued cache deletions to the database.
 */
package sg.bigo.sdk.blivestat.cache;

final class DeleteAllCacheTask implements Runnable {
    DeleteAllCacheTask() {
    }

    @Override
    public final void run() {
        StatCacheTable.flushDeletes();
    }
}
