/*
 * Listens to the socket opened by LoginState.login and reports its outcome to that state.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import sg.bigo.bigowebsocket.WebSocketClient;

final class LoginNetworkCallback implements WebSocketClient.ConnectionListener {

    final LoginState owner;

    LoginNetworkCallback(LoginState loginState) {
        this.owner = loginState;
    }

    @Override
    public final void onConnected() {
        LoginState ownerLoginState = owner;
        ownerLoginState.onSocketConnected(ownerLoginState.getState());
    }

    @Override
    public final void onDisconnected() {
        // Both branches pass code 10. The controller's network flag chooses between pending and a
        // full disconnect, and the listener is handed to linkd.disconnect only after that
        // transition has been requested.
        if (owner.controller.isNetworkAvailable()) {
            LoginState ownerLoginState = owner;
            ownerLoginState.pendConnection(ownerLoginState.getState(),
                    10);
        } else {
            LoginState ownerLoginState = owner;
            ownerLoginState.onDisconnected(ownerLoginState.getState(),
                    10);
        }
        owner.linkd.disconnect(this);
    }
}
