/*
 * Turns a callback-based request into a blocking call. await starts the request with a
 * QueueCallback and waits up to 30 seconds on a one-slot queue. The default value is returned when
 * nothing arrives in time or the thread is interrupted. Exceptions thrown by the requester reach
 * the caller unchanged.
 */
package sg.bigo.bigohttp.net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sg.bigo.bigohttp.ResultCallback;

public final class BlockingCall<T, E extends Exception> {

    private final T defaultValue;
    private final long timeoutMs;

    private Requester<T, E> requester;
    /**
     * With capacity one, offer drops any result that arrives while an earlier one is still waiting
     * in the queue.
     */
    BlockingQueue<T> queue = new ArrayBlockingQueue<>(1);

    public interface Requester<T, E extends Exception> {
        void request(ResultCallback<T> resultCallback) throws E;
    }

    public BlockingCall(Requester<T, E> requester, T defaultValue) {
        this.requester = requester;
        this.defaultValue = defaultValue;
        this.timeoutMs = 30000L;
    }

    /** Starts the request and waits for its result; returns the default value on timeout or interrupt. */
    public final T await() throws E {
        this.requester.request(new QueueCallback<>(this));
        try {
            T poll = this.queue.poll(this.timeoutMs, TimeUnit.MILLISECONDS);
            if (poll == null) {
                return this.defaultValue;
            }
            return poll;
        } catch (InterruptedException unused) {
            // Restores the interrupt status so code higher up can still see it.
            Thread.currentThread().interrupt();
            return this.defaultValue;
        }
    }
}
