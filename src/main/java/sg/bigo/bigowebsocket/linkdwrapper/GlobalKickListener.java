package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.log.Logger;

final class GlobalKickListener implements BaseLinkdWrapper.LoginResultListener {
    final LinkdWrapper client;

    GlobalKickListener(LinkdWrapper linkdWrapper) {
        this.client = linkdWrapper;
    }

    @Override
    public final void onResult(Bundle data) {
        int errorCode = data.getInt("result_code");
        Logger.info("bigo-websocket", "LinkdWrapper receive global kick push, resCode:" + errorCode);
        // Codes 29 and 22 become 28 unless the login info marks the user oversea.
        if (errorCode == 29 || errorCode == 22) {
            LoginInfo info = this.client.wrapper.getLoginInfo();
            if (!(info != null && info.isOversea)) {
                errorCode = 28;
            }
        }
        // Only a 29 that was not downgraded reports cookie result 1 with no cookie.
        if (errorCode == 29 && this.client.loginListener != null) {
            this.client.loginListener.onCookieReceived(1, null);
        }
        // Every push ends in onDisconnected, using the possibly rewritten code.
        this.client.stateMachine.onDisconnected(this.client.stateMachine.getState(), errorCode);
    }
}
