/*
 * State 2, which opens the socket for a login. The handler checks the stored login info and the
 * network before connecting, and LoginNetworkCallback later reports the connect or disconnect back
 * into this object. onSocketConnected records state 3 and forwards, while disconnect and pend
 * record states 0 and 1 with the error code; onPrepareLoginSuccess is rejected.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import android.text.TextUtils;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.bigowebsocket.linkdwrapper.LinkdWrapper2;
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo;
import sg.bigo.log.LogFacade;
import sg.bigo.log.Logger;

public final class LoginState implements LinkdState {

    /**
     * Supplies the network receiver consulted before connecting; it is separate from the
     * controller's own network flag.
     */
    private LinkdWrapper2 networkChecker;
    /**
     * Package-private so LoginNetworkCallback can read linkd and controller through its owner.
     */
    BaseLinkdWrapper linkd;
    StateController controller;

    public LoginState(LinkdWrapper2 networkChecker, StateController controller, BaseLinkdWrapper linkd) {
        this.networkChecker = networkChecker;
        this.controller = controller;
        this.linkd = linkd;
    }

    @Override
    public void login(int previousState) {
        // Rejects re-entry from state 2, which the previous-state parameter exists to catch;
        // IdleState and PendingState forward with 0 or 1, so a normal login passes.
        if (previousState == 2) {
            LogFacade.warn("bigo-websocket",
                    "ILinkdState can not login, because before state: " + previousState);
            return;
        }

        LoginInfo loginInfo = linkd.getLoginInfo();
        // Login info needs a non-empty cookie and a non-zero uid; otherwise the session ends with
        // code 38, which IdleState answers by releasing linkd.
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.cookie) || loginInfo.uid == 0L) {
            Logger.warn("bigo-websocket", "LinkdWrapper login failed, loginInfo is not Valid");
            onDisconnected(2, 38);
            return;
        }

        // Two network sources meet here: the receiver decides whether to connect now, and the
        // controller flag then chooses pending with code 11 while it still reports the network as
        // up, or a full disconnect with 11 otherwise.
        if (!networkChecker.getNetworkReceiver().isNetworkAvailable()) {
            Logger.warn("bigo-websocket", "network is unAvailable, login cancel");
            if (controller.isNetworkAvailable()) {
                pendConnection(2,
                        11);
            } else {
                onDisconnected(2,
                        11);
            }
            return;
        }

        linkd.connect(new LoginNetworkCallback(this));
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
        controller.recordState(3, -1);
        controller.onSocketConnected(previousState);
    }

    @Override
    public void onPrepareLoginSuccess(int previousState) {
        LogFacade.warn("bigo-websocket", "ILinkdState current state: "
                + previousState + ", can not support onPrepareLoginSuccess");
    }

    @Override
    public int getState() {
        return 2;
    }

}
