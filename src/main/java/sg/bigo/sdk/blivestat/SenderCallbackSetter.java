/*
 * Runnable that sets one sender callback on two configs from SenderRouter: the HTTP config, looked
 * up with the application context, and the TCP config, so both transports share the same callback
 * object.
 */
package sg.bigo.sdk.blivestat;

import sg.bigo.common.AppContext;
import sg.bigo.sdk.blivestat.sender.SenderRouter;

final class SenderCallbackSetter implements Runnable {
    final BLiveStatisSDK sdk;
    final IStatisSenderCallback callback;

    SenderCallbackSetter(BLiveStatisSDK sdk, IStatisSenderCallback iStatisSenderCallback) {
        this.sdk = sdk;
        this.callback = iStatisSenderCallback;
    }

    @Override
    public final void run() {
        SenderRouter.getHttpConfig(AppContext.getContext()).setSenderCallback(this.callback);
        SenderRouter.getTcpConfig().setSenderCallback(this.callback);
    }
}
