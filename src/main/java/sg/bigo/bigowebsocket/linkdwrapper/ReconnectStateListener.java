/*
 * Waits for the tracker to reach state 0 or 2 after a reconnect attempt. It then unregisters
 * itself and calls the task's completion callback, if one was set. All other states are ignored.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.log.Logger;

final class ReconnectStateListener implements ConnectionStateTracker.StateListener {
    final ReconnectScheduler.ReconnectTask task;

    ReconnectStateListener(ReconnectScheduler.ReconnectTask task) {
        this.task = task;
    }

    @Override // sg.bigo.bigowebsocket.linkdwrapper.ConnectionStateTracker.StateListener
    public final void onStateChanged(int changedState) {
        if (changedState == 0 || changedState == 2) {
            this.task.connectionState.removeListener(this);
            if (this.task.cancelCallback != null) {
                this.task.cancelCallback.onComplete();
            }
            Logger.info("bigo-websocket", "ReconnectScheduler reconnect finished, current state: " + changedState);
        }
    }
}
