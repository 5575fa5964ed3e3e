/*
 * Entry point for downstream push delivery. It receives online and offline push results,
 * connection events and third-party messages, and routes messages to MessageCallbacks registered
 * by PushKey. Third-party messages that arrive before initialize() are held in a list.
 * initialize() or the delayed CachedMessageTimeoutTask, whichever clears the flag first, replays
 * them through setCallback and cancels the timer. Online notifications run as OnlinePushTask under
 * a wake lock on the work handler, offline pages are passed to the OfflinePusher, and each connect
 * restarts the ack timers and schedules ExpiredMessageCleaner.
 */
package sg.bigo.sdk.push.downstream2;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.push.LoggerCallback;
import sg.bigo.sdk.push.PushHelper;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushReporter;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.database.model.SignMessage;
import sg.bigo.sdk.push.notify.PushAckListener;
import sg.bigo.sdk.push.notify.PushCallback;
import sg.bigo.sdk.push.notify.PushNotifyInfo;
import sg.bigo.sdk.push.notify.PushPayload;
import sg.bigo.sdk.push.util.TaskExecutor;

public final class PushDownstreamManager implements LoggerCallback, PushCallback, MessageListener, ReceiveCallback {
    /**
     * 30 days in seconds (2,592,000). ExpiredMessageCleaner deletes stored messages older than
     * this.
     */
    static long EXPIRE_SECONDS = TimeUnit.DAYS.toSeconds(30);
    private ThirdPartyDispatcher thirdPartyDispatcher = new ThirdPartyDispatcher();
    /**
     * A single OfflinePusher serves both online tasks and offline pages, so they share its ack
     * timers and retry task.
     */
    private OfflinePusher onlineDispatcher = new OfflinePusher();
    /**
     * A ConcurrentHashMap lets onMessage, onAck and onMessageCollection read without the lock that
     * putCallback takes. A later registration under the same key replaces the earlier one.
     */
    private Map<PushKey, MessageCallback> callbacks = new ConcurrentHashMap<>(4);
    /**
     * Null until a message arrives before initialization, and set back to null once replayed.
     */
    private List<Message> cachedMessages = null;
    // true while incoming messages are still being cached
    AtomicBoolean initialized = new AtomicBoolean(true);
    /**
     * Scheduled when the manager is constructed, so the replay still happens if initialize() is
     * never called. processCachedMessages cancels it.
     */
    private ScheduledFuture cacheFuture = TaskExecutor.schedule(new CachedMessageTimeoutTask(this), 5000);
    /**
     * The same Runnable instance is kept so that onConnected can remove a pending run before
     * posting a new one.
     */
    private Runnable cacheTask = new ExpiredMessageCleaner(this);

    static abstract class AbstractPushSender {
        /**
         * Ignores a null SignMessage. Otherwise it wraps the SignMessage as a Message of type 1,
         * using its type as subtype and its msgId as sequence, and dispatches it with both flags
         * true.
         */
        static void sendSignMessage(int pushType, SignMessage msg) {
            if (msg != null) {
                Message message = Message.create(System.currentTimeMillis(), pushType, 1, msg.type, msg.msgId, msg.content, msg.content);
                PushManager2.getInstance().getDelegate().onDispatchResult(message, true, true);
            }
        }
    }

    static final class ThirdPartyDispatcher extends AbstractPushSender {
        /**
         * Captured once, when the manager creates its dispatcher. MessageHandleTask measures every
         * message's delay from this point.
         */
        final long createdTime = SystemClock.elapsedRealtime();

        private ThirdPartyDispatcher() {
        }

        private void handleMessage(Message msg) {
            // Posted on the work handler through postWithWakeLock, tagged with the third-party
            // wake-lock name.
            PushReporter.postWithWakeLock(PushManager2.getAppContext(), PushHelper.getWorkHandler(), new MessageHandleTask(this, msg), "sg.bigo.sdk.push.wakeLock:thirdParty");
        }
    }

    /**
     * Synchronized on the manager, like the timeout task, so the replay cannot interleave with the
     * other path or with new messages being cached.
     */
    public final synchronized void initialize() {
        if (this.initialized.getAndSet(false)) {
            processCachedMessages();
            return;
        }
        PushManager2.logInfo("[receive] >> PushDownstreamManager", "process cached message by setting initialized. Has processed before.");
    }

    public final synchronized void setAckListener(PushAckListener listener) {
        this.onlineDispatcher.setAckListener(listener);
    }

    /**
     * Replays each cached message through setCallback. The flag is already false by then, so
     * cacheMessageIfNotReady returns false and each message goes straight to the dispatcher
     * instead of back into the list. The timer is cancelled even when the list is empty.
     */
    synchronized void processCachedMessages() {
        if (this.cachedMessages != null && this.cachedMessages.size() > 0) {
            for (Message msg : this.cachedMessages) {
                setCallback(msg);
            }
            this.cachedMessages.clear();
            this.cachedMessages = null;
        }
        PushManager2.logInfo("[receive] >> PushDownstreamManager", "process cached message done. cancel=" + this.cacheFuture.cancel(true));
    }

