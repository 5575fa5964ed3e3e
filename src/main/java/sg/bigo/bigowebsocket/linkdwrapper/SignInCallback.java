/*
 * Request task for an IProtocol request that reports its outcome to the login listener as a result
 * bundle: code 13 on timeout and code 0 on success. The IntResponse content is not used.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.v.RequestTask;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.IntResponse;
import sg.bigo.svcapi.IProtocol;

final class SignInCallback extends RequestTask<IntResponse> {
    final Linkd64Wrapper linkd64Wrapper;
    final BaseLinkdWrapper.LoginResultListener resultListener;

    SignInCallback(Linkd64Wrapper linkd64Wrapper, IProtocol request, BaseLinkdWrapper.LoginResultListener listener) {
        super(request);
        this.linkd64Wrapper = linkd64Wrapper;
        this.resultListener = listener;
    }

    @Override
    public final void onTimeout() {
        // With no listener, both timeout and success are silent.
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", 13);
            this.resultListener.onResult(data);
        }
    }

    @Override
    public final void onSuccess(IntResponse response) {
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            data.putInt("result_code", 0);
            this.resultListener.onResult(data);
        }
    }

    /**
     * Overridden to do nothing, so the assigned sequence id is not stored by this task.
     */
    @Override
    public final void setSeqId(int seqId) {
    }
}
