/*
 * Keeps a table of in-progress DownstreamPackage objects keyed by type, subtype and seq id. Each
 * incoming message either joins its existing package or creates a new one with a per-type timeout
 * and retry count. The package then reports back through the Callback methods, which remove it
 * from the table. Only completed packages with a built message reach the Listener. A timed-out
 * package is dropped silently apart from a log line.
 */
package sg.bigo.sdk.push.downstream;

import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.downstream2.DownstreamMessage;
import sg.bigo.sdk.push.downstream2.Message;

/**
 * manage downstream package messages
 *
 */
final class PackageManager2 implements DownstreamPackage.Callback {

    private static final String TAG = "bigo-push";

    interface Listener {
        void onMessage(Message msg);
    }

    /**
     * Concurrent map, but lookup-and-create and removal are additionally done under lock so two
     * slices of one package cannot create two packages.
     */
    private final Map<PackageTag, DownstreamPackage> packages;
    private final Object lock;
    private final Listener listener;

    PackageManager2(Listener listener) {
        this.packages = new ConcurrentHashMap<>();
        this.lock = new Object();
        this.listener = listener;
    }

    final void receive(DownstreamMessage message) {
        final PackageTag tag = new PackageTag(message);
        DownstreamPackage pkg = null;
        // Only table access is locked. The slice itself is recorded outside the lock, using the
        // package's own monitor.
        synchronized (lock) {
            pkg = packages.get(tag);
            if (pkg == null) {
                // Uses the per-type policy when an entry exists; otherwise it uses the 3-minute
                // default and 2 retries.
                long timeOut = timeouts.retryPolicies.get(message.getType()) != null && timeouts.retryPolicies.get(message.getType()).first != null ?
                        timeouts.retryPolicies.get(message.getType()).first : Timeouts.DEFAULT_TIMEOUT;
                int retryTimes = timeouts.retryPolicies.get(message.getType()) != null && timeouts.retryPolicies.get(message.getType()).second != null ?
                        timeouts.retryPolicies.get(message.getType()).second : 2;
                // Treats pushId as a millisecond time. With 3 minutes and 2 retries, the window is
                // 3 × (1 + 2) = 9 minutes, and a message whose pushId is older than that is
                // dropped without creating a package.
                if (!(message.getPushId() + timeOut * (1 + retryTimes) < System.currentTimeMillis())) {
                    try {
                        pkg = new DownstreamPackage(tag, message, this, timeOut, retryTimes);
                        packages.put(tag, pkg);
                    } catch (Exception e) { // if DownstreamPackage constructor throw exception
                        PushManager2.logError(TAG, "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, invalid package." + e);
                    }
                } else {
                    PushManager2.logError(TAG, "[receive] >> PushDownstreamPackageManager#receiveRemoteMessage, package timeout. msg=" + message);
                }
            }
        }
        // pkg is null when the message was stale or invalid.
        if (pkg != null) {
            pkg.receiveMessage(message);
        }
        Log.v(TAG, "[receive] >> PushDownstreamPackageManager:package size --> " + packages.size());
    }

    @Override
    public void onPackageComplete(Message message, PackageTag tag) {
        PushManager2.logDebug(TAG, "[receive] >> PushDownstreamPackageManager#packageComplete, msg=" + message);
        synchronized (lock) {
            // After removal, a later slice with the same tag starts a fresh package.
            packages.remove(tag);
        }
        if (message != null) {
            listener.onMessage(message);
        } else {
            PushManager2.logError(TAG, "[receive] >> PushDownstreamPackageManager#packageComplete error msg=null");
        }
    }

    @Override
    public void onPackageTimeout(PackageTag tag) {
        PushManager2.logError(TAG, "[receive] >> PushDownstreamPackageManager#packageTimeOut tag=" + tag);
        synchronized (lock) {
            // No message is delivered for a timed-out package. Its partial slices are discarded
            // with it.
            packages.remove(tag);
        }
    }

    /**
     * Map key identifying a package; msgId holds the message's seq id.
     */
    static final class PackageTag {

        private final int type;
        private final int subType;
        private final long msgId;

        private PackageTag(DownstreamMessage message) {
            type = message.getType();
            subType = message.getSubType();
            msgId = message.getSeqId();
        }

        final int getType() {
            return type;
        }

        final int getSubType() {
            return subType;
        }

        final long getMsgId() {
            return msgId;
        }

        @Override
        public final int hashCode() {
            // Hashes the string built from the same three fields equals compares, so equal tags
            // always hash alike.
            return toString().hashCode();
        }

        @Override
        public final String toString() {
            return "type_" + type + "_sub_" + subType + "_msgId_" + msgId;
        }

        @Override
        public final boolean equals(Object object) {
            if (!(object instanceof PackageTag)) return false;
            PackageTag other = (PackageTag) object;
            return this.type == other.type && this.subType == other.subType && this.msgId == other.msgId;
        }
    }

    private static final Timeouts timeouts = new Timeouts();

    private static final class Timeouts {
        private static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis(3);
        private static final long RETRY_INTERVAL = TimeUnit.SECONDS.toMillis(5);
        /**
         * Maps message type to a timeout in milliseconds (first) and a retry count (second).
         * Either part may be null and falls back independently.
         */
        private SparseArray<Pair<Long, Integer>> retryPolicies = new SparseArray<>();
    }

}
