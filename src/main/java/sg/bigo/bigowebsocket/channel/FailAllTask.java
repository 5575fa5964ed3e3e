/*
 * Ends every pending request with RET_RES_TIMEOUT and a null response, then stops the manager's
 * periodic timeout check because nothing is left to watch.
 */
package sg.bigo.bigowebsocket.channel;

import java.util.Iterator;

final class FailAllTask implements Runnable {
    final RequestManager manager;

    FailAllTask(RequestManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        Iterator<RequestTask> iterator = manager.pendingTasks.iterator();
        while (iterator.hasNext()) {
            final RequestTask task = iterator.next();
            // Each task is removed through the iterator before it is notified, so the pending list
            // is empty once the loop ends.
            iterator.remove();
            RequestManager.notifyTaskEnd(manager, task, RequestTask.RET_RES_TIMEOUT, null);
        }
        RequestManager.stopTimeoutCheck(manager);
    }
}
