/*
 * State 1, waiting for another login. A login records state 2 and forwards to the controller, and
 * a disconnect records state 0 with its error code. pendConnection is where this state's own work
 * runs: releasing linkd after another state has recorded state 1. Socket-connected and
 * prepare-login events are only logged.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.log.LogFacade;

public final class PendingState implements LinkdState {

    private StateController controller;
    private BaseLinkdWrapper linkd;

    public PendingState(StateController controller, BaseLinkdWrapper linkd) {
        this.controller = controller;
        this.linkd = linkd;
    }

    @Override
    public void login(int previousState) {
        controller.recordState(2, -1);
        controller.login(previousState);
    }

    @Override
    public void onDisconnected(int previousState, int errCode) {
        controller.recordState(0, errCode);
        controller.onDisconnected(previousState, errCode);
    }

    @Override
    public void pendConnection(int previousState, int errCode) {
        // A previous state of 1 means the request came from pending itself, so linkd is not
        // released a second time.
        if (previousState == 1) {
            LogFacade.warn("bigo-websocket",
                    "ILinkdState can not pendConnection, because before state: " + previousState);
            return;
        }
        linkd.release();
    }

    @Override
    public void onSocketConnected(int previousState) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support onSocketConnected");
    }

    @Override
    public void onPrepareLoginSuccess(int previousState) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support onPrepareLoginSuccess");
    }

    @Override
    public int getState() {
        return 1;
    }

}
