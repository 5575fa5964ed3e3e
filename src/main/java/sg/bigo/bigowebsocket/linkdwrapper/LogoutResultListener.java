/*
 * Listener passed with the logout request; it reads the result code and does nothing else, so the
 * logout outcome changes no state.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

final class LogoutResultListener implements BaseLinkdWrapper.LoginResultListener {
    LogoutResultListener(BaseLinkdWrapper owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Bundle result) {
        result.getInt("result_code");
    }

    final BaseLinkdWrapper owner;
}
