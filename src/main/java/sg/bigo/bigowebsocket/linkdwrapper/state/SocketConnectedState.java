/*
 * State 3, entered once the socket is up. Its onSocketConnected handler starts prepare-login with
 * a ConnectResultCallback, which reports back into this object. Success records state 4 with error
 * 0 and forwards, failures record 0 or 1 with the error code, and login is rejected with a
 * warning.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.log.LogFacade;

public final class SocketConnectedState implements LinkdState {

    /**
     * Package-private so ConnectResultCallback can reach the controller's network flag and linkd's
     * login info.
     */
    StateController controller;
    BaseLinkdWrapper linkd;

    public SocketConnectedState(StateController controller, BaseLinkdWrapper linkd) {
        this.controller = controller;
        this.linkd = linkd;
    }

    @Override
    public void login(int previousState) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support login");
    }

    @Override
    public void onDisconnected(int previousState, int errCode) {
        controller.recordState(0, errCode);
        controller.onDisconnected(previousState, errCode);
    }

    @Override
    public void pendConnection(int previousState, int errCode) {
        controller.recordState(1, errCode);
        controller.pendConnection(previousState, errCode);
    }

    @Override
    public void onSocketConnected(int previousState) {
        // Rejects re-entry from state 3; LoginState forwards with 2, so the first call starts
        // prepare-login.
        if (previousState == 3) {
            LogFacade.warn("bigo-websocket",
                    "ILinkdState can not onSocketConnected, because before state: " + previousState);
            return;
        }

        linkd.prepareLogin(new ConnectResultCallback(this));
    }

    @Override
    public void onPrepareLoginSuccess(int previousState) {
        controller.recordState(4, 0);
        controller.onPrepareLoginSuccess(previousState);
    }

    @Override
    public int getState() {
        return 3;
    }

}
