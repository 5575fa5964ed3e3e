package sg.bigo.sdk.push;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.push.downstream2.BaseMessage;
import sg.bigo.sdk.push.downstream2.DispatchListener;
import sg.bigo.sdk.push.downstream2.PushKey;
import sg.bigo.sdk.push.downstream2.ReceiveCallback;
import sg.bigo.sdk.push.upstream.UpstreamCallback;
import sg.bigo.sdk.push.upstream.UpstreamMarker;
import sg.bigo.sdk.push.upstream.UpstreamMessage;
import sg.bigo.sdk.push.upstream.UpstreamResult;
import sg.bigo.sdk.push.util.TaskExecutor;

/**
 * Keeps receive callbacks per push key and holds upstream messages until onConnected marks the
 * service initialized; cached messages are replayed through onMessage then.
 */
public abstract class PushServiceBase implements UpstreamCallback, DispatchListener {
    private static final String TAG = "bigo-push";
    Map<PushKey, Set<ReceiveCallback>> callbacks = new HashMap<>(4);
    List<UpstreamMarker> upstreamListeners = new ArrayList<>();
    private AtomicBoolean initialized = new AtomicBoolean(false);
    private volatile PendingUpstreamCache pendingCache;

    @Override
    public synchronized void onDispatch(PushKey key, ReceiveCallback callback) {
        if (key == null) {
            throw new IllegalArgumentException("key should not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback should not be null");
        }
        // The map is only touched under this object's lock; a set per key means registering the
        // same callback twice keeps one entry.
        Set<ReceiveCallback> dispatchedCallbacks = callbacks.get(key);
        if (dispatchedCallbacks == null) {
            dispatchedCallbacks = new HashSet<>();
        }
        dispatchedCallbacks.add(callback);
        callbacks.put(key, dispatchedCallbacks);
    }

    @Override
    public void onDispatchResult(BaseMessage message, boolean ok, boolean ack) {
        if (ok) {
            // Only successful dispatches go on, and they run on the scheduler rather than the
            // caller's thread; the ack flag is not consulted here.
            TaskExecutor.execute(new ReceiveDispatchRunnable(this, message));
        }
    }

    /***********************
     * upstream implement {
     ************************/
    @Override
    public void onMessage(UpstreamMessage msg) {
        // False means the message was cached or answered with a local ack; a cached message
        // reaches the upstream later when sendCacheMessages calls onMessage again.
        if (!sendOrCache(msg)) {
            return;
        }
        PushManager2.getInstance().getUpstream().sendUpstream(msg);
    }

    @Override
    public synchronized void onAck(UpstreamResult ack) {
        boolean isReservedAck = false;
        // Acks of type 10000 or 10001 with sub type 1 are logged and stop here; they are never
        // posted to AckDispatchRunnable.
        if ((ack.getType() == 10000
                && ack.getSubType() == 1)
                || (ack.getType() == 10001
                && ack.getSubType() == 1)) {
            isReservedAck = true;
            Log.v(TAG, "#checkReservedAck " + ack);
        }
        if (isReservedAck) {
            return;
        }
        TaskExecutor.execute(new AckDispatchRunnable(this, ack));
    }

    @Override
    public void onConnected() {
        // Resetting the flag makes a later sendOrCache throw instead of caching.
        if (!PushManager2.isUpstreamEnabled()) {
            PushManager2.logInfo(TAG, "setInitialized: upstream is not enabled.");
            initialized.set(false);
            return;
        }
        // getAndSet lets only the false-to-true change flush the cache, so repeated onConnected
        // calls never resend it.
        boolean old = initialized.getAndSet(true);
        PushManager2.logInfo(TAG, "setInitialized old=" + old);
        if (!old && pendingCache != null) {
            pendingCache.sendCacheMessages();
        }
    }
    /***********************
     * upstream implement }
     ***********************/

    protected final boolean sendOrCache(UpstreamMessage msg) {
        if (!PushManager2.isUpstreamEnabled()) {
            PushManager2.logError(TAG, "#checkInitialized, upstream is not enabled.");
            throw new IllegalStateException("upstream is not enabled");
        }
        if (!isInitialized()) {
            PushManager2.logInfo(TAG, "#checkInitialized not init, cache msg=" + msg);
            // The cache is made on the first message sent before initialization, which also starts
            // its 10000 ms FlushTask.
            if (pendingCache == null) {
                pendingCache = new PendingUpstreamCache(this);
            }
            pendingCache.add(msg);
            return false;
        }
        return true;
    }

    private synchronized boolean isInitialized() {
        return initialized.get();
    }

    // Answers a message that could no longer be cached with a locally made ack
    private void ackUncachedMessage(UpstreamMessage msg) {
        // The message gets an ack built with code 1001 and posted on the scheduler rather than no
        // answer at all.
        UpstreamResult ack = UpstreamResult.ofErrorCode(msg, 1001);
        TaskExecutor.execute(new DispatchRunnable(this, ack));
    }

    /**
     * Holds early upstream messages; the owner is weakly held so the cache does not keep the
     * service alive. Once flushed it never caches again.
     */
    private static final class PendingUpstreamCache {
        private final Runnable flushTask;
        private volatile ScheduledFuture flushFuture;
        final List<UpstreamMessage> pendingMessages;
        final WeakReference<PushServiceBase> owner;
        volatile boolean caching = true;
        final Object lock = new Object();

        private PendingUpstreamCache(final PushServiceBase owner) {
            this.owner = new WeakReference<>(owner);
            pendingMessages = new ArrayList<>();
            flushTask = this::sendCacheMessages;
            flushFuture = TaskExecutor.schedule(flushTask, 10000L);
        }

        private void sendCacheMessages() {
            synchronized (lock) {
                // Clearing the field before cancelling means the future is cancelled at most once.
                ScheduledFuture future = flushFuture;
                flushFuture = null;
                if (future != null) {
                    future.cancel(true);
                }
                // Set before the replay: if onMessage re-enters add on this thread (the lock is
                // reentrant), add acks the message instead of appending to the list being
                // iterated.
                caching = false;
                int size = pendingMessages.size();
                PushManager2.logInfo(TAG, "#sendCacheMessage size=" + size);
                // More than 10 held messages are reported with code 106 and the count.
                if (size > 10) {
                    PushManager2.reportError(106, String.valueOf(size));
                }
                // If the owner was collected, the messages are dropped without acks, and the list
                // is still cleared.
                if (owner.get() != null) {
                    PushServiceBase service = owner.get();
                    for (UpstreamMessage msg : pendingMessages) {
                        if (msg != null) {
                            service.onMessage(msg);
                        }
                    }
                }
                pendingMessages.clear();
            }
        }

        private void add(UpstreamMessage msg) {
            synchronized (lock) {
                // After a flush nothing is cached; if the owner is gone the message gets no ack
                // either.
                if (!caching) {
                    PushManager2.logError(TAG, "#sendUpstream can not cache, " + msg);
                    PushServiceBase service = owner.get();
                    if (service != null) {
                        service.ackUncachedMessage(msg);
                    }
                } else {
                    pendingMessages.add(msg);
                }
            }
        }
    }
}
