/*
 * Runnable that passes one FinishMessage to the PushManager2 delegate's onDispatchResult with both
 * boolean flags set to true, on whatever thread runs it.
 */
package sg.bigo.sdk.push.downstream2;

import sg.bigo.sdk.push.PushManager2;

final class FinishMessageTask implements Runnable {
    final OfflinePusher pusher;
    final FinishMessage message;

    FinishMessageTask(OfflinePusher offlinePusher, FinishMessage finishMessage) {
        this.pusher = offlinePusher;
        this.message = finishMessage;
    }

    @Override
    public final void run() {
        PushManager2.getInstance().getDelegate().onDispatchResult(this.message, true, true);
    }
}
