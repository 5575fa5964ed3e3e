/*
 * Turns a CheckCookieResponse push into a login result bundle with code 36 for the listener. The
 * bundle carries the session key as cookie and the extra bytes as service_token.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;
import android.util.Base64;

import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.CheckCookieResponse;

final class AuthTokenCallback extends PushCallback<CheckCookieResponse> {
    final Linkd64Wrapper linkd64Wrapper;
    final BaseLinkdWrapper.LoginResultListener resultListener;

    AuthTokenCallback(Linkd64Wrapper linkd64Wrapper, BaseLinkdWrapper.LoginResultListener listener) {
        this.linkd64Wrapper = linkd64Wrapper;
        this.resultListener = listener;
    }

    @Override
    public final void onPush(CheckCookieResponse response) {
        // Pushes whose expireTime differs from TYPE_5 are ignored, and so is every push when there
        // is no listener.
        if (this.resultListener != null && response.expireTime == CheckCookieResponse.TYPE_5) {
            Bundle data = new Bundle();
            data.putInt("result_code", 36);
            // Flag 2 is Base64.NO_WRAP, so the encoded text has no line breaks.
            data.putString("cookie", Base64.encodeToString(response.sessionKey, 2));
            data.putString("service_token", Base64.encodeToString(response.extra, 2));
            this.resultListener.onResult(data);
        }
    }
}
