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
        // Codes 29 and 22 become 28 unless the login info shows the user logged in.
        if (errorCode == 29 || errorCode == 22) {
            LoginInfo info = this.client.wrapper.getLoginInfo();
            if (!(info != null && info.loggedIn)) {
                errorCode = 28;
            }
        }
        // Only a 29 that was not downgraded registers push listener 1.
        if (errorCode == 29 && this.client.loginListener != null) {
            this.client.loginListener.registerPushListener(1, null);
        }
        // Every push ends in onDisconnected, using the possibly rewritten code.
        this.client.stateMachine.onDisconnected(this.client.stateMachine.getState(), errorCode);
    }
}
