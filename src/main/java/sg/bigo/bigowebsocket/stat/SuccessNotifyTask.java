/*
 * Background task that, under the ReportManager lock, passes errCode to the active collector as a
 * sequence number: recorded as a response when enabled, otherwise only cancelled; without a
 * collector it does nothing.
 */
package sg.bigo.bigowebsocket.stat;

final class SuccessNotifyTask implements Runnable {
    final ReportManager owner;
    final int errCode;

    SuccessNotifyTask(ReportManager owner, int errCode) {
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
                owner.collector.recordResponse(errCode);
            }
        }
    }
}
