package sg.bigo.bigohttp.net;

import sg.bigo.bigohttp.ResultCallback;

/** Hands a result over to the queue of the waiting {@link BlockingCall}. */
final class QueueCallback implements ResultCallback {

    final BlockingCall blockingCall;

    QueueCallback(BlockingCall blockingCall) {
        this.blockingCall = blockingCall;
    }

    @Override
    public final void onResult(Object result) {
        this.blockingCall.queue.offer(result);
    }
}
