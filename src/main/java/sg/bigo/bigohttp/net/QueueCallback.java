package sg.bigo.bigohttp.net;

import sg.bigo.bigohttp.ResultCallback;

/** Hands a result over to the queue of the waiting {@link BlockingCall}. */
final class QueueCallback<T> implements ResultCallback<T> {

    final BlockingCall<T, ?> blockingCall;

    QueueCallback(BlockingCall<T, ?> blockingCall) {
        this.blockingCall = blockingCall;
    }

    @Override
    public final void onResult(T result) {
        this.blockingCall.queue.offer(result);
    }
}
