/*
 * Schedules the reconnect action through WorkDispatcher and reacts to network changes. Each run of
 * ReconnectTask adds a ReconnectStateListener to the shared ConnectionStateTracker and then runs
 * the action. That listener reports the work complete once the tracker reaches state 0 or 2.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.content.Context;
import android.os.SystemClock;

import sg.bigo.bigowebsocket.utils.WorkDispatcher;
import sg.bigo.bigowebsocket.workmanager.Work;
import sg.bigo.log.Logger;

/**
 * The reconnect scheduler
 */
public final class ReconnectScheduler implements NetworkListener {

    private Context context;
    private Work reconnectTask;

    private ConnectionStateTracker connectionState;

    /**
     * Elapsed-realtime milliseconds of the last quick reconnect; starts at 0.
     */
    private long lastReconnectTime;
    private boolean fastReconnect;

    public ReconnectScheduler(Context context, ConnectionStateTracker connectionState, Runnable action) {
        this.context = context;
        this.connectionState = connectionState;
        this.reconnectTask = new ReconnectTask(action, connectionState);
    }

    /**
     * Schedule the reconnect task
     */
    public final void scheduleReconnect(int errorCode) {
        final long now = SystemClock.elapsedRealtime();
        // Code 2, or more than 30000 ms since the last quick reconnect, gives a 100 ms delay and
        // resets the timestamp. Otherwise the delay is 4000 ms in fast mode and 150000 ms if not.
        // For example, a quick reconnect at 100000 followed by a call at 110000 with code 5 gives
        // 10000, which is not over 30000, so the delay is 150000 ms.
        final boolean flag = (errorCode == 2) || (now - lastReconnectTime) > 30000;

        if (flag) {
            lastReconnectTime = now;
        }

        final long delayMs = flag ? 100 : (fastReconnect ? 4000 : 150000);
        Logger.info("bigo-websocket", "ReconnectScheduler postDelay reconnect, delayMs: " + delayMs);

        // Cancelling first replaces any pending run of the same task with one using the new delay.
        WorkDispatcher.cancel(context, reconnectTask);
        WorkDispatcher.schedule(context, reconnectTask, delayMs, fastReconnect);
    }

    private void cancelReconnect() {
        WorkDispatcher.cancel(context, reconnectTask);
    }

    /**
     * Setup the fast reconnect
     */
    public final void setFastReconnect(boolean isFast) {
        this.fastReconnect = isFast;
    }

    @Override
    public final void onNetworkChanged(boolean available) {
        if (available) {
            // Only in tracker state 0 is the pending run cancelled and the task run directly on
            // the calling thread.
            if (connectionState.getState() == 0) {
                // cancel the timer
                cancelReconnect();
                // post to reconnect
                reconnectTask.run();
            }
        } else {
            // Losing the network cancels any pending reconnect.
            cancelReconnect();
        }
    }

    /**
     * The reconnect task
     */
    static final class ReconnectTask implements Work {
        Callback cancelCallback;
        private Runnable action;
        ConnectionStateTracker connectionState;

        public ReconnectTask(Runnable action, ConnectionStateTracker connectionState) {
            this.action = action;
            this.connectionState = connectionState;
        }

        @Override
        public final void setCallback(Callback callback) {
            cancelCallback = callback;
        }

        @Override
        public final void run() {
            // Each run adds a fresh listener, which removes itself once the state reaches 0 or 2.
            // A null action makes run do nothing.
            if (action != null) {
                connectionState.addListener(new ReconnectStateListener(this));
                Logger.info("bigo-websocket", "ReconnectScheduler start reconnect");
                action.run();
            }
        }
    }
}
