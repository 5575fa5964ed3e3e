/*
 * Wraps a login result listener. On result code 0 it builds a LoginSession from the owner's
 * current loginInfo, the returned client IP and server timestamp, the wall-clock time in seconds
 * and the elapsed realtime, and stores it on the owner. It then sends the same bundle on to the
 * callback.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;
import android.os.SystemClock;

final class LoginResultRecorder implements BaseLinkdWrapper.LoginResultListener {
    LoginResultRecorder(BaseLinkdWrapper owner, BaseLinkdWrapper.LoginResultListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(Bundle result) {
        // A non-zero code leaves any earlier loginSession in place.
        if (result.getInt("result_code") == 0) {
            LoginInfo loginInfo = this.owner.loginInfo;
            int clientIp = result.getInt("client_ip");
            int serverTime = result.getInt("service_timestamp");
            // Unix time in seconds, truncated to int; the elapsed realtime is taken just after it.
            int loginTime = (int) (System.currentTimeMillis() / 1000);
            long elapsed = SystemClock.elapsedRealtime();
            owner.loginSession = new LoginSession(loginInfo, clientIp, serverTime, loginTime, elapsed);
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    final BaseLinkdWrapper owner;
    final BaseLinkdWrapper.LoginResultListener callback;
}
