/*
 * Logs every result it receives. For code 2 only, it asks the LinkdWrapper's state machine to pend
 * the connection from its current state.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.log.Logger;

final class ImKickListener implements BaseLinkdWrapper.LoginResultListener {
    final LinkdWrapper client;

    ImKickListener(LinkdWrapper linkdWrapper) {
        this.client = linkdWrapper;
    }

    @Override
    public final void onResult(Bundle data) {
        int errorCode = data.getInt("result_code");
        Logger.info("bigo-websocket", "LinkdWrapper receive im kick push, resCode:" + errorCode);
        if (errorCode == 2) {
            this.client.stateMachine.pendConnection(this.client.stateMachine.getState(), errorCode);
        }
    }
}
