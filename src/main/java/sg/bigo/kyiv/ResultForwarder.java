/*
 * Passes a reply for a queued PendingCall on to that call's own result. The reply is dropped when
 * no result was given or the call is marked handled. KyivManager.dispatchPending attaches it when
 * it invokes the call's route.
 */
package sg.bigo.kyiv;

import io.flutter.plugin.common.MethodChannel;

final class ResultForwarder implements MethodChannel.Result {
    final PendingCall pending;

    ResultForwarder(PendingCall pending) {
        this.pending = pending;
    }

    @Override
    public final void success(Object result) {
        if (this.pending.result != null && !this.pending.handled) {
            this.pending.result.success(result);
        }

    }

    @Override
    public final void error(String errorCode, String errorMessage, Object errorDetails) {
        if (this.pending.result != null && !this.pending.handled) {
            this.pending.result.error(errorCode, errorMessage, errorDetails);
        }

    }

    @Override
    public final void notImplemented() {
        if (this.pending.result != null && !this.pending.handled) {
            this.pending.result.notImplemented();
        }

    }
}
