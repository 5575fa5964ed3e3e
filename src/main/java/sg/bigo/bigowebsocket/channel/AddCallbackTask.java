/*
 * Registers a ResponseCallback under a command uri in the manager's callbacks map. ReceiveTask
 * later hands every packet with that uri to it. The list for a uri is created the first time that
 * uri is used.
 */
package sg.bigo.bigowebsocket.channel;

import java.util.LinkedList;

final class AddCallbackTask implements Runnable {
    final RequestManager manager;
    final int cmd;
    final ResponseCallback callback;

    AddCallbackTask(RequestManager manager, int cmd, ResponseCallback callback) {
        this.manager = manager;
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        LinkedList<ResponseCallback> list = manager.callbacks.get(cmd);
        if (list == null) {
            list = new LinkedList<>();
            manager.callbacks.put(cmd, list);
        }
        // There is no duplicate check, so adding the same callback twice makes ReceiveTask call it
        // twice for each packet.
        list.add(callback);
    }
}
