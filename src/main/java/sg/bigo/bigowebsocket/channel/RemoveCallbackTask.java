/*
 * Unregisters a callback from the list for a command uri in the manager's callbacks map.
 */
package sg.bigo.bigowebsocket.channel;

import java.util.LinkedList;

final class RemoveCallbackTask implements Runnable {
    final RequestManager manager;
    final int cmd;
    final ResponseCallback callback;

    RemoveCallbackTask(RequestManager manager, int cmd, ResponseCallback callback) {
        this.manager = manager;
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void run() {
        LinkedList<ResponseCallback> list = manager.callbacks.get(cmd);
        if (list != null) {
            // LinkedList.remove drops only the first equal entry, so a callback added twice stays
            // registered once; an emptied list stays in the map.
            list.remove(callback);
        }
    }
}
