/*
 * Reports each empty push to the login listener as a bundle with result code 2, which is the code
 * ImKickListener acts on. With no listener, the push is dropped.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.EmptyMessage;

final class ImKickCallback extends PushCallback<EmptyMessage> {
    final Linkd64Wrapper linkd64Wrapper;
    final BaseLinkdWrapper.LoginResultListener resultListener;

    ImKickCallback(Linkd64Wrapper linkd64Wrapper, BaseLinkdWrapper.LoginResultListener listener) {
        this.linkd64Wrapper = linkd64Wrapper;
        this.resultListener = listener;
    }

    @Override
    public final void onPush(EmptyMessage message) {
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", 2);
            this.resultListener.onResult(data);
        }
    }
}
