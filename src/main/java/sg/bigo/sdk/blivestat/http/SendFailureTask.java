/*
 * Runs HttpSendCallback's failure path on the executor. It passes the report to
 * HttpSender.onReportFailed, then gives the listener the report's type, value and priority with no
 * info list.
 */
package sg.bigo.sdk.blivestat.http;

final class SendFailureTask implements Runnable {
    final HttpSendCallback callback;

    SendFailureTask(HttpSendCallback httpSendCallback) {
        this.callback = httpSendCallback;
    }

    @Override
    public final void run() {
        HttpSender.onReportFailed(this.callback.sender, this.callback.report);
        // Further sendPending calls from here stop once 20 attempts have failed.
        if (this.callback.sender.sendCount < 20) {
            this.callback.sender.sendPending();
        }
        if (this.callback.sender.reportListener != null) {
            this.callback.sender.reportListener.onFailed(this.callback.report.getDataType(), this.callback.report.getValue(), this.callback.report.getPriority(), null);
        }
    }
}
