/*
 * Collects the slices of one downstream package and turns them into a single Message once every
 * index has arrived. A V1 message counts as a one-slice package that is complete from the start. A
 * multi-slice V2 package starts a CheckCompleteTask timer that periodically asks the server to
 * resend missing slices until retries run out. Completion and timeout are reported once through
 * the Callback, which the package manager uses to drop the package from its table.
 */
package sg.bigo.sdk.push.downstream;

import android.util.Log;
import android.util.SparseArray;

import java.util.concurrent.ScheduledFuture;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.downstream2.DownstreamMsgV2;
import sg.bigo.sdk.push.downstream2.Message;
import sg.bigo.sdk.push.downstream2.V1Message;
import sg.bigo.sdk.push.upstream.UpstreamCallback;
import sg.bigo.sdk.push.upstream.UpstreamMessage;
import sg.bigo.sdk.push.util.StringBuilderPool;
import sg.bigo.sdk.push.util.TaskExecutor;

final class DownstreamPackage {

    private static final String TAG = "bigo-push";

    interface Callback {
        void onPackageComplete(Message message, PackageManager2.PackageTag tag);
        void onPackageTimeout(PackageManager2.PackageTag tag);
    }

    final PackageManager2.PackageTag tag;
    /** check package completion at regular intervals until retry times exhausted */
    final long maxRetries;
    /**
     * Delay between completion checks; the same value is used for the first check and every
     * reschedule.
     */
    final long timeoutMillis;
    final Callback callback;
    private final V1Message messageV1;
    private final int packageSize;
    /** message slices */
    private final SparseArray<DownstreamMsgV2> slicesV2;
    /**
     * Counts distinct slice indices recorded, not messages received, because duplicates do not
     * increment it.
     */
    private int receivedSize;
    /**
     * Guards completePackage so the callback fires at most once, even when a slice and the timer
     * task race.
     */
    private boolean completed;
    /**
     * Updated only by CheckCompleteTask while it holds this object's monitor.
     */
    int retryCount = 0;

    /**
     * Volatile because it is written by the constructor and the timer thread and read by whichever
     * thread cancels it.
     */
    volatile ScheduledFuture timeoutFuture;
    private final Runnable checkTask = new CheckCompleteTask(this);

    DownstreamPackage(PackageManager2.PackageTag tag, DownstreamMessage message,
                      Callback callback, long timeoutMillis, int maxRetries) {
        this.tag = tag;

        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        this.maxRetries = maxRetries;
        // A V1 message is stored as already received (sizes both 1), so the first receiveMessage
        // call completes the package immediately.
        if (message instanceof V1Message) {
            packageSize = 1;
            receivedSize = 1;
            messageV1 = (V1Message) message;
            slicesV2 = null;
        } else if (message instanceof DownstreamMsgV2) {
            packageSize = ((DownstreamMsgV2) message).getPkgSize();
            messageV1 = null;
            slicesV2 = new SparseArray<>();
            // Only packages with more than one slice get a timer. A one-slice V2 package completes
            // as soon as its slice is marked, so it needs no resend cycle.
            if (packageSize > 1) {
                timeoutFuture = TaskExecutor.schedule(checkTask, this.timeoutMillis);
            } else if (packageSize <= 0) {
                throw new IllegalArgumentException("package is not valid. size=0. msg=" + message);
            }
        } else {
            throw new IllegalArgumentException("message type is not supported. msg=" + message);
        }
    }

    final void receiveMessage(DownstreamMessage message) {
        // The package identity is type, subtype and seq id. A message differing in any of them is
        // logged and ignored.
        if (message.getType() != tag.getType() || message.getSubType() != tag.getSubType() || message.getSeqId() != tag.getMsgId()) {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#receiveMessage, msg type is not match. tag=" + tag + ", msg=" + message);
            return;
        }
        markMessageReceived(message);
        if (isComplete()) {
            completePackage();
        }
    }

