/*
 * Turns the result of a prepare-login request into the next transition of the SocketConnectedState
 * that created it. A zero result_code reports success; otherwise the session ends through
 * onDisconnected when the controller reports no network or the code is fatal or 37, and pends in
 * every other case.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;
import sg.bigo.bigowebsocket.linkdwrapper.LoginInfo;
import sg.bigo.bigowebsocket.linkdwrapper.util.ErrorCodeUtil;

final class ConnectResultCallback implements BaseLinkdWrapper.LoginResultListener {

    final SocketConnectedState owner;

    ConnectResultCallback(SocketConnectedState socketConnectedState) {
        this.owner = socketConnectedState;
    }

    @Override
    public final void onResult(Bundle data) {
        // Bundle.getInt yields 0 when the key is absent, so a bundle without result_code counts as
        // success.
        int errCode = data.getInt("result_code");

        if (errCode == 0) {
            SocketConnectedState ownerSocketConnectedState = owner;
            ownerSocketConnectedState.onPrepareLoginSuccess(ownerSocketConnectedState.getState());
            return;
        }

        if (!owner.controller.isNetworkAvailable()) {
            SocketConnectedState ownerSocketConnectedState = owner;
            ownerSocketConnectedState.onDisconnected(ownerSocketConnectedState.getState(), errCode);
            return;
        }

        // Reached only with the network up, so codes 29 and 22 are left unchanged when the network
        // is down. Example: 29 with no login info or a non-oversea login becomes 28, which
        // isFatalError accepts, so the session ends; an oversea login keeps 29 and pends.
        if (errCode == 29
                || errCode == 22) {
            LoginInfo loginInfo = owner.linkd.getLoginInfo();
            if (loginInfo == null || !loginInfo.isOversea) {
                errCode = 28;
            }
        }

        if (ErrorCodeUtil.isFatalError(errCode)
                || errCode == 37) {
            SocketConnectedState ownerSocketConnectedState = owner;
            ownerSocketConnectedState.onDisconnected(ownerSocketConnectedState.getState(), errCode);
            return;
        }

        SocketConnectedState ownerSocketConnectedState = owner;
        ownerSocketConnectedState.pendConnection(ownerSocketConnectedState.getState(), errCode);
    }
}
