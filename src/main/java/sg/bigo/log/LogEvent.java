/*
 * Carries one queued log record and reuses instances through a shared synchronized pool. obtain
 * takes a pooled event, or allocates one when the pool is empty, and then overwrites all three
 * fields.
 */
package sg.bigo.log;

final class LogEvent {
    private static ObjectPools.Pool<LogEvent> pool = new ObjectPools.SynchronizedPool<>();
    public String message;
    public String tag;
    public int level;

    public static LogEvent obtain(int level, String tag, String msg) {
        LogEvent event = pool.acquire();
        if (event == null) {
            event = new LogEvent();
        }
        event.level = level;
        event.tag = tag;
        event.message = msg;
        return event;
    }

    /**
     * Call at most once per obtain: releasing an event that is already pooled throws
     * IllegalStateException, and a full pool simply drops it.
     */
    public final void recycle() {
        pool.release(this);
    }
}
