/*
 * Dispatches one received packet to pending requests and to push callbacks. Each pending
 * RequestTask whose response uri matches is checked against the packet's parsed sequence id, and a
 * matched task is removed, reported and ended with success. Then every callback registered for the
 * uri parses the packet itself and, if that yields a response, gets onCallbackEnd on the
 * BACKGROUND executor.
 */
package sg.bigo.bigowebsocket.channel;

import java.util.Iterator;
import java.util.LinkedList;

import sg.bigo.bigowebsocket.utils.BackgroundExecutor;
import sg.bigo.bigowebsocket.utils.LogHelper;

final class ReceiveTask implements Runnable {
    final RequestManager manager;
    final Packet packet;

    ReceiveTask(RequestManager manager, Packet packet) {
        this.manager = manager;
        this.packet = packet;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        Iterator<RequestTask> iterator = manager.pendingTasks.iterator();
        // 解析结果在匹配到任务之前复用，匹配后重新解析
        Response response = null;
        while (iterator.hasNext()) {
            final RequestTask task = iterator.next();
            if (task != null && task.resUri() == packet.uri) {
                // Example: pending tasks A (seq 7) and B (seq 8) share resUri 5, and the packet
                // carries seq 8. A parses it, 8 ≠ 7, so B reuses that response, matches and is
                // removed.
                if (response == null) {
                    try {
                        // If parsing throws, response stays null and the next task with this uri
                        // tries again with its own parser.
                        response = task.buf2Res(packet);
                    } catch (Exception e) {
                        LogHelper.logError("EnsureSender buf2Res error", e);
                    }
                }
                if (response != null && response.getSeqId() == task.seqId()) {
                    iterator.remove();

                    manager.reportManager.onError(task.seqId());

                    // Task End
                    RequestManager.notifyTaskEnd(manager, task, RequestTask.RET_RES_SUCCESS, response);
                    // The loop continues after a match, so a later task with the same uri is
                    // checked against a fresh parse.
                    response = null;
                }
            }
        }
        // try callback
        LinkedList<ResponseCallback> list = manager.callbacks.get(packet.uri);
        if ((list != null) && (list.size() > 0)) {
            for (int i = 0; i < list.size(); ++i) {
                ResponseCallback callback = list.get(i);
                if (callback != null) {
                    Response res = callback.buf2Res(packet);
                    // A null parse result means this callback does not take the packet.
                    if (res == null) {
                        continue;
                    }
                    if (callback != null) {
                        // Callback End
                        BackgroundExecutor.execute(BackgroundExecutor.TaskType.BACKGROUND, new CallbackEndNotifier(manager, callback, res));
                    }
                }
            }
        }
    }
}
