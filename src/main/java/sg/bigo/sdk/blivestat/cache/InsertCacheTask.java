/*
 * Scheduled runnable that writes queued cache inserts to the database.
 */
package sg.bigo.sdk.blivestat.cache;

final class InsertCacheTask implements Runnable {
    InsertCacheTask() {
    }

    @Override
    public final void run() {
        StatCacheTable.flushInserts();
    }
}
