/*
 * State 0, where the session has been torn down. A login from here records the logging-in state
 * and hands the call to the controller. onDisconnected is where the teardown itself runs, after
 * another state has recorded state 0 and forwarded. The remaining events are only logged.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.log.LogFacade;

public final class IdleState implements LinkdState {

    private StateController controller;
    private BaseLinkdWrapper linkd;

    public IdleState(StateController controller, BaseLinkdWrapper linkd) {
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
        // A previous state of 0 means the disconnect did not come from another state, so nothing
        // is torn down twice.
        if (previousState == 0) {
            LogFacade.warn("bigo-websocket",
                    "ILinkdState can not logout, because before state: " + previousState);
            return;
        }
        // Code 37 logs the session out through linkd; every other code releases it, including the
        // 38 and 11 sent by LoginState.
        if (errCode == 37) {
            linkd.logout();
        } else {
            linkd.release();
        }
    }

    @Override
    public void pendConnection(int previousState, int errCode) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support pendConnection");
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
        return 0;
    }

}
