/*
 * Background task that locks the ReportManager, so it cannot race with the collector being
 * replaced; it counts the request as failed, or only forgets it while reporting is disabled.
 */
package sg.bigo.bigowebsocket.stat;

final class FailureNotifyTask implements Runnable {
    final ReportManager owner;
    final int errCode;

    FailureNotifyTask(ReportManager owner, int errCode) {
        this.owner = owner;
        this.errCode = errCode;
    }

    @Override
    public final void run() {
        synchronized (owner) {
            if (owner.collector == null) {
                return;
            }

            if (!owner.enabled) {
                owner.collector.cancelRequest(errCode);
            } else {
                owner.collector.recordFailure(errCode);
            }
        }
    }
}