    /**
     * Called from CheckCompleteTask. It returns false when the package turned out complete, so the
     * task stops. Otherwise it returns true to keep retrying.
     */
    final boolean requestMissingSlices() {
        if (isComplete()) {
            completePackage();
            return false;
        }
        if (slicesV2 == null) {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#requestRestSlices, messageSlicesV2 == null");
        } else {
            UpstreamCallback upstream = PushManager2.getInstance().getUpstreamCallback();
            // Sends one resend request per missing index. For example, with packageSize 4 and
            // slices 0 and 2 present, it requests indices 1 and 3.
            for (int i = 0; i < packageSize; i++) {
                if (slicesV2.get(i) == null) {
                    UpstreamMessage msg = ResendRequests.newResendRequest(tag.getType(), tag.getSubType(), tag.getMsgId(), i);
                    if (msg != null) {
                        PushManager2.logDebug(TAG, "[receive] >> PushDownstreamPackage#requestRestSlices, msg=" + msg);
                        upstream.onMessage(msg);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Synchronized so receivedSize and slicesV2 change together with respect to isComplete and the
     * timer task.
     */
    private synchronized void markMessageReceived(DownstreamMessage message) {
        if (message instanceof V1Message) {
            if (message != messageV1) {
                PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#markMessageReceive message v1 should be init once. msg=" + message);
                return;
            }
        } else if (message instanceof DownstreamMsgV2 && slicesV2 != null) {
            Log.d(TAG, "[receive] >> PushDownstreamPackage#receiveMessage v2 msg=" + message);
            if (receivedSize == packageSize) {
                PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#markMessageReceive v2 package is full mPackageSize=" + packageSize + ", msg=" + message);
            }
            DownstreamMsgV2 si = (DownstreamMsgV2) message;
            // A repeated index is logged and still overwrites the stored slice, but does not raise
            // receivedSize.
            if (slicesV2.get(si.getPkgIndex()) != null) {
                PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#markMessageReceive v2 slice is exist. index=" + si.getPkgIndex() + ", msg=" + si);
            } else {
                receivedSize++;
            }
            slicesV2.put(si.getPkgIndex(), si);
        } else {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#markMessageReceive message type is not supported. msg=" + message);
        }
    }

    /**
     * The count test alone is not enough, because indices outside 0..packageSize-1 also count. For
     * example, with size 3 and indices 0, 1 and 5, receivedSize is 3 but index 2 is missing, so
     * the loop returns false.
     */
    private synchronized boolean isComplete() {
        if (receivedSize == packageSize) {
            // A one-slice V2 package is accepted when exactly one slice is stored, whatever its
            // index.
            if (packageSize == 1 && (messageV1 != null || (slicesV2 != null && slicesV2.size() == 1))) {
                return true;
            }
            if (packageSize > 1 && slicesV2 != null) {
                for (int i = 0; i < packageSize; i++) {
                    if (slicesV2.get(i) == null) {
                        return false; // not complete
                    }
                }
                return true;
            }
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#checkPackageComplete invalid package. mPackageSize=" + packageSize
                    + ", mMessageV1=" + messageV1 + ", mMessageSlicesV2=" + slicesV2);
        }
        return false;
    }

    /**
     * The timer is interrupted if it is running. The future stays set after cancellation.
     */
    final synchronized void cancelTimeout() {
        if (timeoutFuture != null) {
            timeoutFuture.cancel(true);
        }
    }

    private void completePackage() {
        // Only the flag flip is locked. Message building and the callback run outside the monitor.
        synchronized (this) {
            if (completed) {
                return;
            }
            completed = true;
        }
        Message rm;
        try {
            // A build failure becomes a null message, which the callback still receives so the
            // package is removed from the manager.
            rm = genRemoteMessage();
        } catch (Exception e) {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#onPackageComplete, gen complete message error." + e);
            rm = null;
        }

        cancelTimeout();
        callback.onPackageComplete(rm, tag);
    }

    /**
     * Builds the final Message from the stored slices. It returns null when a required slice is
     * absent or the package shape is unexpected.
     */
    private Message genRemoteMessage() {
        if (packageSize == 1 && messageV1 != null) {
            return Message.from(messageV1);
        } else if (packageSize == 1 && slicesV2 != null && slicesV2.size() == 1) {
            return Message.from(slicesV2.get(0));
        } else if (packageSize > 1 && slicesV2 != null) {
            // Slice 0 supplies the message id and every field other than the payload of the merged
            // message.
            DownstreamMsgV2 slice0 = slicesV2.get(0);
            if (slice0 == null) {
                PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#genRemoteMessage first slice not exist. mPackageSize=" + packageSize
                        + ", mMessageSlicesV2=" + slicesV2);
                return null;
            }
            String msgId = slice0.getMsgId();
            final StringBuilder builder = StringBuilderPool.obtain();
            DownstreamMsgV2 si = slice0;
            // Null payloads count as empty. For example, payloads "ab", null and "cd" for indices
            // 0 to 2 merge to "abcd".
            builder.append(si.getPayload() == null ? "" : si.getPayload());
            for (int i = 1; i < packageSize; i++) {
                si = slicesV2.get(i);
                if (si == null) {
                    PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#genRemoteMessage slice not exist. mPackageSize=" + packageSize
                            + ", index=" + i);
                    return null;
                }
                builder.append(si.getPayload() == null ? "" : si.getPayload());
            }
            return Message.from(slice0, builder.toString(), msgId);
        } else {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackage#genRemoteMessage invalid package. mPackageSize=" + packageSize
                    + ", mMessageV1=" + messageV1 + ", mMessageSlicesV2=" + slicesV2);
        }
        return null;
    }

    @Override
    public final String toString() {
        return "PushDownstreamPackage:[mTag=" + tag + ", mPackageSize=" + packageSize + ", mReceivedSize="
                + receivedSize + ", mRetryTimes=" + retryCount + ", ]";
    }

}
