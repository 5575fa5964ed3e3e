/*
 * Reduces LinkdStateMachine state numbers to a coarser value and tells registered listeners only
 * when that value changes. LinkdWrapper calls updateState after handling each transition, while
 * other code reads getState or subscribes.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectionStateTracker {
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Read without a lock by getState; updateState replaces it with getAndSet.
     */
    private AtomicInteger state = new AtomicInteger(0);

    private final HashSet<StateListener> listeners = new HashSet<>();

    /**
     * Add state change listener
     */
    public final void addListener(StateListener listener) {
        if (listener != null) {
            synchronized (this.listeners) {
                this.listeners.add(listener);

            }
        }
    }

    /**
     * Remove state change listener
     */
    public final void removeListener(StateListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);

        }
    }

    /**
     * Map connection state to tracked state
     */
    final void updateState(int connState) {
        // States that are not listed, such as 3, keep the current value, so no listeners are
        // notified. For example, 2 gives 1, then 3 leaves it at 1.
        int newState = this.state.get();
        switch (connState) {
            case 0:
            case 1:
                newState = 0;
                break;
            case 2:
                newState = 1;
                break;
            case 4:
                newState = 2;
                break;
        }

        // getAndSet reports whether the value really changed. The listeners are copied under the
        // lock and then called outside it, so a callback can add or remove listeners without
        // breaking the loop.
        if (newState != this.state.getAndSet(newState)) {
            ArrayList<StateListener> callbacks;
            synchronized (this.listeners) {
                callbacks = new ArrayList<>(this.listeners);
            }
            for (StateListener listener : callbacks) {
                listener.onStateChanged(newState);
            }
        }
    }

    /**
     * Query current state
     */
    public final int getState() {
        return this.state.get();
    }
}
