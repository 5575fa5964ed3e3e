/*
 * Background task that, under the ReportManager lock, registers a pending request in the active
 * collector, passing resCount as the sequence number; it does nothing when no collector is active.
 */
package sg.bigo.bigowebsocket.stat;

final class ResponseNotifyTask implements Runnable {
    final ReportManager owner;
    final int uri;
    final int resCount;

    ResponseNotifyTask(ReportManager owner, int uri, int resCount) {
        this.owner = owner;
        this.uri = uri;
        this.resCount = resCount;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            if (owner.collector == null)
                return;

            owner.collector.recordRequest(uri, resCount);
        }
    }
}
