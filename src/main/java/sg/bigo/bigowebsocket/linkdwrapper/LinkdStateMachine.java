/*
 * Five LinkdState objects, one for each state number 0 to 4. Each event is sent on to the current
 * object together with a state number, and that object decides whether to call recordState.
 * recordState switches the current object and reports the old and new numbers, plus an error code,
 * to the listener, which is LinkdWrapper. A separate boolean is stored here for callers to use as
 * a shared flag.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import sg.bigo.bigowebsocket.linkdwrapper.state.IdleState;
import sg.bigo.bigowebsocket.linkdwrapper.state.LinkdState;
import sg.bigo.bigowebsocket.linkdwrapper.state.LoggedInState;
import sg.bigo.bigowebsocket.linkdwrapper.state.LoginState;
import sg.bigo.bigowebsocket.linkdwrapper.state.PendingState;
import sg.bigo.bigowebsocket.linkdwrapper.state.SocketConnectedState;
import sg.bigo.bigowebsocket.linkdwrapper.state.StateController;
import sg.bigo.log.Logger;

public final class LinkdStateMachine implements StateController {

    public interface StateChangeListener {
        void onStateChanged(int oldState, int newState, int errorCode);
    }

    public LinkdStateMachine(LinkdWrapper2 config, BaseLinkdWrapper wrapper, StateChangeListener listener) {
        // Each state object is built once. recordState switches between these instances by number:
        // 0 IdleState, 1 PendingState, 2 LoginState, 3 SocketConnectedState, 4 LoggedInState.
        idleState = new IdleState(this, wrapper);
        connectingState = new PendingState(this, wrapper);
        this.connectedState = new LoginState(config, this, wrapper);
        this.disconnectingState = new SocketConnectedState(this, wrapper);
        this.closedState = new LoggedInState(this, wrapper);
        this.currentState = idleState;
        this.listener = listener;
    }

    private LinkdState idleState;
    private LinkdState connectingState;
    private LinkdState connectedState;
    private LinkdState disconnectingState;
    private LinkdState closedState;
    private StateChangeListener listener;
    private LinkdState currentState;

    @Override
    public final void pendConnection(int state, int code) {
        currentState.pendConnection(state, code);
    }

    @Override
    public final void onSocketConnected(int state) {
        currentState.onSocketConnected(state);
    }

    @Override
    public final void onPrepareLoginSuccess(int state) {
        currentState.onPrepareLoginSuccess(state);
    }

    @Override
    public final int getState() {
        return currentState.getState();
    }

    @Override
    public final synchronized void recordState(int newState, int code) {
        if (newState == currentState.getState()) {
            Logger.warn("bigo-websocket", "LinkdWrapper changeState error, state is same. state: " + newState);
            return;
        }

        Logger.info("bigo-websocket", "LinkdWrapper changeState, old state:" + currentState.getState() + ", new state:" + newState);
        // Read before the switch so the listener gets the state being left. A number outside 0 to
        // 4 leaves currentState unchanged, yet the listener is still called, with equal old and
        // new values, for example (2, 2, code).
        int oldState = this.currentState.getState();
        switch (newState) {
            case 0:
                currentState = idleState;
                break;
            case 1:
                currentState = connectingState;
                break;
            case 2:
                currentState = connectedState;
                break;
            case 3:
                currentState = disconnectingState;
                break;
            case 4:
                currentState = closedState;
                break;
        }

        if (this.listener != null) {
            this.listener.onStateChanged(oldState, this.currentState.getState(), code);
        }
    }

    @Override
    public final boolean isNetworkAvailable() {
        return loginPending;
    }

    @Override
    public final void setNetworkAvailable(boolean available) {
        loginPending = available;
    }

    private boolean loginPending = false;

    @Override
    public final void login(int state) {
        currentState.login(state);
    }

    @Override
    public final void onDisconnected(int state, int code) {
        currentState.onDisconnected(state, code);
    }
}
