/*
 * When run, calls checkAndDelaySend and then sendPending on the given HttpSender, always in that
 * order.
 */
package sg.bigo.sdk.blivestat.http;

final class CheckSendTask implements Runnable {
    final HttpSender sender;

    CheckSendTask(HttpSender httpSender) {
        this.sender = httpSender;
    }

    @Override
    public final void run() {
        this.sender.checkAndDelaySend();
        this.sender.sendPending();
    }
}
