/*
 * Request task whose timeout gives the login listener a bundle with result code 13 and whose
 * success gives code 0. The LongByteMessage content is ignored, and with no listener nothing is
 * reported. Unlike SignInCallback, it keeps the base setSeqId.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.LongByteMessage;
import sg.bigo.svcapi.IProtocol;

final class SignOutCallback extends RequestTask<LongByteMessage> {
    final Linkd64Wrapper linkd64Wrapper;
    final BaseLinkdWrapper.LoginResultListener resultListener;

    SignOutCallback(Linkd64Wrapper linkd64Wrapper, IProtocol request, BaseLinkdWrapper.LoginResultListener listener) {
        super(request);
        this.linkd64Wrapper = linkd64Wrapper;
        this.resultListener = listener;
    }

    @Override
    public final void onTimeout() {
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", 13);
            this.resultListener.onResult(data);
        }
    }

    @Override
    public final void onSuccess(LongByteMessage response) {
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", 0);
            this.resultListener.onResult(data);
        }
    }
}
