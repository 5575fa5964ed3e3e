/*
 * Stamps a request's timing and sequence id, registers it as pending, starts the timeout check,
 * and sends it only if the link is connected.
 */
package sg.bigo.bigowebsocket.channel;

import android.os.SystemClock;

final class SendRequestTask implements Runnable {
    final RequestTask task;
    final RequestManager manager;

    SendRequestTask(RequestManager manager, RequestTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public final void run() {
        task.startTS = SystemClock.elapsedRealtime();
        // Example: timeout 10000 and resendCount 2 put the first resend at start + 3333 ms,
        // because of integer division.
        task.nextTs = task.startTS + task.timeout / (task.resendCount + 1);
        task.setSeqId(manager.linkProvider.nextSeqId());
        // The task is added even when not connected, so TimeoutChecker can resend it once the link
        // is up or end it at timeout.
        manager.pendingTasks.add(task);
        RequestManager.startTimeoutCheck(manager);

        final LongLink longLink = manager.linkProvider.getConnection();
        if (longLink != null && manager.linkProvider.isConnected()) {
            longLink.send(task.req2Buf());
        }

        manager.reportManager.onResponse(task.reqUri(), task.seqId());
    }
}
