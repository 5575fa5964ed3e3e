/*
 * Converts a status push into a login result bundle by mapping the message code to a result code,
 * then hands the bundle to the listener. Nothing is built when there is no listener.
 */
package sg.bigo.bigowebsocket.linkdwrapper;

import android.os.Bundle;

import sg.bigo.bigowebsocket.linkdwrapper.v.PushCallback;
import sg.bigo.bigowebsocket.linkdwrapper.protocol.LongShortMessage;

final class StatusPushCallback extends PushCallback<LongShortMessage> {
    final Linkd64Wrapper linkd64Wrapper;
    final BaseLinkdWrapper.LoginResultListener resultListener;

    StatusPushCallback(Linkd64Wrapper linkd64Wrapper, BaseLinkdWrapper.LoginResultListener listener) {
        this.linkd64Wrapper = linkd64Wrapper;
        this.resultListener = listener;
    }

    @Override
    public final void onPush(LongShortMessage message) {
        if (this.resultListener != null) {
            Bundle data = new Bundle();
            // The mapping is TYPE_3 to 29, TYPE_2 to 25, TYPE_4 to 31, TYPE_5 to 32, TYPE_6 to 34
            // and TYPE_7 to 35. For example, a TYPE_6 push yields result_code 34.
            if (message.code == LongShortMessage.TYPE_3) {
                data.putInt("result_code", 29);
            } else if (message.code == LongShortMessage.TYPE_2) {
                data.putInt("result_code", 25);
            } else if (message.code == LongShortMessage.TYPE_4) {
                data.putInt("result_code", 31);
            } else if (message.code == LongShortMessage.TYPE_5) {
                data.putInt("result_code", 32);
            } else if (message.code == LongShortMessage.TYPE_6) {
                data.putInt("result_code", 34);
            } else if (message.code == LongShortMessage.TYPE_7) {
                data.putInt("result_code", 35);
            } else {
                // Any other code falls back to 18.
                data.putInt("result_code", 18);
            }
            this.resultListener.onResult(data);
        }
    }
}