    /**
     * Returns true when the message was cached and false when it should be dispatched now. A null
     * message returns true and is dropped. The first cached message creates the list and reports
     * error 125.
     */
    private synchronized boolean cacheMessageIfNotReady(Message msg) {
        boolean cached = true;
        synchronized (this) {
            if (msg != null) {
                if (this.initialized.get()) {
                    if (this.cachedMessages == null) {
                        this.cachedMessages = new ArrayList<>(4);
                        PushManager2.reportError(125, "receive msg before init. msg=" + msg);
                    }
                    this.cachedMessages.add(msg);
                    cached = true;
                } else {
                    cached = false;
                }
            }
        }
        return cached;
    }

    @Override
    public final void onMessage(int subType, MessageCallback callback) {
        // Registers the callback under a key built from the sub type alone.
        putCallback(new PushKey(subType), callback);
    }

    @Override
    public final void onMessage(MessageCallback callback) {
        putCallback(new PushKey(1, 1), callback);
    }

    private synchronized void putCallback(PushKey key, MessageCallback callback) {
        // A null callback is logged and ignored, so any earlier registration for that key stays in
        // place.
        if (callback == null) {
            PushManager2.logInfo("bigo-push", "registerMessageCallback error. callback=null");
        } else {
            PushManager2.logDebug("bigo-push", "registerMessageCallback: key=" + key);
            this.callbacks.put(key, callback);
        }
    }

    @Override
    public final void setCallback(Message msg) {
        // Messages that arrive before initialization are cached instead of dispatched.
        if (!cacheMessageIfNotReady(msg)) {
            this.thirdPartyDispatcher.handleMessage(msg);
        }
    }

    @Override
    public final void onOnlinePushResult(boolean success, PushNotifyInfo info) {
        OfflinePusher offlinePusher = this.onlineDispatcher;
        UidWrapper uid = PushHelper.getCurrentUid();
        // A failed online result is only reported, as event 6 with push type 100 and sign type -1;
        // no task runs.
        if (success) {
            PushReporter.postWithWakeLock(PushManager2.getAppContext(), PushHelper.getWorkHandler(), new OnlinePushTask(offlinePusher, info, uid, SystemClock.elapsedRealtime()), "sg.bigo.sdk.push.wakeLock:online");
        } else {
            PushReporter.reportEvent(6, uid, 100, -1);
        }
    }

    @Override
    public final void onOfflinePushResult(boolean success, List<PushPayload> notifyList, int ackCode) {
        // Passes success, the list and ackCode to the OfflinePusher unchanged.
        this.onlineDispatcher.handleOfflineRequest(success, notifyList, ackCode);
    }

    @Override
    public final void onConnected() {
        // Each connect restarts the ack timers. It also removes any pending cleanup and posts a
        // new one two minutes out, so repeated connects leave only one scheduled.
        this.onlineDispatcher.startAckTimers();
        Handler handler = PushHelper.getWorkHandler();
        if (handler != null) {
            handler.removeCallbacks(this.cacheTask);
            handler.postDelayed(this.cacheTask, TimeUnit.MINUTES.toMillis(2));
        }
    }

    @Override
    public final void onDisconnected() {
        // Only the ack timers stop; a pending cleanup stays scheduled.
        this.onlineDispatcher.cancelAckTimers();
    }

    @Override
    public final void onMessage(PushKey key, Message message) {
        Log.v("bigo-push", "key=" + key + ", callbacks=" + this.callbacks);
        // The exact key wins. Only if no callback is registered for it does the key without its
        // sub type get a chance, and with neither the message is dropped without logging.
        MessageCallback callback = this.callbacks.get(key);
        if (callback != null) {
            callback.onMessage(PushHelper.getCurrentUid(), message);
            return;
        }
        // fall back to the callback registered without a sub type
        callback = this.callbacks.get(key.withoutSubType());
        if (callback != null) {
            callback.onMessage(PushHelper.getCurrentUid(), message);
        }
    }

    @Override
    public final void onMessageCollection(PushKey key, MessageCollection message) {
        // There is no fallback key here. The collection reaches only a callback under the exact
        // key that implements ExtendedMessageCallback, and is dropped otherwise.
        MessageCallback callback = this.callbacks.get(key);
        if (callback instanceof ExtendedMessageCallback) {
            ((ExtendedMessageCallback) callback).onMessageCollection(PushHelper.getCurrentUid(), message);
        }
    }

    @Override
    public final void onAck(PushKey key, FinishMessage message) {
        // Uses the same exact-key rule as onMessageCollection, so a FinishMessage with no matching
        // extended callback is dropped.
        MessageCallback callback = this.callbacks.get(key);
        if (callback instanceof ExtendedMessageCallback) {
            ((ExtendedMessageCallback) callback).onAck(PushHelper.getCurrentUid(), message);
        }
    }
}
