/*
 * Receives the cookie-check result started by LoggedInState. A non-zero result_code moves the
 * session to pending with that code; zero, or a missing key that Bundle.getInt reads as 0, leaves
 * it logged in.
 */
package sg.bigo.bigowebsocket.linkdwrapper.state;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.BaseLinkdWrapper;

final class LoginResultCallback implements BaseLinkdWrapper.LoginResultListener {

    final LoggedInState owner;

    LoginResultCallback(LoggedInState loggedInState) {
        this.owner = loggedInState;
    }

    @Override
    public final void onResult(Bundle data) {
        int errCode = data.getInt("result_code");
        if (errCode != 0) {
            LoggedInState ownerLoggedInState = owner;
            ownerLoggedInState.pendConnection(ownerLoggedInState.getState(),
                    errCode);
        }
    }
}
