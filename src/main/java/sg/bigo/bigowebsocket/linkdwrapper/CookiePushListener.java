/*
 * Handles results from the push registered under id 409: for result code 36 it passes the cookie,
 * with code 0, to the owning LinkdWrapper's login callback if one is set, and it only logs any
 * other code.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.log.Logger;

final class CookiePushListener implements BaseLinkdWrapper.LoginResultListener {
    CookiePushListener(LinkdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onResult(Bundle bundle) {
        int resultCode = bundle.getInt("result_code");
        String cookie = bundle.getString("cookie");
        bundle.getString("service_token");
        Logger.info("bigo-websocket", "LinkdWrapper receive check cookie push, resCode:" + resultCode);
        if (resultCode == 36 && wrapper.loginListener != null) {
            wrapper.loginListener.onCookieReceived(0, cookie);
        }
    }

    final LinkdWrapper wrapper;
}
