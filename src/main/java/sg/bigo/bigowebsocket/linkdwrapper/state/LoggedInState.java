/*
 * State 4, where prepare-login has succeeded. onPrepareLoginSuccess here starts a cookie check,
 * and a failed check moves the machine back to pending through LoginResultCallback. Disconnect and
 * pend requests record the target state with the error code and forward to the controller, while
 * login and socket-connected events are rejected with a warning.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.log.LogFacade;

public final class LoggedInState implements LinkdState {

    private StateController controller;
    private BaseLinkdWrapper linkd;

    public LoggedInState(StateController controller, BaseLinkdWrapper linkd) {
        this.controller = controller;
        this.linkd = linkd;
    }

    @Override
    public void login(int previousState) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: " + previousState + ", can not support login");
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
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support onSocketConnected");
    }

    @Override
    public void onPrepareLoginSuccess(int previousState) {
        // Rejects a call whose previous state is already 4, so a repeated success does not start a
        // second cookie check; SocketConnectedState forwards with 3.
        if (previousState == 4) {
            LogFacade.warn("bigo-websocket",
                    "ILinkdState can not onPrepareLoginSuccess, because before state: "
                            + previousState);
            return;
        }

        linkd.checkCookie(new LoginResultCallback(this));
    }

    @Override
    public int getState() {
        return 4;
    }

}
